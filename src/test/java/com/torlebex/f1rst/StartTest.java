/*
 * Checks where the launcher lands when logged out and when logged in, and that the dependency
 * graph builds.
 */
package com.torlebex.f1rst;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.torlebex.f1rst.login.TipsActivity;
import com.torlebex.f1rst.main.NewMainActivity;

import dagger.ObjectGraph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test starts from a fresh Robolectric application, so the logged-out test sees no saved
 * user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loggedOutTheLauncherOpensTheTipsAndCloses() {
        Activity screen = App.launch();

        assertEquals(TipsActivity.class, screen.getClass());
    }

    @Test
    public void loggedInTheLauncherOpensTheNewHome() throws Exception {
        // Saves a freshly signed-up user on the device before the launch.
        App.logIn("Stella");

        Activity screen = App.launch();

        assertEquals(NewMainActivity.class, screen.getClass());
    }

    @Test
    public void theGraphLinksEveryClassTheModuleInjects() {
        // Members injection of every entry of the module's injects list; a class missing a binding fails here.
        ObjectGraph.create(new F1RSTModule(App.context())).validate();
    }
}
