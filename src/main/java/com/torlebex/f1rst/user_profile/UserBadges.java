/*
 * Shows a user's badges in a grid, fetching them ten per page from the rewards endpoint. The first
 * page creates the list and the adapter. From then on, getNextPage requests page next, appends
 * what comes back and calls itself again, so every page is fetched in a chain until one comes back
 * empty or null. Only one task is held in getUserBadges at a time, and onDestroy cancels that task
 * to stop the chain.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.badges.BadgeInfoActivity;
import com.torlebex.f1rst.badges.BadgesAdapter;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.tasks.GetUserRewardsTask;
import com.torlebex.f1rst.types.BadgesBadge;
import com.torlebex.f1rst.utils.F1rstProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBadges extends BaseActivity implements APIConnectionConstants {
	
	private ArrayList<BadgesBadge> mBadges;
	private int badges_count;
	private GridView badges_layout;
	private BadgesAdapter adapter;
	private String userId, requestURL, Id, auth_token;
	/**
	 * Page number for the next chained request. Page 1 is the initial request, so the chain starts
	 * at 2 and increments before each request is sent.
	 */
	public int next = 2;
	private GetUserRewardsTask getUserBadges;
	private F1rstProgressDialog dialog;
	private boolean currentUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_badges);
		
		SharedPreferences prefs = UserBadges.this.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
		auth_token = prefs.getString("auth_token", "");
		Id = prefs.getString("id", "");

		if (getIntent().hasExtra("id")){
			userId = getIntent().getStringExtra("id");
			badges_count = getIntent().getIntExtra("count", 0);
		}
		// Viewing one's own badges adds the stored auth token to the request and sets currentUser
		// for the adapter. Other users are requested without the token.
		if (userId.equals(Id)){
			requestURL = "http://api.venues.example/v1/users/" + userId + "/rewards?auth_token="+auth_token+"&limit=10&page=1";
			currentUser = true;
		} else {
			requestURL = "http://api.venues.example/v1/users/" + userId + "/rewards?limit=10&page=1";
			currentUser = false;
		}

		((TextView)findViewById(R.id.navigationCaption)).setText(badges_count+" "+ getResources().getString(R.string.badges));
		badges_layout = (GridView) findViewById(R.id.badges_gridView);
		
		dialog = new F1rstProgressDialog(UserBadges.this);	
		dialog.show();
		
		getBadges();
	}
	
	private void getBadges(){
		getUserBadges = new GetUserRewardsTask() {
			@Override
			protected void onPostExecute(ArrayList<BadgesBadge> badges) {
				getUserBadges = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
					if (badges != null && badges.size() > 0) {
						mBadges = badges;
						// The chain starts before the grid exists. populateBadges, in this same
						// callback, creates the adapter that the next page's callback notifies.
						getNextPage();	
						populateBadges();
					}
			}

			@Override
			protected void onCancelled() {
				getUserBadges = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		getUserBadges.execute(new String[] { requestURL });
	}

	private void populateBadges(){
		adapter = new BadgesAdapter(this, UserBadges.this, R.layout.badge_grid_item, mBadges, currentUser, false);
		badges_layout.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		badges_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> adView, View view, int position, long id) {
	        	Intent i = new Intent(UserBadges.this, BadgeInfoActivity.class);
				// The clicked position indexes mBadges directly, which stays aligned with the grid
				// because pages are only ever appended.
				i.putExtra("badge", (Serializable)mBadges.get(position));
				startActivity(i);
	        }
	    });
	}
	
	
	public void onBackClick(View v) {
		finish();
	}
	
	public void getNextPage(){
		String page;
		
		if (userId.equals(Id))
			page = "http://api.venues.example/v1/users/" + userId + "/rewards?auth_token="+auth_token+"&limit=10&page="+next;
		else page = "http://api.venues.example/v1/users/" + userId + "/rewards?limit=10&page="+next;
		// Incremented before the request is sent: the first call asks for page 2 and leaves next
		// at 3.
		next++;
		getUserBadges = new GetUserRewardsTask() {
			@Override
			protected void onPostExecute(ArrayList<BadgesBadge> badges) {
				getUserBadges = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
					if (badges != null && badges.size() > 0) {
						for(int i=0; i<badges.size(); i++)
							mBadges.add(badges.get(i));
						
						adapter.notifyDataSetChanged();
						// The recursion ends when a page returns no badges or the task is
						// cancelled.
						getNextPage();
					}
			}

			@Override
			protected void onCancelled() {
				getUserBadges = null;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		};
		getUserBadges.execute(new String[] { page });
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(getUserBadges != null)
			getUserBadges.cancel(true);
	}
}
