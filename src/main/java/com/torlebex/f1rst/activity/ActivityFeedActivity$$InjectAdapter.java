/*
 * Lets Dagger build and fill an ActivityFeedActivity. attach asks the Linker for bindings of the
 * three injected services and for BaseActivity's members binding. getDependencies reports all four
 * of these as members-injection dependencies. injectMembers copies each service into the
 * activity's package-visible fields and then passes the same object to the supertype binding. get
 * creates a new instance and runs that same injection, so attach must run first or the binding
 * fields are still null.
 */
package com.torlebex.f1rst.activity;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing the inject and provide methods of {@link ActivityFeedActivity}.
 */
public final class ActivityFeedActivity$$InjectAdapter extends Binding<ActivityFeedActivity>
        implements Provider<ActivityFeedActivity>, MembersInjector<ActivityFeedActivity> {
    private Binding<MenuCatalogueClient> menuCatalogueClient;
    private Binding<EventBus> eventBus;
    private Binding<MixpanelHandlerInterface> mixpanelHandler;
    private Binding<BaseActivity> supertype;

    public ActivityFeedActivity$$InjectAdapter() {
        // The first key is used to provide instances and the second to inject members only. False
        // marks the binding as not a singleton, so get builds a new activity on every call.
        super("com.torlebex.f1rst.activity.ActivityFeedActivity", "members/com.torlebex.f1rst.activity.ActivityFeedActivity", false, ActivityFeedActivity.class);
    }

    /**
     * Requests the bindings this class depends on from the linker.
     */
    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
        menuCatalogueClient = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", ActivityFeedActivity.class, getClass().getClassLoader());
        eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ActivityFeedActivity.class, getClass().getClassLoader());
        mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", ActivityFeedActivity.class, getClass().getClassLoader());
        // The members/ key asks only for BaseActivity's field injection. It fills the inherited
        // fields of this same object and never constructs a separate BaseActivity.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", ActivityFeedActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Adds the bindings needed for member injection.
     */
    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(menuCatalogueClient);
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(mixpanelHandler);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the fully provisioned instance satisfying this binding.
     */
    @Override public ActivityFeedActivity get() {
        ActivityFeedActivity result = new ActivityFeedActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@code @Inject} annotated fields in the given instance,
     * satisfying their dependencies.
     */
    @Override public void injectMembers(ActivityFeedActivity object) {
        object.menuCatalogueClient = menuCatalogueClient.get();
        object.eventBus = eventBus.get();
        object.mixpanelHandler = mixpanelHandler.get();
        // Runs after this class's three fields are set, so the inherited fields of BaseActivity
        // are filled on the same instance as well.
        supertype.injectMembers(object);
    }
}
