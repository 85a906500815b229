/*
 * Checks a place's list screens, and the feeds' review rows, against data the test writes to the
 * server through Visitors. The first test fills a fresh place with twelve guests, each of whom
 * checks in, follows, reviews and posts a photo; the owner adds four more photos. It then opens
 * each of four list screens from the profile, scrolls to the end, and checks the row total, the
 * caption and what tapping the first row opens. The second test writes three reviews, then finds
 * the logged-in user's review row in the home screen's activity list and in the activity feed,
 * reading back the reviews intent each time. Lists fill asynchronously, so every check waits
 * through App.until.
 */
package com.torlebex.f1rst.place_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.activity.ActivityFeedActivity;
import com.torlebex.f1rst.types.FeedReview;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J3 job 3: a place's check-ins, followers, reviews and photos, page by page. */
@RunWith(RobolectricTestRunner.class)
public class PlaceListsTest {

    @Test
    public void eachListPagesThroughWhatTheServerHoldsAndItsRowsOpenTheirUser() throws Exception {
        UserInfo owner = App.signUp("Owner");
        // A place of the test's own keeps every count exact, since other tests put their places
        // far away.
        String id = Visitors.addPlace(owner, "Busy Bee Cafe", 64.0, 14.0);
        List<UserInfo> visitors = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            UserInfo u = App.signUp("Guest" + i);
            Visitors.checkIn(u, id, "visit " + i);
            Visitors.follow(u, id);
            // 1 + i % 5 keeps every rating within 1 to 5: guest 4 gives 5 and guest 5 gives 1.
            Visitors.review(u, id, 1 + i % 5, "review " + i);
            Visitors.photo(u, id);
            visitors.add(u);
        }
        for (int i = 0; i < 4; i++) Visitors.photo(owner, id);
        App.logIn("Lena");
        Activity profile = App.start(new Intent(App.context(), PlaceProfile.class).putExtra("id", id));
        // Waiting on the followers count to read 12 confirms the counts have loaded before their
        // rows are tapped.
        App.until(() -> "12".contentEquals(((TextView) profile.findViewById(R.id.followers_count)).getText()));
        // The last guest signed up is expected as row 0 of every people list, so these lists are
        // checked as newest first.
        UserInfo newest = visitors.get(11);

        // Each entry holds the count view, the list view, the expected caption and the expected
        // row total; photos come to 16 because the owner's four add to the guests' twelve.
        Object[][] lists = {{R.id.place_checkins_count, R.id.place_checkins_list, "12 check-ins", 12},
                {R.id.followers_count, R.id.place_followers_list, "12 followers", 12},
                {R.id.place_reviews_count, R.id.place_reviews_list, "12 reviews", 12},
                {R.id.photos_count, R.id.gridViewPhotos, "16 photos", 16}};
        for (Object[] l : lists) {
            ((View) profile.findViewById((Integer) l[0]).getParent()).performClick();
            // The count's parent row takes the tap, and App.next hands back the list screen that
            // tap opened.
            Activity screen = App.next(profile);
            AbsListView list = screen.findViewById((Integer) l[1]);
            App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            // Selecting the last row scrolls to the end of the first page; only after this does
            // the wait expect the full total, so later pages must load as the list is scrolled.
            list.setSelection(list.getAdapter().getCount() - 1);
            App.until(() -> list.getAdapter().getCount() == (Integer) l[3]);
            assertEquals(l[2], ((TextView) screen.findViewById(R.id.navigationCaption)).getText().toString());

            // Row 0 is clicked with a freshly built row view, so the list's own item listener
            // decides what opens.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            Intent row = shadowOf(screen).getNextStartedActivity();
            // Photo rows open the zoom screen, which is started to check that it names the place
            // and shows the owner, whose four photos were posted last.
            if (l[1].equals(R.id.gridViewPhotos)) {
                assertEquals(ZoomImagesActivity.class.getName(), row.getComponent().getClassName());
                Activity zoom = App.start(row);
                App.until(() -> App.screen(zoom).contains("@ Busy Bee Cafe"));
                assertTrue(App.screen(zoom), App.screen(zoom).contains("Owner Tester"));
            } else {
                // People rows open the user profile with that user's id; with newest first, row 0
                // is guest twelve.
                assertEquals(UserProfile.class.getName() + " " + newest.getUserID(),
                        row.getComponent().getClassName() + " " + row.getStringExtra("id"));
            }
        }
    }

    @Test
    public void aReviewRowInEitherFeedOpensThePlacesReviewsWithTheirCount() throws Exception {
        String id = Visitors.addPlace(App.signUp("Owner"), "Talk Cafe", 64.0, 18.0);
        Visitors.review(App.signUp("Ann"), id, 5, "Great");
        Visitors.review(App.signUp("Bob"), id, 3, "Fine");
        // The logged-in user's review is written last, and its row is the one tapped in both
        // feeds.
        UserInfo me = App.logIn("Rita");
        Visitors.review(me, id, 4, "Nice talk");

        Activity home = App.launch();
        // This menu item shows the activity list inside the home screen, so the wait covers both
        // the view existing and its adapter being set.
        home.findViewById(R.id.main_base_menu_activity).performClick();
        App.until(() -> home.findViewById(R.id.activity_list) != null && ((ListView) home.findViewById(R.id.activity_list)).getAdapter() != null);
        // The count extra is the place's total of 3 reviews, not only the tapped user's one.
        assertEquals(3, reviewsOpenedFrom(home, home.findViewById(R.id.activity_list), me).getIntExtra("count", 0));

        Activity feed = App.start(ActivityFeedActivity.class);
        ListView list = feed.findViewById(R.id.feedsListView);
        App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        Intent reviews = reviewsOpenedFrom(feed, list, me);
        assertEquals(PlaceReviewsActivity.class.getName(), reviews.getComponent().getClassName());
        Activity screen = App.start(reviews);
        // Started from the extra, the reviews screen shows the count of 3 in its caption.
        assertEquals("3 reviews", ((TextView) screen.findViewById(R.id.navigationCaption)).getText().toString());
    }

    /** Taps the review row that user wrote, once the feed shows it, and answers the screen it starts. */
    private static Intent reviewsOpenedFrom(Activity screen, ListView list, UserInfo by) {
        // A one-element array lets the lambda hand the found index out, since a captured local
        // must be effectively final.
        int[] row = {-1};
        App.until(() -> {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Rows are matched both by being a FeedReview and by the owner id, so other feed
                // items and other users' reviews are passed over.
                if (adapter.getItem(i) instanceof FeedReview && by.getUserID().equals(((FeedReview) adapter.getItem(i)).owner.get("id"))) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        // The row is rebuilt with getView and the click goes to its layout_review_info view, not
        // to the row as a whole.
        list.getAdapter().getView(row[0], null, list).findViewById(R.id.layout_review_info).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
