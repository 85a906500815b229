/*
 * Login prompt on the login_friends layout that routes to LoginActivity, account creation, or
 * Facebook. The first two send "inside" as true and close this screen. For Facebook, the
 * FBLoginManager from onFacebookClick takes the Intent in onActivityResult, and loginSuccess
 * passes the session on to signInWithF1rst.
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

public class LoginFriendsActivity extends BaseActivity implements LoginListener {

    private FacebookLogin mFB;
    private FBLoginManager mManager;

    @Override
    public void loginSuccess(Facebook facebook) {
        mFB.signInWithF1rst(facebook);
    }

    @Override
    public void loginFail() {
    }

    @Override
    public void logoutSuccess() {
    }

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_friends);

        // Follows setContentView and uses the same layout id.
        mFB = new FacebookLogin(this, R.layout.login_friends);
    }

    public void onLoginClick(View v){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("inside", true);
        startActivity(intent);
        // The prompt is finished so it is not left under the login screen.
        this.finish();
    }

    public void onNewAccountClick(View v){
        Intent intent = new Intent(this, CreateAccountActivity.class);
        intent.putExtra("inside", true);
        startActivity(intent);
        this.finish();
    }

    public void onFacebookClick(View v){
        // facebook
        this.mManager = mFB.facebookLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing happens for non-OK or empty results; mManager may be null if this instance never
        // handled the click, so it is created before loginSuccess(data).
        if(data != null && resultCode == RESULT_OK) {
            if(mManager == null) {
                mManager = mFB.facebookLogin();
            }
            mManager.loginSuccess(data);
        }
    }
}
