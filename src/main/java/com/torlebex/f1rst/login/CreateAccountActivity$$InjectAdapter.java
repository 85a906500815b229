/*
 * Provides CreateAccountActivity to the dagger object graph and injects its fields. attach
 * resolves the two bindings that getDependencies, get and injectMembers read, so it has to run
 * first. injectMembers sets mixpanelHandler and then passes the object to the BaseActivity members
 * binding, so inherited injected fields are filled too. get builds the activity with its
 * no-argument constructor and injects it the same way.
 */
package com.torlebex.f1rst.login;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class representing an compile-time injection adapter for class
 * {@link com.torlebex.f1rst.login.CreateAccountActivity}.
 */
public final class CreateAccountActivity$$InjectAdapter extends Binding<CreateAccountActivity> implements Provider<CreateAccountActivity>, MembersInjector<CreateAccountActivity> {

  private Binding<MixpanelHandlerInterface> mixpanelHandler;
  private Binding<BaseActivity> supertype;


  public CreateAccountActivity$$InjectAdapter() {
    // The false flag marks this binding as not a singleton, so each get call builds a new
    // activity.
    super("com.torlebex.f1rst.login.CreateAccountActivity", "members/com.torlebex.f1rst.login.CreateAccountActivity", false,
        CreateAccountActivity.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    mixpanelHandler = (Binding<MixpanelHandlerInterface>) linker.requestBinding("com.torlebex.f1rst.MixpanelHandlerInterface",
        CreateAccountActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity",
        CreateAccountActivity.class, getClass().getClassLoader(), false, true);
  }

  @SuppressWarnings("unchecked")
  @Override public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies only, because nothing is passed through a
    // constructor.
    injectMembersBindings.add(mixpanelHandler);
    injectMembersBindings.add(supertype);
  }

  @Override public CreateAccountActivity get() {
    CreateAccountActivity result = new CreateAccountActivity();
    injectMembers(result);
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override public void injectMembers(CreateAccountActivity object) {
    object.mixpanelHandler = mixpanelHandler.get();
    supertype.injectMembers(object);
  }

}
