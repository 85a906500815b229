/*
 * Dagger binding that lets the object graph build a BaseActivity and fill its mixpanelHandler
 * field. The linker first calls attach to resolve the handler binding, getDependencies reports it
 * for graph checks, and get or injectMembers then read from it, so attach must run before either
 * of them.
 */
package com.torlebex.f1rst.common;

import com.torlebex.f1rst.MixpanelHandlerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that provides BaseActivity and injects its Mixpanel handler.
 */
public final class BaseActivity$$InjectAdapter extends Binding<BaseActivity> implements Provider<BaseActivity>, MembersInjector<BaseActivity> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;

  public BaseActivity$$InjectAdapter() {
    // The provide key and the members key both name BaseActivity, and the false flag marks this
    // binding as not a singleton, so each get call returns a new activity object.
    super("com.torlebex.f1rst.common.BaseActivity", "members/com.torlebex.f1rst.common.BaseActivity", false, BaseActivity.class);
  }

  @Override public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", BaseActivity.class, getClass().getClassLoader());
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
  }

  @Override public BaseActivity get() {
    BaseActivity result = new BaseActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(BaseActivity object) {
    object.mixpanelHandler = mixpanelHandler.get();
  }

}
