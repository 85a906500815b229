// Stand-in for the AdTech SDK's OpenLandingPageListener (not the real library): a type in the banner
// callback only; the ad stand-in opens no landing page.
package com.adtech.mobilesdk.publisher.view;

public interface OpenLandingPageListener {
    interface NonModalLandingPageHandlerCallback {
    }
}
