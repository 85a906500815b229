/*
 * Wires injected dependencies into ActivityFragment for Dagger 1. attach looks up one binding per
 * injected field plus the BaseFragment members binding. getDependencies reports those bindings to
 * the graph. injectMembers copies their values into the fragment's package-private fields and then
 * runs the superclass injection. get builds a new fragment and injects it in one step. attach must
 * run before get or injectMembers, or the binding fields are still null.
 */
package com.torlebex.f1rst.main.activity;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.location.NewLocationService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binding. Do not modify, this is an auto-generated class.
 */
public final class ActivityFragment$$InjectAdapter extends Binding<ActivityFragment> implements Provider<ActivityFragment>, MembersInjector<ActivityFragment> {
  private Binding<Preferences> prefs;
  private Binding<EventBus> eventBus;
  private Binding<NewLocationService> locationService;
  private Binding<MenuCatalogueClient> menuCatalogueClient;
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseFragment> supertype;

  /**
   * The two keys let the graph find this binding both for providing a new ActivityFragment and for
   * injecting an existing one; false means each get call builds a new instance.
   */
  public ActivityFragment$$InjectAdapter() {
    super("com.torlebex.f1rst.main.activity.ActivityFragment", "members/com.torlebex.f1rst.main.activity.ActivityFragment", false, ActivityFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    prefs = (Binding<Preferences>) linker.requestBinding("com.torlebex.f1rst.Preferences", ActivityFragment.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ActivityFragment.class, getClass().getClassLoader());
    locationService = (Binding<NewLocationService>) linker.requestBinding("com.torlebex.f1rst.location.NewLocationService", ActivityFragment.class, getClass().getClassLoader());
    menuCatalogueClient = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", ActivityFragment.class, getClass().getClassLoader());
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", ActivityFragment.class, getClass().getClassLoader());
    // The members key for BaseFragment lets this adapter delegate the superclass's field injection
    // instead of repeating it.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseFragment", ActivityFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Every binding goes into the members set and none into the get set, because the fragment is
   * built with its no-argument constructor and needs nothing for construction.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(prefs);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(locationService);
    injectMembersBindings.add(menuCatalogueClient);
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ActivityFragment get() {
    ActivityFragment result = new ActivityFragment();
    // A fragment built here is injected at once, so callers of get receive it with all five fields
    // and the BaseFragment fields already set.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ActivityFragment object) {
    object.prefs = prefs.get();
    object.eventBus = eventBus.get();
    object.locationService = locationService.get();
    object.menuCatalogueClient = menuCatalogueClient.get();
    object.mixpanelHandler = mixpanelHandler.get();
    // The superclass injection runs after this class's fields are set, so BaseFragment's fields
    // are filled on the same object.
    supertype.injectMembers(object);
  }

}
