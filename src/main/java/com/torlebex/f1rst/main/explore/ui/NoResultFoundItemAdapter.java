/*
 * List row shown when a search finds nothing: a fixed layout with nothing to bind, no item or id,
 * disabled so taps are ignored, and view type 2, apart from the 0 and 1 of the placeholder rows.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;

public final class NoResultFoundItemAdapter implements ItemAdapter {
  @Override public int getItemLayout() {
    return R.layout.explore_no_results_found_item;
  }

  @Override public void bindView(View view) {
  }

  @Override public Object getItem() {
    return null;
  }

  @Override public long getItemId() {
    return 0;
  }

  @Override public boolean isEnabled() {
    return false;
  }

  @Override public int getItemViewType() {
    return 2;
  }
}
