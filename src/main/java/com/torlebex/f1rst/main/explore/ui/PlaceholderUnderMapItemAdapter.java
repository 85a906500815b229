/*
 * Static list row with a fixed layout, nothing to bind and no item or id; it is disabled so taps
 * are ignored, and view type 0 keeps its reused views apart from the other row kinds.
 */
package com.torlebex.f1rst.main.explore.ui;

import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.ItemAdapter;

/** Placeholder item shown under the map. */
public final class PlaceholderUnderMapItemAdapter implements ItemAdapter {

  @Override public int getItemLayout() {
    return R.layout.placeholder_under_map;
  }

  @Override public void bindView(View view) {
    // noop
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
    return 0;
  }
}
