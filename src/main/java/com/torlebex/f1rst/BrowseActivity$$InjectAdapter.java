/*
 * Binds BrowseActivity into the Dagger object graph. attach resolves the bindings it needs and
 * getDependencies reports them. get or injectMembers then fill a BrowseActivity's mixpanelHandler
 * field before handing the rest to the BaseActivity members binding. attach must run before get or
 * injectMembers, because both binding fields stay null until then.
 */
package com.torlebex.f1rst;

import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class BrowseActivity$$InjectAdapter extends Binding<BrowseActivity> implements Provider<BrowseActivity>, MembersInjector<BrowseActivity> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public BrowseActivity$$InjectAdapter() {
    super("com.torlebex.f1rst.BrowseActivity", "members/com.torlebex.f1rst.BrowseActivity", false, BrowseActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", BrowseActivity.class, getClass().getClassLoader());
    // Requested by its members key, so this binding only fills BaseActivity's injectable fields on
    // the given object instead of building a new instance.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", BrowseActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public BrowseActivity get() {
    BrowseActivity result = new BrowseActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(BrowseActivity object) {
    object.mixpanelHandler = mixpanelHandler.get();
    supertype.injectMembers(object);
  }
}
