package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<CreateOrEditMenuItemFormActivity>} implementation which satisfies
 * Dagger's infrastructure requirements including: - Injecting the Provider of values used to
 * instantiate the components. - Calling the no-arg constructor.
 */
public final class CreateOrEditMenuItemFormActivity$$InjectAdapter extends Binding<CreateOrEditMenuItemFormActivity>
        implements Provider<CreateOrEditMenuItemFormActivity>, MembersInjector<CreateOrEditMenuItemFormActivity> {
    /**
     * Dagger binding for the activity. It sets the event bus and the catalogue client, then lets
     * the BaseActivity binding inject the inherited members.
     */
    private Binding<EventBus> eventBus;
    private Binding<MenuCatalogueClient> client;
    private Binding<BaseActivity> supertype;

    public CreateOrEditMenuItemFormActivity$$InjectAdapter() {
        super("com.torlebex.f1rst.menu_catalogue.CreateOrEditMenuItemFormActivity", "members/com.torlebex.f1rst.menu_catalogue.CreateOrEditMenuItemFormActivity", false,
                CreateOrEditMenuItemFormActivity.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", CreateOrEditMenuItemFormActivity.class,
                getClass().getClassLoader());
        client = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient",
                CreateOrEditMenuItemFormActivity.class, getClass().getClassLoader());
        // The two extra flags ask for members-only injection of the superclass, because the
        // activity is built by the platform and not by this binding.
        supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity",
                CreateOrEditMenuItemFormActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * Used internally to collect dependencies of the injected types for use in proper dependency
     * ordering in cycle detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(eventBus);
        injectMembersBindings.add(client);
        injectMembersBindings.add(supertype);
    }

    /**
     * Returns the instance of {@code CreateOrEditMenuItemFormActivity}, with its member
     * injection dependencies injected, too.
     */
    @Override
    public CreateOrEditMenuItemFormActivity get() {
        // Dagger only uses this path when it builds the instance itself. Android-created
        // activities go through injectMembers instead.
        CreateOrEditMenuItemFormActivity result = new CreateOrEditMenuItemFormActivity();
        injectMembers(result);
        return result;
    }

    /**
     * Injects the member dependencies of the supplied {@code CreateOrEditMenuItemFormActivity}.
     */
    @Override
    public void injectMembers(CreateOrEditMenuItemFormActivity object) {
        object.eventBus = eventBus.get();
        object.client = client.get();
        // The subclass fields are set first, then the supertype injection runs, so both levels are
        // filled before onCreate uses the bus and client.
        supertype.injectMembers(object);
    }
}
