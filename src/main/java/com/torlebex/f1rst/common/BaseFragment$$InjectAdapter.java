/*
 * Dagger binding that only injects members into BaseFragment objects and never creates one,
 * because the class is abstract. attach resolves the handler binding, after which injectMembers
 * copies its value into the field.
 */
package com.torlebex.f1rst.common;

import com.torlebex.f1rst.MixpanelHandlerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that injects the Mixpanel handler into BaseFragment subclasses.
 */
public final class BaseFragment$$InjectAdapter extends Binding<BaseFragment> implements MembersInjector<BaseFragment> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;

  public BaseFragment$$InjectAdapter() {
    // A null provide key leaves the class out of constructor injection, so only the members key
    // can be requested.
    super(null, "members/com.torlebex.f1rst.common.BaseFragment", false, BaseFragment.class);
  }

  @Override public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", BaseFragment.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
  }

  @Override public void injectMembers(BaseFragment object) {
    object.mixpanelHandler = mixpanelHandler.get();
  }

}
