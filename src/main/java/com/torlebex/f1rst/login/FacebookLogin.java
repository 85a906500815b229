/*
 * Wraps a Facebook login manager for a host activity and turns a Facebook access token into an app
 * sign-in. The constructor first injects the analytics handler, then builds the manager with the
 * app id and permissions. facebookLogin starts the Facebook flow, and signInWithF1rst sends a
 * "facebook" UserInfo carrying the token through UserLoginTask. On success it saves the user,
 * updates analytics and finishes the activity; on failure it shows a toast. The mAuthTask field
 * keeps a second sign-in from starting while one is pending.
 */
package com.torlebex.f1rst.login;

import android.app.Activity;
import android.widget.Toast;

import com.torlebex.f1rst.F1RSTApplication;
import com.torlebex.f1rst.MixpanelEventsAndProperties;
import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.UserConstants;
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

public class FacebookLogin implements LoginListener, UserConstants, MixpanelEventsAndProperties {
    @Inject
    MixpanelHandlerInterface mixpanelHandler;
    public static final String DATA = "data";
    public static final String STATUS = "status";
    public static final String CODE = "code";
    public static final String AUTH_TOKEN = "authentication_token";
    public static final String MESSAGE = "message";
    /**
     * Non-null only while a sign-in task is running. It is reset to null when the task finishes,
     * is cancelled, or finds no network, and that reset lets the next call start a new task.
     */
    private UserLoginTask mAuthTask = null;
    private FBLoginManager fbLoginManager;
    private int mLayoutId;
    private Activity mActivity;

    public FacebookLogin(Activity activity, int contentViewID) {
        // Injection runs first so that mixpanelHandler is set before any task callback uses it.
        F1RSTApplication.inject(activity, this);
        mActivity = activity;
        mLayoutId = contentViewID;
        fbLoginManager = new FBLoginManager(activity, mLayoutId,
                activity.getResources().getString(R.string.app_id),
                FacebookUtil.FACEBOOK_PERMISSIONS);
    }

    /**
     * Starts the login and returns the same manager instance that the constructor created.
     */
    public FBLoginManager facebookLogin() {
        fbLoginManager.login();
        return fbLoginManager;
    }

    @Override
    public void loginSuccess(Facebook facebook) {
    }

    @Override
    public void logoutSuccess() {

    }

    @Override
    public void loginFail() {
    }

    /**
     * LoginWithF1RST using the Facebook login.
     *
     * @param facebook
     */
    public void signInWithF1rst(Facebook facebook) {
        final F1rstProgressDialog dialog = new F1rstProgressDialog(mActivity);
        // A call made while a task is pending does nothing, so repeated taps cannot send two
        // requests.
        if (mAuthTask == null) {
            String mFacebookAccessToken = facebook.getAccessToken();
            final UserInfo mUserInfo = new UserInfo("facebook");
            mUserInfo.setFBToken(mFacebookAccessToken);

            mAuthTask = new UserLoginTask() {
                @Override
                protected void onPostExecute(String error) {
                    super.onPostExecute(error);
                    mAuthTask = null;
                    // A null error means success. The generic error string is replaced by a
                    // localized message, and any other string is shown as it is.
                    if (error == null) {
                        LoginUtils.saveUserData(mActivity, mUserInfo);
                        mixpanelHandler.updateUserProfile(mUserInfo);
                        mixpanelHandler.trackGenericEvents("Sign up with Facebook", null, null);
                        mActivity.finish();
                        dialog.dismiss();
                    } else if (error.equals(mActivity.getString(R.string.error))) {
                        dialog.dismiss();
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(mActivity, error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                protected void onCancelled() {
                    mAuthTask = null;
                    dialog.dismiss();
                }
            };

            if (ConnectionUtils.isNetworkAvailable(mActivity)) {
                dialog.show();
                mAuthTask.execute(mUserInfo);
            } else {
                // Cleared here because the task was never executed and would otherwise block every
                // later attempt.
                mAuthTask = null;
                Toast.makeText(mActivity, R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
