/*
 * Builds one banner view from the ad SDK and attaches it to the calling activity's mainLayout, all
 * in the constructor. load and stop then drive that banner. The location methods change global SDK
 * settings through the static BaseConfiguration, so they affect every instance. Constructing an
 * instance sets location reporting to APPLICATION, which undoes an earlier
 * disableLocationReporting call. If an ad fails, the callback empties the host layout.
 */
package com.torlebex.f1rst.explore;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.widget.LinearLayout;

import com.adtech.mobilesdk.publisher.BaseConfiguration;
import com.adtech.mobilesdk.publisher.LocationReportingMode;
import com.adtech.mobilesdk.publisher.configuration.AdtechAdConfiguration;
import com.adtech.mobilesdk.publisher.view.AdtechBannerView;
import com.adtech.mobilesdk.publisher.view.AdtechBannerViewCallback;
import com.adtech.mobilesdk.publisher.view.BannerResizeBehavior;
import com.adtech.mobilesdk.publisher.view.BannerResizeProperties;
import com.adtech.mobilesdk.publisher.view.OpenLandingPageListener;
import com.torlebex.f1rst.R;

/**
 * AdTechManager encapsulate AdTech services. All settings for advertisement is done here
 */
public class AdTechManager {

    /**
     * Host layout found in the constructor; the failure callback clears it.
     */
    private LinearLayout layout;
    private AdtechBannerView adtechView;

    /**
     * Fixed values passed into the ad configuration in prepareAdtechView.
     */
    private String AD_TECH_APP_NAME = "F1RST";
    private String AD_ALIAS_NAME = "YOUR_ADTECH_ALIAS";
    private String AD_TECH_DOMAIN = "a.adtechus.com";
    private final int AD_TECH_NETWORK_ID = 5469;
    private final int AD_TECH_SUB_NETWORK_ID = 1;

    /**
     * Only onAdFailure acts; the other callbacks do nothing.
     */
    private AdtechBannerViewCallback adTechViewCallback = new AdtechBannerViewCallback() {
        @Override
        public void onAdSuccess() {
        }

        @Override
        public void onAdFailure() {
            // removeAllViews clears every child of mainLayout, not only the banner.
            if (layout != null) layout.removeAllViews();
        }

        @Override
        public void onAdLeave() {

        }

        @Override
        public void onAdSuspend() {

        }

        @Override
        public void onAdResume() {

        }

        @Override
        public void onCustomMediation() {

        }

        @Override
        public BannerResizeBehavior onAdWillResize(BannerResizeProperties properties) {
            return null;
        }

        @Override
        public void onAdDidResize(BannerResizeProperties properties) {

        }

        @Override
        public boolean shouldInterceptLandingPageOpening(String url, OpenLandingPageListener.NonModalLandingPageHandlerCallback callback) {
            return false;
        }
    };

    /**
     * The context must be an Activity whose layout holds R.id.mainLayout, or the cast or addView
     * fails.
     */
    public AdTechManager(Context context) {
        prepareAdtechView(context);
    }

    /**
     * Methods provide with current location to AdTech services
     *
     * @param myLocation current location
     */
    public void updateGeoLocationForAdTech(Location myLocation) {
        // Passes the location to the SDK's shared configuration, not to this instance's view.
        BaseConfiguration.updateLocation(myLocation);
    }

    /**
     * Prepare and initialize Adtech view
     *
     * @param context current activity context
     */
    private void prepareAdtechView(Context context) {
        // The reporting mode is set before the view is created and applies to the whole SDK.
        BaseConfiguration.setLocationReportingMode(LocationReportingMode.APPLICATION);
        adtechView = new AdtechBannerView(context);
        AdtechAdConfiguration cfg = new AdtechAdConfiguration(AD_TECH_APP_NAME);
        cfg.setAlias(AD_ALIAS_NAME);
        cfg.setDomain(AD_TECH_DOMAIN);
        cfg.setNetworkId(AD_TECH_NETWORK_ID);
        cfg.setSubnetworkId(AD_TECH_SUB_NETWORK_ID);

        adtechView.setAdConfiguration(cfg);

        layout = ((Activity) context).findViewById(R.id.mainLayout);
        layout.addView(adtechView);

        // By the time the callback is set, layout is non-null, since addView on it already
        // succeeded.
        adtechView.setViewCallback(adTechViewCallback);
    }

    /**
     * Disables location reporting to AdTech services
     */
    public void disableLocationReporting() {
        BaseConfiguration.setLocationReportingMode(LocationReportingMode.DISABLED);
    }

    /**
     * Load AdTech view in current activity
     */
    public void load() {
        // Starts fetching an ad into the banner created in the constructor.
        adtechView.load();
    }

    /**
     * Stop AdTech view loading
     */
    public void stop() {
        adtechView.stop();
    }
}
