/*
 * Shows how complete the user's profile is and lists the remaining improvements passed in by
 * intent; each row opens the screen that addresses it. Choosing the social connect row starts a
 * Facebook login. Its result reaches onActivityResult, goes back through the login manager and
 * arrives at loginSuccess, which starts connectToFB when both tokens are present. That task stores
 * the returned Facebook id and closes the screen after a short delay. The progress dialog shown at
 * the start is dismissed on login failure or when the task completes, and onDestroy cancels any
 * task still running.
 */
package com.torlebex.f1rst.user_profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlebex.f1rst.APIConnectionConstants;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.find_friends.FindFriends;
import com.torlebex.f1rst.login.FacebookLogin;
import com.torlebex.f1rst.settings.UserAccountActivity;
import com.torlebex.f1rst.tasks.FacebookConnectTask;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

public class CompleteUserProfile extends BaseActivity implements APIConnectionConstants, LoginListener{
	private ProgressBar progressbar;
	private TextView completion_text;
	private ListView improvements_list;
	private int percents;
	
	private CompleteUserAdapter adapter;
	private HashMap<String, String> improvements;
	F1rstProgressDialog dialog;
	
	private FacebookConnectTask mFacebookTask = null;
	private String mAuthToken = null;
	private String mFacebookToken = null;
	private FBLoginManager mManager;
	private static final int DELAY = 2000;
	private FacebookLogin mFB;
	
	@Inject MixpanelHandlerInterface mixpanelHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_user_profile);
		
		dialog = new F1rstProgressDialog(CompleteUserProfile.this);
		
		TextView caption = ((TextView)findViewById(R.id.navigationCaption));
		caption.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.white_cross_icon), null ,null, null);
		((TextView)findViewById(R.id.navigationCaption)).setText(getResources().getString(R.string.complete_profile));
		
		// Both extras must be present; otherwise improvements stays null and percents stays 0, and
		// the check below closes the activity.
		if (getIntent().hasExtra("percents") && getIntent().hasExtra("improvements")){
			improvements = (HashMap<String, String>)getIntent().getSerializableExtra("improvements");
			percents = getIntent().getIntExtra("percents",0);
		}
		
		progressbar = (ProgressBar) findViewById(R.id.user_profile_progressBar);
		completion_text = (TextView) findViewById(R.id.completion_text);
		improvements_list = (ListView) findViewById(R.id.improvements_list);
		
		progressbar.setProgress(percents);
		completion_text.setText(getResources().getString(R.string.user_profile_completion)+percents+"%");
		
		// An empty map also ends the activity, since there is nothing left to improve.
		if (improvements != null && improvements.size() >0) {
			adapter = new CompleteUserAdapter(CompleteUserProfile.this, improvements);
			improvements_list.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		else {
			finish();
		} 
		
		improvements_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				// Rebuilds keys from the same map instance the adapter copied, so an unchanged map
				// yields the same order and position maps to the tapped row's key.
				ArrayList<String> keys = new ArrayList<String>();
				keys.addAll(improvements.keySet());
				String key = keys.get(position);
				// Check-ins, followees and reviews all open the explore screen with the nomenu
				// extra set. Keys with no branch here do nothing on click.
				if (key.equals("checkins")) {
					Intent i = new Intent(CompleteUserProfile.this, ExploreActivity.class);
					i.putExtra("nomenu", true);
					startActivity(i);
				} else if (key.equals("followees")) {
					Intent i = new Intent(CompleteUserProfile.this, ExploreActivity.class);
					i.putExtra("nomenu", true);
					startActivity(i);
				} else if (key.equals("reviews")) {
					Intent i = new Intent(CompleteUserProfile.this, ExploreActivity.class);
					i.putExtra("nomenu", true);
					startActivity(i);
				}else if (key.equals("friends")) {
					mixpanelHandler.trackGenericEvents("Add Friends", null, null);
					Intent i = new Intent(CompleteUserProfile.this, FindFriends.class);
					startActivity(i);
				} else if (key.equals("avatar")) {
					Intent i = new Intent(CompleteUserProfile.this, UserAccountActivity.class);
					startActivity(i);
				} else if (key.equals("social_connect")) {
					
					
					// The dialog stays up until loginFail or the connect task's result dismisses
					// it.
					dialog.show();	
					mFB = new FacebookLogin(CompleteUserProfile.this, R.layout.activity_complete_user_profile);
					mManager = mFB.facebookLogin();
				} 
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFacebookTask != null) {
            mFacebookTask.cancel(true);
        }
	}
	
	public void onBackClick (View v) {
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored.
		if (data != null) {
				// Hand the Facebook login result back to the login manager
				mManager.loginSuccess(data);
		}
	}
	
	@Override
	public void loginSuccess(Facebook obj) {
		Facebook s = obj;
		mFacebookToken = s.getAccessToken();
		SharedPreferences prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
		mAuthToken = prefs.getString("auth_token", null);
		// The app's own auth token from user_prefs and the new Facebook token are both sent with
		// the connect request, so it runs only when both are known.
		if (mAuthToken != null && mFacebookToken != null) {			
				connectToFB();
		}
	}
	@Override
	public void logoutSuccess() {
		
	}
	
	@Override
	public void loginFail() {
		dialog.dismiss();
	}
	
	/**
	 * The request carries both tokens as query parameters, which Uri.Builder encodes.
	 */
	private void connectToFB() {
		mFacebookTask = new FacebookConnectTask() {
			@Override
			public void onPostExecute(String facebookID) {
				// Clearing the field first keeps onDestroy from cancelling a task that has already
				// finished.
				mFacebookTask = null;
				dialog.dismiss();
				if (facebookID != null) {
										
					SharedPreferences.Editor prefs = getSharedPreferences("user_prefs", Context.MODE_PRIVATE).edit();
					prefs.putString("facebook_id", facebookID);
					prefs.commit();
					
					// finish is deferred by DELAY, 2000 ms, after the Facebook id is saved. A null
					// id leaves the screen open with the dialog already dismissed.
					final Handler handler = new Handler();
			    	handler.postDelayed(new Runnable(){
				    		  @Override
				    		  public void run() {		
				    		    finish();
				    		  }
				    		}, DELAY);			
					return;					
				}
			}
		};
		Uri.Builder builder = Uri.parse("http://api.venues.example/v1/users/me/connect/facebook").buildUpon();
	        builder.appendQueryParameter("auth_token", mAuthToken);
	        builder.appendQueryParameter("facebook_access_token", mFacebookToken);
	    mFacebookTask.execute(builder.build().toString());
	}
}
