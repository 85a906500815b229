/*
 * List row with no data item: a fixed layout that calls the listener's onAddPlaceClick when
 * tapped.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;

public final class CantFindPlaceClickToAddItemAdapter implements ItemAdapter {

  private final ExplorePlaceActionsListener listener;

  public CantFindPlaceClickToAddItemAdapter(ExplorePlaceActionsListener listener) {
    this.listener = listener;
  }

  @Override public Object getItem() {
    // No model object stands behind this row, so callers get null.
    return null;
  }

  @Override public long getItemId() {
    return 0;
  }

  @Override public int getItemLayout() {
    return R.layout.explore_cant_find_place_click_to_add_item;
  }

  @Override public void bindView(View view) {
    // Each bind sets a new listener, which replaces any listener left on a reused view.
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        listener.onAddPlaceClick();
      }
    });
  }

  @Override public int getItemViewType() {
    // Differs from the 1 that ExplorePlaceItemAdapter returns.
    return 3;
  }

  @Override public boolean isEnabled() {
    return true;
  }
}
