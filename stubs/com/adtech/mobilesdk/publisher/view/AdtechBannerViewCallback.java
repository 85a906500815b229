// Stand-in for the AdTech SDK's AdtechBannerViewCallback (not the real library).
package com.adtech.mobilesdk.publisher.view;

public interface AdtechBannerViewCallback {
    void onAdSuccess();

    void onAdFailure();

    void onAdLeave();

    void onAdSuspend();

    void onAdResume();

    void onCustomMediation();

    BannerResizeBehavior onAdWillResize(BannerResizeProperties properties);

    void onAdDidResize(BannerResizeProperties properties);

    boolean shouldInterceptLandingPageOpening(String url,
            OpenLandingPageListener.NonModalLandingPageHandlerCallback callback);
}
