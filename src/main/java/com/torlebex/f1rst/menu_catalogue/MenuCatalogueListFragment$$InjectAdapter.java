package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.api.MenuCatalogueClient;
import com.torlebex.f1rst.common.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link MenuCatalogueListFragment}.  Use this with
 * {@link dagger.ObjectGraph#inject} to create and inject a
 * {@code MenuCatalogueListFragment} or its members.
 *
 * <p>This binding does not support setting up instances via the
 * {@link javax.inject.Inject}-annotated constructor. To create and inject instances using the no-args constructor:
 * <pre>{@code
 *     MenuCatalogueListFragment instance = new MenuCatalogueListFragment();
 *     graph.inject(instance);
 * }</pre>
 */
public final class MenuCatalogueListFragment$$InjectAdapter extends Binding<MenuCatalogueListFragment> implements Provider<MenuCatalogueListFragment>, MembersInjector<MenuCatalogueListFragment> {
  private Binding<EventBus> eventBus;
  private Binding<MenuCatalogueClient> client;
  private Binding<Preferences> preferences;
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseFragment> supertype;

  public MenuCatalogueListFragment$$InjectAdapter() {
    // The first key is for providing instances and the second, with the "members/" prefix, for
    // injecting members; false marks the binding as not a singleton.
    super("com.torlebex.f1rst.menu_catalogue.MenuCatalogueListFragment", "members/com.torlebex.f1rst.menu_catalogue.MenuCatalogueListFragment", false, MenuCatalogueListFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at runtime
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // The key strings must match the fully qualified names of the field types, or linking will
    // fail when attach runs.
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", MenuCatalogueListFragment.class, getClass().getClassLoader());
    client = (Binding<MenuCatalogueClient>) linker.requestBinding("com.torlebex.f1rst.api.MenuCatalogueClient", MenuCatalogueListFragment.class, getClass().getClassLoader());
    preferences = (Binding<Preferences>) linker.requestBinding("com.torlebex.f1rst.Preferences", MenuCatalogueListFragment.class, getClass().getClassLoader());
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", MenuCatalogueListFragment.class, getClass().getClassLoader());
    // The supertype is requested as a members-only binding so that BaseFragment's fields are
    // injected as well.
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseFragment", MenuCatalogueListFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All of these are members-injection dependencies; the fragment has no injected constructor,
    // so getBindings stays empty.
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(client);
    injectMembersBindings.add(preferences);
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MenuCatalogueListFragment get() {
    // Uses the no-argument constructor and then injects the fields, so the fragment's arguments
    // are not set here.
    MenuCatalogueListFragment result = new MenuCatalogueListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MenuCatalogueListFragment object) {
    object.eventBus = eventBus.get();
    object.client = client.get();
    object.preferences = preferences.get();
    object.mixpanelHandler = mixpanelHandler.get();
    // The supertype injection runs last, after this class's own fields are set.
    supertype.injectMembers(object);
  }

}
