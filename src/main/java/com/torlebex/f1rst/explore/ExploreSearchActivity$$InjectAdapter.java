/*
 * Lets the dependency graph both build an ExploreSearchActivity and fill the injected fields of
 * one that already exists. attach resolves one binding per injected field plus a members-only
 * binding for BaseActivity, getDependencies reports them to the graph, and injectMembers copies
 * each binding's value into the activity before passing it to the superclass binding. attach has
 * to run before get or injectMembers, because until then every binding field is null.
 */
package com.torlebex.f1rst.explore;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class ExploreSearchActivity$$InjectAdapter extends Binding<ExploreSearchActivity> implements Provider<ExploreSearchActivity>, MembersInjector<ExploreSearchActivity> {
  private Binding<EventBus> eventBus;
  private Binding<MenuCatalogueClient> menuCatalogueClient;
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<ExplorePlaceSortFilterPreferences> sortFilterPreferences;
  private Binding<BaseActivity> supertype;

  public ExploreSearchActivity$$InjectAdapter() {
    // The two keys let this adapter answer both a lookup by type and a members-only lookup, and
    // false marks it as not a singleton, so each get builds a new activity.
    super("com.torlebex.f1rst.explore.ExploreSearchActivity", "members/com.torlebex.f1rst.explore.ExploreSearchActivity", false, ExploreSearchActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    menuCatalogueClient = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", ExploreSearchActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", ExploreSearchActivity.class, getClass().getClassLoader());
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", ExploreSearchActivity.class, getClass().getClassLoader());
    sortFilterPreferences = (Binding<ExplorePlaceSortFilterPreferences>) linker.requestBinding("com.torlebex.f1rst.main.explore.ExplorePlaceSortFilterPreferences", ExploreSearchActivity.class, getClass().getClassLoader());
    // The members/ key asks only for BaseActivity's field injection, not for a way to construct a
    // BaseActivity.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", ExploreSearchActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into the members set and none into getBindings, because the activity is built
    // with its no-argument constructor.
    injectMembersBindings.add(menuCatalogueClient);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(sortFilterPreferences);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ExploreSearchActivity get() {
    ExploreSearchActivity result = new ExploreSearchActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ExploreSearchActivity object) {
    object.menuCatalogueClient = menuCatalogueClient.get();
    object.eventBus = eventBus.get();
    object.mixpanelHandler = mixpanelHandler.get();
    object.sortFilterPreferences = sortFilterPreferences.get();
    // The superclass fields are filled after this class's own four.
    supertype.injectMembers(object);
  }
}
