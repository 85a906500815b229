/*
 * Shows one friend request whose details arrive as intent extras, and lets the user accept or
 * ignore it. Each button starts an async task with two inputs: an endpoint URL carrying the auth
 * token from the "user_prefs" preferences, and the request id. On success the activity returns
 * RESULT_OK with "success" and the row "position" to its caller, then finishes. When the extra
 * "friends" is "true", the action buttons are hidden.
 */
package com.torlebex.f1rst.notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.imagefetcher.ImageFetcher;
import com.torlebex.f1rst.imagefetcher.Utils;
import com.torlebex.f1rst.tasks.ApproveFriendTask;
import com.torlebex.f1rst.tasks.DeleteFriendTask;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.StringUtils;

public class FriendRequest extends BaseActivity implements APIConnectionConstants {

	private ImageView profile_image;
	private TextView username_txt;
	private TextView time;
	private LinearLayout btn_layout;
	private String auth_token;
	private ApproveFriendTask approveFriend;
	private DeleteFriendTask deleteFriend;
	/**
	 * Row index from the caller's list, sent back unchanged in the result so the caller can locate
	 * the item.
	 */
	public int position;
	private F1rstProgressDialog dialog;
	private ImageFetcher imageFecher;
	private String[] deleteFriendParams;
	private String[] approveFriendParams;
	private String userId;
	private TextView textFriendRequest;
	private long created_at;
	private String name;
	private String friends;
	private String id;
	private String imageURL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_request);
		SharedPreferences mPrefs = this.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
		userId = mPrefs.getString("id", "");
		auth_token = mPrefs.getString("auth_token", "");

		TextView navigationCaption = (TextView) findViewById(R.id.navigationCaption);
		navigationCaption.setText(getResources().getString(R.string.find_friends));
		// Extras are read only when id, name, image and created_at are all present. Otherwise the
		// fields keep their defaults (null strings, 0 time), and populateFriendRequest still runs
		// with them.
		if (getIntent().hasExtra("id") && getIntent().hasExtra("name") && getIntent().hasExtra("image")
				&& getIntent().hasExtra("created_at")) {
			id = getIntent().getStringExtra("id");
			name = getIntent().getStringExtra("name");
			imageURL = getIntent().getStringExtra("image");
			created_at = getIntent().getLongExtra("created_at", 0);
			position = getIntent().getIntExtra("position", 0);
			friends = getIntent().getStringExtra("friends");
		}
		
		imageFecher = Utils.getImageFetcher(this);
		profile_image = (ImageView) findViewById(R.id.thumbImage);
		username_txt = (TextView) findViewById(R.id.textPersonName);
		time = (TextView) findViewById(R.id.textTime);
		textFriendRequest = (TextView) findViewById(R.id.textFriendRequest);
		btn_layout = (LinearLayout) findViewById(R.id.btn_layout);
		populateFriendRequest();
	}

	private void populateFriendRequest() {
		// Because the literal is compared first, a missing "friends" extra (null) falls into the
		// else branch, which leaves the buttons visible.
		if ("true".equalsIgnoreCase(friends)) {
			imageFecher.loadImage(imageURL, profile_image);
			username_txt.setText(name);
			time.setText(StringUtils.parseUnixTimeStamp(created_at));
			btn_layout.setVisibility(View.GONE);
		} else {
			imageFecher.loadImage(imageURL, profile_image);
			username_txt.setText(name);
			time.setText(StringUtils.parseUnixTimeStamp(created_at));
		}
	}

	public void onAcceptFriendClick(View v) {
		// The progress dialog shown here is dismissed by the task callbacks on completion or
		// cancellation.
		dialog = new F1rstProgressDialog(this);
		dialog.show();

		// Index 0 is the approve endpoint with the token as a query parameter, and index 1 is the
		// id from the intent.
		approveFriendParams = new String[2];
		approveFriendParams[0] = "https://api.venue-app.example/v1/users/me/friendships/approve?auth_token="
				+ auth_token;
		approveFriendParams[1] = id;
		approveFriend = new ApproveFriendTask() {
			@Override
			protected void onPostExecute(Boolean status) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				approveFriend = null;
				// On a false status only the dialog is dismissed; no result is set and the screen
				// stays open.
				if (status) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("success", true);
					returnIntent.putExtra("position", position);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}

			@Override
			protected void onCancelled() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The reference is cleared on both completion and cancellation, so the field never
				// keeps a finished task.
				approveFriend = null;
			}
		};
		approveFriend.execute(approveFriendParams);
	}

	public void onIgnoreFriendClick(View v) {
		// No progress dialog is created here. The callbacks' null and isShowing checks allow for
		// that and only dismiss a dialog left from an earlier accept.
		deleteFriendParams = new String[2];
		// Same two-element layout as the approve parameters, against the friendships endpoint.
		deleteFriendParams[0] = "https://api.venue-app.example/v1/users/me/friendships?auth_token=" + auth_token;
		deleteFriendParams[1] = id;

		deleteFriend = new DeleteFriendTask() {
			@Override
			protected void onPostExecute(Boolean status) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				deleteFriend = null;
				// Success returns the same extras as the approve path, so the result alone does
				// not say which action was taken.
				if (status) {
					Intent returnIntent = new Intent();
					returnIntent.putExtra("success", true);
					returnIntent.putExtra("position", position);
					setResult(RESULT_OK, returnIntent);
					finish();
				}
			}

			@Override
			protected void onCancelled() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				deleteFriend = null;
			}
		};
		deleteFriend.execute(deleteFriendParams);
	}

	public void onBackClick(View v) {
		// Finishes without setting a result, so the caller receives the default canceled result.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
