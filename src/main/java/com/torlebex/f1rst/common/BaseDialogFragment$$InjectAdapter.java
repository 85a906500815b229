/*
 * Dagger binding that creates BaseDialogFragment instances and sets their mixpanelHandler from the
 * graph. attach resolves the handler binding by its key, and getDependencies lists it as a members
 * dependency so the graph can check it. get builds a fragment with the no-argument constructor and
 * then injects it, and both get and injectMembers need attach to have run first.
 */
package com.torlebex.f1rst.common;

import com.torlebex.f1rst.MixpanelHandlerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that provides BaseDialogFragment and injects its Mixpanel handler.
 */
public final class BaseDialogFragment$$InjectAdapter extends Binding<BaseDialogFragment> implements Provider<BaseDialogFragment>, MembersInjector<BaseDialogFragment> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;

  public BaseDialogFragment$$InjectAdapter() {
    super("com.torlebex.f1rst.common.BaseDialogFragment", "members/com.torlebex.f1rst.common.BaseDialogFragment", false, BaseDialogFragment.class);
  }

  @Override public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", BaseDialogFragment.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
  }

  @Override public BaseDialogFragment get() {
    BaseDialogFragment result = new BaseDialogFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(BaseDialogFragment object) {
    // Each call asks the handler binding again, so the value set here is whatever that binding
    // provides at the time of injection.
    object.mixpanelHandler = mixpanelHandler.get();
  }

}
