/*
 * Supplies UserProfile instances to Dagger's object graph and fills their injected fields. attach
 * looks up bindings by key for the catalogue client, the analytics handler and BaseActivity's own
 * members. getDependencies reports all three as members-injection dependencies. injectMembers then
 * sets both fields and passes the object on to the BaseActivity binding. attach must run before
 * get or injectMembers, since until then the three binding fields are null.
 */
package com.torlebex.f1rst.user_profile;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binds and injects dependencies for {@link com.torlebex.f1rst.user_profile.UserProfile}.
 */
public final class UserProfile$$InjectAdapter extends Binding<UserProfile> implements Provider<UserProfile>, MembersInjector<UserProfile> {
  private Binding<MenuCatalogueClient> menuCatalogueClient;
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public UserProfile$$InjectAdapter() {
    // The first key provides instances and the "members/" key injects fields into an existing
    // object. false marks the binding as not a singleton, so every get() builds a new UserProfile.
    super("com.torlebex.f1rst.user_profile.UserProfile", "members/com.torlebex.f1rst.user_profile.UserProfile", false, UserProfile.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    menuCatalogueClient = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", UserProfile.class, getClass().getClassLoader());
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", UserProfile.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's field injector rather than a provider of
    // BaseActivity instances, because UserProfile inherits those fields.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", UserProfile.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graphs.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(menuCatalogueClient);
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public UserProfile get() {
    UserProfile result = new UserProfile();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(UserProfile object) {
    object.menuCatalogueClient = menuCatalogueClient.get();
    object.mixpanelHandler = mixpanelHandler.get();
    // The superclass's fields are filled after this class's own two fields, on the same object.
    supertype.injectMembers(object);
  }

}
