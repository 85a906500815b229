/*
 * Tests the change-password dialog reached from Settings, then Account. A wrong current password
 * or a mismatched confirmation is reported by toast and keeps the dialog open, an empty field
 * sends nothing, and a good change closes the dialog. Outcomes are checked by signing in through
 * UserLoginTask, whose result is null on success and the error text otherwise.
 */
package com.torlebex.f1rst.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.tasks.ChangeUserPassword;
import com.torlebex.f1rst.tasks.UserLoginTask;
import com.torlebex.f1rst.types.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void aWrongCurrentPasswordOrConfirmationIsToldAndTheNewPasswordThenSignsIn() throws Exception {
        UserInfo me = App.logIn("Pat");
        Dialog dialog = openChangePassword();

        fill(dialog, "not-mine", "fresh-pass", "fresh-pass");
        // The wrong current password is only known once the reply comes back, so the toast is
        // awaited; the dialog stays open for another try.
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Current password is invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Cleared so the toast read next can only come from this attempt.
        ShadowToast.reset();
        fill(dialog, me.getPassword(), "fresh-pass", "fresh-pas");
        // Idling the main looper is enough here: the mismatch toast appears without waiting for
        // any reply.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        fill(dialog, me.getPassword(), "fresh-pass", "fresh-pass");
        App.until(() -> !dialog.isShowing());
        // The new password signs in and the old one is now refused.
        assertNull(signIn(me, "fresh-pass"));
        assertEquals("Invalid email or password.", signIn(me, me.getPassword()));
    }

    @Test
    public void anEmptyFieldSendsNothingAndTheServerAlsoChecksTheConfirmation() throws Exception {
        UserInfo me = App.logIn("Pia");
        Dialog dialog = openChangePassword();
        // With an empty confirmation, no toast appears after idling and the dialog stays open.
        fill(dialog, me.getPassword(), "fresh-pass", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Sent straight through the task, past the dialog's own check, a differing confirmation is
        // refused and the old password still signs in.
        String refused = new ChangeUserPassword().execute(me.getAuthToken(), me.getPassword(), "fresh-pass", "other-pass").get();
        assertEquals("Password confirmation doesn't match Password", refused);
        assertNull(signIn(me, me.getPassword()));
    }

    @Test
    public void closingTheDialogWhileTheChangeIsSentClosesItsProgress() throws Exception {
        App.logIn("Pim");
        Dialog dialog = openChangePassword();
        fill(dialog, "not-mine", "fresh-pass", "fresh-pass");
        // The progress shown while the change is sent; tapping the dialog's no button must close
        // it too.
        Dialog progress = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();
        App.until(() -> !progress.isShowing());
    }

    /** Settings, Account, then the password row, as the user goes. */
    private static Dialog openChangePassword() {
        MainSettingsActivity settings = App.start(MainSettingsActivity.class);
        settings.findViewById(R.id.acount).performClick();
        UserAccountActivity account = App.next(settings);
        // Waits until the account screen has loaded the first name before opening the password
        // row.
        App.until(() -> ((TextView) account.findViewById(R.id.firstNameEditText)).length() > 0);
        account.findViewById(R.id.passwordEditText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless a dialog exists and is showing.
        assertFalse(dialog == null || !dialog.isShowing());
        return dialog;
    }

    private static void fill(Dialog dialog, String current, String fresh, String confirmation) {
        ((EditText) dialog.findViewById(R.id.currentPass)).setText(current);
        ((EditText) dialog.findViewById(R.id.newPass)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.confirmPass)).setText(confirmation);
        // All three fields are set before yes submits them.
        dialog.findViewById(R.id.yes).performClick();
    }

    private static String signIn(UserInfo user, String password) throws Exception {
        UserInfo signIn = new UserInfo("signin");
        signIn.setEmail(user.getEmail());
        signIn.setPassword(password);
        // null when sign-in succeeds, else the error text the tests compare.
        return new UserLoginTask().execute(signIn).get();
    }
}
