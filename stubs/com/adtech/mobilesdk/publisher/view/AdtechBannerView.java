// Stand-in for the AdTech SDK's AdtechBannerView (not the real library): an empty view that shows no
// ad; load() and stop() request nothing, so the callback is never called.
package com.adtech.mobilesdk.publisher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;

public class AdtechBannerView extends View {
    public AdtechBannerView(Context context) {
        super(context);
    }

    public AdtechBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdConfiguration(AdtechAdConfiguration configuration) {
    }

    public void setViewCallback(AdtechBannerViewCallback callback) {
    }

    public void load() {
    }

    public void stop() {
    }
}
