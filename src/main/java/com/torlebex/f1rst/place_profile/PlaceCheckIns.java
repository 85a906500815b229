/*
 * Lists the users who checked in at a place, in one of two modes chosen from the launching intent.
 * When a friends extra is present, its records are shown at once through MyFriendsCheckinsAdapter
 * and no request is made. Otherwise the first page is fetched for the place id and shown through
 * PlaceCheckInsAdapter, and EndlessScrollListener asks getNextPage for later pages, which it
 * appends to the same list. Tapping a row opens UserProfile with the row's tagged user id.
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
import com.torlebex.f1rst.tasks.GetPlaceReviewsTask;
import com.torlebex.f1rst.types.PlaceReview;
import com.torlebex.f1rst.user_profile.UserProfile;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaceCheckIns extends BaseActivity implements APIConnectionConstants{

	private String placeId,requestURL;
	private int checins_count;
	protected ArrayList<PlaceReview> mCheckinsList;
	private ArrayList<HashMap<String, String>> friend_list;
	private LinearLayout no_checkins;
	private ListView place_checkins_list;
	private GetPlaceReviewsTask getCheckInsTask;
	private PlaceCheckInsAdapter checkinsAdapter;
	private MyFriendsCheckinsAdapter friendsCheckinsAdapter;
	private F1rstProgressDialog dialog;

	/**
	 * Number of the next page to request; page 1 comes from requestURL, and the scroll listener
	 * builds each later URL from this and then increments it.
	 */
	public int next=2;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_place_check_ins);
		
		if(getIntent().hasExtra("id")){
			placeId = getIntent().getStringExtra("id");
		}
		if(getIntent().hasExtra("friends")){
			friend_list = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("friends");
		}

		if(placeId!=null)
			requestURL = "http://api.placesapp.example/v1/places/"+placeId+"/checkins?limit=10&page=1";

		if(getIntent().hasExtra("count")){
			checins_count = getIntent().getIntExtra("count", 0);
		}

		no_checkins = (LinearLayout) findViewById(R.id.no_checkins);
		place_checkins_list = (ListView) findViewById(R.id.place_checkins_list);

		((TextView)findViewById(R.id.navigationCaption)).setText(checins_count+" "+getResources().getString(R.string.checkins));
		// In friends mode the caption shows the size of the passed list, replacing the count
		// extra, which stays 0 when absent.
		if(friend_list!=null){
			((TextView)findViewById(R.id.navigationCaption)).setText(friend_list.size()+" "+getResources().getString(R.string.checkins));
			friendsCheckinsAdapter =new MyFriendsCheckinsAdapter(this,this,friend_list);
			place_checkins_list.setAdapter(friendsCheckinsAdapter);

			synchronized (friendsCheckinsAdapter) {
				friendsCheckinsAdapter.notifyAll();
				
			}
		}else{
			dialog = new F1rstProgressDialog(this);
			dialog.show();
			getCheckIns();

			place_checkins_list.setOnScrollListener(new EndlessScrollListener());
		}
		place_checkins_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i = new Intent(PlaceCheckIns.this, UserProfile.class);
				// Reads the user id that both adapters tag onto each row under the layout id key.
				i.putExtra("id", view.getTag(R.layout.user_friends_list_item).toString());
				startActivity(i);
			}
		});

	}

	private void getCheckIns() {
		getCheckInsTask = new GetPlaceReviewsTask(){
			@Override
			protected void onPostExecute(ArrayList<PlaceReview> results) {
				getCheckInsTask = null;
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();

				// An empty or missing first page hides the list and shows the empty-state layout
				// instead.
				if(results!=null && results.size()>0){
					mCheckinsList = results;

					checkinsAdapter = new PlaceCheckInsAdapter(PlaceCheckIns.this,PlaceCheckIns.this,mCheckinsList);
					place_checkins_list.setAdapter(checkinsAdapter);
					checkinsAdapter.notifyDataSetChanged();
				}else{
					place_checkins_list.setVisibility(View.GONE);
					no_checkins.setVisibility(View.VISIBLE);
				}
			};
			@Override
			protected void onCancelled() {
				getCheckInsTask = null;
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		getCheckInsTask.execute(requestURL);

	}

	public void onBackClick(View v){
		finish();
	}

	public void getNextPage(String url){
		getCheckInsTask = new GetPlaceReviewsTask(){
			@Override
			protected void onPostExecute(ArrayList<PlaceReview> results) {
				getCheckInsTask = null;
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();

				// Results go into mCheckinsList, the same list object the adapter was built with,
				// so notifyDataSetChanged shows them. An empty page adds nothing, so the row count
				// stops growing and no further page is requested.
				if(results!=null && results.size()>0){
					for (int i = 0; i < results.size(); i++) {
						mCheckinsList.add(results.get(i));
					}
					checkinsAdapter.notifyDataSetChanged();
				}
			};
			@Override
			protected void onCancelled() {
				getCheckInsTask = null;
				if(dialog!=null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		getCheckInsTask.execute(url);
	}

	public class EndlessScrollListener implements AbsListView.OnScrollListener {

		private int visibleThreshold = 5;

		private int previousTotal = 0;

		private boolean loading = true;

		private String page = "";

		public EndlessScrollListener() {
		}
		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			// Waits for the row count to pass the last seen total, meaning the previous page has
			// arrived. From previousTotal 0, the first 10 rows set previousTotal to 10 and build
			// the page 2 URL, and next becomes 3.
			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
					page = "http://api.placesapp.example/v1/places/"+ placeId+"/checkins?limit=10&page="+next;
					next++;
				}
			}
			// Fires when the off-screen rows are within the threshold of the first visible one.
			// With 10 rows, 6 visible and first 0, 10 - 6 = 4 <= 0 + 5, so page 2 is requested at
			// once. Setting loading back to true blocks further requests until the count grows
			// again.
			if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

				getNextPage(page);
				page= "";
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
		// The field is cleared when a task reports back, so only a request still pending is
		// cancelled.
		if(getCheckInsTask != null)
			getCheckInsTask.cancel(true);
	}
}
