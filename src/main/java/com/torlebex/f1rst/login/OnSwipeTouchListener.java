/*
 * Keeps the down point of a touch and, on the up event, measures the finger's travel to decide
 * whether a swipe happened. downX and downY are the only state: ACTION_DOWN writes them and the
 * next ACTION_UP reads them, so one listener follows one gesture at a time.
 */
package com.torlebex.f1rst.login;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Reports a horizontal swipe over a view: a finger moved further sideways than up or down, by at
 * least MIN_DISTANCE_DP. Subclasses override onSwipeLeft and onSwipeRight.
 */
public class OnSwipeTouchListener implements OnTouchListener {

    private static final int MIN_DISTANCE_DP = 40;

    private float downX;
    private float downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Claim the gesture, or a view that is not clickable never gets the ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // The threshold is in dp and is converted to pixels. At density 2.0, 40 dp is 80
                // px, so deltaX -100 with deltaY 30 is a left swipe.
                float minDistance = MIN_DISTANCE_DP * v.getResources().getDisplayMetrics().density;
                // Both tests are strict, so an exactly diagonal move, or a move of exactly
                // minDistance, is not a swipe.
                if (Math.abs(deltaX) > Math.abs(deltaY) && Math.abs(deltaX) > minDistance) {
                    if (deltaX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                // Returning false hands this ACTION_UP on to the view's own onTouchEvent.
                return false;
            default:
                // Move and other events are consumed, so the gesture stays with this listener.
                return true;
        }
    }

    /**
     * The finger moved from left to right.
     */
    public void onSwipeRight() {
    }

    /**
     * The finger moved from right to left.
     */
    public void onSwipeLeft() {
    }
}
