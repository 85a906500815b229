/*
 * Shows the settings menu and sends each tapped row to its own screen. onCreate hides the filter
 * button, titles the navigation bar, turns the menu button into a back arrow and looks up every
 * row. It then calls setOnclickListeners, which needs those fields filled first. Every row starts
 * one activity; the back arrow only closes this screen, and the feedback row closes it while
 * opening the feedback screen.
 */
package com.torlebex.f1rst.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.navigation.MainNavigationConstants;
import com.torlebex.f1rst.onboarding.NewWhiteOnboardingActivity;

public class MainSettingsActivity extends BaseActivity implements
		APIConnectionConstants, MainNavigationConstants {

	private RelativeLayout acount;
	private RelativeLayout notifications;
	private RelativeLayout shareing;
	private RelativeLayout privacy;
	private RelativeLayout distance_units;
	private RelativeLayout interests;
	private RelativeLayout give_feedback;
	private RelativeLayout what_is_first;
	private ImageButton backButton;
	private boolean user_profile;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_settings);
		((Button) findViewById(R.id.filterBtn)).setVisibility(View.GONE);
		// Without the extra, the field keeps its default of false.
		if(getIntent().hasExtra("user_profile")){
			user_profile = getIntent().getBooleanExtra("user_profile", false);
		}
		((TextView) findViewById(R.id.navigationCaption))
		.setText(getResources().getString(R.string.settings));
		((ImageButton)findViewById(R.id.menu_btn)).setImageResource(R.drawable.arrow_left_icon);
		backButton = (ImageButton)findViewById(R.id.menu_btn);
		acount = (RelativeLayout) findViewById(R.id.acount);
		notifications = (RelativeLayout) findViewById(R.id.notifications);
		shareing = (RelativeLayout) findViewById(R.id.shareing);
		privacy = (RelativeLayout) findViewById(R.id.privacy);
		distance_units = (RelativeLayout) findViewById(R.id.distance_units);
		interests = (RelativeLayout) findViewById(R.id.interests);
		give_feedback = (RelativeLayout) findViewById(R.id.give_feedback);
		what_is_first = (RelativeLayout) findViewById(R.id.what_is_first);
		// Listeners are attached last because they dereference the fields set above; called any
		// earlier, they would throw NullPointerException.
		setOnclickListeners();
	}

	private void setOnclickListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing this activity returns to whatever screen started it.
				finish();
			}
		});
		// Each row below starts its screen on top of this one, so leaving that screen lands back
		// on the settings menu.
		acount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainSettingsActivity.this,
						UserAccountActivity.class);
				startActivity(i);
			}
		});
		notifications.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainSettingsActivity.this,
						NotificationSettings.class);
				startActivity(i);
			}
		});
		shareing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainSettingsActivity.this,
						ShareSettings.class);
				startActivity(i);
			}
		});
		privacy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainSettingsActivity.this,
						PrivacySettings.class);
				startActivity(i);

			}
		});
		distance_units.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainSettingsActivity.this,
						DistanceUnitsSettings.class);
				startActivity(i);

			}
		});
		interests.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainSettingsActivity.this,
						UserInterestsActivity.class);
				startActivity(i);

			}
		});
		give_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish does not stop the method, so the feedback screen still starts. Because
				// this menu is already gone from the stack, leaving feedback skips past the
				// settings menu.
				finish();
				Intent i = new Intent(MainSettingsActivity.this,
						GiveFeedbackActivity.class);
				startActivity(i);

			}
		});
		what_is_first.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the feedback row, this one keeps the menu open beneath the onboarding
				// screen.
				Intent intent = new Intent(MainSettingsActivity.this, NewWhiteOnboardingActivity.class);
				startActivity(intent);
			}
		});
	}

}
