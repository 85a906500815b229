/*
 * Prints what a user would see at each step: the logged-out launch, the screen after a real log-in
 * through the form, and a second launch. It writes to standard output and makes no assertions.
 */
package com.torlebex.f1rst;

import android.app.Activity;

import com.torlebex.f1rst.types.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches the manifest's launcher under Robolectric against the
 * server replacement and prints the screen it lands on; then signs a new user up on the server,
 * logs in through the app's log-in screen, and launches again.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Runs the launcher path, following the splash to the screen it opens.
        Activity tips = App.launch();
        System.out.println("Logged out, the app lands on: " + App.screen(tips));

        // The user exists on the server but isn't saved on the device, so the log-in below is what
        // signs it in.
        UserInfo user = App.signUp("Stella");
        // Opens the log-in screen directly with an explicit intent from the current screen.
        Activity login = App.start(new android.content.Intent(tips, com.torlebex.f1rst.login.LoginActivity.class));
        ((android.widget.EditText) login.findViewById(R.id.email)).setText(user.getEmail());
        ((android.widget.EditText) login.findViewById(R.id.password)).setText(user.getPassword());
        login.findViewById(R.id.logInBtn).performClick();
        // Peeks without consuming, so App.next can still take the started intent.
        App.until(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        System.out.println("After logging in as " + user.getEmail() + ": " + App.screen(App.next(login)));

        // The log-in saved the user, so this launch takes the logged-in path.
        System.out.println("Launched again, the app lands on: " + App.screen(App.launch()));
    }
}
