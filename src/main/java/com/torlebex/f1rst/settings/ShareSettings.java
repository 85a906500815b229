/*
 * Loads five sharing flags for the stored user from the server into five toggle buttons and, when
 * the user leaves, writes the toggles back and closes the screen. onCreate builds one request URL
 * from the stored user id and auth token, and both the load and the save tasks execute against it.
 * Both tasks reuse the dialog field and clear their own task field when they end, so onDestroy
 * only cancels work still running. The save depends on the load: without loaded settings, leaving
 * just finishes.
 */
package com.torlebex.f1rst.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetShareSettings;
import com.torlebex.f1rst.tasks.PutUserShareSettings;
import com.torlebex.f1rst.types.UserShareSettings;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.HashMap;

public class ShareSettings extends BaseActivity implements APIConnectionConstants {

	private ToggleButton btn_1, btn_2, btn_3, btn_4, btn_5;
	private GetShareSettings getShareSettings;
	private F1rstProgressDialog dialog;
	private PutUserShareSettings saveShareSettings;

	private String userId;
	private String auth_token;
	private String params;
	private UserShareSettings mSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_settings);

		TextView tv = (TextView) findViewById(R.id.navigationCaption);
		tv.setText(getResources().getString(R.string.share));

		SharedPreferences userPref = getSharedPreferences("user_prefs",
				MODE_PRIVATE);
		// Missing preferences give empty strings, which are concatenated into the URL as they are.
		userId = userPref.getString("id", "");
		auth_token = userPref.getString("auth_token", "");

		params = "https://api.venues-service.example/v1/users/" + userId + "/settings/sharing"
				+ "?auth_token=" + auth_token;

		btn_1 = (ToggleButton) findViewById(R.id.toggle_1);
		btn_2 = (ToggleButton) findViewById(R.id.toggle_2);
		btn_3 = (ToggleButton) findViewById(R.id.toggle_3);
		btn_4 = (ToggleButton) findViewById(R.id.toggle_4);
		btn_5 = (ToggleButton) findViewById(R.id.toggle_5);
		getSettings();
	}

	/**
	 * Shows the dialog before starting the load. The callbacks run on the UI thread and dismiss
	 * it. On failure they show a toast and leave mSettings null.
	 */
	private void getSettings() {
		dialog = new F1rstProgressDialog(this);
		dialog.show();

		getShareSettings = new GetShareSettings() {

			@Override
			protected void onPostExecute(UserShareSettings result) {
				getShareSettings = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (result != null) {
					mSettings = result;
					setUserSettings();
				} else {
					Toast.makeText(
							ShareSettings.this,
							ShareSettings.this.getResources().getString(
									R.string.settings_failed),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				getShareSettings = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}

		};
		getShareSettings.execute(params);
	}

	/**
	 * Only turns toggles on, so a false flag leaves the toggle in its layout state. Each key
	 * matches the toggle that saveSettings reads back for the same key.
	 */
	private void setUserSettings() {
		if (mSettings.shareSettings.get("fb_checkin"))
			btn_1.setChecked(true);
		if (mSettings.shareSettings.get("fb_earn_mayor"))
			btn_2.setChecked(true);
		if (mSettings.shareSettings.get("fb_new_badge"))
			btn_3.setChecked(true);
		if (mSettings.shareSettings.get("fb_new_photo"))
			btn_4.setChecked(true);
		if (mSettings.shareSettings.get("fb_new_review"))
			btn_5.setChecked(true);
	}

	@Override
	protected void onDestroy() {
		if (getShareSettings != null)
			getShareSettings.cancel(true);
		if (saveShareSettings != null)
			saveShareSettings.cancel(true);
		super.onDestroy();
	}

	private void saveSettings() {
		// mSettings is set only after a successful load, so a failed or unfinished load sends
		// nothing and just closes the screen.
		if (mSettings == null) {
			finish();
			return;
		}
		dialog = new F1rstProgressDialog(this);
		dialog.show();

		// Built from the current toggle states, so all five keys are always sent, changed or not.
		HashMap<String, Boolean> saveSattings = new HashMap<String, Boolean>();
		saveSattings.put("fb_checkin", btn_1.isChecked());
		saveSattings.put("fb_earn_mayor", btn_2.isChecked());
		saveSattings.put("fb_new_badge", btn_3.isChecked());
		saveSattings.put("fb_new_photo", btn_4.isChecked());
		saveSattings.put("fb_new_review", btn_5.isChecked());

		saveShareSettings = new PutUserShareSettings(saveSattings) {

			@Override
			protected void onCancelled() {
				saveShareSettings = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				saveShareSettings = null;
				if (result) {
					Toast.makeText(
							ShareSettings.this,
							ShareSettings.this.getResources().getString(
									R.string.settings_update_success),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(
							ShareSettings.this,
							ShareSettings.this.getResources().getString(
									R.string.settings_update_failed),
							Toast.LENGTH_LONG).show();
				}
				// Runs on both outcomes, so the screen closes once the save completes, whatever
				// its result.
				finish();
			}
		};
		saveShareSettings.execute(params);
	}

	public void onBackClick(final View view) {
		saveSettings();
	}

	@Override
	public void onBackPressed() {
		saveSettings();
	}

}
