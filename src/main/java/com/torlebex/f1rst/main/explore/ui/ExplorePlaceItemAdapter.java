/*
 * Wraps one place as a list row whose layout holds a ViewPager. Binding gives that pager a new
 * ExplorePlaceFrontBackPagerAdapter for this place and passes the listener and location provider
 * through unchanged. The row exposes the place as its item.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;
import com.torlebex.f1rst.dto.NewSearchPlace;
import com.torlebex.f1rst.utils.ViewUtils;

public final class ExplorePlaceItemAdapter implements ItemAdapter {

  private final NewSearchPlace place;
  private final ExplorePlaceActionsListener listener;
  private final ExplorePlacesListAdapter locationProvider;

  public ExplorePlaceItemAdapter(NewSearchPlace place, ExplorePlaceActionsListener listener, ExplorePlacesListAdapter locationProvider) {
    this.place = place;
    this.listener = listener;
    this.locationProvider = locationProvider;
  }

  @Override public NewSearchPlace getItem() {
    return place;
  }

  @Override public long getItemId() {
    // Every place row reports id 0, so ids do not tell places apart.
    return 0;
  }

  @Override public int getItemLayout() {
    return R.layout.explore_place_item;
  }

  @Override public void bindView(View view) {
    ViewPager viewPager = (ViewPager) ViewUtils.findView(view, R.id.explore_place_front_back_pager);
    // A new adapter is set on each bind. A recycled row therefore shows this place's pages and
    // goes back to the front page instead of keeping the previous place's position.
    viewPager.setAdapter(new ExplorePlaceFrontBackPagerAdapter(place, listener, locationProvider));
  }

  @Override public int getItemViewType() {
    return 1;
  }

  @Override public boolean isEnabled() {
    return true;
  }
}
