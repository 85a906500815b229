/*
 * Lists the user's account notifications, starting from a list passed in the "notifications"
 * extra, and opens a place, profile, friend-request, badge or comment screen according to each
 * row's key. Every request URL is built from the auth token in the "user_prefs" preferences.
 * EndlessScrollListener appends the next page through getNotifications(String) as scrolling nears
 * the end. When FriendRequest reports success, getNotifications() reloads the first page and
 * rebuilds the adapter. Leaving by back starts a mark-all-read request and finishes the activity.
 */
package com.torlebex.f1rst.notifications;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.CommentActivity;
import com.torlebex.f1rst.badges.BadgeInfoActivity;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.GetAcountNotifications;
import com.torlebex.f1rst.tasks.PutReadAllNotifications;
import com.torlebex.f1rst.types.Notification;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class AcountNotificationsActivity extends BaseActivity implements APIConnectionConstants {

	/**
	 * Backing list shared with the adapter: scroll pages are appended to it in place, while a full
	 * reload replaces it and builds a new adapter.
	 */
	private ArrayList<Notification> mNotifications;
	private ListView notificationList;
	private AcountNotificationsAdapter adapter;
	private ProgressBar progressbar_loading;
	private String userId, auth_token, params, readAllparams;
	/**
	 * Task for scroll pages; it is cleared in its own callbacks and cancelled in onDestroy.
	 */
	private GetAcountNotifications getNotificationsTask;
	private PutReadAllNotifications readAllNotifications;
	/**
	 * Set to true only when the mark-all-read request completes; onCreate reads it to choose the
	 * caption.
	 */
	protected boolean allread;
	
	/**
	 * Task for the full reload after a friend request; it is kept apart from the scroll task so
	 * each can be cancelled on its own.
	 */
	private GetAcountNotifications mGetNotificationsTask;
	
	private F1rstProgressDialog dialog;
	
	/**
	 * Request code for FriendRequest, matched in onActivityResult.
	 */
	public final static int FRIEND_REQUEST_ACTIVITY= 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_account_notifications);

		SharedPreferences prefs = getSharedPreferences("user_prefs", 0);
		userId = prefs.getString("id", "");
		auth_token = prefs.getString("auth_token", "");
		
		params = "https://api.service.example/v1/users/me/notifications?auth_token=" + auth_token;
		readAllparams = "https://api.service.example/v1/users/me/notifications/read_all?auth_token=" + auth_token;

		progressbar_loading = (ProgressBar) findViewById(R.id.progressbar_loading);

		// The extra is used only if it is an ArrayList; any other case leaves the list null.
		if (getIntent().hasExtra("notifications")) {
			if (getIntent().getSerializableExtra("notifications") instanceof ArrayList<?>) {
				mNotifications = (ArrayList<Notification>) getIntent().getSerializableExtra("notifications");

				// The count comes from the first notification only, e.g. a newNotifications of 3
				// gives "3 " followed by the new-notifications string.
				if (mNotifications.size() > 0 && !allread)
					((TextView) findViewById(R.id.navigationCaption)).setText(mNotifications.get(0).newNotifications + " " + getResources().getString(R.string.new_notifications));
				else
					((TextView) findViewById(R.id.navigationCaption)).setText("0 " + getResources().getString(R.string.new_notifications));
			} else {
				mNotifications = null;
			}
		} else {
			mNotifications = null;
		}

		notificationList = (ListView) findViewById(R.id.notifications_list);
		pupulateNotifications();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending loads are cancelled so their callbacks do not touch views of a destroyed
		// activity. The mark-all-read request, started as the screen closes, touches no view and
		// is left to reach the server.
		if (getNotificationsTask != null)
			getNotificationsTask.cancel(true);
		if (mGetNotificationsTask != null)
			mGetNotificationsTask.cancel(true);
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	private void pupulateNotifications() {
		
		adapter = new AcountNotificationsAdapter(this, this, mNotifications);
		notificationList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		notificationList.setOnScrollListener(new EndlessScrollListener());
		notificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
				
				// The adapter is built over mNotifications, so the clicked index is also the
				// position in that list. Each key is tested in its own if; because the keys
				// differ, one click opens at most one screen.
				String key = mNotifications.get(index).key;
				
				
				// Place-related keys open PlaceProfile with the id of the notification's place.
				if(key.equalsIgnoreCase("mayorship_won") || key.equalsIgnoreCase("mayorship_lost") || key.equalsIgnoreCase("share_place") ||key.equalsIgnoreCase("mayorship_lost")){
					
					Intent intent = new Intent(AcountNotificationsActivity.this, PlaceProfile.class);
					intent.putExtra("id", mNotifications.get(index).place.get("id"));
					startActivity(intent);
				}
				
				if(key.equalsIgnoreCase("friend_wrote_review")){
					Intent intent = new Intent(AcountNotificationsActivity.this, PlaceProfile.class);
					intent.putExtra("id", mNotifications.get(index).review.get("place_id"));
					startActivity(intent);
				}
				
				// These keys open the profile of the first actor, while the keys below use the
				// notification's user.
				if(key.equalsIgnoreCase("friend_checkin") || key.equalsIgnoreCase("welcome")){
					
					
					Intent intent = new Intent(AcountNotificationsActivity.this, UserProfile.class);
					intent.putExtra("id", mNotifications.get(index).actors.get(0).get("id"));
					startActivity(intent);
				}
				
				if(key.equalsIgnoreCase("social_friend_joined") || key.equalsIgnoreCase("friend_request_accepted") ){
					
					
					Intent intent = new Intent(AcountNotificationsActivity.this, UserProfile.class);
					intent.putExtra("id", mNotifications.get(index).user.get("id"));
					startActivity(intent);
				}
				
				if(key.equalsIgnoreCase("friend_request") ){
					
					Intent intent = new Intent(AcountNotificationsActivity.this, FriendRequest.class);
					intent.putExtra("id", mNotifications.get(index).actors.get(0).get("id"));
					intent.putExtra("name",  mNotifications.get(index).actors.get(0).get("display_name"));
					intent.putExtra("image",  mNotifications.get(index).actors.get(0).get("profile"));
					intent.putExtra("created_at",  mNotifications.get(index).created_at);
					intent.putExtra("position", index);
					intent.putExtra("friends",  mNotifications.get(index).actors.get(0).get("friends"));
					// Started for a result so that a success reply from FriendRequest triggers a
					// reload; the row position travels with it.
					startActivityForResult(intent, FRIEND_REQUEST_ACTIVITY);
				}
				
				if(key.equalsIgnoreCase("reward_received") ){
					Intent intent = new Intent(AcountNotificationsActivity.this, BadgeInfoActivity.class);
					intent.putExtra("badge", mNotifications.get(index).reward);
					startActivity(intent);
				}
				
				
				if(key.equalsIgnoreCase("comment_on_activity") ){
					
					Intent intent = new Intent(AcountNotificationsActivity.this, CommentActivity.class);
					intent.putExtra("web_url", mNotifications.get(index).activity_url);
					
					startActivity(intent);
					
				}
			}

		});
	}

	/**
	 * Detects a finished page by a rise in totalItemCount and builds the next page's URL from the
	 * id of the now-last row. From then on it waits for a new rise before building another URL.
	 */
	class EndlessScrollListener implements AbsListView.OnScrollListener {
		private int visibleThreshold = 5;
		private int previousTotal = 0;
		/**
		 * Starts true so that the first scroll with rows builds a URL before any load is fired.
		 */
		private boolean loading = true;
		private String page = "", id;

		public EndlessScrollListener() {

		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					// The last row's id becomes latest_shown, so the server returns up to 10 items
					// after it.
					id = ((Notification) view.getAdapter().getItem(totalItemCount - 1)).id;
					page = "https://api.service.example/v1/users/me/notifications?auth_token=" + auth_token + "&latest_shown=" + id
							+ "&convert_target=1&load=after&limit=10";
				}
			}
			// Fires when the last row is within visibleThreshold of the first visible row, e.g.
			// with 30 rows, 6 visible and a threshold of 5, the next page loads once
			// firstVisibleItem reaches 19.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// Near the end of the list: load the next page of notifications
				getNotifications(page);
				// The URL is cleared and loading is set again, so the same page cannot be
				// requested twice.
				page = "";
				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}

	private void getNotifications(String page) {

		getNotificationsTask = new GetAcountNotifications() {

			@Override
			protected void onCancelled() {
				progressbar_loading.setVisibility(View.GONE);
				getNotificationsTask = null;
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(ArrayList<Notification> result) {
				progressbar_loading.setVisibility(View.GONE);
				getNotificationsTask = null;
				if (result != null) {
					for (int i=0; i<result.size(); i++){
						// place_for_review rows are dropped; the rest are appended to the shared
						// list, and the adapter is refreshed without being rebuilt.
						if(!result.get(i).key.equalsIgnoreCase("place_for_review"))
							mNotifications.add(result.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onPreExecute() {
				progressbar_loading.setVisibility(View.VISIBLE);
				super.onPreExecute();
			}

		};
		
		// No request is sent when page is null or the text "null".
		if (page != null && !page.equalsIgnoreCase("null"))
			getNotificationsTask.execute(page);
	}

	/*
	 * OnClick Methods
	 */

	public void onBackClick(View v) {
		runSeeAllNotifications();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity first, but the mark-all-read request is still
		// started.
		runSeeAllNotifications();
	}

	private void runSeeAllNotifications() {
		// The request keeps running after finish(); on completion it only clears its field and
		// sets allread.
		readAllNotifications = new PutReadAllNotifications() {

			@Override
			protected void onCancelled() {
				readAllNotifications = null;
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				readAllNotifications = null;
				allread = true;
			}
		};
		readAllNotifications.execute(readAllparams);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case FRIEND_REQUEST_ACTIVITY:

				// A reply without the "success" extra counts as a failure, so no reload happens.
				boolean result = data.getBooleanExtra("success", false);
				
			
				int index = data.getIntExtra("position", 0);
				if (result) {
					getNotifications();
				}

				break;
			default:
				break;
			}
		}
	}
	
	private void getNotifications(){
		// Blocks the screen during the reload; it is dismissed in onPostExecute or in onDestroy.
		dialog = new F1rstProgressDialog(this);
		dialog.show();
		// A fresh first page of up to 10 items, with no latest_shown, unlike the scroll URL.
		String params = "https://api.service.example/v1/users/me/notifications?auth_token=" + auth_token + "&convert_target=1&limit=10";
		
		mGetNotificationsTask = new GetAcountNotifications(){

			@Override
			protected void onCancelled() {
				mGetNotificationsTask = null;
				
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(ArrayList<Notification> result) {
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
				
				mGetNotificationsTask = null;
				
				// A null or empty result leaves the current list and adapter untouched.
				if (result != null && result.size() > 0) {
					mNotifications = new ArrayList<Notification>();
					
					for(int i=0; i<result.size(); i++){
						// Only keys that the click handler opens are kept, so every row in the
						// rebuilt list leads somewhere when tapped.
						if(result.get(i).key.equalsIgnoreCase("comment_on_activity")||
								result.get(i).key.equalsIgnoreCase("friend_checkin")||
								result.get(i).key.equalsIgnoreCase("friend_request")||
								result.get(i).key.equalsIgnoreCase("friend_request_accepted")||
								result.get(i).key.equalsIgnoreCase("friend_wrote_review")||
								result.get(i).key.equalsIgnoreCase("mayorship_lost")||
								result.get(i).key.equalsIgnoreCase("mayorship_won")||
								result.get(i).key.equalsIgnoreCase("reward_received")||
								result.get(i).key.equalsIgnoreCase("share_place")||
								result.get(i).key.equalsIgnoreCase("social_friend_joined")||
								result.get(i).key.equalsIgnoreCase("welcome"))
								mNotifications.add(result.get(i));
					}
				
					
					
					// Builds a new adapter and a new scroll listener, so paging restarts from
					// previousTotal 0 over the new list.
					pupulateNotifications();
				}
			}
			
		};
		
		mGetNotificationsTask.execute(params);
		
	}

}
