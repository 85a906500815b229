/*
 * Login prompt offering the LoginActivity screen, account creation, or Facebook sign-in. For
 * Facebook, onFacebookClick keeps the FBLoginManager, onActivityResult feeds the returned Intent
 * to it, and the loginSuccess callback passes the Facebook session to signInWithF1rst.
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

public class LoginActivityActivity extends BaseActivity implements LoginListener {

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

        setContentView(R.layout.login_activity);

        // Built after setContentView, with the same layout id.
        mFB = new FacebookLogin(this, R.layout.login_activity);
    }

    public void onLoginClick(View v){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // finish() drops this prompt from the back stack; unlike the other login prompts, no
        // "inside" extra is sent.
        this.finish();
    }

    public void onNewAccountClick(View v){
        Intent intent = new Intent(this, CreateAccountActivity.class);
        startActivity(intent);
        this.finish();
    }

    public void onFacebookClick(View v){
        // facebook
        this.mManager = mFB.facebookLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored; if this instance never handled the Facebook
        // click, mManager is null, so one is made before use.
        if(data != null && resultCode == RESULT_OK) {
            if(mManager == null) {
                mManager = mFB.facebookLogin();
            }
            mManager.loginSuccess(data);
        }
    }
}
