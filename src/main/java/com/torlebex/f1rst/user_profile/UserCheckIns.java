/*
 * Lists a user's check-ins ten per page and opens a place profile when a row is tapped.
 * getCheckIns loads the first page, then either builds the list adapter or shows an empty-state
 * message that differs for the current user. Either way it installs EndlessScrollListener, which
 * builds the next page's URL and calls getNextPage when the user scrolls near the end. getNextPage
 * appends to mPlacesList and refreshes the shared adapter. getCheckInsTask always holds the latest
 * task so onDestroy can cancel it.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Context;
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
import com.torlebex.f1rst.tasks.GetUserCheckInsTask;
import com.torlebex.f1rst.types.CheckInPlaces;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class UserCheckIns extends BaseActivity implements APIConnectionConstants {

	private ListView user_checkins_list;
	private ArrayList<CheckInPlaces> mPlacesList;
	private int checkins_count;
	private UserCheckInsAdapter adapterAllPlaces;
	private String userId;
	public int next = 2;
	private String current_userId, auth_token;
	private LinearLayout no_checkins_user;
	private String currenr_user_auth_token;
	private GetUserCheckInsTask getCheckInsTask;
	private F1rstProgressDialog dialog;
	private String requestURL;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_check_ins);
		
		SharedPreferences prefs = UserCheckIns.this.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
		current_userId = prefs.getString("id", "");
		auth_token = prefs.getString("auth_token", "");

		// The auth_token extra is only checked for presence; the token sent with requests comes
		// from user_prefs.
		if (getIntent().hasExtra("id") && getIntent().hasExtra("auth_token")) {
			userId = getIntent().getStringExtra("id");
			checkins_count = getIntent().getIntExtra("count", 0);
		}
		
		// Another user's check-ins are requested by id, while the current user's use the me path
		// instead. Both requests carry the stored auth token.
		if (userId != null && !current_userId.equals(userId)){
			requestURL = "http://api.venues.example/v1/users/" + userId + "/checkins?auth_token="+auth_token+"&limit=10&page=1";
		}
		
		if (current_userId.equals(userId)){
			requestURL = "http://api.venues.example/v1/users/me/checkins?auth_token="+auth_token+"&limit=10&page=1";
		}
		no_checkins_user = (LinearLayout) findViewById(R.id.no_checkins_user);
		user_checkins_list = (ListView) findViewById(R.id.user_checkins_list);
		
		((TextView) findViewById(R.id.navigationCaption)).setText(checkins_count+" "+getResources().getString(R.string.checkins));
		dialog = new F1rstProgressDialog(UserCheckIns.this);
		dialog.show();
		
		getCheckIns();
	}

	private void getCheckIns(){
		getCheckInsTask = new GetUserCheckInsTask() {
			@Override
			protected void onPostExecute(ArrayList<CheckInPlaces> places) {
				getCheckInsTask = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
					if (places != null && places.size() > 0) {
						mPlacesList = places;
						adapterAllPlaces = new UserCheckInsAdapter(UserCheckIns.this, UserCheckIns.this, mPlacesList);
						user_checkins_list.setAdapter(adapterAllPlaces);
						adapterAllPlaces.notifyDataSetChanged();
						
					} else {
						user_checkins_list.setVisibility(View.GONE);
						no_checkins_user.setVisibility(View.VISIBLE);
						
						if (current_userId.equals(userId)){
							((TextView)findViewById(R.id.no_checkins_text)).setText(getResources().getString(R.string.no_checkins_user_me));
						} else
							((TextView)findViewById(R.id.no_checkins_text)).setText(getResources().getString(R.string.no_checkins_user));
					}
					// Installed even when the list is empty. With zero items the listener's total
					// never grows, so it never asks for more.
					user_checkins_list.setOnScrollListener(new EndlessScrollListener());	
					user_checkins_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long arg3) {
							Intent i = new Intent(UserCheckIns.this, PlaceProfile.class);
							// The place id is read from the row view's tag stored under the
							// checkins_list_item layout id, not from mPlacesList.
							i.putExtra("id", view.getTag(R.layout.checkins_list_item).toString());
							startActivity(i);
						}
					});
			}

			@Override
			protected void onCancelled() {
				getCheckInsTask = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		getCheckInsTask.execute(new String[] { requestURL });
	}
	
	
	public void onBackClick(View v) {
		finish();
	}
	
	
	public void getNextPage(final String page){
		getCheckInsTask = new GetUserCheckInsTask() {
			@Override
			protected void onPostExecute(ArrayList<CheckInPlaces> places) {
				getCheckInsTask = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
					// An empty or null page changes nothing. Because the list total then stops
					// growing, the scroll listener makes no further requests.
					if (places != null && places.size() > 0) {
						for(int i=0; i<places.size(); i++)
							mPlacesList.add(places.get(i));
						
						adapterAllPlaces.notifyDataSetChanged();
					}
			}

			@Override
			protected void onCancelled() {
				getCheckInsTask = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		getCheckInsTask.execute(new String[] { page });
	}
	
	
	/**
	 * Works in two phases. While loading, it waits for totalItemCount to exceed previousTotal,
	 * meaning a page has arrived, and then prepares the URL for page next. Once not loading, it
	 * fetches that page as soon as the end of the list is within visibleThreshold rows of the
	 * visible window.
	 */
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		private int visibleThreshold = 5;
		private int previousTotal = 0;
		private boolean loading = true;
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
				// Example: after page 1 gives 10 rows, 10 > 0, so previousTotal becomes 10, the
				// page 2 URL is built and next becomes 3. With 6 rows visible from position 0, 10
				// - 6 = 4 <= 0 + 5, so page 2 is requested at once.
				if (loading) {
					if (totalItemCount > previousTotal) {
						loading = false;
						previousTotal = totalItemCount;
						// Unlike the first request, this URL always uses the user id, also for the
						// current user.
						page = "http://api.venues.example/v1/users/" + userId + "/checkins?auth_token="+auth_token+"&limit=10&page="+next;
						next++;
					}
				}
				
				if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {					
					getNextPage(page);
					page = "";
					// Setting loading again blocks further requests until the appended page raises
					// totalItemCount.
					loading = true;
				}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(getCheckInsTask!=null)
			getCheckInsTask.cancel(true);
	}

}
