/*
 * Supplies NewMainActivity instances to the Dagger 1 object graph and fills in their injected
 * fields. The linker first calls attach, which looks up one binding per injected field by its key,
 * plus a members-only binding for BaseActivity. getDependencies then reports those same bindings
 * so the graph can be checked and linked. get and injectMembers read the bindings that attach
 * stored, so they must run only after it.
 */
package com.torlebex.f1rst.main;

import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing members injected from {@link com.torlebex.f1rst.main.NewMainActivity}.
 */
public final class NewMainActivity$$InjectAdapter extends Binding<NewMainActivity> implements Provider<NewMainActivity>, MembersInjector<NewMainActivity> {
  /**
   * Each field holds the binding that attach resolved for one injected member of the activity, and
   * stays null until attach runs.
   */
  private Binding<Preferences> prefs;
  private Binding<EventBus> eventBus;
  private Binding<ExplorePlaceSortFilterPreferences> sortFilterPreferences;
  private Binding<MenuCatalogueClient> menuCatalogueClient;
  private Binding<NewLocationService> locationService;
  private Binding<BaseActivity> supertype;

  public NewMainActivity$$InjectAdapter() {
    // The first key is for providing the type and the second for injecting its members; false
    // marks the binding as not a singleton, so each get call builds a new activity.
    super("com.torlebex.f1rst.main.NewMainActivity", "members/com.torlebex.f1rst.main.NewMainActivity", false, NewMainActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    prefs = (Binding<Preferences>) linker.requestBinding("com.torlebex.f1rst.Preferences", NewMainActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", NewMainActivity.class, getClass().getClassLoader());
    sortFilterPreferences = (Binding<ExplorePlaceSortFilterPreferences>) linker.requestBinding("com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences", NewMainActivity.class, getClass().getClassLoader());
    menuCatalogueClient = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", NewMainActivity.class, getClass().getClassLoader());
    locationService = (Binding<NewLocationService>) linker.requestBinding("com.torlebex.f1rst.location.NewLocationService", NewMainActivity.class, getClass().getClassLoader());
    // The members/ key asks only for BaseActivity's field injection, not for a way to construct
    // one, so the superclass's fields can be filled on the same object.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", NewMainActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to retrieve bindings/providers from this binding's
   * dependencies according to their dependency graph.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All six go into the members set because each is used only when injecting fields, and none is
    // needed to construct the object.
    injectMembersBindings.add(prefs);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(sortFilterPreferences);
    injectMembersBindings.add(menuCatalogueClient);
    injectMembersBindings.add(locationService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NewMainActivity get() {
    NewMainActivity result = new NewMainActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewMainActivity object) {
    object.prefs = prefs.get();
    object.eventBus = eventBus.get();
    object.sortFilterPreferences = sortFilterPreferences.get();
    object.menuCatalogueClient = menuCatalogueClient.get();
    object.locationService = locationService.get();
    // The activity's own fields are set first, then the superclass binding fills the fields
    // BaseActivity declares on the same object.
    supertype.injectMembers(object);
  }

}
