/*
 * Hosts the app's five bottom tabs and routes the user on launch. onCreate first decides whether
 * this is the first launch for the stored user. It then builds the tabs in a fixed order and picks
 * the starting tab from the intent's activity extra. It registers for push messages when a user id
 * is stored, and finally replaces the tab clicks with listeners that check login state. The public
 * static fields are shared state that other screens read and write; for example, BrowseActivity
 * sets categoryId and browseSearch.
 */
package com.torlebex.f1rst;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.torlebex.f1rst.activity.ActivityFeedActivity;
import com.torlebex.f1rst.checkin.CheckinActivity;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.explore.ExploreSearchActivity;
import com.torlebex.f1rst.gcm.GCMRegister;
import com.torlebex.f1rst.login.TipsActivity;
import com.torlebex.f1rst.navigation.MainNavigationConstants;
import com.torlebex.f1rst.non_registered.LoginActivityActivity;
import com.torlebex.f1rst.non_registered.LoginCheckinActivity;
import com.torlebex.f1rst.non_registered.LoginRequiredForActionActivity;
import com.torlebex.f1rst.trending.TrendingActivity;

import java.io.File;

public class MainActivity extends TabActivity implements MainNavigationConstants, UserConstants, APIConnectionConstants {

	/**
	 * Static so other screens can reach the tab host; it holds the instance set by the most recent
	 * onCreate.
	 */
	public static TabHost mTabHost;
	public static TabWidget mTabWidget;

	/**
	 * True only on the first launch for the stored user, or for the app when no user file exists;
	 * set in onCreate.
	 */
	public static boolean f1rst = true;
	public static boolean activitySearch = false;
	/**
	 * Empty until BrowseActivity sets it; BrowseActivity uses null to mean All categories.
	 */
	public static String  categoryId = "";
	public static boolean browseSearch = false;
	public static boolean browseInit = false;
	public static boolean navigationSearch = false;
	public static String  navSearchTerm = "";

	public static final String WHITEONBOARDING = "whiteOnBoarding";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		F1RSTApplication.inject(this, this);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 

		// Check if a user has already logged on in the app and display onboarding only for the first login
		SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
		// Checks whether a SharedPreferences file named after the stored email exists. With no
		// stored email, the name checked is just .xml.
		File f = new File("/data/data/" + getPackageName() + "/shared_prefs/" + prefs.getString("email", "") + ".xml");
		
		if (f.exists()) {
			
			SharedPreferences preferences = getSharedPreferences(prefs.getString("email", ""), Context.MODE_PRIVATE);
			// Reads the flag with a default of true, then writes false: the first launch sees true
			// and every later launch sees false.
			f1rst = preferences.getBoolean("f1rst", true);

			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("f1rst", false);
			edit.commit();
		} else{
			
			SharedPreferences preferences = getSharedPreferences(WHITEONBOARDING, Context.MODE_PRIVATE);
			// Same read-then-clear pattern, kept in a separate file for launches where no user
			// file exists.
			f1rst = preferences.getBoolean("f1rst", true);

			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("f1rst", false);
			edit.commit();
		}
		
		// Setting tabs
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		
		// Tabs are added in this order, and the click listeners below address them by index 0 to
		// 4, so reordering these calls breaks those listeners.
		mTabHost.getTabWidget().setDividerDrawable(null);
		setupTab(getString(R.string.explore), ExploreActivity.class);
		setupTab(getString(R.string.activity), ActivityFeedActivity.class);
		setupTab(getString(R.string.checkin), CheckinActivity.class);
		setupTab(getString(R.string.search), ExploreSearchActivity.class);
		setupTab(getString(R.string.trending_navigation_title), TrendingActivity.class);


		// A missing extra falls back to explore; an unrecognised value leaves the current tab
		// unchanged.
		String activityName = getIntent().getStringExtra("activity");
		if (activityName == null)
			activityName = "explore"; 
		
		// Setting tab content
		if (activityName.equals("activity"))
			mTabHost.setCurrentTab(1); 
		else if (activityName.equals("explore"))
			mTabHost.setCurrentTab(0);
		else if (activityName.equals("browse"))
		{
			mTabHost.setCurrentTab(0);
		}
		else if (activityName.equals("logout"))
		{
			// Logout clears every stored user value, including auth_token and id, then leaves for
			// TipsActivity.
			SharedPreferences prefs_user = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs_user.edit();
			edit.clear();
			edit.commit();
			Intent intent = new Intent(this, TipsActivity.class);
			startActivity(intent);
			finish();
		}

