/*
 * Supplies CheckinAtPlaceActivity instances and fills their injected fields. attach looks up the
 * Mixpanel handler binding and the BaseActivity members binding, and getDependencies reports both
 * as member-injection needs. get builds a new activity and runs injectMembers on it, so attach
 * must run before get or injectMembers.
 */
package com.torlebex.f1rst.checkin;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CheckinAtPlaceActivity$$InjectAdapter extends Binding<CheckinAtPlaceActivity> implements Provider<CheckinAtPlaceActivity>, MembersInjector<CheckinAtPlaceActivity> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public CheckinAtPlaceActivity$$InjectAdapter() {
    // The arguments are the provide key, the members key, false for a non-singleton binding, and
    // the class named as requiring it.
    super("com.torlebex.f1rst.checkin.CheckinAtPlaceActivity", "members/com.torlebex.f1rst.checkin.CheckinAtPlaceActivity", false, CheckinAtPlaceActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", CheckinAtPlaceActivity.class, getClass().getClassLoader());
    // The trailing false and true let BaseActivity have no injectable members of its own without
    // failing the lookup.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", CheckinAtPlaceActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CheckinAtPlaceActivity get() {
    CheckinAtPlaceActivity result = new CheckinAtPlaceActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CheckinAtPlaceActivity object) {
    object.mixpanelHandler = mixpanelHandler.get();
    // This class's own field is set first, then the supertype binding fills the fields
    // BaseActivity declares.
    supertype.injectMembers(object);
  }
}
