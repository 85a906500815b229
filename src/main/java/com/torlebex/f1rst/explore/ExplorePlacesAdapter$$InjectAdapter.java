/*
 * Supplies the dagger members-injection binding for ExplorePlacesAdapter. attach resolves the
 * binding for the handler interface by its key, getDependencies reports it so the graph links it
 * first, and injectMembers copies the resolved value into the adapter's mixpanelHandler field.
 * attach must run before injectMembers, because the field binding stays null until linking.
 */
package com.torlebex.f1rst.explore;

import com.torlebex.f1rst.MixpanelHandlerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code dagger} binding for {@link ExplorePlacesAdapter}.
 * This injects the members of an existing instance.
 * <p> This type supports the {@code javax.inject.Inject} annotation.
 */
public final class ExplorePlacesAdapter$$InjectAdapter extends Binding<ExplorePlacesAdapter> implements MembersInjector<ExplorePlacesAdapter> {
  /**
   * Resolved in attach; null until the linker has run.
   */
  private Binding<MixpanelHandlerInterface> mixpanelHandler;

  public ExplorePlacesAdapter$$InjectAdapter() {
    // A null provide key with a "members/" key means this binding never builds adapters itself; it
    // only fills fields of instances created elsewhere, and false marks it as not a singleton.
    super(null, "members/com.torlebex.f1rst.explore.ExplorePlacesAdapter", false, ExplorePlacesAdapter.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override 
  
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", ExplorePlacesAdapter.class, getClass().getClassLoader());
  }

  /**
   * Adds the bindings needed for member injection.
   */
  @Override 
  
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Listed as a members dependency, not a get dependency, because it only fills a field.
    injectMembersBindings.add(mixpanelHandler);
  }

  /**
   * Injects any {@code javax.inject.Inject} annotated fields in the given instance,
   * satisfying their dependencies.
   */
  @Override 
  
  public void injectMembers(ExplorePlacesAdapter object) {
    // Each call asks the linked binding for a value; whether that value is shared depends on how
    // the binding is scoped.
    object.mixpanelHandler = mixpanelHandler.get();
  }

}
