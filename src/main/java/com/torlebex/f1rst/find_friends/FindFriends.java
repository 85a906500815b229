/*
 * Entry screen with three buttons. One opens FacebookFriendsActivity, and the other two open
 * SearchFriendsActivity with EXTRA_TYPE set to the name or e-mail value below.
 */
package com.torlebex.f1rst.find_friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;

/**
 * Find friends hub: from Facebook, by name, or by e-mail address.
 */
public class FindFriends extends BaseActivity implements APIConnectionConstants {

	/**
	 * Values for EXTRA_TYPE. SearchFriendsActivity tests only for SEARCH_BY_EMAIL, so
	 * SEARCH_BY_NAME, or no type at all, gives the name search.
	 */
	public static final String SEARCH_BY_NAME = "name";
	public static final String SEARCH_BY_EMAIL = "email";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_friends);

		((TextView) findViewById(R.id.navigationCaption)).setText(R.string.find_friends);

		findViewById(R.id.friends_facebook).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FindFriends.this, FacebookFriendsActivity.class);
				startActivity(i);
			}
		});
		findViewById(R.id.friends_by_name).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FindFriends.this, SearchFriendsActivity.class);
				// The search screen is the same for both buttons; only its hint and keyboard type
				// follow this value.
				i.putExtra(EXTRA_TYPE, SEARCH_BY_NAME);
				startActivity(i);
			}
		});
		findViewById(R.id.friends_by_email).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FindFriends.this, SearchFriendsActivity.class);
				i.putExtra(EXTRA_TYPE, SEARCH_BY_EMAIL);
				startActivity(i);
			}
		});
	}

	public void onBackClick(View view) {
		finish();
	}
}
