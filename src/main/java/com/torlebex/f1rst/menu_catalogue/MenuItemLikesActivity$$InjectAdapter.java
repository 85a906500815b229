/*
 * Supplies and injects MenuItemLikesActivity for Dagger: attach looks up bindings for
 * MenuCatalogueClient, EventBus and BaseActivity's members. getDependencies reports all three as
 * member-injection dependencies. get builds a new activity and fills it through injectMembers.
 * attach must run before get or injectMembers, because the binding fields are null until then.
 */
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
 * A binding representing objects uses @Inject-annotated fields.
 */
public final class MenuItemLikesActivity$$InjectAdapter extends Binding<MenuItemLikesActivity> implements Provider<MenuItemLikesActivity>, MembersInjector<MenuItemLikesActivity> {
  private Binding<MenuCatalogueClient> client;
  private Binding<EventBus> eventBus;
  private Binding<BaseActivity> supertype;

  public MenuItemLikesActivity$$InjectAdapter() {
    // The arguments are the provider key, the members-injection key, a non-singleton flag and the
    // class being bound.
    super("com.torlebex.f1rst.menu_catalogue.MenuItemLikesActivity", "members/com.torlebex.f1rst.menu_catalogue.MenuItemLikesActivity", false, MenuItemLikesActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    client = (Binding<MenuCatalogueClient>)linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", MenuItemLikesActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", MenuItemLikesActivity.class, getClass().getClassLoader());
    // The BaseActivity members binding is requested so that the superclass's own injected fields
    // are filled as well.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", MenuItemLikesActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(client);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MenuItemLikesActivity get() {
    MenuItemLikesActivity result = new MenuItemLikesActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MenuItemLikesActivity object) {
    // Writes directly into the activity's package-private client and eventBus fields, then
    // delegates to the superclass binding; the activity's fields are set before BaseActivity's.
    object.client = client.get();
    object.eventBus = eventBus.get();
    supertype.injectMembers(object);
  }

}
