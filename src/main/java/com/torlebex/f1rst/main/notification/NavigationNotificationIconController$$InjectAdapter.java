/*
 * Dagger binding that builds NavigationNotificationIconController through constructor injection.
 * The linker first calls attach to resolve the EventBus and Preferences bindings by key.
 * getDependencies then reports both so the graph can validate and link them. Finally, get calls
 * the constructor with their current values.
 */
package com.torlebex.f1rst.main.notification;

import com.torlebex.f1rst.Preferences;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class NavigationNotificationIconController$$InjectAdapter extends Binding<NavigationNotificationIconController> implements Provider<NavigationNotificationIconController> {
  private Binding<EventBus> eventBus;
  private Binding<Preferences> preferences;

  /**
   * The arguments are the provide key, the members-injection key, and false for not singleton, so
   * every get builds a new controller.
   */
  public NavigationNotificationIconController$$InjectAdapter() {
    super("com.torlebex.f1rst.main.notification.NavigationNotificationIconController", "members/com.torlebex.f1rst.main.notification.NavigationNotificationIconController", false, NavigationNotificationIconController.class);
  }

  @Override public void attach(Linker linker) {
    // Requesting a binding by its fully qualified key ties it to this class for error reporting,
    // and the class loader is used to load it.
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", NavigationNotificationIconController.class, getClass().getClassLoader());
    preferences = (Binding<Preferences>) linker.requestBinding("com.torlebex.f1rst.Preferences", NavigationNotificationIconController.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(eventBus);
    getBindings.add(preferences);
  }

  @Override public NavigationNotificationIconController get() {
    // No members injection follows, because both dependencies arrive through the constructor.
    NavigationNotificationIconController result = new NavigationNotificationIconController(eventBus.get(), preferences.get());
    return result;
  }

}
