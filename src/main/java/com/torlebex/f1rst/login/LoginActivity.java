/*
 * Signs a user in either with email and password or with a Facebook access token, both through
 * UserLoginTask. onCreate wires the form, the keyboard action and the links to registration and
 * password reset, and builds the Facebook manager. Facebook results arrive through
 * onActivityResult and come back as loginSuccess. Both paths share mAuthTask as a single-request
 * guard, share the progress dialog, and share the success handling: save the user, update
 * analytics, open the main screen unless the screen was opened with "inside", then finish. A
 * pending task is cancelled in onDestroy.
 */
package com.torlebex.f1rst.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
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

public class LoginActivity extends BaseActivity implements LoginListener,
        UserConstants {
    @Inject
    MixpanelHandlerInterface mixpanelHandler;
    /**
     * Comes from the "inside" intent extra and is forwarded to RegisterActivity. When true, a
     * successful login just finishes this screen instead of starting NewMainActivity.
     */
    private boolean mInside = false;
    /**
     * Guards both login paths. It is non-null only while a request runs, so a second tap, or a
     * Facebook result during a password login, is ignored.
     */
    private UserLoginTask mAuthTask = null;
    private String mEmail;
    private String mPassword;
    private EditText mEmailView;
    private EditText mPasswordView;
    private FBLoginManager mFbLoginManager;
    private F1rstProgressDialog dialog;
    private String mFacebookAccessToken;
    /**
     * Kept as a field so the task callbacks save and report the same UserInfo that was sent.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Defaults to false, so a plain launch leads to the main screen after login.
        mInside = getIntent().getBooleanExtra("inside", false);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog = new F1rstProgressDialog(this);

        // Set up the login form.
        mEmailView = (EditText) findViewById(R.id.email);
        mPasswordView = (EditText) findViewById(R.id.password);
        // This activity is passed in and implements LoginListener. onActivityResult forwards
        // returned data to this manager.
        mFbLoginManager = new FBLoginManager(this,
                R.layout.activity_login, getResources().getString(
                R.string.app_id),
                FacebookUtil.FACEBOOK_PERMISSIONS);
        mPasswordView
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id,
                                                  KeyEvent keyEvent) {
                        // A keyboard submit from the password field, by the login action id or by
                        // IME_NULL from an Enter key, runs the same validation as the button.
                        // Other actions return false so default handling continues.
                        if (id == R.id.login || id == EditorInfo.IME_NULL) {
                            attemptLogin();
                            return true;
                        }
                        return false;
                    }
                });

        findViewById(R.id.logInBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        attemptLogin();
                    }
                });
        findViewById(R.id.dontHaveAccountTextView).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(LoginActivity.this,
                                RegisterActivity.class);
                        i.putExtra("inside", mInside);
                        startActivity(i);

                        // Finishing here means that going back from registration does not return
                        // to this login screen.
                        finish();
                    }
                });

        findViewById(R.id.forgotPasswordTextView).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(LoginActivity.this,
                                ForgottenPasswordActivity.class);
                        // Unlike registration, this screen stays open underneath, so the user
                        // comes back here after the reset.
                        startActivity(i);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still running when the activity is destroyed. Its onCancelled then
        // clears the guard and the dialog.
        if (mAuthTask != null) {
            mAuthTask.cancel(true);
        }
    }

    public void onFacebookClick(View v) {
        loginFacebook();
    }

    private void loginFacebook() {
        mFbLoginManager.login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only non-null result data is handed to the Facebook manager; a result without data is
        // dropped.
        if (data != null) {
            mFbLoginManager.loginSuccess(data);
        }
    }

    @Override
    public void loginSuccess(Facebook facebook) {
        // Runs once the Facebook flow hands back a session, and is ignored while another login
        // request is running.
        if (mAuthTask == null) {
            mFacebookAccessToken = facebook.getAccessToken();
            // Tagged "facebook" and carrying only the token, unlike the "signin" info built in
            // attemptLogin with email and password.
            mUserInfo = new UserInfo("facebook");
            mUserInfo.setFBToken(mFacebookAccessToken);

            mAuthTask = new UserLoginTask() {
                @Override
                protected void onPostExecute(String error) {
                    super.onPostExecute(error);
                    mAuthTask = null;
                    // A null error means success. The generic error string gets a localized
                    // message, and any other string is shown directly. The dialog is dismissed in
                    // every branch.
                    if (error == null) {
                        LoginUtils.saveUserData(LoginActivity.this, mUserInfo);
                        dialog.dismiss();
                        mixpanelHandler.updateUserProfile(mUserInfo);
                        mixpanelHandler.trackGenericEvents(
                                "Login via Facebook", null,
                                null);
                        // With mInside false, the main screen is started with NEW_TASK and
                        // CLEAR_TOP, which closes activities above an existing NewMainActivity
                        // instance. With mInside true, finishing shows whatever screen lies below
                        // this one.
                        if (!mInside) {
                            Intent i = new Intent(LoginActivity.this,
                                    NewMainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                        LoginActivity.this.finish();
                    } else if (error.equals(getString(R.string.error))) {
                        dialog.dismiss();
                        Toast.makeText(
                                LoginActivity.this,
                                getResources()
                                        .getString(R.string.error_occurred),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(LoginActivity.this, error,
                                Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                protected void onCancelled() {
                    // Checks isShowing because cancellation can happen while no dialog is up.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    mAuthTask = null;
                }
            };
            if (ConnectionUtils.isNetworkAvailable(this)) {
                dialog.show();
                mAuthTask.execute(mUserInfo);
            } else {
                // Cleared because the task was created but never executed, which would otherwise
                // block every later attempt.
                mAuthTask = null;
                Toast.makeText(this, R.string.no_connection, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void loginFail() {

    }

    /**
     * Public and guarded by mAuthTask, so the button, the keyboard action and repeated calls start
     * at most one request.
     */
    public void attemptLogin() {
        if (mAuthTask == null) {
            mEmailView.setError(null);
            mPasswordView.setError(null);

            mEmail = mEmailView.getText().toString();
            mPassword = mPasswordView.getText().toString();

            boolean cancel = false;
            View focusView = null;

            // The password needs at least 4 characters: "abc" fails with the invalid-password
            // error, while "abcd" passes.
            if (TextUtils.isEmpty(mPassword)) {
                mPasswordView.setError(getString(R.string.error_field_required));
                focusView = mPasswordView;
                cancel = true;
            } else if (mPassword.length() < 4) {
                mPasswordView.setError(getString(R.string.error_invalid_password));
                focusView = mPasswordView;
                cancel = true;
            }

            // The email check runs last, so when both fields fail, focus goes to the email field
            // while both fields show their errors.
            if (TextUtils.isEmpty(mEmail)) {
                mEmailView.setError(getString(R.string.error_field_required));
                focusView = mEmailView;
                cancel = true;
            } else if (!mEmail.contains("@")) {
                mEmailView.setError(getString(R.string.error_invalid_email));
                focusView = mEmailView;
                cancel = true;
            }

            if (cancel) {
                focusView.clearFocus();
                focusView.requestFocus();
            } else {
                // Tagged "signin" with the typed email and password. This info is passed to the
                // task and saved by LoginUtils on success.
                mUserInfo = new UserInfo(
                        "signin");
                mUserInfo.setEmail(mEmail);
                mUserInfo.setPassword(mPassword);
                mAuthTask = new UserLoginTask() {
                    @Override
                    protected void onPostExecute(String error) {
                        super.onPostExecute(error);
                        mAuthTask = null;
                        // Mirrors the Facebook success branch, but tracks a "Login" event instead
                        // of "Login via Facebook".
                        if (error == null) {
                            LoginUtils.saveUserData(LoginActivity.this,
                                    mUserInfo);
                            dialog.dismiss();
                            mixpanelHandler.updateUserProfile(mUserInfo);
                            mixpanelHandler
                                    .trackGenericEvents(
                                            "Login",
                                            null, null);
                            if (!mInside) {
                                Intent i = new Intent(LoginActivity.this,
                                        NewMainActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                            LoginActivity.this.finish();
                        } else if (error.equals(getString(R.string.error))) {
                            dialog.dismiss();
                            Toast.makeText(
                                    LoginActivity.this,
                                    getResources().getString(
                                            R.string.error_occurred),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(LoginActivity.this, error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    protected void onCancelled() {
                        mAuthTask = null;
                        dialog.dismiss();
                    }
                };
                // Without a network the request is dropped, the guard is reset and a no-connection
                // toast is shown, so the user can retry.
                if (ConnectionUtils.isNetworkAvailable(this)) {
                    dialog.show();
                    mAuthTask.execute(mUserInfo);
                } else {
                    mAuthTask = null;
                    Toast.makeText(this, R.string.no_connection,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
