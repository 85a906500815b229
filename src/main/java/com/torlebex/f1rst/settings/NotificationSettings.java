/*
 * Loads the user's email notification choices from the server, shows them as ten toggles and sends
 * them back when the user leaves. onCreate reads the id and token from the "user_prefs"
 * preferences, builds one URL that both the load task and the save task use, shows a progress
 * dialog and starts the load. The load callback fills mSettings and the toggles. Back, from either
 * the key or the bar button, goes through updateSettings, which posts the toggle states and closes
 * the screen once the save finishes. Each task field is cleared in its callbacks, so onDestroy
 * cancels only tasks still running.
 */
package com.torlebex.f1rst.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetUserNotificationSettings;
import com.torlebex.f1rst.tasks.PutUserNotificationSettings;
import com.torlebex.f1rst.types.UserNotificationSettings;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.HashMap;

public class NotificationSettings extends BaseActivity implements
		APIConnectionConstants {

	/**
	 * Non-null only while the load runs; onDestroy reads it to decide whether to cancel.
	 */
	private GetUserNotificationSettings getNotificationSettings;
	private PutUserNotificationSettings saveNotificationSettings;
	private String userId, auth_token;
	private ToggleButton btn_1, btn_2, btn_3, btn_5, btn_8, btn_10, btn_13,
			btn_14, btn_15, btn_16;
	private F1rstProgressDialog dialog;
	private UserNotificationSettings mSettings;
	private String params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notification_settings);
		((TextView) findViewById(R.id.navigationCaption))
				.setText(getResources().getString(R.string.notifications));
		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		// Missing preferences give empty strings, so the URL is still built, just with an empty id
		// or token.
		userId = prefs.getString("id", "");
		auth_token = prefs.getString("auth_token", "");
		// The same URL is the load target and, in updateSettings, the save target.
		params = "https://api.appservice.example/v1/users/" + userId + "/settings/notifications?auth_token="
				+ auth_token;
		btn_1 = (ToggleButton) findViewById(R.id.toggle_1);
		btn_2 = (ToggleButton) findViewById(R.id.toggle_2);
		btn_3 = (ToggleButton) findViewById(R.id.toggle_3);
		btn_5 = (ToggleButton) findViewById(R.id.toggle_5);
		btn_8 = (ToggleButton) findViewById(R.id.toggle_8);
		btn_10 = (ToggleButton) findViewById(R.id.toggle_10);
		btn_13 = (ToggleButton) findViewById(R.id.toggle_13);
		btn_14 = (ToggleButton) findViewById(R.id.toggle_14);
		btn_15 = (ToggleButton) findViewById(R.id.toggle_15);
		btn_16 = (ToggleButton) findViewById(R.id.toggle_16);
		// The dialog stays up until a load callback dismisses it.
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		getSettings();
	}

	private void getSettings() {

		getNotificationSettings = new GetUserNotificationSettings() {

			@Override
			protected void onPostExecute(UserNotificationSettings settings) {
				// Cleared so that onDestroy does not cancel a task that has already finished.
				getNotificationSettings = null;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// On a null result every toggle keeps its layout default, and leaving the screen
				// then sends nothing.
				if (settings != null) {
					mSettings = settings;
					setUserSettings();
				}
			}

			@Override
			protected void onCancelled() {
				getNotificationSettings = null;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		getNotificationSettings.execute(params);
	}

	/**
	 * Toggles are only ever switched on here; a false value leaves a toggle as the layout set it.
	 * Each key maps to one toggle, for example email_friend_joins to toggle_8.
	 */
	private void setUserSettings() {
		if (mSettings.notificationsSettings.get("email_friend_checkin")) {
			btn_1.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_friend_request")) {
			btn_2.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_friend_shares_place")) {
			btn_3.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_friend_writes_review")) {
			btn_5.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_friend_joins")) {
			btn_8.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_activity_reply")) {
			btn_10.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_friend_mentions_me")) {
			btn_13.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_unlock_badge")) {
			btn_14.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_ousted_mayor")) {
			btn_15.setChecked(true);
		}
		if (mSettings.notificationsSettings.get("email_became_mayor")) {
			btn_16.setChecked(true);
		}
	}

	@Override
	protected void onDestroy() {
		// cancel(true) may interrupt the background work, and the task's onCancelled then runs in
		// place of onPostExecute and dismisses the dialog.
		if (getNotificationSettings != null) {
			getNotificationSettings.cancel(true);
		}
		if (saveNotificationSettings != null) {
			saveNotificationSettings.cancel(true);
		}
		super.onDestroy();
	}

	public void onBackClick(View view) {
		// Sends the bar's back button down the same save-and-close path as the system back key.
		updateSettings();
	}

	/**
	 * super is not called, so back leaves the screen only after the save reports back, or at once
	 * when no settings were loaded.
	 */
	public void onBackPressed() {
		updateSettings();
	}

	private void updateSettings() {
		if (mSettings == null) {
			finish();
			return;
		}
		// A new dialog is needed because the load dialog was already dismissed; this one covers
		// the screen until the save reports back.
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		// All ten toggles are sent, not only the changed ones, each under a key of the form
		// notifications_settings[name]. For example, toggle_8 checked sends
		// notifications_settings[email_friend_joins] = true.
		HashMap<String, Boolean> saveSattings = new HashMap<String, Boolean>();
		saveSattings.put("notifications_settings[email_friend_checkin]",
				btn_1.isChecked());
		saveSattings.put("notifications_settings[email_friend_request]",
				btn_2.isChecked());
		saveSattings.put("notifications_settings[email_friend_shares_place]",
				btn_3.isChecked());
		saveSattings.put("notifications_settings[email_friend_writes_review]",
				btn_5.isChecked());
		saveSattings
				.put("notifications_settings[email_friend_joins]", btn_8.isChecked());
		saveSattings.put("notifications_settings[email_activity_reply]",
				btn_10.isChecked());
		saveSattings.put("notifications_settings[email_friend_mentions_me]",
				btn_13.isChecked());
		saveSattings
				.put("notifications_settings[email_unlock_badge]", btn_14.isChecked());
		saveSattings.put("notifications_settings[email_ousted_mayor]",
				btn_15.isChecked());
		saveSattings
				.put("notifications_settings[email_became_mayor]", btn_16.isChecked());

		saveNotificationSettings = new PutUserNotificationSettings(saveSattings) {
			@Override
			protected void onCancelled() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				saveNotificationSettings = null;
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				saveNotificationSettings = null;
				// The screen closes on a false result too, so a failed save cannot keep the user
				// on it.
				finish();
			}
		};
		// The save goes to the same URL built in onCreate from the user id and token.
		saveNotificationSettings.execute(params);
	}
}
