package com.torlebex.f1rst.main.explore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@link com.torlebex.f1rst.main.explore.ExploreItemsFragment}
 * as instances supplied to {@code @Inject} annotated fields and constructor
 * parameters.
 * <p/>
 * This binding can optionally {@link Binding#injectMembers injects} instances of com.torlebex.f1rst.main.explore.ExploreItemsFragment.
 * This can save an additional binding lookup
 * when injecting instances of com.torlebex.f1rst.main.explore.ExploreItemsFragment.
 */
public final class ExploreItemsFragment$$InjectAdapter extends Binding<ExploreItemsFragment> implements Provider<ExploreItemsFragment>, MembersInjector<ExploreItemsFragment> {
  /**
   * Generated Dagger binding; it fills the fragment's injected fields, then the BaseFragment
   * members.
   */
  private Binding<EventBus> eventBus;
  private Binding<com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences> sortFilterPreferences;
  private Binding<com.torlebex.f1rst.location.NewLocationService> locationService;
  private Binding<com.torlebex.f1rst.api.MenuCatalogueClient> menuCatalogueClient;
  private Binding<com.torlebex.f1rst.MixpanelHandlerInterface> mixpanelHandler;
  private Binding<com.torlebex.f1rst.common.BaseFragment> supertype;

  public ExploreItemsFragment$$InjectAdapter() {
    super("com.torlebex.f1rst.main.explore.ExploreItemsFragment", "members/com.torlebex.f1rst.main.explore.ExploreItemsFragment", false, ExploreItemsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    eventBus = (Binding<EventBus>)linker.requestBinding("de.greenrobot.event.EventBus", ExploreItemsFragment.class, getClass().getClassLoader());
    sortFilterPreferences = (Binding<com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences>)linker.requestBinding("com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences", ExploreItemsFragment.class, getClass().getClassLoader());
    locationService = (Binding<com.torlebex.f1rst.location.NewLocationService>)linker.requestBinding("com.torlebex.f1rst.location.NewLocationService", ExploreItemsFragment.class, getClass().getClassLoader());
    menuCatalogueClient = (Binding<com.torlebex.f1rst.api.MenuCatalogueClient>)linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", ExploreItemsFragment.class, getClass().getClassLoader());
    mixpanelHandler = (Binding<com.torlebex.f1rst.MixpanelHandlerInterface>)linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", ExploreItemsFragment.class, getClass().getClassLoader());
    // Only members are requested for the supertype, because BaseFragment is never constructed
    // here.
    supertype = (Binding<com.torlebex.f1rst.common.BaseFragment>)linker.requestBinding("members/com.torlebex.f1rst.common.BaseFragment", ExploreItemsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to gather dependencies at run time.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(sortFilterPreferences);
    injectMembersBindings.add(locationService);
    injectMembersBindings.add(menuCatalogueClient);
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<com.torlebex.f1rst.main.explore.ExploreItemsFragment>}.
   */
  @Override
  public ExploreItemsFragment get() {
    ExploreItemsFragment result = new ExploreItemsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code Provider<com.torlebex.f1rst.main.explore.ExploreItemsFragment>}.
   */
  @Override
  public void injectMembers(ExploreItemsFragment object) {
    object.eventBus = eventBus.get();
    object.sortFilterPreferences = sortFilterPreferences.get();
    object.locationService = locationService.get();
    object.menuCatalogueClient = menuCatalogueClient.get();
    object.mixpanelHandler = mixpanelHandler.get();
    // Supertype fields are filled after this class's fields.
    supertype.injectMembers(object);
  }
}
