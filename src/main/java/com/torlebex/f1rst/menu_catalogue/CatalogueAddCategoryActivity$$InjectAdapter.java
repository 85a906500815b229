/*
 * Binding that lets the dependency injector create and fill in CatalogueAddCategoryActivity.
 * attach must run first, because it looks up the EventBus binding and the BaseActivity members
 * binding. getDependencies then reports both as member dependencies. injectMembers sets eventBus
 * and then delegates to the BaseActivity binding for the inherited fields, and get builds a new
 * activity and injects it the same way.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class CatalogueAddCategoryActivity$$InjectAdapter extends Binding<CatalogueAddCategoryActivity>
        implements Provider<CatalogueAddCategoryActivity>,
        MembersInjector<CatalogueAddCategoryActivity> {
    private Binding<EventBus> eventBus;
    private Binding<BaseActivity> supertype;

    public CatalogueAddCategoryActivity$$InjectAdapter() {
        // The first key names the provided type and the second names member injection; false marks
        // the binding as not a singleton.
        super("com.torlebex.f1rst.menu_catalogue.CatalogueAddCategoryActivity",
                "members/com.torlebex.f1rst.menu_catalogue.CatalogueAddCategoryActivity", false,
                CatalogueAddCategoryActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus",
                CatalogueAddCategoryActivity.class, getClass().getClassLoader());
        supertype = (Binding<BaseActivity>) linker.requestBinding(
                "members/com.torlebex.f1rst.common.BaseActivity", CatalogueAddCategoryActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public CatalogueAddCategoryActivity get() {
        CatalogueAddCategoryActivity result = new CatalogueAddCategoryActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CatalogueAddCategoryActivity object) {
        // Both bindings are null until attach has run, so calling this earlier throws a
        // NullPointerException.
        object.eventBus = eventBus.get();
        supertype.injectMembers(object);
    }
}
