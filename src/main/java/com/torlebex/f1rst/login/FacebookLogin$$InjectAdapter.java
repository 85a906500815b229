/*
 * Fills the injected mixpanelHandler field of an existing FacebookLogin. attach looks up the
 * handler binding by key through the linker, getDependencies reports it as a member-injection
 * dependency, and injectMembers copies its value into the object. This means attach must run
 * before injectMembers.
 */
package com.torlebex.f1rst.login;

import com.torlebex.f1rst.MixpanelHandlerInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class FacebookLogin$$InjectAdapter extends Binding<FacebookLogin> implements MembersInjector<FacebookLogin> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;

  public FacebookLogin$$InjectAdapter() {
    // The null provide key means this binding only injects members and never constructs a
    // FacebookLogin.
    super(null, "members/com.torlebex.f1rst.login.FacebookLogin", false, FacebookLogin.class);
  }

  @Override
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", FacebookLogin.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
  }

  @Override
  public void injectMembers(FacebookLogin object) {
    object.mixpanelHandler = mixpanelHandler.get();
  }

}
