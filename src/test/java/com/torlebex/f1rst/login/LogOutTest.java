/*
 * Checks both ways of logging out from the home screen. Each test logs a user in and launches the
 * app. It then taps "Log out" in one of the two drawers and follows the intent that the tap
 * starts. Afterwards it reads the stored preferences to confirm that the user was cleared and that
 * the tips screen comes next.
 */
package com.torlebex.f1rst.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.navigation.NewDrawerTest;
import com.torlebex.f1rst.navigation.OldDrawerTest;
import com.torlebex.f1rst.navigation.RealTabHost;
import com.torlebex.f1rst.navigation.TabHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class, RealTabHost.NoSdkSandbox.class})
public class LogOutTest {

    @Test
    public void logOutInTheNewDrawerClearsTheUserAndOpensTheTips() throws Exception {
        App.logIn("Lou");
        NewMainActivity main = (NewMainActivity) App.launch();
        // Log out must be the drawer's last row; the index tapped below relies on that order.
        assertTrue(NewDrawerTest.rows(main).endsWith(", Log out"));

        // The tap hands back the intent it started, so the test can check the target screen
        // without launching it.
        Intent next = NewDrawerTest.tap(main, 10);

        assertEquals(TipsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(new Preferences(main).isLoggedOn());
        // Logging out must drop the stored user id as well as the logged-on flag.
        assertEquals(null, new Preferences(main).getUserId());
    }

    @Test
    public void logOutInTheOldDrawerGoesThroughTheTabHomeWhichClearsTheUserAndOpensTheTips() throws Exception {
        App.logIn("Lou");
        MainActivity home = TabHomeTest.oldHome((NewMainActivity) App.launch()).get();

        Intent next = OldDrawerTest.tap(OldDrawerTest.drawer(home), "Log out");
        // The old drawer does not log out itself: it reopens the tab home with the "activity"
        // extra set to "logout", and the screen started from that intent does the work.
        assertEquals("logout", next.getStringExtra("activity"));
        Activity logout = App.start(next);

        assertTrue(logout.isFinishing());
        assertFalse(new Preferences(logout).isLoggedOn());
        // The logout screen finishes and hands over to the tips screen.
        assertEquals(TipsActivity.class, App.next(logout).getClass());
    }
}
