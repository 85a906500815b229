/*
 * Shows one full friend list passed in by the Intent and picks its mode from which extra is
 * present. The list of app users uses F1rstFriendsAdapter, opens a profile on tap and offers a
 * bulk add button. Any other Intent is treated as the Facebook list: it uses
 * FacebookFriendsAdapter with the passed token and hides that button. The list and adapter fields
 * of the unused mode stay null.
 */
package com.torlebex.f1rst.find_friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.types.FacebookFriend;
import com.torlebex.f1rst.types.UserFriends;
import com.torlebex.f1rst.user_profile.UserProfile;

import java.util.ArrayList;

/**
 * The whole list of one group from FacebookFriendsActivity. With "fb_friends_in_f1rst" it lists
 * the F1RST users, each with an "Add friend" button, and "Add all" in the bar; a tap opens the
 * profile. With "fb_friends" (and the Facebook token) it lists the friends not on F1RST, each with
 * an Invite button.
 */
public class AllFriendsActivity extends BaseActivity implements APIConnectionConstants {

	private ListView allListView;
	private Button addAllButton;
	private ArrayList<UserFriends> mFriendsInF1rst;
	private ArrayList<FacebookFriend> mFacebookFriends;
	private F1rstFriendsAdapter f1rstAdapter;
	private FacebookFriendsAdapter facebookAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_friends);

		TextView navigationCaption = (TextView) findViewById(R.id.navigationCaption);
		allListView = (ListView) findViewById(R.id.allListView);
		addAllButton = (Button) findViewById(R.id.filterBtn);

		// Only the presence of this extra is checked. An Intent without it falls into the Facebook
		// branch and must then carry EXTRA_ALL_FB_FRIENDS and the token.
		if (getIntent().hasExtra(EXTRA_ALL_FB_FRIENDS_IN_F1RST)) {
			navigationCaption.setText(R.string.friends_in_f1rst);
			mFriendsInF1rst = (ArrayList<UserFriends>) getIntent().getSerializableExtra(EXTRA_ALL_FB_FRIENDS_IN_F1RST);
			f1rstAdapter = new F1rstFriendsAdapter(this, this, mFriendsInF1rst);
			allListView.setAdapter(f1rstAdapter);
			allListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent i = new Intent(AllFriendsActivity.this, UserProfile.class);
					// The position indexes mFriendsInF1rst directly, which matches the rows
					// because the adapter was given this same list.
					i.putExtra("id", mFriendsInF1rst.get(position).id);
					startActivity(i);
				}
			});
			addAllButton.setText(R.string.add_all);
			addAllButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button is disabled before the loop and never re-enabled, so a second tap
					// cannot send the whole batch again.
					v.setEnabled(false);
					addAll();
				}
			});
		} else {
			navigationCaption.setText(R.string.friends_not_in_f1rst);
			mFacebookFriends = (ArrayList<FacebookFriend>) getIntent().getSerializableExtra(EXTRA_ALL_FB_FRIENDS);
			facebookAdapter = new FacebookFriendsAdapter(this, this, mFacebookFriends,
					getIntent().getStringExtra(FACEBOOK_TOKEN_PARAM));
			allListView.setAdapter(facebookAdapter);
			addAllButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends a friend request to every listed user who is not yet a friend or asked.
	 */
	private void addAll() {
		// Each qualifying user starts its own AddFriendTask through the adapter. The flags change
		// only when each task reports back, so canAdd is judged on the state at the moment of the
		// tap.
		for (UserFriends friend : mFriendsInF1rst) {
			if (f1rstAdapter.canAdd(friend))
				f1rstAdapter.addFriend(friend);
		}
	}

	public void onBackClick(View view) {
		finish();
	}
}
