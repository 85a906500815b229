/*
 * Exercises the account screen reached from the drawer's Settings. It checks the loaded fields and
 * then changes the names, the country and city through picker screens, the birthday through a date
 * dialog, and the gender and photo through a simulated camera result, before confirming on
 * leaving. It then checks that the user profile shows the new display name and city, and that a
 * server photo URL is stored in preferences. Reopening the account screen must show the saved
 * values. The pick helper bridges each start-for-result by running the picker itself and feeding
 * its result back.
 */
package com.torlebex.f1rst.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.user_profile.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void theAccountSavesNamesPlaceBirthdayGenderAndPhotoAndTheProfileShowsThem() throws Exception {
        App.logIn("Ada");
        Activity home = App.launch();
        App.tapDrawer(home, "Settings");
        Activity settings = App.next(home);
        settings.findViewById(R.id.acount).performClick();
        UserAccountActivity account = App.next(settings);
        // Fields fill asynchronously, and a non-empty first name marks the load as done.
        App.until(() -> field(account, R.id.firstNameEditText).length() > 0);
        assertEquals("Ada Tester 1990-04-02 Bulgaria Sofia", field(account, R.id.displaynameEditText) + " "
                + field(account, R.id.birthdayEditText) + " " + field(account, R.id.countryEditText) + " " + field(account, R.id.cityEditText));

        ((EditText) account.findViewById(R.id.firstNameEditText)).setText("Adele");
        ((EditText) account.findViewById(R.id.displaynameEditText)).setText("Adele B");
        // Tapping the country field starts a picker for a result, and pick runs that picker and
        // returns the chosen row.
        account.findViewById(R.id.countryEditText).performClick();
        pick(account, R.id.countriesList, 1); // United Kingdom
        account.findViewById(R.id.cityEditText).performClick();
        pick(account, R.id.citiesList, 0); // London
        account.findViewById(R.id.birthdayEditText).performClick();
        // The dialog is shown through a posted message, so the main looper must run before the
        // dialog can be fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 6 is July, and the field later reads 1985-07-09.
        date.updateDate(1985, 6, 9);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        account.findViewById(R.id.layout_male).performClick();
        account.findViewById(R.id.userPhoto).performClick();
        // A 40 by 40 bitmap under the data extra acts as the camera thumbnail returned to the
        // photo request.
        Intent camera = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, Activity.RESULT_OK, camera);

        // Back with changes brings up an alert. The test presses its neutral button and expects
        // the screen to finish with the changes kept.
        account.onBackPressed();
        App.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(account.isFinishing());

        ListView menu = home.findViewById(R.id.navigation_menu_navigation_list);
        // Row 0 of the navigation menu holds the user header, whose container opens the user's
        // profile.
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.navigation_menu_user_info_container).performClick();
        UserProfile profile = App.next(home);
        App.until(() -> App.screen(profile).contains("Adele B"));
        assertTrue(App.screen(profile), App.screen(profile).contains("Adele B\n  London"));
        // After the upload, profile_photo_url in user_prefs is expected to hold a server uploads
        // URL.
        String photo = App.context().getSharedPreferences("user_prefs", 0).getString("profile_photo_url", "");
        assertTrue(photo, photo.startsWith("http://app.example/uploads/"));

        settings.findViewById(R.id.acount).performClick();
        UserAccountActivity again = App.next(settings);
        App.until(() -> field(again, R.id.firstNameEditText).length() > 0);
        assertEquals("Adele 1985-07-09 United Kingdom London", field(again, R.id.firstNameEditText) + " "
                + field(again, R.id.birthdayEditText) + " " + field(again, R.id.countryEditText) + " " + field(again, R.id.cityEditText));
        // The male label showing male_female_text_color confirms the gender chosen earlier was
        // saved.
        assertEquals(again.getResources().getColor(R.color.male_female_text_color),
                ((TextView) again.findViewById(R.id.maleTextView)).getCurrentTextColor());
    }

    /** Taps the row of the picker the account screen opened, and hands its answer back. */
    private static void pick(Activity account, int listId, int position) {
        // The account screen only asked for the picker, so the recorded intent is started here so
        // that its list can be tapped.
        ShadowActivity.IntentForResult asked = shadowOf(account).getNextStartedActivityForResult();
        Activity picker = App.start(asked.intent);
        ListView list = picker.findViewById(listId);
        App.until(() -> list.getAdapter() != null);
        // Clicking the item lets the picker set its result, which is then delivered to the account
        // screen as if the picker had returned.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(account).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Reads a TextView's text as a String so several fields can be joined into one comparison.
     */
    private static String field(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
