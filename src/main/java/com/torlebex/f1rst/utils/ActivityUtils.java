/*
 * Starts another screen from an activity through an explicit intent.
 */
package com.torlebex.f1rst.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Helpers for moving between screens.
 */
public final class ActivityUtils {

    /**
     * Static helpers only.
     */
    private ActivityUtils() {
    }

    /**
     * Starts the given activity with no extras.
     */
    public static void start(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
    }
}
