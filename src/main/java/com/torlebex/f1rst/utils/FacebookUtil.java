/*
 * Keeps the Facebook settings the app shares: the permission list asked for at login and a package
 * lookup that tells whether the Facebook app is on the device.
 */
package com.torlebex.f1rst.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Facebook settings shared by the login screens and the check-in share.
 */
public class FacebookUtil {

	/**
	 * Asked for at Facebook login: the e-mail and birthday fill the account, the friends list
	 * finds friends who already use the app.
	 */
	public static final String[] FACEBOOK_PERMISSIONS = {"email", "user_birthday", "user_friends"};

	/**
	 * Package name looked up by isFBAppInstalled.
	 */
	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	/**
	 * True when the Facebook app is installed on the device.
	 */
	public static boolean isFBAppInstalled(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			// Flags 0 asks only for the basic package info; an absent package throws instead of
			// returning.
			packageInfo = packageManager.getPackageInfo(FACEBOOK_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		// Extra guard; an installed package normally yields non-null info.
		return packageInfo != null;
	}
}
