/*
 * Lists the badges of one level, 1 to 5, in a grid, loading them from the backend with a GetBadges
 * task. The auth token is read once from the "user_prefs" preferences and, when present, is sent
 * with each request. Each level has two text views, mLevelN and mLevelNN, which are selected and
 * cleared together. A level click marks the level, stores it in mLevel and fetches again.
 * mBadgesTask is non-null only while a request is in flight, so at most one runs at a time. A tap
 * on a grid cell opens BadgeInfoActivity with that badge.
 */
package com.torlebex.f1rst.badges;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.navigation.MainNavigationConstants;
import com.torlebex.f1rst.tasks.GetBadges;
import com.torlebex.f1rst.types.BadgesBadge;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

/**
 * Show all levels and all badges
 */
public class BadgesActivity extends BaseActivity implements APIConnectionConstants, MainNavigationConstants,
		UserConstants, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * This level goes in the "level" query parameter. It starts at 1 to match level 1, whose views
	 * onCreate selects.
	 */
	private int mLevel = 1;

	private TextView mLevel1, mLevel2, mLevel3, mLevel4, mLevel5;

	private TextView mLevel11, mLevel22, mLevel33, mLevel44, mLevel55;

	private ImageView mMenuImage;

	/**
	 * Stays null when no token is stored, and the request then leaves out the auth_token
	 * parameter.
	 */
	private String mAuthToken = null;

	private GetBadges mBadgesTask = null;

	private ArrayList<BadgesBadge> mListBadges;

	private GridView mBadgesGridView;

	private BadgesAdapter mBadgesAdapter;

	/**
	 * Set only after a successful load. Coming back from BadgeInfoActivity then does not fetch
	 * again, while after a failed load every onResume tries again.
	 */
	private boolean isScreenLoaded = false;

	private F1rstProgressDialog dialog;

	private LinearLayout layoutLevel1;
	private LinearLayout layoutLevel2;
	private LinearLayout layoutLevel3;
	private LinearLayout layoutLevel4;
	private LinearLayout layoutLevel5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_badges);
		dialog = new F1rstProgressDialog(this);
		SharedPreferences preferences = getSharedPreferences("user_prefs", MODE_PRIVATE);
		mAuthToken = preferences.getString("auth_token", null);
		((TextView) findViewById(R.id.navigationCaption)).setText(R.string.badges);
		findViewById(R.id.separator).setVisibility(View.GONE);
		findViewById(R.id.filterBtn).setVisibility(View.GONE);
		mMenuImage = (ImageView) findViewById(R.id.menu_btn);
		mMenuImage.setOnClickListener(this);
		layoutLevel1 = (LinearLayout) findViewById(R.id.layout_level1);
		layoutLevel2 = (LinearLayout) findViewById(R.id.layout_level2);
		layoutLevel3 = (LinearLayout) findViewById(R.id.layout_level3);
		layoutLevel4 = (LinearLayout) findViewById(R.id.layout_level4);
		layoutLevel5 = (LinearLayout) findViewById(R.id.layout_level5);

		
		mLevel1 = (TextView) findViewById(R.id.level1);
		mLevel1.setSelected(true);
		mLevel2 = (TextView) findViewById(R.id.level2);
		mLevel3 = (TextView) findViewById(R.id.level3);
		mLevel4 = (TextView) findViewById(R.id.level4);
		mLevel5 = (TextView) findViewById(R.id.level5);

		mLevel11 = (TextView) findViewById(R.id.level11);
		mLevel11.setSelected(true);
		mLevel22 = (TextView) findViewById(R.id.level22);
		mLevel33 = (TextView) findViewById(R.id.level33);
		mLevel44 = (TextView) findViewById(R.id.level44);
		mLevel55 = (TextView) findViewById(R.id.level55);

		mBadgesGridView = (GridView) findViewById(R.id.badgesGridView);
		mBadgesGridView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isScreenLoaded) {
			getBadges();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBadgesTask != null) {
			// Cancels the request still running when the screen is destroyed.
			mBadgesTask.cancel(true);
		}
	}

	/**
	 * Handle result when level is clicked
	 * 
	 * @param view
	 *            level
	 */
	public void onLevelClick(View view) {
		// The clicked view is matched against the five level layouts. A view that matches none
		// leaves the selection alone but still fetches the current level again.
		if (view.equals(layoutLevel1)) {
			unselectAll();
			mLevel1.setSelected(true);
			mLevel11.setSelected(true);
			mLevel = 1;
		} else if (view.equals(layoutLevel2)) {
			unselectAll();
			mLevel2.setSelected(true);
			mLevel22.setSelected(true);
			mLevel = 2;
		} else if (view.equals(layoutLevel3)) {
			unselectAll();
			mLevel3.setSelected(true);
			mLevel33.setSelected(true);
			mLevel = 3;
		} else if (view.equals(layoutLevel4)) {
			unselectAll();
			mLevel4.setSelected(true);
			mLevel44.setSelected(true);
			mLevel = 4;
		} else if (view.equals(layoutLevel5)) {
			unselectAll();
			mLevel5.setSelected(true);
			mLevel55.setSelected(true);
			mLevel = 5;
		}
		// getBadges does nothing while an earlier request is still in flight.
		getBadges();
	}

	/**
	 * Unselect all badges levels
	 */
	private void unselectAll() {
		mLevel1.setSelected(false);
		mLevel2.setSelected(false);
		mLevel3.setSelected(false);
		mLevel4.setSelected(false);
		mLevel5.setSelected(false);
		mLevel11.setSelected(false);
		mLevel22.setSelected(false);
		mLevel33.setSelected(false);
		mLevel44.setSelected(false);
		mLevel55.setSelected(false);
	}

	/**
	 * Get badges based on level
	 */
	private void getBadges() {
		if (mBadgesTask == null) {
			dialog.show();
			// The grid is cleared first, so badges of the previous level do not show while the new
			// ones load.
			mBadgesGridView.setAdapter(null);
			mBadgesTask = new GetBadges() {

				@Override
				protected void onPostExecute(ArrayList<BadgesBadge> badges) {
					// Cleared before anything else, so the next getBadges call can start a new
					// request.
					mBadgesTask = null;
					// A null result leaves the grid empty and isScreenLoaded false, so the next
					// onResume retries.
					if (badges != null) {
						mListBadges = badges;
						// currentUser is true here, so badges the user does not have are drawn
						// with their grey icon.
						mBadgesAdapter = new BadgesAdapter(BadgesActivity.this, BadgesActivity.this,
								R.layout.badge_grid_item, mListBadges, true, false);
						mBadgesGridView.setAdapter(mBadgesAdapter);
						isScreenLoaded = true;
						dialog.dismiss();
					} else {
						dialog.dismiss();
					}
				}
			};
			Uri.Builder uriBuilder = Uri.parse("https://app-backend.example/api/rewards").buildUpon();
			// For level 3 the query gets level=3, and auth_token is added after it only when a
			// token was stored.
			uriBuilder.appendQueryParameter("level", String.valueOf(mLevel));
			if (mAuthToken != null) {
				uriBuilder.appendQueryParameter("auth_token", mAuthToken);
			}
			mBadgesTask.execute(uriBuilder.build().toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the menu button has this listener, so a click on it closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
		Intent i = new Intent(this, BadgeInfoActivity.class);
		// The position indexes mListBadges, the same list the adapter shows, so the cell and the
		// badge match.
		i.putExtra("badge", mListBadges.get(position));
		startActivity(i);
	}
}
