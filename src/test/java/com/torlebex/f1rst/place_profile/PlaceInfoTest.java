/*
 * Drives the place details screen under Robolectric. A logged-in user opens place 1's profile and
 * waits for its details line to fill, then taps that line's parent to reach the details screen.
 * The test checks the text shown there and taps each link and button in turn. Every tap is read
 * back as the next intent the details activity started, through started(), so taps and reads must
 * pair one to one. ContactsBook is registered under the contacts authority before the screen
 * starts, and the add-contact tap is judged by the values it collected.
 */
package com.torlebex.f1rst.place_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.MainActivity;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.add_edit_business.EditBusinessMain;
import com.torlebex.f1rst.explore.ExploreActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3 job 2: a place's full details, and what its links and buttons open. */
@RunWith(RobolectricTestRunner.class)
public class PlaceInfoTest {

    @Test
    public void moreInfoShowsTheDetailsAndEachActionBuildsItsIntent() throws Exception {
        App.logIn("Ines");
        // Registering before the profile starts means the add-contact inserts at the end land in
        // this provider, where saved can be read back.
        Robolectric.setupContentProvider(ContactsBook.class, ContactsContract.AUTHORITY);
        Activity profile = App.start(new Intent(App.context(), PlaceProfile.class).putExtra("id", "1"));
        // The details text fills asynchronously, so the tap on its parent row only happens after
        // the profile has loaded.
        App.until(() -> ((TextView) profile.findViewById(R.id.place_ditails)).getText().length() > 0);
        ((View) profile.findViewById(R.id.place_ditails).getParent()).performClick();
        Activity info = App.next(profile);
        App.until(() -> App.screen(info).contains("Payment Options"));

        // The screen text is read once, after payment options show, so every fragment is checked
        // against the same dump; entries under a heading appear on the next line indented by two
        // spaces, as with the hours and Wi-Fi lines.
        String screen = App.screen(info);
        for (String shown : new String[] {"Linden Tree Bistro", "ul. Graf Ignatiev 15,\n  Sofia", "Food & Drink",
                "Home cooking under an old linden tree.", "+359 2 555 0101", "http://linden-bistro.example",
                "hello@linden-bistro.example", "Open every day", "Mon\n  10:00-23:00", "Wi-Fi\n  Free",
                "Cash, Visa, MasterCard", "Update"}) {
            // The message carries the whole screen text, so a failure shows what was there
            // instead.
            assertTrue(shown + " in " + screen, screen.contains(shown));
        }

        info.findViewById(R.id.place_call).performClick();
        // Each started() call takes one intent off the queue, so the check after each tap sees
        // only the intent that tap produced.
        Intent call = started(info);
        // Action and data are joined into one string so both are checked in one assertion; the
        // number goes out as a tel: Uri with the dial action, so nothing is actually called.
        assertEquals(Intent.ACTION_DIAL + " tel:+359 2 555 0101", call.getAction() + " " + call.getData());
        info.findViewById(R.id.place_website).performClick();
        assertEquals("http://linden-bistro.example", started(info).getDataString());
        info.findViewById(R.id.facebook_icon).performClick();
        assertEquals("http://www.facebook.com/lindentreebistro", started(info).getDataString());
        info.findViewById(R.id.place_category_layout).performClick();
        Intent browse = started(info);
        // Besides opening the explore screen with a nomenu extra, the category tap sets static
        // fields on MainActivity: browseSearch true and categoryId equal to the place's category
        // id, 1.
        assertEquals(ExploreActivity.class.getName(), browse.getComponent().getClassName());
        assertTrue(browse.hasExtra("nomenu") && MainActivity.browseSearch && "1".equals(MainActivity.categoryId));
        MainActivity.browseSearch = false; // the explore screen it opens would take the category and clear this
        info.findViewById(R.id.edit_button).performClick();
        assertEquals(EditBusinessMain.class.getName(), started(info).getComponent().getClassName());
        Visitors.tap(info, "Report");
        Intent report = started(info);
        // Class, id extra and name extra are joined so one assertion checks all three.
        assertEquals(ReportBusiness.class.getName() + " 1 Linden Tree Bistro",
                report.getComponent().getClassName() + " " + report.getStringExtra("id") + " " + report.getStringExtra("name"));

        info.findViewById(R.id.add_contact_layout).performClick();
        // Each insert adds either the name row's given name or another row's DATA1, so the list
        // reads name, phone and email in the order the screen inserted those rows.
        assertEquals("[Linden Tree Bistro, +359 2 555 0101, hello@linden-bistro.example]", ContactsBook.saved.toString());
    }

    private static Intent started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the queue
        // and give null once it is empty.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The device's address book, standing in for the contacts provider: it keeps each data row's value. */
    public static class ContactsBook extends ContentProvider {
        /**
         * Static, so the test can read what the provider instance Robolectric created has written;
         * it keeps every value inserted in the JVM, not just this test's.
         */
        static final List<String> saved = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows are told apart by MIME type: the structured-name row keeps its value in
            // GIVEN_NAME and every other typed row in DATA1, while a row with no MIME type adds
            // nothing.
            String kind = values.getAsString(ContactsContract.Data.MIMETYPE);
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
                saved.add(values.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            } else if (kind != null) {
                saved.add(values.getAsString(ContactsContract.Data.DATA1));
            }
            // The answer is the given Uri with an id one past the list size after the add; for
            // example, the first name insert gives id 2.
            return ContentUris.withAppendedId(uri, saved.size() + 1);
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries, type lookups, deletes and updates play no part in the test and answer null
            // or zero.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
