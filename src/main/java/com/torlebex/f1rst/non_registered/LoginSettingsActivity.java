/*
 * Offers three ways to sign in: password login, account creation and Facebook. The first two start
 * their screen with an "inside" extra set to true and close this one. The Facebook route goes
 * through a FacebookLogin helper, whose FBLoginManager takes the returned result in
 * onActivityResult. On success this activity, as LoginListener, passes the Facebook client to
 * signInWithF1rst.
 */
package com.torlebex.f1rst.non_registered;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.login.CreateAccountActivity;
import com.torlebex.f1rst.login.FacebookLogin;
import com.torlebex.f1rst.login.LoginActivity;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;

public class LoginSettingsActivity extends BaseActivity implements LoginListener{

	/**
	 * Helper built with this activity and its layout; it supplies the login manager and finishes
	 * sign-in with the client Facebook returns.
	 */
	private FacebookLogin mFB;
	/**
	 * Null until the Facebook button is pressed; onActivityResult creates it if it is still null,
	 * so a returned result always has a receiver.
	 */
	private FBLoginManager mManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_settings);
		
		mFB = new FacebookLogin(LoginSettingsActivity.this, R.layout.login_settings);
	}
	

	
	public void onLoginClick(View v){
		
		Intent login = new Intent(LoginSettingsActivity.this, LoginActivity.class);
		login.putExtra("inside", true);
		startActivity(login);
		// Finishing removes this screen from the back stack, so going back from the login screen
		// does not land here.
		finish();
	}
	
	public void onNewAccountClick(View v){
		Intent create = new Intent(LoginSettingsActivity.this, CreateAccountActivity.class);
		create.putExtra("inside", true);
		startActivity(create);
		finish();
	}
	
	public void onFacebookClick(View v){
		
		mManager = mFB.facebookLogin();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only an OK result that carries data is forwarded to the manager; cancelled or empty
		// results are dropped.
		if(resultCode == RESULT_OK){
			if(data != null){
				if(mManager == null)
					mManager = mFB.facebookLogin();
				mManager.loginSuccess(data);
			}
		}
	}

	@Override
	public void loginSuccess(Facebook facebookClient) {
		// LoginListener callback that hands the authorized client on to the helper's sign-in.
		mFB.signInWithF1rst(facebookClient);
	}

	@Override
	public void loginFail() {
		
	}

	@Override
	public void logoutSuccess() {
		
	}

}
