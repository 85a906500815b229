/*
 * Creates and injects ExploreActivity for a Dagger object graph. attach looks up the binding for
 * the MixpanelHandlerInterface field and the members binding of BaseActivity, and getDependencies
 * reports both as member-injection dependencies. injectMembers sets the field, then lets the
 * BaseActivity binding fill the inherited members, so attach must run before get or injectMembers.
 */
package com.torlebex.f1rst.explore;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger Adapter for ExploreActivity
 */
public final class ExploreActivity$$InjectAdapter extends Binding<ExploreActivity>
        implements Provider<ExploreActivity>, MembersInjector<ExploreActivity> {
    private Binding<MixpanelHandlerInterface> mixpanelHandler;
    private Binding<BaseActivity> supertype;

    public ExploreActivity$$InjectAdapter() {
        // The first key serves provision of the class and the second its member injection; false
        // marks the binding as not a singleton.
        super("com.torlebex.f1rst.explore.ExploreActivity",
                "members/com.torlebex.f1rst.explore.ExploreActivity",
                false, ExploreActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding(
                "com.torlebex.f1rst.MixpanelHandlerInterface", ExploreActivity.class,
                getClass().getClassLoader());
        // The two flags relax this request, so linking does not fail when BaseActivity declares no
        // injected members of its own.
        supertype = (Binding<BaseActivity>) linker.requestBinding(
                "members/com.torlebex.f1rst.common.BaseActivity", ExploreActivity.class,
                getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(mixpanelHandler);
        injectMembersBindings.add(supertype);
    }

    @Override
    public ExploreActivity get() {
        ExploreActivity result = new ExploreActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(ExploreActivity object) {
        object.mixpanelHandler = mixpanelHandler.get();
        supertype.injectMembers(object);
    }
}
