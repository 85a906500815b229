/*
 * Drives the sign-up form the way a user would. The route goes from the tips screen through the
 * register screen to the form, and it waits until the server's country and city lists are loaded.
 * The first test fills every field, picks a birthday, a gender and a photo, then submits. It
 * checks that the home screen opens and that the server stored the profile it was sent. The second
 * test checks the client-side field errors, the case-sensitive email match and the server's
 * refusal of an email already in use. Each test starts its own form, so no state is shared between
 * them.
 */
package com.torlebex.f1rst.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Spinner;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.Preferences;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.main.NewMainActivity;
import com.torlebex.f1rst.tasks.GetUserProfileTask;
import com.torlebex.f1rst.types.User;
import com.torlebex.f1rst.types.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /** Tips, Sign up, Create new account: the form, once the server's countries and cities are in. */
    private static Activity form() {
        // The form is reached from the tips screen, then the register screen, each found as the
        // screen its predecessor started.
        Activity tips = App.launch();
        tips.findViewById(R.id.signUpBtn).performClick();
        Activity register = App.next(tips);
        register.findViewById(R.id.createNewAccountBtn).performClick();
        Activity form = App.next(register);
        Spinner city = form.findViewById(R.id.citySpinner);
        // The city spinner turns on once the cities are in; the latest dialog must also be closed,
        // so the form is no longer busy.
        App.until(() -> city.isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    private static void fill(Activity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    /**
     * Returns the error set on the field, or null when the last submit raised none for it.
     */
    private static CharSequence error(Activity form, int field) {
        return ((EditText) form.findViewById(field)).getError();
    }

    @Test
    public void theFormSignsUpWithCountryCityBirthdayGenderAndPhotoAndOpensTheHome() throws Exception {
        Activity form = form();
        Spinner country = form.findViewById(R.id.countrySpinner);
        Spinner city = form.findViewById(R.id.citySpinner);
        // Before any choice, the city spinner holds the first country's cities.
        assertEquals("Sofia", city.getSelectedItem());
        country.setSelection(1);
        // Choosing another country reloads the cities, so the test waits until the list for the
        // new country has arrived.
        App.until(() -> "London".equals(city.getSelectedItem()));
        // A nanoTime suffix makes the email and the username new on every run, so the server does
        // not refuse them as taken.
        String email = "nora" + System.nanoTime() + "@mail.example";
        fill(form, R.id.firstNameEditText, "Nora");
        fill(form, R.id.lastNameEditText, "Field");
        fill(form, R.id.usernameEditText, "nora" + System.nanoTime());
        fill(form, R.id.emailEditText, email);
        fill(form, R.id.retypeEmailEditText, email);
        fill(form, R.id.passwordEditText, "secret1");
        form.findViewById(R.id.birthdayEditText).performClick();
        App.until(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May; this is why the server later stores
        // "1991-05-17".
        picker.updateDate(1991, 4, 17);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        App.until(() -> ((EditText) form.findViewById(R.id.birthdayEditText)).length() > 0);
        form.findViewById(R.id.layout_female).performClick();
        form.findViewById(R.id.userPhoto).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        // This clears the photo chooser from the record of started screens, so the screen read
        // after submitting is the one the form opened next.
        shadowOf(form).clearNextStartedActivities();
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The photo comes back like a camera thumbnail: a Bitmap under the "data" extra of a
        // RESULT_OK intent.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // Picked last: the spinner may report the country twice, and a second list of cities resets the city.
        city.setSelection(1);

        form.findViewById(R.id.createNewAccountBtn).performClick();
        // DatePickerDialog is itself an AlertDialog, so the second check keeps the birthday picker
        // from passing as the confirmation dialog.
        App.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof DatePickerDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // The form finishes only after the neutral button of its confirmation dialog is pressed.
        App.until(() -> form.isFinishing());

        assertEquals(NewMainActivity.class, App.next(form).getClass());
        Preferences user = new Preferences(form);
        assertTrue(user.isLoggedOn());
        assertEquals("Nora Field", user.getUserName());
        // The profile is fetched back from the server by the stored user id, so the checks cover
        // what was saved, not what the form displayed.
        User stored = new GetUserProfileTask().execute(user.getUserId()).get();
        // City row 1 of the second country was picked last; it must be the one the server kept.
        assertEquals("Manchester", stored.city_name);
        assertEquals("1991-05-17", stored.birth);
        assertEquals("female", stored.gender);
        // The uploaded photo gets a server URL, and the same URL is saved locally as the profile
        // photo.
        assertTrue(stored.avatar.get("profile").startsWith("http://app.example/uploads/"));
        assertEquals(stored.avatar.get("profile"), user.getProfilePhotoUrl());
    }

    @Test
    public void theFormRefusesEmptyShortOrMismatchedFieldsAndShowsTheServersRefusal() throws Exception {
        Activity form = form();
        fill(form, R.id.emailEditText, "nora.mail.example");
        fill(form, R.id.retypeEmailEditText, "nora.mail.example");
        fill(form, R.id.passwordEditText, "abc");

        // Every invalid field gets its own error on the same submit; focus goes to the first one.
        form.findViewById(R.id.createNewAccountBtn).performClick();
        assertEquals(form.getString(R.string.error_field_required), error(form, R.id.firstNameEditText));
        assertEquals(form.getString(R.string.error_field_required), error(form, R.id.lastNameEditText));
        assertEquals(form.getString(R.string.error_invalid_email), error(form, R.id.emailEditText));
        assertEquals(form.getString(R.string.error_invalid_email), error(form, R.id.retypeEmailEditText));
        assertEquals(form.getString(R.string.error_invalid_password), error(form, R.id.passwordEditText));
        assertTrue(form.findViewById(R.id.firstNameEditText).hasFocus());

        // A second account is signed up first, so its email is already taken when the form submits
        // it.
        UserInfo taken = App.signUp("Taken");
        fill(form, R.id.firstNameEditText, "Nora");
        fill(form, R.id.lastNameEditText, "Field");
        fill(form, R.id.emailEditText, taken.getEmail());
        // The retyped email differs only in case, and it is still refused, so the comparison is
        // case-sensitive.
        fill(form, R.id.retypeEmailEditText, taken.getEmail().toUpperCase());
        fill(form, R.id.passwordEditText, "abcd");
        form.findViewById(R.id.createNewAccountBtn).performClick();
        assertEquals(form.getString(R.string.error_different_email), error(form, R.id.retypeEmailEditText));
        // Four characters pass the password check where three ("abc") did not.
        assertNull(error(form, R.id.passwordEditText));
        // No toast shows that the form did not contact the server while a field error stood.
        assertNull(ShadowToast.getTextOfLatestToast());

        fill(form, R.id.retypeEmailEditText, taken.getEmail());
        form.findViewById(R.id.createNewAccountBtn).performClick();
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Email has already been taken", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing() && !ShadowDialog.getLatestDialog().isShowing());
        // No auth token is stored after the server refuses the account.
        assertEquals(null, new Preferences(form).getAuthToken());
    }
}
