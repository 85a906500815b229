/*
 * Shows a horizontal row of five dot images, with at most one drawn using the active drawable.
 * Both constructors set the orientation and build the dots, and setActivePosition resets every dot
 * before it highlights one.
 */
package com.torlebex.f1rst.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torlebex.f1rst.R;

public class DotsView extends LinearLayout {
	/**
	 * Holds the dots in the order they were added, so index i in setActivePosition is the i-th
	 * child view.
	 */
	private ImageView[] mImageViews;
	private static final int VIEW_COUNT = 5;
	private Context mContext;

	public DotsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(HORIZONTAL);
		initViews();
	}

	public DotsView(Context context) {
		super(context);
		mContext = context;
		setOrientation(HORIZONTAL);
		initViews();
	}

	private void initViews() {
		mImageViews = new ImageView[VIEW_COUNT];

		for (int i = 0; i < VIEW_COUNT; i++) {
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 0, 10, 0);
			ImageView view = new ImageView(mContext);
			view.setScaleType((ImageView.ScaleType.CENTER_INSIDE));
			view.setImageResource(R.drawable.dot_0_icon);
			view.setLayoutParams(lp);
			addView(view);
			mImageViews[i] = view;
		}
	}

	/**
	 * position must lie in 0..VIEW_COUNT-1. For example, 5 indexes past the array and throws.
	 */
	public void setActivePosition(int position) {
		for (int i = 0; i < VIEW_COUNT; i++) {
			mImageViews[i].setImageResource(R.drawable.dot_0_icon);
		}
		mImageViews[position].setImageResource(R.drawable.dot_1_icon);
	}
}
