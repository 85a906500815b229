/*
 * Creates and injects LoginActivity instances. attach looks up the analytics handler binding and
 * the BaseActivity members binding, and getDependencies lists both as member-injection
 * dependencies. get builds a new activity and injects it, and injectMembers sets mixpanelHandler
 * before letting the BaseActivity binding inject the inherited fields. attach must run before get
 * or injectMembers, since both read the bindings it fills.
 */
package com.torlebex.f1rst.login;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class LoginActivity$$InjectAdapter extends Binding<LoginActivity> implements Provider<LoginActivity>, MembersInjector<LoginActivity> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public LoginActivity$$InjectAdapter() {
    super("com.torlebex.f1rst.login.LoginActivity", "members/com.torlebex.f1rst.login.LoginActivity", false, LoginActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", LoginActivity.class, getClass().getClassLoader());
    // The "members/" key asks for the BaseActivity field injector rather than a provider, so this
    // binding only fills inherited fields.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", LoginActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public LoginActivity get() {
    LoginActivity result = new LoginActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(LoginActivity object) {
    object.mixpanelHandler = mixpanelHandler.get();
    supertype.injectMembers(object);
  }

}
