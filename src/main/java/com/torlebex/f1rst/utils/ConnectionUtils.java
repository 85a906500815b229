/*
 * Queries the connectivity service once per call, so the answer reflects the network at that
 * moment.
 */
package com.torlebex.f1rst.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks made before a request is sent.
 */
public class ConnectionUtils {

	/**
	 * True when the device has an active network connection.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable; a network that exists but
		// isn't connected also returns false.
		return activeNetwork != null && activeNetwork.isConnected();
	}
}
