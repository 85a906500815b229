/*
 * Touch listener for a ListView that opens a row's options by sliding it left and closes it again
 * on a right swipe. onTouch stores the press position on ACTION_DOWN and compares it with the
 * release on ACTION_UP. A mostly horizontal move beyond the threshold is classed as LR or RL, the
 * row under the finger is found by hit-testing the list children, and its explore_list_layout
 * margins are moved. The last detected action stays readable through swipeDetected and getAction
 * until the next press resets it.
 */
package com.torlebex.f1rst.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torlebex.f1rst.R;

/*
 * The SwipeDetector class is used to determine when a swipe left or right was performed
 * by the user.
 *
 */
public class SwipeDetector implements OnTouchListener {

	//action the swipe movement to determine what view to perform on
	public static enum Action {
		LR, // Left to Right
		RL, // Right to Left
		TB, // Top to bottom
		BT, // Bottom to Top
		None // when no action was detected
	}

    //the acceptable range for determining a swipe left or swipe right
	int HORIZONTAL_MIN_DISTANCE = 40;

	int VERTICAL_MIN_DISTANCE = 80;

	/**
	 * downX and downY carry the press position from ACTION_DOWN to ACTION_UP.
	 */
	private float downX, downY, upX;
	private Action mSwipeDetected = Action.None;
    int px;
	float DELTAY;

	public SwipeDetector(DisplayMetrics mDisplayMetrics){
        // Converts 210 dp to pixels for the row offset, e.g. density 2.0 gives 420 px; DELTAY is
        // 30 dp, 60 px at that density, while HORIZONTAL_MIN_DISTANCE stays 40 raw pixels.
        px = (int) (210 * mDisplayMetrics.density);
		DELTAY = 30* mDisplayMetrics.density;
	}

	/**
	 * The method is used to determine if a swipe was performed
	 * @return boolean true is swipe was performed (left or right), false if not
	 */
	public boolean swipeDetected() {
		return mSwipeDetected != Action.None;
	}

	/**
	 * The method is used ti return the type of swipe performed.
	 * @return Action ENUM that indicates the action type (RL - left swipe, LR - right swipe)
	 */
	public Action getAction() {
		return mSwipeDetected;
	}

	/* (non-Javadoc)
	 * The method is used to indicate any touch events.
	 * Then we determine if an action is performed of a sufficient threshold to form a swipe.
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = event.getX();
				downY = event.getY();
				// Resetting on each press means a tap or scroll reads as None afterwards.
				mSwipeDetected = Action.None;
				break;
			}
			case MotionEvent.ACTION_UP: {
				upX = event.getX();
				View swipeView = null;
				// Positive deltaX means the finger moved left.
				float deltaX = downX - upX;

				// The vertical drift must stay under DELTAY, so scrolls are not taken as swipes.
				if (Math.abs(event.getY()-downY)< DELTAY) {
					if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE) {

						if (deltaX < 0) {
							mSwipeDetected = Action.LR;
							// v is cast to ListView, so the listener must only be set on a
							// ListView.
							swipeView = getSwipeView((ListView)v, event);
							if(swipeView != null) {
								onSwipeRight(swipeView);
							}
							break;
						}
						if (deltaX > 0) {
							mSwipeDetected = Action.RL;
							// Other rows are reset before the touched row opens, so an earlier
							// opened row closes.
							restoreAllViews((ListView) v);
							swipeView = getSwipeView((ListView) v, event);
							if(swipeView != null) {
								onSwipeLeft(swipeView);
							}
							break;
						}
					}
				}
			break;
			}
		}
		// Returning false leaves the event unconsumed, so the list still scrolls and handles
		// clicks.
		return false;
	}

	private View getSwipeView(ListView v, MotionEvent event){
		View swipeView = null;
		Rect rect = new Rect();
		int childCount = v.getChildCount();
		int[] listViewCoords = new int[2];
		v.getLocationOnScreen(listViewCoords);
		// Raw coordinates are screen based; subtracting the list's screen position gives list
		// coordinates, which match the children's hit rects, e.g. a raw y of 500 on a list at y
		// 200 tests y 300.
		int x = (int) event.getRawX() - listViewCoords[0];
		int y = (int) event.getRawY() - listViewCoords[1];
		for (int i = 0; i < childCount; i++) {
			View child = v.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains(x, y)) {
				swipeView = child;
				break;
			}
		}
		// Null when the release falls between rows or outside them.
		return swipeView;
	}

	/**
	 * The method is used to move layout view to the left margin.
	 * Called when swipe left was performed on an item of the list.
	 * @param selectedItem View of current selected view in list while swiping
	 */
    private void onSwipeLeft(View selectedItem) {
		RelativeLayout exploreListLayout = (RelativeLayout) selectedItem.findViewById(R.id.explore_list_layout);
        if(exploreListLayout != null){
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) exploreListLayout.getLayoutParams();
            // A negative left margin and an equal positive right margin shift the row left by px
            // without shrinking it, uncovering explore_options_layout.
            params1.setMargins(-px, 0, px, 0);
            exploreListLayout.setLayoutParams(params1);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) exploreListLayout.getLayoutParams();
            // The params are read again and applied once more when the left margin is not yet -px.
            if(params.leftMargin != -px){
                params.setMargins(-px, 0, px, 0);
                exploreListLayout.setLayoutParams(params);
            }

            // Assumes the row also holds explore_options_layout.
            selectedItem.findViewById(R.id.explore_options_layout).setVisibility(View.VISIBLE);
        }
    }

	/**
	 * The method is used to return layout view to its original position.
	 * Called when swipe right was performed on an item of the list.
	 * @param selectedItem View of current selected view in list while swiping
	 */
    private void onSwipeRight(View selectedItem) {
        RelativeLayout exploreListLayout = (RelativeLayout) selectedItem.findViewById(R.id.explore_list_layout);
        if(exploreListLayout != null){

            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) exploreListLayout.getLayoutParams();
            // Zero margins return the row to its place, after which the options are hidden.
            params1.setMargins(0, 0, 0, 0);
            exploreListLayout.setLayoutParams(params1);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) exploreListLayout.getLayoutParams();
            if(params.leftMargin != 0){
                params.setMargins(0, 0, 0, 0);
                exploreListLayout.setLayoutParams(params);
            }

            selectedItem.findViewById(R.id.explore_options_layout).setVisibility(View.INVISIBLE);
        }
    }

    private void restoreAllViews(ListView listView) {
        // Starts at child index 1 and resets each visible row with onSwipeRight.
        for (int i = 1; i < listView.getChildCount(); i++) {
            View currentView = listView.getChildAt(i);
            if(currentView != null) {
                onSwipeRight(currentView);
            }
        }
    }


}
