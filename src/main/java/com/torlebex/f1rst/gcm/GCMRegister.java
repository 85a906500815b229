package com.torlebex.f1rst.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.torlebex.f1rst.F1RSTApplication;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.api.UsersClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Obtains a GCM registration ID, caching it per app version, and reports it to Mixpanel and the
 * users API.
 */
public class GCMRegister {
    /**
     * Tag used on log messages.
     */
    public static final String TAG = "F1RSTGCMREGISTER";

    private final String PROPERTY_APP_VERSION = "appVersion";

    /**
     * Sender ID: the project number from the API Console.
     */
    private final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	private static final String GCM_SHARED_PREFS = "GcmSharedPrefs";

	/**
	 * Stored As Property in Shared Preference
	 */
	public static final String PROPERTY_REG_ID = "registration_id";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    @Inject
    MixpanelHandlerInterface mixpanelHandler;
    @Inject
    UsersClient usersClient;

    private GoogleCloudMessaging gcm;
	String regid;
	Context context;

	public void gcmDeviceRegisteration(Context ctx) {
		context = ctx;
		// Injection must run before any registration path, because onRegistrationIdReceive reads
		// the injected clients.
		F1RSTApplication.inject(context, this);
		// Check device for Play Services APK. If check succeeds, proceed with
		//  GCM registration.
		if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);
			// An empty result means no cached ID or a version change, so a fresh registration is
			// started below.
			regid = getRegistrationId(context);

			if (!isRegistered()) {
				// register() blocks on the network, so it runs off the main thread; the result is
				// reported in onPostExecute.
				new GcmRegisterIdAsync().execute();
			} else {
				onRegistrationIdReceive();
			}
		}
	}

	class GcmRegisterIdAsync extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				regid = gcm.register(SENDER_ID);

				// Persist the regID - no need to register again.
				storeRegistrationId(context, regid);
			} catch (IOException ex) {
				// On failure regid stays as it was, usually empty, so onPostExecute skips
				// reporting.
				Log.e("tag", "Unable to register with GCM", ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (isRegistered()) {
				onRegistrationIdReceive();
			}
		}
	}

	/**
	 * Treats both null and the empty string as unregistered.
	 */
	private boolean isRegistered() {
		return regid != null && regid.length() > 0;
	}

	private void onRegistrationIdReceive() {
		mixpanelHandler.registerPushNotification(regid);
		usersClient.addUserDeviceToken(regid);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				// The cast requires the context passed to gcmDeviceRegisteration to be an Activity
				// whenever Play Services is missing but recoverable.
				GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)context,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Gets the current registration ID for application on GCM service, if there is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 *
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private String getRegistrationId(Context context) {
    this.context = context;
		final SharedPreferences prefs = context.getSharedPreferences(
                GCM_SHARED_PREFS,
				Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {
			return "";
		}
		// check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		String registeredVersion = prefs.getString(PROPERTY_APP_VERSION,
                "1");
        int currentVersion = getAppVersion();
        // An ID saved under versionCode 5 is discarded once the app reports 6.
        if (Integer.parseInt(registeredVersion) != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regid registration ID
	 */
	private void storeRegistrationId(Context context, String regid) {
		// The version is stored as a string, and getRegistrationId parses it back with
		// Integer.parseInt.
		final String appVersion = "" + getAppVersion();
		final SharedPreferences prefs = context.getSharedPreferences(
                GCM_SHARED_PREFS,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regid);
		editor.putString(PROPERTY_APP_VERSION, appVersion);
		// commit() writes synchronously, which is acceptable because this runs on the background
		// thread.
		editor.commit();
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private int getAppVersion() {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
