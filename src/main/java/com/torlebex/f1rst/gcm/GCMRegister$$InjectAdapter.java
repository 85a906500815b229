/*
 * Dagger binding that creates GCMRegister objects and fills their two injected fields. The linker
 * must call attach first to resolve both bindings by key. Only after that can get and
 * injectMembers read from them.
 */
package com.torlebex.f1rst.gcm;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.api.UsersClient;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class GCMRegister$$InjectAdapter extends Binding<GCMRegister> implements Provider<GCMRegister>, MembersInjector<GCMRegister> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<UsersClient> usersClient;

  public GCMRegister$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get returns a new instance.
    super("com.torlebex.f1rst.gcm.GCMRegister", "members/com.torlebex.f1rst.gcm.GCMRegister", false, GCMRegister.class);
  }

  @Override
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", GCMRegister.class, getClass().getClassLoader());
    usersClient = (Binding<UsersClient>) linker.requestBinding("com.torlebex.f1rst.api.UsersClient", GCMRegister.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both fields are listed only as member-injection dependencies because construction uses the
    // no-argument constructor.
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(usersClient);
  }

  @Override
  public GCMRegister get() {
    GCMRegister result = new GCMRegister();
    // Fields are set after construction, so they are still unset inside the GCMRegister
    // constructor.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(GCMRegister object) {
    object.mixpanelHandler = mixpanelHandler.get();
    object.usersClient = usersClient.get();
  }

}
