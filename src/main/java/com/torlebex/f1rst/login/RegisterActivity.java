/*
 * Entry screen for signing up, offering Facebook, a new account or an existing account. The
 * Facebook route runs from loginFacebook through FBLoginManager and back via onActivityResult into
 * loginSuccess, which starts at most one UserLoginTask; the task's result either saves the user
 * and leaves, or shows a toast. mAuthTask doubles as a busy flag: it is non-null from task
 * creation until the task finishes, is cancelled or cannot start. The "inside" extra is passed on
 * to the other screens and decides whether a successful sign-up opens NewMainActivity.
 */
package com.torlebex.f1rst.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.tasks.UserLoginTask;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.ConnectionUtils;
import com.torlebex.f1rst.utils.F1rstProgressDialog;
import com.torlebex.f1rst.utils.FacebookUtil;
import com.torlebex.f1rst.utils.LoginUtils;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;

import javax.inject.Inject;

public class RegisterActivity extends BaseActivity implements LoginListener, UserConstants {

    @Inject
    MixpanelHandlerInterface mixpanelHandler;


    private F1rstProgressDialog dialog;
    private FBLoginManager fbLoginManager;
    /**
     * True when the screen was opened with the "inside" extra; a Facebook sign-up then just
     * finishes instead of starting NewMainActivity.
     */
    private boolean mInside = false;

    /**
     * Non-null while a login task is pending, which makes loginSuccess ignore further callbacks
     * and tells onDestroy there is something to cancel.
     */
    private UserLoginTask mAuthTask = null;

    private UserInfo mUserInfo;

    private String mFacebookAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // A missing extra counts as false.
        mInside = getIntent().getBooleanExtra("inside", false);
        dialog = new F1rstProgressDialog(this);
        fbLoginManager = new FBLoginManager(this, R.layout.activity_register,
                getResources().getString(R.string.app_id),
                FacebookUtil.FACEBOOK_PERMISSIONS);

        findViewById(R.id.signUpFbBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginFacebook();
            }
        });

        findViewById(R.id.createNewAccountBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, CreateAccountActivity.class);
                // Forward the flag so the next screen ends the flow the same way.
                intent.putExtra("inside", mInside);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.haveAccountTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("inside", mInside);
                startActivity(intent);
                finish();
            }
        });
    }

    private void loginFacebook() {
        fbLoginManager.login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data goes to the Facebook manager, whatever the request or
        // result code; a null intent is dropped.
        if (data != null) {
            fbLoginManager.loginSuccess(data);
        }
    }

    @Override
    public void loginSuccess(Facebook facebook) {
        // A second callback while a task is pending is ignored.
        if (mAuthTask == null) {
            mFacebookAccessToken = facebook.getAccessToken();
            // Kept in a field so the task callback can save and report this same object once the
            // task completes.
            mUserInfo = new UserInfo("facebook");
            mUserInfo.setFBToken(mFacebookAccessToken);
            mAuthTask = new UserLoginTask() {
                @Override
                protected void onPostExecute(String error) {
                    super.onPostExecute(error);
                    mAuthTask = null;
                    // A null error means the login succeeded.
                    if (error == null) {
                        LoginUtils.saveUserData(RegisterActivity.this, mUserInfo);
                        dialog.dismiss();
                        mixpanelHandler.updateUserProfile(mUserInfo);
                        mixpanelHandler.trackGenericEvents("Sign up with Facebook", null, null);
                        // Only a standalone sign-up opens the main screen; CLEAR_TOP removes
                        // activities above an existing NewMainActivity. The screen finishes in
                        // either case.
                        if (!mInside) {
                            Intent intent = new Intent(RegisterActivity.this, NewMainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                        finish();
                    } else {
                        dialog.dismiss();
                        // The generic error string is replaced by the error_occurred message; any
                        // other text is shown to the user as it is.
                        if (error.equals(getString(R.string.error))) {
                            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(RegisterActivity.this, error, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    mAuthTask = null;
                    dialog.dismiss();
                }
            };
            if (ConnectionUtils.isNetworkAvailable(this)) {
                dialog.show();
                mAuthTask.execute(mUserInfo);
            } else {
                // Clearing the task lets a later Facebook callback try again.
                mAuthTask = null;
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void loginFail() {

    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a pending task is cancelled, with interruption allowed, and its progress dialog
        // closed.
        if (mAuthTask != null) {
            mAuthTask.cancel(true);
            dialog.dismiss();
        }
    }

}
