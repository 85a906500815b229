/*
 * Checks that interests chosen in settings persist. A new account starts with none, and ticking
 * rows 1 and 3 saves Cafes and Shopping. Unticking both saves an empty choice, which stays empty
 * when the screen is reopened. Each round opens the interests screen from settings, waits for its
 * list, taps checkboxes through adapter views and leaves with back.
 */
package com.torlebex.f1rst.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterestsTest {

    @Test
    public void theChosenInterestsAreSavedAndClearingThemAllClearsThemOnTheServer() throws Exception {
        App.logIn("Ivy");
        MainSettingsActivity settings = App.start(MainSettingsActivity.class);

        ListView list = open(settings);
        assertEquals("[]", checked(list).toString());
        // Rows 1 and 3 are expected to be Cafes and Shopping, as the next opening shows.
        tap(list, 1);
        tap(list, 3);
        leave(list);
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());

        list = open(settings);
        assertEquals("[Cafes, Shopping]", checked(list).toString());
        // Tapping the same rows again unchecks them, which checks that an empty selection is saved
        // too.
        tap(list, 1);
        tap(list, 3);
        leave(list);

        assertEquals("[]", checked(open(settings)).toString());
    }

    private static ListView open(MainSettingsActivity settings) {
        settings.findViewById(R.id.interests).performClick();
        Activity interests = App.next(settings);
        ListView list = interests.findViewById(R.id.interests_list);
        App.until(() -> list.getAdapter() != null);
        return list;
    }

    private static void tap(ListView list, int row) {
        // getView with a null convert view inflates a fresh row outside the list, so the click
        // only counts if the adapter binds the checkbox to its data.
        list.getAdapter().getView(row, null, list).findViewById(R.id.checkBox).performClick();
    }

    /** Back saves; the screen closes once the server took the choice. */
    private static void leave(ListView list) {
        Activity interests = (Activity) list.getContext();
        interests.onBackPressed();
        App.until(interests::isFinishing);
    }

    /**
     * Rows are read through the adapter rather than from visible children, so rows off screen are
     * counted too.
     */
    private static List<String> checked(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (((CheckBox) row.findViewById(R.id.checkBox)).isChecked()) {
                out.add(((TextView) row.findViewById(R.id.interest_name)).getText().toString());
            }
        }
        return out;
    }
}
