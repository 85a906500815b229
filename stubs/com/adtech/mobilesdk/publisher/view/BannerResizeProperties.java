// Stand-in for the AdTech SDK's BannerResizeProperties (not the real library): a type in the banner
// callback only; the ad stand-in never resizes a banner.
package com.adtech.mobilesdk.publisher.view;

public class BannerResizeProperties {
}
