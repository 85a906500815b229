/*
 * Dagger binding that builds PlaceInfoActivity and fills its injected fields. attach asks the
 * linker for the analytics handler binding and the BaseActivity members binding. getDependencies
 * reports both as members-injection dependencies. injectMembers sets mixpanelHandler and then lets
 * the superclass binding inject inherited fields. attach must run before get or injectMembers,
 * because both binding fields stay null until then.
 */
package com.torlebex.f1rst.place_profile;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PlaceInfoActivity$$InjectAdapter extends Binding<PlaceInfoActivity> implements Provider<PlaceInfoActivity>, MembersInjector<PlaceInfoActivity> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public PlaceInfoActivity$$InjectAdapter() {
    // The provide key is the class name, and the members key is the same name with a "members/"
    // prefix.
    super("com.torlebex.f1rst.place_profile.PlaceInfoActivity", "members/com.torlebex.f1rst.place_profile.PlaceInfoActivity", false, PlaceInfoActivity.class);
  }

  @Override public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", PlaceInfoActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", PlaceInfoActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override public PlaceInfoActivity get() {
    PlaceInfoActivity result = new PlaceInfoActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(PlaceInfoActivity object) {
    object.mixpanelHandler = mixpanelHandler.get();
    // The superclass binding runs after this class's own field is set, so BaseActivity's injected
    // fields are filled too.
    supertype.injectMembers(object);
  }
}
