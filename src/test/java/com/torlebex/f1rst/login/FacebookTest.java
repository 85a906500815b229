/*
 * Covers Facebook sign-in from the log-in screen, the sign-up screen and a guest prompt. Before
 * each tap, FBLoginManager.setAccessTokenForTest decides which token the app receives. fromTips
 * opens the tips screen, taps one of its buttons and returns the screen it started. Success is
 * judged by the screen finishing, NewMainActivity coming next, and what Preferences then holds.
 */
package com.torlebex.f1rst.login;

import static com.torlebex.f1rst.login.LogInTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.easy.facebook.android.facebook.FBLoginManager;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.non_registered.LoginPhotosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private static Activity fromTips(int button) {
        Activity tips = App.launch();
        tips.findViewById(button).performClick();
        return App.next(tips);
    }

    @Test
    public void aFacebookLogInCreatesTheLinkedUserAndALaterSignUpWithItSignsTheSameUserIn() {
        // A fresh token per run means the first log-in must create a new linked user.
        String token = "fb-" + System.nanoTime();
        Activity login = fromTips(R.id.logInBtn);
        FBLoginManager.setAccessTokenForTest(token);
        tap(login, "Log in with Facebook");
        App.until(() -> login.isFinishing());
        assertEquals(NewMainActivity.class, App.next(login).getClass());
        Preferences user = new Preferences(login);
        String id = user.getUserId();
        assertNotNull(user.getAuthToken());
        // Clearing the preferences logs the user out, so the sign-up path starts as a guest.
        user.clear();

        Activity register = fromTips(R.id.signUpBtn);
        FBLoginManager.setAccessTokenForTest(token);
        register.findViewById(R.id.signUpFbBtn).performClick();
        App.until(() -> register.isFinishing());
        assertEquals(NewMainActivity.class, App.next(register).getClass());
        // Signing up with the same token must sign in the user the log-in created, not a second
        // one.
        assertEquals(id, new Preferences(register).getUserId());
    }

    @Test
    public void withoutATokenNoOneIsSignedInAndARefusedOneShowsTheServersMessage() {
        Activity register = fromTips(R.id.signUpBtn);

        // No token has been set in this test. The tap must start nothing, leave the screen open
        // and log no one in.
        register.findViewById(R.id.signUpFbBtn).performClick();
        App.until(() -> true);
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.isFinishing() || new Preferences(register).isLoggedOn());

        // A blank token must be refused. The server's message shows as a toast, the progress
        // dialog closes and no one is logged in.
        FBLoginManager.setAccessTokenForTest(" ");
        register.findViewById(R.id.signUpFbBtn).performClick();
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Facebook sign-in failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(register.isFinishing() || new Preferences(register).isLoggedOn());
    }

    @Test
    public void aGuestPromptSignsInWithFacebookAndClosesOnTheScreenBehindIt() {
        Activity prompt = App.start(LoginPhotosActivity.class);
        FBLoginManager.setAccessTokenForTest("fb-" + System.nanoTime());

        tap(prompt, "Log in with Facebook");
        // The prompt finishing with nothing new started means the user lands back on the screen
        // behind it, now logged in.
        App.until(() -> prompt.isFinishing());

        assertTrue(new Preferences(prompt).isLoggedOn());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(prompt).getNextStartedActivity());
    }
}
