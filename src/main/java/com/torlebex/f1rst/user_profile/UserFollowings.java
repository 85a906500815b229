/*
 * Shows the places a user follows as a list that loads more pages while scrolling. onCreate reads
 * the signed-in user's id from shared preferences and the viewed user's id and count from the
 * intent. It then builds the page-1 request and shows a progress dialog before getFollowings
 * starts the task. The first result sets the header count, builds the adapter over mPlacesList and
 * installs the scroll listener and click handler; getNextPage appends later pages to that same
 * list. The next field holds the page to request, and getPlacesTask holds the running task so
 * onDestroy can cancel it.
 */
package com.torlebex.f1rst.user_profile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.place_profile.PlaceProfile;
import com.torlebex.f1rst.tasks.GetExplorePlacesTask;
import com.torlebex.f1rst.types.ExplorePlaces;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class UserFollowings extends BaseActivity implements APIConnectionConstants{
	
	/**
	 * Starts at 2 because onCreate already requests page 1; the scroll listener reads it and
	 * increments it each time it builds a page request.
	 */
	public int next = 2;
	private GetExplorePlacesTask getPlacesTask;
	private F1rstProgressDialog dialog;
	private String userId;
	private ListView list_following;
	private ArrayList<ExplorePlaces> mPlacesList ;
	private UserFollowingsAdapter adapterAllPlaces;
	private int followings_count;
	private String current_userId;
	private LinearLayout no_followings_user;
	private String requestURL;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_followings);
		// Defaults to an empty string when no id is saved; it is only compared with userId to pick
		// the empty-list message.
		SharedPreferences spref = getSharedPreferences("user_prefs", Activity.MODE_PRIVATE);
		current_userId = spref.getString("id", "");
		if(getIntent().hasExtra("id")){
			userId = getIntent().getStringExtra("id");
			followings_count = getIntent().getIntExtra("count",0);
		}
		// requestURL stays null when the intent carries no "id" extra.
		if(userId != null){
			requestURL = "http://api.checkin.example/v1/users/" + userId + "/followings?limit=10&page=1";
		}
		no_followings_user = (LinearLayout) findViewById(R.id.no_followings_user);
		TextView navigationCaption= (TextView) findViewById(R.id.navigationCaption);
		// Shows the count from the intent first (0 if absent); a non-zero total from the server
		// replaces it once the first page arrives.
		navigationCaption.setText(followings_count + " "+getResources().getString(R.string.followings));
		
		list_following = (ListView) findViewById(R.id.list_following);
		dialog=new F1rstProgressDialog(this);
			dialog.show();
		getFollowings();
	}

	private void getFollowings() {
		getPlacesTask = new GetExplorePlacesTask(UserFollowings.this) {
			@Override
			protected void onPostExecute(ArrayList<ExplorePlaces> placesList) {
				super.onPostExecute(placesList);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				getPlacesTask = null;
				if(placesList != null && placesList.size() > 0){
					mPlacesList = placesList;
					
					// The total is read from the first element of the page, and a zero total
					// leaves the intent's count on screen.
					followings_count = mPlacesList.get(0).total_count;
					if(followings_count != 0){
						TextView navigationCaption= (TextView) findViewById(R.id.navigationCaption);
						navigationCaption.setText(followings_count + " "+getResources().getString(R.string.followings));
					}
					adapterAllPlaces = new UserFollowingsAdapter(UserFollowings.this,UserFollowings.this, mPlacesList);
					list_following.setAdapter(adapterAllPlaces);
					adapterAllPlaces.notifyDataSetChanged();
					// The scroll listener is installed only after a non-empty first page, so an
					// empty first result shows the placeholder and never asks for more pages.
					list_following.setOnScrollListener(new EndlessScrollListener());
					list_following.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(UserFollowings.this,
									PlaceProfile.class);
							// Reads the place id that UserFollowingsAdapter stores under the
							// explore_list_item key and passes it to PlaceProfile as "id".
							intent.putExtra("id", view.getTag(R.layout.explore_list_item).toString());
							startActivity(intent);
						}
					});
				}else{
					list_following.setVisibility(View.GONE);
					no_followings_user.setVisibility(View.VISIBLE);
					TextView no_followings = (TextView) findViewById(R.id.no_followings_text);
					// current_userId is never null because of the empty-string default, so the
					// equals call is safe even when userId is null.
					if(current_userId.equals(userId)){
						no_followings.setText(getResources().getString(R.string.no_folloings_user_me));
					}else{
						no_followings.setText(getResources().getString(R.string.no_folloings_user));
					}
				}
			}
			
			@Override
			protected void onCancelled() {
				getPlacesTask = null;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		getPlacesTask.execute(requestURL);	
	}

	public void onBackClick(View view){
		finish();
	}
	
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		// The minimum amount of items to have below your current scroll position
		// before loading more.
		private int visibleThreshold = 5;
		// The total number of items in the dataset after the last load
		private int previousTotal = 0;
		// True if we are still waiting for the last set of data to load.
		private boolean loading = true;
		/**
		 * Holds the next page request, built once the previous load has grown the list, and
		 * cleared after it is handed to getNextPage.
		 */
		private String page = "";
		private String id;

		public EndlessScrollListener() {
		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// If it's still loading, we check to see if the dataset count has
			// changed, if so we conclude it has finished loading and prepare
			// the URL of the next page.
			if (loading && (totalItemCount > previousTotal)) {
				// Example: the first page brings 10 rows, so totalItemCount 10 exceeds
				// previousTotal 0; loading ends, the page-2 request is built and next becomes 3.
				loading = false;
				previousTotal = totalItemCount;

				page = "http://api.checkin.example/v1/users/" + userId + "/followings?limit=10&page="
						+ next;
				next++;
			}
			// If it isn't currently loading, we check to see if we have breached
			// the visibleThreshold and need to load more data.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// Load next page
				getNextPage(page);
				// Example: with 10 rows, 6 visible and firstVisibleItem 0, 10 - 6 = 4 is at most 0
				// + 5, so page 2 is requested at once. If a page comes back empty, totalItemCount
				// never grows, loading stays true and no further pages are requested.
				page = "";

				loading = true;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
		}

		
	}

	/**
	 * Appends to mPlacesList, the same list the adapter holds, so notifyDataSetChanged is enough
	 * to show the new rows; a null or empty result leaves the list unchanged.
	 */
	public void getNextPage(String page) {
		getPlacesTask = new GetExplorePlacesTask(UserFollowings.this) {
			@Override
			protected void onPostExecute(ArrayList<ExplorePlaces> placesList) {
				super.onPostExecute(placesList);

				getPlacesTask = null;
				
				// Also closes the onCreate dialog if it is still showing when a later page
				// finishes.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
				if(placesList != null && placesList.size() > 0){
					for (int i = 0; i < placesList.size(); i++) {
						mPlacesList.add(placesList.get(i));
					}
					adapterAllPlaces.notifyDataSetChanged();
				}
			}
			
			@Override
			protected void onCancelled() {
				getPlacesTask = null;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
			}
		};
		getPlacesTask.execute(page);	
		
	}
	
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is torn down so its window does not outlive
		// the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		// Cancels any task still running so its callbacks do not update views of a destroyed
		// activity.
		if(getPlacesTask != null){
			getPlacesTask.cancel(true);
		}
			
	}

}
