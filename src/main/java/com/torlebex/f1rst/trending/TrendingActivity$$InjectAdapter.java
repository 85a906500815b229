/*
 * Binds TrendingActivity in the Dagger 1 object graph by resolving each injected dependency
 * through the linker and assigning it to the activity's package-visible fields. attach must run
 * before get or injectMembers, because it fills the Binding fields those methods dereference.
 * getDependencies reports the same five bindings so the graph can validate and link them.
 * injectMembers sets the four direct fields first and then hands the object to the BaseActivity
 * members binding, so fields declared in the superclass are filled too.
 */
package com.torlebex.f1rst.trending;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.location.NewLocationService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class TrendingActivity$$InjectAdapter extends Binding<TrendingActivity> implements Provider<TrendingActivity>, MembersInjector<TrendingActivity> {
  private Binding<MenuCatalogueClient> client;
  private Binding<EventBus> eventBus;
  private Binding<NewLocationService> locationService;
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public TrendingActivity$$InjectAdapter() {
    // The first key is the provide key and the second the members-injection key; false marks the
    // binding as not a singleton.
    super("com.torlebex.f1rst.trending.TrendingActivity", "members/com.torlebex.f1rst.trending.TrendingActivity", false, TrendingActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    client = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", TrendingActivity.class, getClass().getClassLoader());
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", TrendingActivity.class, getClass().getClassLoader());
    locationService = (Binding<NewLocationService>) linker.requestBinding("com.torlebex.f1rst.location.NewLocationService", TrendingActivity.class, getClass().getClassLoader());
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", TrendingActivity.class, getClass().getClassLoader());
    // Requested by its "members/" key so that only BaseActivity's field injection is linked, not a
    // way to construct one.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", TrendingActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding is a members-injection dependency and none is a constructor dependency,
    // because the activity is built with its no-argument constructor.
    injectMembersBindings.add(client);
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(locationService);
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TrendingActivity get() {
    // Builds a fresh activity outside any Android lifecycle and injects it; the usual path is
    // injectMembers on an instance the system has already created.
    TrendingActivity result = new TrendingActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TrendingActivity object) {
    object.client = client.get();
    object.eventBus = eventBus.get();
    object.locationService = locationService.get();
    object.mixpanelHandler = mixpanelHandler.get();
    // The superclass is injected after this class's own fields, so both levels are filled in one
    // call.
    supertype.injectMembers(object);
  }

}
