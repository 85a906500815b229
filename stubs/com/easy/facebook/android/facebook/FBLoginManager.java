// Stand-in for the easy-facebook SDK's FBLoginManager (not the real library): a sign-in service
// stand-in with no Facebook behind it. Sign-in fails by default: login() reports loginFail() to the
// activity it was made with (which must implement LoginListener). Only a test's own call,
// setAccessTokenForTest(token), hands it a token; the next login() then reports
// loginSuccess(Facebook) with that token. Results come on the main looper, as from a login screen.
// loginSuccess(Intent) reads a token from the result's "access_token" extra, and reports
// loginFail() when it has none.
package com.easy.facebook.android.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class FBLoginManager {
    private static final String EXTRA_ACCESS_TOKEN = "access_token";
    private static String tokenForTest;

    private final Activity activity;

    /**
     * layoutId, appId and permissions are ignored here, while the library's manager uses them to
     * show its login screen and to ask that app for those permissions.
     */
    public FBLoginManager(Activity activity, int layoutId, String appId, String[] permissions) {
        this.activity = activity;
    }

    /** For tests only: the next login() of any FBLoginManager signs in with this token (once). */
    public static synchronized void setAccessTokenForTest(String accessToken) {
        tokenForTest = accessToken;
    }

    private static synchronized String takeTokenForTest() {
        String token = tokenForTest;
        tokenForTest = null;
        return token;
    }

    public void login() {
        report(takeTokenForTest());
    }

    public void loginSuccess(Intent data) {
        report(data.getStringExtra(EXTRA_ACCESS_TOKEN));
    }

    private void report(final String accessToken) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LoginListener listener = (LoginListener) activity;
                if (accessToken != null) {
                    listener.loginSuccess(new Facebook(accessToken));
                } else {
                    listener.loginFail();
                }
            }
        });
    }
}