		// register for push notifications
		String userId =	getSharedPreferences("user_prefs", Context.MODE_PRIVATE).getString("id", null);
		if (userId != null){
			GCMRegister gcmRegister = new GCMRegister();
			gcmRegister.gcmDeviceRegisteration(MainActivity.this);
		}

		// Replaces the tab's default switching: without an auth_token the login screen opens and
		// the current tab stays as it is.
		mTabWidget.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String auth_token = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("auth_token", null);
				if (auth_token == null){
					Intent intent = new Intent(MainActivity.this, LoginActivityActivity.class);
					startActivity(intent);
				} else {
					mTabHost.setCurrentTab(1);
				}
			}
		});
		// The check-in tab never becomes current. It starts ExploreActivity in check-in mode or,
		// without a token, the check-in login screen.
		mTabWidget.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String auth_token = getSharedPreferences("user_prefs", MODE_PRIVATE).getString("auth_token", null);
				if (auth_token == null){
					Intent intent = new Intent(MainActivity.this, LoginCheckinActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MainActivity.this, ExploreActivity.class);
					intent.putExtra("checkin", true);
					startActivity(intent);
				}
			}
		});


		// Away from explore, this sets activitySearch and switches to tab 0. Already on explore,
		// it clicks ExploreActivity's static search view directly, relying on that activity having
		// set the field.
		mTabWidget.getChildAt(3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mTabHost.getCurrentTab() != 0) {
					activitySearch = true;
					mTabHost.setCurrentTab(0);
				} else {
					ExploreActivity.mExploreSearch.performClick();
				}
			}
		});		

		mTabWidget.getChildAt(4).setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Login here is judged by Preferences.isLoggedOn, not by auth_token as the other
				// tab listeners do.
				boolean isUserLoggedIn = new Preferences(MainActivity.this).isLoggedOn();

				
				if (isUserLoggedIn) {
					// Trending opens as a separate activity rather than by switching to tab 4.
					Intent intent = new Intent(MainActivity.this, TrendingActivity.class);
					startActivity(intent);
					
				} else {
					LoginRequiredForActionActivity.intent(MainActivity.this).background(R.drawable.login_required_trending_background)
					.title(R.string.login_required_trending_title)
					.description(R.string.login_required_trending_description)
					.icon(R.drawable.login_required_trending_icon)
					.start();
				}
			}
		});

		mTabWidget.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTabHost.setCurrentTab(0);
			}
		});
	}


	/**
	 * The title serves as the tab's tag and as the key createTabView uses to pick an icon, so
	 * titles must be distinct and match the string resources.
	 */
	private void setupTab(final String title, Class<?> content) {

		View tabView = createTabView(mTabHost.getContext(), title);

		TabHost.TabSpec setContent = mTabHost
				.newTabSpec(title)
				.setIndicator(tabView)
				.setContent(
				new Intent(this, content));

		mTabHost.addTab(setContent);

	}



	private static View createTabView(final Context context,
			final String text) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_tabs, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);

		ImageView tabImage = (ImageView) view.findViewById(R.id.tabImage);

		// Icons are chosen by comparing the title with each string resource; a title that matches
		// none gets no icon set here.
		if (text.equals(context.getText(R.string.explore))) {
			tabImage.setImageResource(R.drawable.base_menu_explore);
		} else if (text.equals(context.getText(R.string.activity))) {
			tabImage.setImageResource(R.drawable.base_menu_activity);				
		} else if (text.equals(context.getText(R.string.search))) {
			tabImage.setImageResource(R.drawable.base_menu_search);
		} else if (text.equals(context.getText(R.string.trending_navigation_title))) {
			tabImage.setImageResource(R.drawable.base_menu_trending);
		} else if (text.equals(context.getText(R.string.checkin))) {
			
			// Check-in uses its own layout, so the view, its text and its image are rebuilt rather
			// than edited.
			view = LayoutInflater.from(context).inflate(R.layout.view_tab_checkin, null);
	 		tv = (TextView) view.findViewById(R.id.tabsText);
	 		tv.setText(text);

	 		tabImage = (ImageView) view.findViewById(R.id.tabImage);
			tabImage.setImageResource(R.drawable.base_menu_checkin);
		
		}

		return view;
	}
}
