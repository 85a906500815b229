/*
 * Wraps Picasso so screens load URL images through one object. loadImage starts a load into a
 * view, and cancelWork drops a view's pending load. ImageFetcher builds on it.
 */
package com.torlebex.f1rst.imagefetcher;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Loads images from URLs into ImageViews off the main thread. Picasso does the download, the
 * caching and the cancelling of a view's earlier request when the view is reused.
 */
public class ImageWorker {

    protected final Context mContext;

    protected ImageWorker(Context context) {
        // Only the application context is kept, so a worker that outlives its screen does not keep
        // that Activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Shows the image at the URL in the view once it has loaded. Without a URL the view keeps
     * what it shows.
     */
    public void loadImage(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            // Cancelling keeps an earlier, slower request from filling a reused view whose new
            // item has no URL.
            cancelWork(imageView);
            return;
        }
        Picasso.with(mContext).load(url).into(imageView);
    }

    /**
     * Stops any load still running for the view.
     */
    public static void cancelWork(ImageView imageView) {
        if (imageView != null) {
            // Because the method is static, it takes the Picasso instance from the view's own
            // context.
            Picasso.with(imageView.getContext()).cancelRequest(imageView);
        }
    }
}
