/*
 * Checks the email log-in screen and the forgotten-password screen: local checks on the form
 * fields, server replies shown as toasts, and the stored session after a successful log-in.
 * logInScreen opens the screen from tips. fill and error set and read the EditText fields. tap is
 * public and is also used by the other log-in tests to press a view by its exact text.
 */
package com.torlebex.f1rst.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.types.UserInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogInTest {

    /** Tips, then Log in. */
    private static Activity logInScreen() {
        Activity tips = App.launch();
        tips.findViewById(R.id.logInBtn).performClick();
        return App.next(tips);
    }

    private static void fill(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps the view that shows exactly this text. */
    public static void tap(Activity screen, String text) {
        // findViewsWithText matches any view whose text contains the given text, ignoring case.
        // The exact comparison below therefore stops "Log in" from hitting "Log in with Facebook".
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                view.performClick();
                return;
            }
        }
        // Fails with the screen's text, so the message shows what could have been tapped.
        throw new AssertionError("no " + text + " on " + App.screen(screen));
    }

    private static CharSequence error(Activity screen, int field) {
        return ((EditText) screen.findViewById(field)).getError();
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneOpensTheHome() throws Exception {
        UserInfo lea = App.signUp("Lea");
        Activity login = logInScreen();
        fill(login, R.id.email, lea.getEmail());
        fill(login, R.id.password, "not-" + lea.getPassword());

        login.findViewById(R.id.logInBtn).performClick();
        // A wrong password must bring the server's message as a toast, leave the screen open,
        // close the dialog and log no one in.
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid email or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing() || ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new Preferences(login).isLoggedOn());

        fill(login, R.id.password, lea.getPassword());
        login.findViewById(R.id.logInBtn).performClick();
        App.until(() -> login.isFinishing());
        // The right password must open NewMainActivity and store the user's id, auth token and
        // full name.
        assertEquals(NewMainActivity.class, App.next(login).getClass());
        Preferences user = new Preferences(login);
        assertEquals(lea.getUserID(), user.getUserId());
        assertEquals(lea.getAuthToken(), user.getAuthToken());
        assertEquals("Lea Tester", user.getUserName());
    }

    @Test
    public void theLogInFormRefusesAnEmptyFieldAShortPasswordOrAnAddressWithoutAt() {
        Activity login = logInScreen();

        // Both fields are empty, so each must show the required-field error.
        login.findViewById(R.id.logInBtn).performClick();
        assertEquals(login.getString(R.string.error_field_required), error(login, R.id.email));
        assertEquals(login.getString(R.string.error_field_required), error(login, R.id.password));

        // An address without '@' and a three-character password each get their own error, and
        // focus goes to the email field.
        fill(login, R.id.email, "lea.mail.example");
        fill(login, R.id.password, "abc");
        login.findViewById(R.id.logInBtn).performClick();
        assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.email));
        assertEquals(login.getString(R.string.error_invalid_password), error(login, R.id.password));
        assertTrue(login.findViewById(R.id.email).hasFocus());
        // No dialog appearing shows that invalid input never reached the server.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aForgottenPasswordIsSentForAKnownAddressAndAnUnknownOneShowsTheServersMessage() throws Exception {
        UserInfo lea = App.signUp("Lea");
        Activity login = logInScreen();
        login.findViewById(R.id.forgotPasswordTextView).performClick();
        ForgottenPasswordActivity forgotten = App.next(login);

        tap(forgotten, "Send");
        // An empty address is refused locally before anything is sent.
        assertEquals(forgotten.getString(R.string.error_field_required), error(forgotten, R.id.email));

        // The nanoTime suffix makes an address no account can have, so the server must answer with
        // its not-found message.
        fill(forgotten, R.id.email, "nobody" + System.nanoTime() + "@mail.example");
        tap(forgotten, "Send");
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email not found", ShadowToast.getTextOfLatestToast());
        assertFalse(forgotten.isFinishing());

        fill(forgotten, R.id.email, lea.getEmail());
        tap(forgotten, "Send");
        // A known address must close the screen with its dialog gone and with no other screen
        // started.
        App.until(() -> forgotten.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(forgotten).getNextStartedActivity());
    }
}
