/*
 * Walks the drawer's Share this app screen. Contacts is registered as the com.android.contacts
 * provider and serves the people table set by the test. The test accepts the opening dialog, waits
 * for the contact rows, and sends: the SMS intent must list the phone numbers and a Shared. toast
 * must follow. It then switches to Facebook friends, with a token set first, and expects Bob among
 * them and a second toast. Finally it checks the tweet intent that the Twitter button starts.
 */
package com.torlebex.f1rst.user_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.facebook.android.facebook.FBLoginManager;
import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.types.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J6.5: the drawer's "Share this app": contacts by e-mail and SMS, Facebook friends, Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    /** The phone's address book: id, name, e-mail, phone number. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is id, name, e-mail, phone, where null means the contact lacks that entry. The
         * array is static and must be set before the provider is queried.
         */
        static String[][] people;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            int column = uri.getPath().contains("emails") ? 2 : 3;
            for (String[] p : people) {
                if (uri.getPath().startsWith("/contacts")) cursor.addRow(new Object[] {p[0], p[1], null});
                else if (p[0].equals(args[0]) && p[column] != null) cursor.addRow(new Object[] {p[column]});
            }
            return cursor;
        }

        /**
         * Returning true lets the provider start. The write methods change nothing, so the address
         * book is read-only.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theAppIsSharedWithContactsFacebookFriendsAndOnTwitter() throws Exception {
        UserInfo bob = App.facebookUser("bob-shared");
        UserInfo cid = App.signUp("Cid");
        App.logIn("Ann");
        // Cid has only an e-mail, Dora has both an e-mail and a phone, and Eve has only a phone.
        Contacts.people = new String[][] {{"1", "Cid", cid.getEmail(), null}, {"2", "Dora", "dora@mail.example", "+359888111"},
                {"3", "Eve", null, "+359888222"}};
        // Registers Contacts under the contacts authority, so the share screen's queries reach it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");

        Activity main = App.launch();
        ListView drawer = (ListView) main.findViewById(R.id.navigation_menu_navigation_list);
        View shareRow = drawer.getAdapter().getView(9, null, drawer);
        assertEquals("Share this app", ((TextView) shareRow.findViewById(R.id.navigation_menu_item_text)).getText().toString());
        shareRow.performClick();
        Activity share = App.next(main);

        // The share screen opens with a dialog, and its positive button must be pressed before the
        // contacts load.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView contacts = (ListView) share.findViewById(R.id.contactsListView);
        App.until(() -> contacts.getAdapter() != null && contacts.getCount() == 5);
        share.findViewById(R.id.sendBtn).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Only Dora and Eve have numbers, so they are joined with ';' in table order and Cid is
        // left out.
        assertEquals("smsto:+359888111;+359888222", sms.getDataString());
        assertEquals("Join me on F1RST: http://www.placesapp.example", sms.getStringExtra("sms_body"));
        App.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Shared.", ShadowToast.getTextOfLatestToast());

        FBLoginManager.setAccessTokenForTest("ann-shares");
        share.findViewById(R.id.shareFacebookTV).performClick();
        ListView friends = (ListView) share.findViewById(R.id.facebookListView);
        App.until(() -> friends.getAdapter() != null);
        boolean listed = false;
        // The loop starts at row 2, skipping the first two rows. The |= keeps any match, so Bob
        // may appear at any later position.
        for (int i = 2; i < friends.getCount(); i++) {
            listed |= ((TextView) friends.getAdapter().getView(i, null, friends).findViewById(R.id.contactName)).getText()
                    .toString().equals("user " + bob.getUserID());
        }
        assertTrue(listed);
        share.findViewById(R.id.sendBtn).performClick();
        App.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Shared.", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.shareTwitterTV).performClick();
        share.findViewById(R.id.button_tweet).performClick();
        // The started intent carries the actual ACTION_SEND intent under EXTRA_INTENT, as a
        // chooser intent does.
        Intent tweet = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals("I am using F1RST to discover places. Join me: http://www.placesapp.example", tweet.getStringExtra(Intent.EXTRA_TEXT));
    }
}
