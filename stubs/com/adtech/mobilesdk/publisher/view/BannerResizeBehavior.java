// Stand-in for the AdTech SDK's BannerResizeBehavior (not the real library): a type in the banner
// callback only; the ad stand-in never resizes a banner.
package com.adtech.mobilesdk.publisher.view;

public class BannerResizeBehavior {
}
