/*
 * Supplies MainNavigation objects and fills their three @Inject fields for Dagger's runtime object
 * graph. attach must run before get or injectMembers, because it looks up each field's binding
 * from the Linker by key and stores it in the fields below. getDependencies reports all four
 * bindings as members-injection dependencies. injectMembers copies each binding's value into the
 * matching field and then hands the same object to BaseActivity's members binding, so superclass
 * fields are filled as well.
 */
package com.torlebex.f1rst.navigation;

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
 * A binding representing an injection and injector for members.
 *
 * Used as a re-enterant {@link MembersInjector}
 * when an {@code Injector.inject(T instance)} is overridden with the {@code T}'s parent class.
 */
public final class MainNavigation$$InjectAdapter extends Binding<MainNavigation> implements Provider<MainNavigation>, MembersInjector<MainNavigation> {
  /**
   * Each of these stays null until attach runs, so calling get or injectMembers first throws.
   */
  private Binding<MenuCatalogueClient> menuCatalogueClient;
  private Binding<EventBus> eventBus;
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public MainNavigation$$InjectAdapter() {
    // The first key is the one used to provide the object, the second the one used to inject its
    // members, and false marks the binding as not a singleton.
    super("com.torlebex.f1rst.navigation.MainNavigation", "members/com.torlebex.f1rst.navigation.MainNavigation", false, MainNavigation.class);
  }

  /**
   * Used internally to link bindings/provides together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    menuCatalogueClient = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", MainNavigation.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MainNavigation.class, getClass().getClassLoader());
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", MainNavigation.class, getClass().getClassLoader());
    // The "members/" prefix asks for BaseActivity's field injector rather than a way to construct
    // a BaseActivity.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", MainNavigation.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve dependency information.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(menuCatalogueClient);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  /**
   * Used internally to provide values.
   */
  @Override
  public MainNavigation get() {
    MainNavigation result = new MainNavigation();
    injectMembers(result);
    return result;
  }

  /**
   * Used internally to inject dependencies.
   */
  @Override
  public void injectMembers(MainNavigation object) {
    object.menuCatalogueClient = menuCatalogueClient.get();
    object.eventBus = eventBus.get();
    object.mixpanelHandler = mixpanelHandler.get();
    // The superclass injector runs after this class's own three fields are set.
    supertype.injectMembers(object);
  }

}
