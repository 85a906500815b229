/*
 * Dagger binding for ExplorePlacesFragment that builds the fragment and fills its injected fields.
 * attach must run first: it asks the Linker for one binding per dependency and keeps each in a
 * field. getDependencies then reports those bindings to the graph, and get or injectMembers reads
 * them. If injectMembers ran before attach, every binding field would still be null. The
 * fragment's own six fields are set first, then the BaseFragment members binding fills the
 * inherited ones.
 */
package com.torlebex.f1rst.main.explore.ui;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.common.BaseFragment;
import com.torlebex.f1rst.location.NewLocationService;
import com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences;
import com.torlebex.f1rst.main.explore.PlacesClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as the Provider that creates fragments and as the MembersInjector that fills an existing
 * instance. Both paths share the bindings resolved in attach.
 */
public final class ExplorePlacesFragment$$InjectAdapter extends Binding<ExplorePlacesFragment> implements Provider<ExplorePlacesFragment>, MembersInjector<ExplorePlacesFragment> {
  private Binding<EventBus> eventBus;
  private Binding<PlacesClient> placesClient;
  private Binding<ExplorePlaceSortFilterPreferences> sortFilterPreferences;
  private Binding<Preferences> prefs;
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<NewLocationService> locationService;
  /**
   * Members binding for BaseFragment, so fields declared on the parent class are injected as well.
   */
  private Binding<BaseFragment> supertype;

  public ExplorePlacesFragment$$InjectAdapter() {
    // Passes the provide key (the class name), the members key with the "members/" prefix, false
    // for the singleton flag, and the class as what requires it.
    super("com.torlebex.f1rst.main.explore.ui.ExplorePlacesFragment", "members/com.torlebex.f1rst.main.explore.ui.ExplorePlacesFragment", false, ExplorePlacesFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Each key is a fully qualified type name with no qualifier, so whatever the graph binds for
    // that type is used.
    eventBus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", ExplorePlacesFragment.class, getClass().getClassLoader());
    placesClient = (Binding<PlacesClient>)linker.requestBinding("com.torlebex.f1rst.main.explore.PlacesClient", ExplorePlacesFragment.class, getClass().getClassLoader());
    sortFilterPreferences = (Binding<ExplorePlaceSortFilterPreferences>)linker.requestBinding("com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences", ExplorePlacesFragment.class, getClass().getClassLoader());
    prefs = (Binding<Preferences>)linker.requestBinding("com.torlebex.f1rst.Preferences", ExplorePlacesFragment.class, getClass().getClassLoader());
    mixpanelHandler = (Binding<MixpanelHandlerInterface>)linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", ExplorePlacesFragment.class, getClass().getClassLoader());
    locationService = (Binding<NewLocationService>)linker.requestBinding("com.torlebex.f1rst.location.NewLocationService", ExplorePlacesFragment.class, getClass().getClassLoader());
    // Requested by its "members/" key with two extra flags, unlike the others, because only
    // BaseFragment's field injection is wanted here, not a way to construct it.
    supertype = (Binding<BaseFragment>)linker.requestBinding("members/com.torlebex.f1rst.common.BaseFragment", ExplorePlacesFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only injectMembersBindings is filled, because the fragment is built with its no-argument
    // constructor and so has no constructor dependencies.
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(placesClient);
    injectMembersBindings.add(sortFilterPreferences);
    injectMembersBindings.add(prefs);
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(locationService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ExplorePlacesFragment get() {
    // The constructor runs before any field is injected, so it cannot use the injected services.
    ExplorePlacesFragment result = new ExplorePlacesFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ExplorePlacesFragment object) {
    object.eventBus = eventBus.get();
    object.placesClient = placesClient.get();
    object.sortFilterPreferences = sortFilterPreferences.get();
    object.prefs = prefs.get();
    object.mixpanelHandler = mixpanelHandler.get();
    object.locationService = locationService.get();
    // The supertype goes last, after this class's fields, filling the same object with
    // BaseFragment's injected members.
    supertype.injectMembers(object);
  }
}
