/*
 * Runs a fixed chain after the Facebook login, which supplies the access token. Three tasks then
 * run one after another: the first fetches app users among the Facebook friends, the second the
 * Facebook ids of friends without an account, and the third the Facebook friend list, which is
 * filtered down to those ids. Each step starts the next only from its onPostExecute, so
 * mUnregisteredIds is always set before the filter reads it. The two summary rows stay hidden
 * until the whole chain succeeds, then hand the stored lists to AllFriendsActivity.
 */
package com.torlebex.f1rst.find_friends;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;
import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetFacebookFriendsInF1rst;
import com.torlebex.f1rst.tasks.GetFacebookFriendsTask;
import com.torlebex.f1rst.tasks.GetFacebookUnregistered;
import com.torlebex.f1rst.types.FacebookFriend;
import com.torlebex.f1rst.types.UserFriends;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.FacebookUtil;

import java.util.ArrayList;

/**
 * Signs in to Facebook, then sorts the user's Facebook friends into those already on F1RST and
 * those who are not. Each group opens AllFriendsActivity: the first to send friend requests, the
 * second to invite them.
 */
public class FacebookFriendsActivity extends BaseActivity implements APIConnectionConstants, LoginListener {

	private FBLoginManager mFbLoginManager;
	private F1rstProgressDialog dialog;
	private String auth_token;
	private String mFacebookAccessToken;
	private View viewFriendsInF1rst, viewFacebookFriends;
	private TextView textFriendsInF1rst, textFacebookFriends;
	private ArrayList<UserFriends> mFriendsInF1rst;
	private ArrayList<String> mUnregisteredIds;
	private ArrayList<FacebookFriend> mFacebookFriends;
	/**
	 * Each task field is non-null only while that task runs. Its callbacks clear it, so onDestroy
	 * cancels just the task still in flight.
	 */
	private GetFacebookFriendsInF1rst getFriendsInF1rst;
	private GetFacebookUnregistered getUnregistered;
	private GetFacebookFriendsTask getFacebookFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_facebook_friends);

		((TextView) findViewById(R.id.navigationCaption)).setText(R.string.find_friends_from_facebook);

		SharedPreferences prefs = getSharedPreferences("user_prefs", MODE_PRIVATE);
		auth_token = prefs.getString("auth_token", "");

		viewFriendsInF1rst = findViewById(R.id.viewFriendsInF1rst);
		viewFacebookFriends = findViewById(R.id.viewFacebookFriends);
		textFriendsInF1rst = (TextView) findViewById(R.id.textFriendsInF1rst);
		textFacebookFriends = (TextView) findViewById(R.id.textFacebookFriends);
		// Hidden until showFriends, so neither row can be tapped while its list is still null.
		viewFriendsInF1rst.setVisibility(View.GONE);
		viewFacebookFriends.setVisibility(View.GONE);

		viewFriendsInF1rst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FacebookFriendsActivity.this, AllFriendsActivity.class);
				i.putExtra(EXTRA_ALL_FB_FRIENDS_IN_F1RST, mFriendsInF1rst);
				startActivity(i);
			}
		});
		viewFacebookFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(FacebookFriendsActivity.this, AllFriendsActivity.class);
				i.putExtra(EXTRA_ALL_FB_FRIENDS, mFacebookFriends);
				i.putExtra(FACEBOOK_TOKEN_PARAM, mFacebookAccessToken);
				startActivity(i);
			}
		});

		mFbLoginManager = new FBLoginManager(this,
				R.layout.activity_facebook_friends,
				getResources().getString(R.string.app_id),
				FacebookUtil.FACEBOOK_PERMISSIONS);
		// Login starts as soon as the screen is created, and loginSuccess then drives the rest of
		// the chain.
		mFbLoginManager.login();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked: any result with data goes to the login
		// manager, and a result without data is ignored.
		if (data != null) {
			mFbLoginManager.loginSuccess(data);
		}
	}

	@Override
	public void loginSuccess(Facebook facebook) {
		mFacebookAccessToken = facebook.getAccessToken();
		// The dialog stays up across all three tasks. It is dismissed only by the last success, a
		// failure or a cancel.
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		getFriendsInF1rst();
	}

	@Override
	public void logoutSuccess() {

	}

	@Override
	public void loginFail() {
		Toast.makeText(this, getResources().getString(R.string.facebook_fail), Toast.LENGTH_SHORT).show();
		// Without a Facebook token none of the requests can be built, so the screen closes.
		finish();
	}

	/**
	 * Facebook friends who already have an F1RST account.
	 */
	private void getFriendsInF1rst() {
		getFriendsInF1rst = new GetFacebookFriendsInF1rst() {

			@Override
			protected void onPostExecute(ArrayList<UserFriends> result) {
				getFriendsInF1rst = null;
				// A null result is the failure signal. An empty list still counts as success and
				// the chain continues.
				if (result != null) {
					mFriendsInF1rst = result;
					getUnregistered();
				} else {
					loadFailed();
				}
			}

			@Override
			protected void onCancelled() {
				getFriendsInF1rst = null;
				dismissDialog();
			}
		};
		getFriendsInF1rst.execute(API_F1RST + "users/me/friendships/facebook?" + AUTH_TOKEN_PARAM + "=" + auth_token
				+ "&" + FACEBOOK_TOKEN_PARAM + "=" + mFacebookAccessToken);
	}

	/**
	 * Facebook ids of the friends who have no F1RST account.
	 */
	private void getUnregistered() {
		getUnregistered = new GetFacebookUnregistered() {

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				getUnregistered = null;
				if (result != null) {
					mUnregisteredIds = result;
					getFacebookFriends();
				} else {
					loadFailed();
				}
			}

			@Override
			protected void onCancelled() {
				getUnregistered = null;
				dismissDialog();
			}
		};
		getUnregistered.execute(GET_FACEBOOK_UNREGISTERED + "?" + AUTH_TOKEN_PARAM + "=" + auth_token
				+ "&" + FACEBOOK_TOKEN_PARAM + "=" + mFacebookAccessToken);
	}

	/**
	 * Names, cities and pictures of the unregistered friends come from Facebook.
	 */
	private void getFacebookFriends() {
		getFacebookFriends = new GetFacebookFriendsTask() {

			@Override
			protected void onPostExecute(ArrayList<FacebookFriend> result) {
				getFacebookFriends = null;
				if (result != null) {
					// Keeps only friends whose Facebook id the server listed. ArrayList.contains
					// is a linear scan, so 300 friends checked against 200 ids cost up to 60,000
					// comparisons.
					mFacebookFriends = new ArrayList<FacebookFriend>();
					for (FacebookFriend friend : result) {
						if (mUnregisteredIds.contains(friend.id))
							mFacebookFriends.add(friend);
					}
					// The dialog is dismissed before the counts are shown. On any failure the rows
					// stay hidden and only the toast appears.
					dismissDialog();
					showFriends();
				} else {
					loadFailed();
				}
			}

			@Override
			protected void onCancelled() {
				getFacebookFriends = null;
				dismissDialog();
			}
		};
		getFacebookFriends.execute(mFacebookAccessToken);
	}

	private void showFriends() {
		// Each label is the group caption followed by its size in parentheses, so a list of 12
		// adds " (12)".
		textFriendsInF1rst.setText(getResources().getString(R.string.friends_in_f1rst) + " (" + mFriendsInF1rst.size() + ")");
		textFacebookFriends.setText(getResources().getString(R.string.friends_not_in_f1rst) + " (" + mFacebookFriends.size() + ")");
		viewFriendsInF1rst.setVisibility(View.VISIBLE);
		viewFacebookFriends.setVisibility(View.VISIBLE);
	}

	private void loadFailed() {
		dismissDialog();
		Toast.makeText(this, getResources().getString(R.string.friends_failed), Toast.LENGTH_SHORT).show();
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the running task makes its onCancelled run instead of onPostExecute, so no
		// later step of the chain starts.
		if (getFriendsInF1rst != null)
			getFriendsInF1rst.cancel(true);
		if (getUnregistered != null)
			getUnregistered.cancel(true);
		if (getFacebookFriends != null)
			getFacebookFriends.cancel(true);
		dismissDialog();
		super.onDestroy();
	}

	public void onBackClick(View view) {
		finish();
	}
}
