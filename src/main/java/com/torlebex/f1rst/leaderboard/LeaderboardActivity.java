/*
 * Shows a leaderboard screen: it reads the auth token from the "user_prefs" preferences, builds a
 * leaderboard request from the current period and filter, and runs it on a GetLeaderboardTask.
 * When the task returns, loadInfo fills the pinned current-user panel from entry 0 and then hands
 * the list to a LeaderboardAdapter, which removes that entry. Tapping week, month or a filter
 * choice changes mPeriodParam or mFilterParam and calls getLeaderboard again. mGetLeaderboard is
 * non-null only while a request is in flight, so onDestroy cancels only a live task.
 */
package com.torlebex.f1rst.leaderboard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.explore.FilterArrayAdapter;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.navigation.MainNavigationConstants;
import com.torlebex.f1rst.tasks.GetLeaderboardTask;
import com.torlebex.f1rst.types.Leaderboard;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class LeaderboardActivity extends BaseActivity implements APIConnectionConstants, MainNavigationConstants, UserConstants, OnClickListener, OnItemClickListener {

	private ImageView mMenuImage;

	private Button mFilterButton;
	private TextView mThisWeekText;
	private TextView mThisMonthText;
	private TextView mFilterText;
	private TextView mRankText;
	private ImageView mUserImage;
	private ImageView mUserBigImage;
	private TextView mUserName;
	private TextView mUserCountry;
	private TextView mCheckinsCount;
	private TextView mBadgesCount;
	private TextView mReviewsCount;
	private TextView mPointsCount;

	private RelativeLayout mLayoutUser;

	private ListView mRankListView;

	/**
	 * Rebuilt on every successful load; the adapter's constructor removes entry 0 from mRankList,
	 * so the activity and the adapter share one list.
	 */
	private LeaderboardAdapter mAdapter = null;
	/**
	 * After loadInfo, this holds only the rows that are shown, so a list position indexes it
	 * directly in onItemClick.
	 */
	private ArrayList<Leaderboard> mRankList;

	GetLeaderboardTask mGetLeaderboard = null;

	/**
	 * Sent as the "period" query value, in the form "<n>.days".
	 */
	private String mPeriodParam = "";
	/**
	 * Sent as the "filter" query value; the value "country" also adds a country_id parameter.
	 */
	private String mFilterParam = "friends";

	/**
	 * Localised label for the current filter, shown upper-cased in mFilterText on each load.
	 */
	private String mFilter = "friends";

	private F1rstProgressDialog dialog;

	/**
	 * Index of the last filter chosen in the dialog; it is passed back to the dialog adapter and
	 * is mapped to mFilterParam in the dialog's switch.
	 */
	private int mFilterPosition = 0;

	private Locale locale;

	private ImageFetcher mFetcher;
	private String mUserAuthToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaderboard);

		locale = this.getResources().getConfiguration().locale;

		dialog = new F1rstProgressDialog(this);
		mFetcher = Utils.getImageFetcher(this);

		SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
		mUserAuthToken = prefs.getString("auth_token", "");

		((TextView) findViewById(R.id.navigationCaption)).setText(R.string.leaderboard);
		mFilterButton = (Button) findViewById(R.id.filterBtn);

		mLayoutUser = (RelativeLayout) findViewById(R.id.layout_user);

		LinearLayout layoutUser = (LinearLayout) findViewById(R.id.layout_user_info);
		layoutUser.bringToFront();

		mThisWeekText = (TextView) findViewById(R.id.thisWeekText);
		mThisMonthText = (TextView) findViewById(R.id.thisMonthText);

		mMenuImage = (ImageView) findViewById(R.id.menu_btn);
		mMenuImage.setImageResource(R.drawable.arrow_left_icon);
		mRankText = (TextView) findViewById(R.id.rankText);
		mUserImage = (ImageView) findViewById(R.id.thumbImage);
		mUserBigImage = (ImageView) findViewById(R.id.userBigImage);
		mUserName = (TextView) findViewById(R.id.userName);
		mUserCountry = (TextView) findViewById(R.id.userCountry);

		mCheckinsCount = (TextView) findViewById(R.id.checkins_count);
		mBadgesCount = (TextView) findViewById(R.id.badges_count);
		mReviewsCount = (TextView) findViewById(R.id.reviews_count);
		mPointsCount = (TextView) findViewById(R.id.points_count);

		mFilterText = (TextView) findViewById(R.id.filterText);

		// Shows the default filter label before the first load; getLeaderboard sets it again on
		// every request.
		mFilterText.setText(mFilter.toUpperCase(locale));
		mRankListView = (ListView) findViewById(R.id.rankListView);

		// The first load covers the current week, which matches the week tab's click handler.
		mPeriodParam = StringUtils.daysFromMonday() + ".days";

		getLeaderboard();

		mMenuImage.setOnClickListener(this);
		mFilterButton.setOnClickListener(this);
		mThisWeekText.setOnClickListener(this);
		mThisMonthText.setOnClickListener(this);

	}

	/**
	 * Starts one leaderboard request with the current period, filter and token; the result arrives
	 * on onPostExecute.
	 */
	private void getLeaderboard() {
		dialog.show();
		// Clears the old rows so a list from the previous filter or period is not shown while the
		// new one loads.
		mRankListView.setAdapter(null);
		mFilterText.setText(mFilter.toUpperCase(locale));
		mGetLeaderboard = new GetLeaderboardTask() {
			@Override
			protected void onPostExecute(ArrayList<Leaderboard> result) {
				// Cleared first so onDestroy never cancels a task that has already finished.
				mGetLeaderboard = null;
				// On a null result the list stays empty because the adapter was cleared before the
				// request.
				if (result != null) {
					mRankList = result;
					loadInfo();
					dialog.dismiss();
				} else {
					dialog.dismiss();
				}
			}
		};

		Uri.Builder uriBuilder = Uri.parse("http://api.sample-app.example/v1/users/leaderboard?type=achievements&limit=3").buildUpon();
		uriBuilder.appendQueryParameter("period", mPeriodParam);
		uriBuilder.appendQueryParameter("auth_token", mUserAuthToken);
		uriBuilder.appendQueryParameter("filter", mFilterParam);

		// The country filter also needs the user's stored country_id; an unset value sends an
		// empty string.
		if (mFilterParam.contains("country")) {
			SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
			String country_id = prefs.getString("country_id", "");
			uriBuilder.appendQueryParameter("country_id", country_id);
		}

		mGetLeaderboard.execute(uriBuilder.build().toString());
	}

	/**
	 * setCurrentUser must run before the adapter is built, because the adapter's constructor
	 * removes entry 0, the current user, from mRankList.
	 */
	private void loadInfo() {
		if (mRankList.get(0) != null) {
			setCurrentUser();
		}

		// The list is disabled while the adapter is swapped, and enabled again afterwards.
		mRankListView.setEnabled(false);
		mAdapter = new LeaderboardAdapter(this, mRankList, mFetcher);
		mRankListView.setAdapter(mAdapter);
		mRankListView.setEnabled(true);
		mRankListView.setOnItemClickListener(this);
	}

	/**
	 * Entry 0 is the current user. A rank of 1 to 3 hides the pinned panel; any rank of 4 or more
	 * fills it with the user's images, name, upper-cased country, statistics and points.
	 */
	private void setCurrentUser() {
		if (mRankList.get(0).rank < 4) {
			mLayoutUser.setVisibility(View.GONE);
		} else {
			// Final so the panel's click listener can open this user's profile by id.
			final Leaderboard user = mRankList.get(0);
			mRankText.setText(String.valueOf(user.rank));
			mFetcher.loadImage(user.user.get("activity"), mUserBigImage);
			mFetcher.loadImage(user.user.get("thumb"), mUserImage);
			mUserName.setText(user.user.get("display_name"));
			mUserCountry.setText(user.user.get("country_name").toUpperCase(locale));
			mCheckinsCount.setText(String.valueOf(user.statistics.get("checkins")));
			mBadgesCount.setText(String.valueOf(user.statistics.get("rewards")));
			mReviewsCount.setText(String.valueOf(user.statistics.get("reviews")));
			mPointsCount.setText(String.valueOf(user.points));
			mLayoutUser.setVisibility(View.VISIBLE);
			mLayoutUser.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LeaderboardActivity.this, UserProfile.class);
					intent.putExtra("id", user.user.get("id"));
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * getLeft() only has a value once the views are laid out, so the rank text's left margin is
	 * lined up with the check-in count when the window gains focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRankText.getLayoutParams();
			params.setMargins(mCheckinsCount.getLeft(), 0, params.rightMargin, 0);
			mRankText.setLayoutParams(params);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
		// The position maps straight into mRankList because the adapter has already removed the
		// current user from it.
		Intent intent = new Intent(this, UserProfile.class);
		intent.putExtra("id", mRankList.get(position).user.get("id"));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(mMenuImage)) {
			finish();
		} else if (v.equals(mThisWeekText)) {
			mThisWeekText.setTextColor(getResources().getColor(R.color.leaderboard_text_color));
			mThisMonthText.setTextColor(Color.BLACK);
			mPeriodParam = StringUtils.daysFromMonday() + ".days";
			getLeaderboard();
		} else if (v.equals(mThisMonthText)) {
			mThisMonthText.setTextColor(getResources().getColor(R.color.leaderboard_text_color));
			mThisWeekText.setTextColor(Color.BLACK);

			// The fallback of 30 days is used only when the calendar lookup throws.
			int days = 30;

			try {
				// The month period runs from the 1st to today, e.g. on the 17th the request is
				// sent with "17.days".
				days = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {

			}

			mPeriodParam = days + ".days";
			getLeaderboard();
		} else if (v.equals(mFilterButton)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View titleView = inflater.inflate(R.layout.view_filter_title, null);

			((TextView) titleView.findViewById(R.id.filterText)).setText(R.string.filter);

			alert.setCustomTitle(titleView);

			// The dialog rows come from R.array.leaderboard_filter_array; their order must match
			// the cases 0 to 2 below.
			FilterArrayAdapter arrayAdapter = new FilterArrayAdapter(this, R.layout.view_filter_item, getResources().getStringArray(R.array.leaderboard_filter_array),
					mFilterPosition, false);

			alert.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					mFilterPosition = which;
					// Each index sets both the API value and the label; an index outside 0 to 2
					// keeps the previous filter but still reloads.
					switch (mFilterPosition) {
					case 0:
						mFilterParam = "friends";
						mFilter = getString(R.string.friends);
						break;
					case 1:
						mFilterParam = "country";
						mFilter = getString(R.string.from_your_country);
						break;
					case 2:
						mFilterParam = "world";
						mFilter = getString(R.string.overall_f1rst_community);
						break;
					}

					getLeaderboard();
				}
			});
			AlertDialog alertDialog = alert.create();
			alertDialog.show();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancels only a request still in flight, so its onPostExecute does not touch this
		// activity's views.
		if (mGetLeaderboard != null) {
			mGetLeaderboard.cancel(true);
		}
	}
}
