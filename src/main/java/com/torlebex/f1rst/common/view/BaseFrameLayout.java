/*
 * Abstract FrameLayout whose three protected constructors only pass their arguments to the
 * matching FrameLayout ones, so a subclass can be created in code or inflated from layout XML.
 */
package com.torlebex.f1rst.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseFrameLayout extends FrameLayout {
  protected BaseFrameLayout(Context context) {
    super(context);
  }

  protected BaseFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  protected BaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
