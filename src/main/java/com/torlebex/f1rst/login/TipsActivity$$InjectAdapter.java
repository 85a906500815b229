/*
 * Creates TipsActivity objects and injects them for Dagger: attach resolves a binding for
 * MixpanelHandlerInterface and one for BaseActivity's members, which get and injectMembers then
 * use, so attach has to come first. The plain constructor takes no arguments, so getDependencies
 * adds nothing to getBindings. Injection writes mixpanelHandler directly, since the field is
 * package-private, then hands the same object to the supertype binding.
 */
package com.torlebex.f1rst.login;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class TipsActivity$$InjectAdapter extends Binding<TipsActivity> implements Provider<TipsActivity>, MembersInjector<TipsActivity> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public TipsActivity$$InjectAdapter() {
    super("com.torlebex.f1rst.login.TipsActivity", "members/com.torlebex.f1rst.login.TipsActivity", false, TipsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", TipsActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", TipsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TipsActivity get() {
    TipsActivity result = new TipsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TipsActivity object) {
    object.mixpanelHandler = mixpanelHandler.get();
    // Superclass members are filled after the subclass field, on the same object.
    supertype.injectMembers(object);
  }

}
