/*
 * Dagger binding for SingleCategoryItemsActivity. attach asks the linker for the EventBus binding
 * and for the members binding of BaseActivity. get constructs the activity and runs injectMembers,
 * which sets the eventBus field and then lets the BaseActivity binding inject the inherited
 * fields. attach must run before get or injectMembers, because both use the bindings it fills.
 */
package com.torlebex.f1rst.menu_catalogue;

import com.torlebex.f1rst.common.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.greenrobot.event.EventBus;

import java.util.Set;

import javax.inject.Provider;

public final class SingleCategoryItemsActivity$$InjectAdapter extends Binding<SingleCategoryItemsActivity> implements MembersInjector<SingleCategoryItemsActivity>, Provider<SingleCategoryItemsActivity> {
  private Binding<EventBus> eventBus;
  private Binding<BaseActivity> supertype;

  public SingleCategoryItemsActivity$$InjectAdapter() {
    // Passes the keys for providing the activity and for injecting its members; false marks the
    // binding as not a singleton.
    super("com.torlebex.f1rst.menu_catalogue.SingleCategoryItemsActivity", "members/com.torlebex.f1rst.menu_catalogue.SingleCategoryItemsActivity", false, SingleCategoryItemsActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    eventBus = (Binding<EventBus>) linker.requestBinding("de.greenrobot.event.EventBus", SingleCategoryItemsActivity.class, getClass().getClassLoader());
    // The "members/" key requests only field injection for the superclass, not a way to construct
    // it.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlebex.f1rst.common.BaseActivity", SingleCategoryItemsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both bindings are listed as members-injection dependencies; none are needed just to
    // construct the activity.
    injectMembersBindings.add(eventBus);
    injectMembersBindings.add(supertype);
  }

  @Override
  public SingleCategoryItemsActivity get() {
    SingleCategoryItemsActivity result = new SingleCategoryItemsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SingleCategoryItemsActivity object) {
    object.eventBus = eventBus.get();
    supertype.injectMembers(object);
  }

}
