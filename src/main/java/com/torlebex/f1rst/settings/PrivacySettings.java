/*
 * Loads the user's privacy settings, shows three on/off choices as toggles and three audience
 * choices behind tappable rows, and saves all six when the user leaves. The load callback checks
 * the toggles, copies the audience strings into public fields and only then attaches the row
 * listeners. A row opens PrivacySettingsFragment with a field code (1 profile, 2 friend request, 3
 * activity feed) and the current value. The dialog writes the chosen value straight back into
 * those public fields. saveSettings reads the toggles and fields, sends them, and closes the
 * screen when the save reports back.
 */
package com.torlebex.f1rst.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetPrivacySettings;
import com.torlebex.f1rst.tasks.PutPrivacySettings;
import com.torlebex.f1rst.types.UserPrivacySettings;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.HashMap;

public class PrivacySettings extends BaseActivity implements
		APIConnectionConstants {

	private String userId, auth_token;
	private RelativeLayout who_can_lookmyprofile;
	private RelativeLayout who_can_sendfrindrequest;
	private RelativeLayout who_can_lookmyactivityfeed;
	public Boolean everyone_can_lookmyprofile = false;
	public Boolean friends_can_lookmyprofile = false;
	public Boolean friends_of_friends_can_lookmyprofile = false;
	public Boolean everyone_can_sendfrindrequest = false;
	public Boolean friends_can_sendfrindrequest = false;
	public Boolean friends_of_friends_can_sendfrindrequest = false;
	public Boolean everyone_can_lookmyactivityfeed = false;
	public Boolean friends_can_lookmyactivityfeed = false;
	public Boolean friends_of_friends_can_lookmyactivityfeed = false;
	private ToggleButton btn_1;
	private ToggleButton btn_2;
	private ToggleButton btn_3;
	private GetPrivacySettings getSettings;
	private PutPrivacySettings putPrivacySettings;
	private F1rstProgressDialog dialog;
	private String params;
	private UserPrivacySettings mPrivacySettings;

	public String profile_visibility;
	public String friend_request;
	public String view_activity;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme depends on the API level: below 13 it is the older light no-title theme,
		// otherwise the Holo light theme without an action bar. It must be set before
		// setContentView inflates the views.
		if (Build.VERSION.SDK_INT < 13) {
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		} else {
			setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_privacy_settings);
		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		userId = prefs.getString("id", "");
		auth_token = prefs.getString("auth_token", "");
		((TextView) findViewById(R.id.navigationCaption))
				.setText(getResources().getString(R.string.privacy));
		// The URL names the user as "me" and carries only the token as a query parameter.
		params = "https://api.appservice.example/v1/users/me/settings/privacy?auth_token=" + auth_token;
		who_can_lookmyprofile = (RelativeLayout) findViewById(R.id.who_can_lookmyprofile);
		who_can_sendfrindrequest = (RelativeLayout) findViewById(R.id.who_can_sendfrindrequest);
		who_can_lookmyactivityfeed = (RelativeLayout) findViewById(R.id.who_can_lookmyactivityfeed);
		btn_1 = (ToggleButton) findViewById(R.id.toggle_1);
		btn_2 = (ToggleButton) findViewById(R.id.toggle_2);
		btn_3 = (ToggleButton) findViewById(R.id.toggle_3);
		// The dialog stays up until the load callback, or the load's cancellation, dismisses it.
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		getSettings();
	}

	protected void onDestroy() {
		// Stops a load that is still running; both load callbacks clear this field, so a finished
		// task is not cancelled.
		if (getSettings != null) {
			getSettings.cancel(true);
		}
		super.onDestroy();
	}

	private void getSettings() {
		getSettings = new GetPrivacySettings() {
			@Override
			protected void onCancelled() {
				getSettings = null;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(UserPrivacySettings result) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				getSettings = null;
				if (result != null) {
					mPrivacySettings = result;
					setPrivacySetings();
				}
			}
		};
		getSettings.execute(params);
	}

	/**
	 * Toggles are only ever switched on here; a false value keeps the state the layout gave them.
	 */
	private void setPrivacySetings() {
		if (mPrivacySettings.privacySettingsBoolean.get("let_earn_mayorships")) {
			btn_1.setChecked(true);
		}
		if (mPrivacySettings.privacySettingsBoolean
				.get("show_checkin_to_managers")) {
			btn_2.setChecked(true);
		}
		if (mPrivacySettings.privacySettingsBoolean
				.get("show_me_in_friends_checkins_social")) {
			btn_3.setChecked(true);
		}
		// These three values are what the dialog shows preselected and what saveSettings sends
		// back. The dialog replaces them as the user picks; for example, choosing the second radio
		// from the profile row sets profile_visibility to "friends".
		profile_visibility = mPrivacySettings.privacySettings.get("profile_visibility");
		friend_request = mPrivacySettings.privacySettings.get("friend_request");
		view_activity = mPrivacySettings.privacySettings.get("view_activity");
		// The listeners are attached only after the values above are set, so a dialog always opens
		// with a loaded value.
		who_can_lookmyprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Field code 1 tells the dialog to write into profile_visibility; all three rows
				// use the same fragment tag.
				PrivacySettingsFragment
						.instance(1, profile_visibility)
						.show(getSupportFragmentManager(), "privacy_settings");
			}
		});
		who_can_sendfrindrequest
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Code 2 targets friend_request, and for this code the dialog also hides
						// its friends option.
						PrivacySettingsFragment
								.instance(2, friend_request)
								.show(getSupportFragmentManager(),
										"privacy_settings");
					}
				});
		who_can_lookmyactivityfeed
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Code 3 targets view_activity.
						PrivacySettingsFragment instance = PrivacySettingsFragment
								.instance(3, view_activity);
						instance.show(getSupportFragmentManager(),
								"privacy_settings");
					}
				});
	}

	/**
	 * super is not called, so the screen closes only when the save reports back, or at once if
	 * the settings were never loaded.
	 */
	public void onBackPressed() {
		saveSettings();
	}

	public void onBackClick(View view) {
		saveSettings();
	}

	private void saveSettings() {
		// With no loaded settings there are no values to send, so the screen closes without a
		// save.
		if (mPrivacySettings == null) {
			finish();
			return;
		}
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		// Two maps are used because the toggles go out as booleans and the audience choices as
		// strings; every key has the form privacy_settings[name].
		HashMap<String, Boolean> saveSettingsBoolean = new HashMap<String, Boolean>();
		HashMap<String, String> saveSettings = new HashMap<String, String>();
		saveSettingsBoolean.put("privacy_settings[let_earn_mayorships]",
				btn_1.isChecked());
		saveSettingsBoolean.put("privacy_settings[show_checkin_to_managers]",
				btn_2.isChecked());
		saveSettingsBoolean.put(
				"privacy_settings[show_me_in_friends_checkins_social]",
				btn_3.isChecked());
		// Holds whatever the dialog last set, or the loaded value if no dialog changed it.
		saveSettings.put("privacy_settings[profile_visibility]",
				profile_visibility);
		saveSettings.put("privacy_settings[friend_request]", friend_request);
		saveSettings.put("privacy_settings[view_activity]", view_activity);
		putPrivacySettings = new PutPrivacySettings(saveSettingsBoolean,
				saveSettings) {

			@Override
			protected void onCancelled() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				putPrivacySettings = null;
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				putPrivacySettings = null;
				// The screen closes whatever the result, including a failed save.
				finish();
			}

		};
		// The URL is rebuilt from the token just before the save is sent.
		params = "https://api.appservice.example/v1/users/me/settings/privacy?&auth_token="+ auth_token;
		putPrivacySettings.execute(params);
	}
}
