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
 * A class used by Dagger to inject the dependencies of objects, and to inject the members of injectees.
 */
public final class MenuCatalogueAllReviewsActivity$$InjectAdapter extends Binding<MenuCatalogueAllReviewsActivity> implements Provider<MenuCatalogueAllReviewsActivity>, MembersInjector<MenuCatalogueAllReviewsActivity> {
  private Binding<MenuCatalogueClient> client;
  private Binding<EventBus> eventBus;
  private Binding<BaseActivity> supertype;

  public MenuCatalogueAllReviewsActivity$$InjectAdapter() {
    super("com.torlebex.f1rst.menu_catalogue.MenuCatalogueAllReviewsActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueAllReviewsActivity", false, MenuCatalogueAllReviewsActivity.class);
  }

  /**
   * Attach method links the dependencies with the binding.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each field binding is requested by its key, with this activity as the one that needs it.
    client = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", MenuCatalogueAllReviewsActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MenuCatalogueAllReviewsActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's member injection only, not for a way to build it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", MenuCatalogueAllReviewsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used by Dagger to collect all available dependencies. 
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings count as member-injection dependencies, since this activity gets fields,
    // not constructor arguments.
    injectMembersBindings.add(client);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns an instance, injected with all its vitals.
   */
  @Override
  public MenuCatalogueAllReviewsActivity get() {
    // The activity is built with its no-argument constructor; all of its dependencies come in
    // through its fields.
    MenuCatalogueAllReviewsActivity result = new MenuCatalogueAllReviewsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the member variables specified in the injection list.
   */
  @Override
  public void injectMembers(MenuCatalogueAllReviewsActivity object) {
    object.client = client.get();
    object.eventBus = eventBus.get();
    // BaseActivity's fields are injected after this class's own fields.
    supertype.injectMembers(object);
  }

}
