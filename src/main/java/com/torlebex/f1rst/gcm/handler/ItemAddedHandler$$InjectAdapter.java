/*
 * Dagger binding that creates ItemAddedHandler objects and sets their catalogue client. The linker
 * must call attach before get or injectMembers, because those two read the binding that attach
 * resolves.
 */
package com.torlebex.f1rst.gcm.handler;

import com.torlebex.f1rst.api.MenuCatalogueClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ItemAddedHandler$$InjectAdapter extends Binding<ItemAddedHandler> implements Provider<ItemAddedHandler>, MembersInjector<ItemAddedHandler> {
  private Binding<MenuCatalogueClient> menuCatalogueClient;

  public ItemAddedHandler$$InjectAdapter() {
    // The false argument means the binding is not a singleton, so each get builds a fresh handler.
    super("com.torlebex.f1rst.gcm.handler.ItemAddedHandler", "members/com.torlebex.f1rst.gcm.handler.ItemAddedHandler", false, ItemAddedHandler.class);
  }

  @Override
  public void attach(Linker linker) {
    // The binding is looked up by the client's fully qualified name and recorded as required by
    // ItemAddedHandler.
    menuCatalogueClient = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", ItemAddedHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(menuCatalogueClient);
  }

  @Override
  public ItemAddedHandler get() {
    // The handler is built with its no-argument constructor, and its field is filled afterwards
    // through injectMembers.
    ItemAddedHandler result = new ItemAddedHandler();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ItemAddedHandler object) {
    object.menuCatalogueClient = menuCatalogueClient.get();
  }

}
