/*
 * Builds RegisterActivity instances and fills their injected fields through Dagger's binding API.
 * attach looks up the binding for the MixpanelHandlerInterface field and the one for
 * BaseActivity's members, and it must run before get or injectMembers, which dereference both.
 * Both bindings are reported only as members-injection dependencies, because the no-argument
 * constructor needs nothing. injectMembers sets the subclass field first, then delegates the
 * superclass members.
 */
package com.torlebex.f1rst.login;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class RegisterActivity$$InjectAdapter extends Binding<RegisterActivity> implements Provider<RegisterActivity>, MembersInjector<RegisterActivity> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public RegisterActivity$$InjectAdapter() {
    // The first key serves provision of whole objects, while the "members/" key serves field
    // injection into an existing object.
    super("com.torlebex.f1rst.login.RegisterActivity", "members/com.torlebex.f1rst.login.RegisterActivity", false, RegisterActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", RegisterActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", RegisterActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public RegisterActivity get() {
    RegisterActivity result = new RegisterActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(RegisterActivity object) {
    object.mixpanelHandler = mixpanelHandler.get();
    supertype.injectMembers(object);
  }

}
