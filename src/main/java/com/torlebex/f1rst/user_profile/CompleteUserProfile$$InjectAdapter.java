/*
 * Dagger 1 binding that builds CompleteUserProfile activities and fills their injected fields.
 * attach must run before get or injectMembers, because it resolves the two bindings those methods
 * read. get constructs the activity with the no-argument constructor and delegates to
 * injectMembers. injectMembers sets mixpanelHandler and then passes the object on to
 * BaseActivity's own members binding.
 */
package com.torlebex.f1rst.user_profile;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link CompleteUserProfile} and injects its members.
 */
public final class CompleteUserProfile$$InjectAdapter extends Binding<CompleteUserProfile>
    implements Provider<CompleteUserProfile>, MembersInjector<CompleteUserProfile> {
  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;

  public CompleteUserProfile$$InjectAdapter() {
    // Registers both the provider key and the members key for the class. The false marks it as not
    // a singleton, so every get returns a new instance.
    super("com.torlebex.f1rst.user_profile.CompleteUserProfile", "members/com.torlebex.f1rst.user_profile.CompleteUserProfile", false, CompleteUserProfile.class);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>)linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface", CompleteUserProfile.class, getClass().getClassLoader());
    // Requested by its members key, so only BaseActivity's field injection is reused, not a way to
    // construct it.
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", CompleteUserProfile.class, getClass().getClassLoader(), false, true);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public CompleteUserProfile get() {
    CompleteUserProfile result = new CompleteUserProfile();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void injectMembers(CompleteUserProfile object) {
    object.mixpanelHandler = mixpanelHandler.get();
    supertype.injectMembers(object);
  }
}
