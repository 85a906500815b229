/*
 * Posts one delayed Runnable in onCreate. When it runs, it checks the injected Preferences for a
 * stored token, starts the matching activity and finishes. onDestroy removes the pending Runnable,
 * so the decision happens only while this activity is alive.
 */
package com.torlebex.f1rst;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.login.TipsActivity;
import com.torlebex.f1rst.main.NewMainActivity;

import javax.inject.Inject;

/**
 * The launcher. Shows the splash screen for DELAY ms, then opens the main screen for a signed-in
 * user and the tips for everyone else, and closes itself so back does not return here.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Milliseconds the splash screen stays up: 2000 gives 2 seconds.
     */
    private static final int DELAY = 2000;

    @Inject
    Preferences preferences;

    /**
     * The activity is constructed on the main thread, so this Handler posts to the UI thread,
     * where starting activities is allowed.
     */
    private final Handler mHandler = new Handler();

    private final Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            // Read when the splash ends, not when it starts, so the decision uses the stored
            // session as it is then.
            Intent intent;
            // A user counts as logged on while an auth token is stored.
            if (preferences.isLoggedOn()) {
                intent = new Intent(SplashActivity.this, NewMainActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, TipsActivity.class);
            }
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);

        // The delay counts from onCreate. A recreation such as a rotation removes the old post in
        // onDestroy and restarts the 2000 ms wait.
        mHandler.postDelayed(startRunnable, DELAY);
    }

    /**
     * A splash closed before the delay ends (back pressed) opens nothing.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(startRunnable);
        super.onDestroy();
    }
}
