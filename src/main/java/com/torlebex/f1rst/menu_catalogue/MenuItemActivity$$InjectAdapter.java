/*
 * Wires MenuItemActivity into a Dagger object graph. The linker calls attach first, which looks up
 * one binding for each injected field and a members binding for BaseActivity. getDependencies then
 * reports all five as member-injection dependencies, because the no-argument constructor needs
 * none. get builds an activity with that constructor and hands it to injectMembers, which assigns
 * each binding's value to the package-visible fields and lets the BaseActivity binding fill the
 * inherited fields last.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection Adapter for Dagger
 */
public final class MenuItemActivity$$InjectAdapter extends Binding<MenuItemActivity> implements Provider<MenuItemActivity>, MembersInjector<MenuItemActivity>
{
    private Binding<MenuCatalogueClient> client;
    private Binding<EventBus> eventBus;
    private Binding<Preferences> preferences;
    private Binding<MixpanelHandlerInterface> mixpanelHandler;
    private Binding<BaseActivity> supertype;

    public MenuItemActivity$$InjectAdapter() {
        // The first key lets the graph provide whole instances, and the members/ key lets it
        // inject an instance that already exists. false marks the binding as not a singleton.
        super("com.torlebex.f1rst.menu_catalogue.MenuItemActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuItemActivity", false, MenuItemActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        client = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", MenuItemActivity.class, getClass().getClassLoader());
        eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MenuItemActivity.class, getClass().getClassLoader());
        preferences = (Binding<Preferences>) linker.requestBinding("com.torlebex.f1rst.Preferences", MenuItemActivity.class, getClass().getClassLoader());
        mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", MenuItemActivity.class, getClass().getClassLoader());
        // A members/ key asks only for BaseActivity's field injection, not for a way to construct
        // one, so the inherited fields are filled on this same object.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", MenuItemActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Every dependency goes into the member-injection set. getBindings stays empty because
        // construction takes no arguments.
        injectMembersBindings.add(client);
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(preferences);
        injectMembersBindings.add(mixpanelHandler);
        injectMembersBindings.add(supertype);
    }

    @Override
    public MenuItemActivity get() {
        MenuItemActivity result = new MenuItemActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MenuItemActivity object) {
        // attach must have run before this call, or these binding fields are still null.
        object.client = client.get();
        object.eventBus = eventBus.get();
        object.preferences = preferences.get();
        object.mixpanelHandler = mixpanelHandler.get();
        supertype.injectMembers(object);
    }
}
