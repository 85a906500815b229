/*
 * Lists the followers of a place, fetched page by page for the place id passed in the intent.
 * onCreate shows a progress dialog and starts the first request. Only when that page returns rows
 * does getFollowers attach the adapter, the EndlessScrollListener and the click handler that opens
 * UserProfile, so an empty first page leaves just the empty-state layout. Later pages come from
 * getNextPage, which appends to the list the adapter holds. A single task field tracks the pending
 * request, which onDestroy cancels.
 */
package com.torlebex.f1rst.place_profile;

import android.content.Intent;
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
import com.torlebex.f1rst.tasks.GetPlaceFollowersTask;
import com.torlebex.f1rst.types.PlaceFollowers;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;

public class PlaceFollowersActivity extends BaseActivity implements APIConnectionConstants {

	private ArrayList<PlaceFollowers> mFollowersList;
	private String placeId,requestURL;
	private int followers_count;
	private LinearLayout no_followers;
	private ListView place_followers_list;
	private PlaceFollowersAdapter followersAdapter;
	private GetPlaceFollowersTask getFollowersTask;
	private F1rstProgressDialog dialog;
	/**
	 * Page number for the next request after the first; the scroll listener builds its URL from it
	 * and then increments it.
	 */
	public int next=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_place_followers);
		
		if(getIntent().hasExtra("id")){
			placeId = getIntent().getStringExtra("id");
		}
		
		if(getIntent().hasExtra("count")){
			followers_count = getIntent().getIntExtra("count", 0);
		}
		if(placeId!=null)
			requestURL = "http://api.placesapp.example/v1/places/"+placeId+"/followers?limit=10&page=1";
		
		no_followers = (LinearLayout) findViewById(R.id.no_followers);
		place_followers_list = (ListView) findViewById(R.id.place_followers_list);
		
		((TextView)findViewById(R.id.navigationCaption)).setText(followers_count+" "+
				getResources().getString(R.string.followers));
		dialog = new F1rstProgressDialog(this);
		dialog.show();

		getFollowers();
		
	}

	private void getFollowers() {
		getFollowersTask = new GetPlaceFollowersTask(){
			@Override
			protected void onPostExecute(ArrayList<PlaceFollowers> results) {
				getFollowersTask = null;
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();

				if(results!=null && results.size()>0){
					mFollowersList = results;
					
					followersAdapter = new PlaceFollowersAdapter(PlaceFollowersActivity.this,PlaceFollowersActivity.this,mFollowersList);
					place_followers_list.setAdapter(followersAdapter);
					followersAdapter.notifyDataSetChanged();
					
					// Attached only once the first page is in place, so the listener's first
					// growth check sees these rows and prepares the page 2 URL.
					place_followers_list.setOnScrollListener(new EndlessScrollListener());
					
					place_followers_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							Intent i = new Intent(PlaceFollowersActivity.this, UserProfile.class);
							// Reads the user id tagged on the tapped row under the layout id key
							// and passes it on as the id extra.
							i.putExtra("id", view.getTag(R.layout.user_friends_list_item).toString());
							startActivity(i);
						}
					});
				}else{
					place_followers_list.setVisibility(View.GONE);
					no_followers.setVisibility(View.VISIBLE);
				}
			};
			@Override
			protected void onCancelled() {
				getFollowersTask = null;
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		getFollowersTask.execute(requestURL);
		
	}
	
	public void onBackClick(View v){
		finish();
	}
	
	public void getNextPage(String url){
		getFollowersTask = new GetPlaceFollowersTask(){
			@Override
			protected void onPostExecute(ArrayList<PlaceFollowers> results) {
				getFollowersTask = null;
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();

				// An empty page adds nothing, so the row count stops growing and no further page
				// is requested.
				if(results!=null && results.size()>0){
					for (int i = 0; i < results.size(); i++) {
						mFollowersList.add(results.get(i));
					}
					followersAdapter.notifyDataSetChanged();
				}
			};
			@Override
			protected void onCancelled() {
				getFollowersTask = null;
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		getFollowersTask.execute(url);
	}
	
	public class EndlessScrollListener implements AbsListView.OnScrollListener {
		
		/**
		 * Smaller look-ahead than the check-ins screen: the next page is requested once at most 2
		 * rows remain past the first visible one.
		 */
		private int visibleThreshold = 2;
		
		private int previousTotal = 0;
		
		private boolean loading = true;
		
		private String page="";
		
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
					page = "http://api.placesapp.example/v1/places/"+placeId+"/followers?limit=10&page="+next;
					next++;
				}
			}
			// With 10 rows, 7 visible and first visible 1, 10 - 7 = 3 <= 1 + 2, so the prepared
			// URL is requested and loading stays true until more rows arrive.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				
				getNextPage(page);
				page="";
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
		// Cancels a request still pending; the field is cleared once a task has reported back.
		if(getFollowersTask != null)
			getFollowersTask.cancel(true);
	}
}
