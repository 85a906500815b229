/*
 * A single list entry supplies its data, id, view type, layout and enabled state, and fills a
 * view.
 */
package com.torlebex.f1rst.common;

import android.view.View;

public interface ItemAdapter {

  public abstract Object getItem();

  public abstract long getItemId();

  public abstract int getItemViewType();

  public abstract int getItemLayout();

  public abstract boolean isEnabled();

  public abstract void bindView(View view);
}
