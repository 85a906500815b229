/*
 * Builds MenuCatalogueCarouselFragment instances for the injection graph and fills their four
 * @Inject fields. attach must run first: it looks up a binding for each dependency by its key and
 * keeps it in a field. getDependencies reports those bindings to the linker, and get constructs a
 * fragment with the no-argument constructor and passes it to injectMembers. injectMembers assigns
 * the subclass fields from their bindings and then lets the BaseFragment members binding inject
 * the inherited fields.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for MenuCatalogueCarouselFragment that creates instances and injects their fields.
 */
public final class MenuCatalogueCarouselFragment$$InjectAdapter extends Binding<MenuCatalogueCarouselFragment> implements
        Provider<MenuCatalogueCarouselFragment>, MembersInjector<MenuCatalogueCarouselFragment> {
    /**
     * Each of these is null until attach runs, so calling get or injectMembers on an unlinked
     * adapter throws NullPointerException.
     */
    private Binding<EventBus> eventBus;
    private Binding<MenuCatalogueClient> client;
    private Binding<Preferences> preferences;
    private Binding<MixpanelHandlerInterface> mixpanelHandler;
    private Binding<BaseFragment> supertype;

    public MenuCatalogueCarouselFragment$$InjectAdapter() {
        // The first key is used to provide instances and the second to inject members only; the
        // false argument marks the binding as not a singleton, so every get() returns a new
        // fragment.
        super("com.torlebex.f1rst.menu_catalogue.MenuCatalogueCarouselFragment", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueCarouselFragment", false,
                MenuCatalogueCarouselFragment.class);
    }

    /**
     * Used internally to link bindings/providers together at run time according to their dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MenuCatalogueCarouselFragment.class,
                getClass().getClassLoader());
        client = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient",
                MenuCatalogueCarouselFragment.class, getClass().getClassLoader());
        preferences = (Binding<Preferences>) linker.requestBinding("com.torlebex.f1rst.Preferences", MenuCatalogueCarouselFragment.class,
                getClass().getClassLoader());
        mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface",
                MenuCatalogueCarouselFragment.class, getClass().getClassLoader());
        // The "members/" key asks only for field injection of the superclass, not for a way to
        // create BaseFragment instances.
        supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseFragment",
                MenuCatalogueCarouselFragment.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect the dependencies of this binding.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All five bindings go into the members set and none into getBindings, because the
        // fragment is built with a no-argument constructor and every dependency is a field.
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(client);
        injectMembersBindings.add(preferences);
        injectMembersBindings.add(mixpanelHandler);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns a fully-injected instance of MenuCatalogueCarouselFragment.
     */
    @Override
    public MenuCatalogueCarouselFragment get() {
        MenuCatalogueCarouselFragment result = new MenuCatalogueCarouselFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the @Inject annotated fields of the provided instance, then the inherited members of BaseFragment.
     */
    @Override
    public void injectMembers(MenuCatalogueCarouselFragment object) {
        object.eventBus = eventBus.get();
        object.client = client.get();
        object.preferences = preferences.get();
        object.mixpanelHandler = mixpanelHandler.get();
        // The superclass runs last, after the subclass fields have been set.
        supertype.injectMembers(object);
    }

}
