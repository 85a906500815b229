/*
 * Every call creates a new ImageFetcher; the activity serves only as the source of its application
 * context.
 */
package com.torlebex.f1rst.imagefetcher;

import android.support.v4.app.FragmentActivity;

/**
 * Entry point of the image loading helpers.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The image loader for a screen.
     */
    public static ImageFetcher getImageFetcher(FragmentActivity activity) {
        return new ImageFetcher(activity);
    }
}
