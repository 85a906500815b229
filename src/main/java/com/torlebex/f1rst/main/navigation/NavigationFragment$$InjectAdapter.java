/*
 * Dagger binding that builds NavigationFragment instances and fills their injected fields. attach
 * must run before get or injectMembers, because it resolves the two bindings they read: the
 * NavigationNotificationIconController and the members binding of BaseFragment. getDependencies
 * reports both as members-injection dependencies to the linker.
 */
package com.torlebex.f1rst.main.navigation;

import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.main.notification.NavigationNotificationIconController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that creates {@link NavigationFragment} and injects its members.
 */
public final class NavigationFragment$$InjectAdapter
    extends Binding<NavigationFragment>
    implements Provider<NavigationFragment>, MembersInjector<NavigationFragment> {
  private Binding<NavigationNotificationIconController> notificationIconController;
  private Binding<BaseFragment> supertype;

  public NavigationFragment$$InjectAdapter() {
    // The provide key is the class name and the members key adds the "members/" prefix. false
    // marks the binding as not a singleton, so each get() makes a new fragment.
    super("com.torlebex.f1rst.main.navigation.NavigationFragment", "members/com.torlebex.f1rst.main.navigation.NavigationFragment", false, NavigationFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    notificationIconController = (Binding<NavigationNotificationIconController>) linker.requestBinding("com.torlebex.f1rst.main.notification.NavigationNotificationIconController", NavigationFragment.class, getClass().getClassLoader());
    // Requests only BaseFragment's members binding. The trailing false and true mean the binding
    // need not have injections and is treated as a library binding.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseFragment", NavigationFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(notificationIconController);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NavigationFragment get() {
    NavigationFragment result = new NavigationFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NavigationFragment object) {
    // Fills this class's own field first, then hands the object to BaseFragment's injector for the
    // inherited fields.
    object.notificationIconController = notificationIconController.get();
    supertype.injectMembers(object);
  }

}
