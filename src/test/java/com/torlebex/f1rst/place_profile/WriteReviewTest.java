/*
 * Drives the review flow end to end under Robolectric. A place is created and given one review by
 * another account. A signed-in user then opens its profile, tries to post an empty form, and posts
 * a rated review. The test checks that the review shows on the profile, in the place's review list
 * and in the user's own reviews. The second test checks that the review action on an explore row
 * starts the form with that place's id and name.
 */
package com.torlebex.f1rst.place_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.explore.ExploreActivity;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.user_profile.UserReviews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J4 job 3: writing a review of a place. */
@RunWith(RobolectricTestRunner.class)
public class WriteReviewTest {

    @Test
    public void aReviewFromTheProfileShowsInThePlacesAndTheUsersReviewsAndMovesTheAverage() throws Exception {
        String id = Visitors.addPlace(App.signUp("Owner"), "Cake Corner", 62.0, 10.0);
        // One earlier 2-star review sets a known starting average, so the later 5-star review must
        // move it to (2 + 5) / 2 = 3.5.
        Visitors.review(App.signUp("Greta"), id, 2, "Dry cake");
        UserInfo me = App.logIn("Wanda");
        ActivityController<PlaceProfile> shown = Robolectric.buildActivity(PlaceProfile.class,
                new Intent(App.context(), PlaceProfile.class).putExtra("id", id)).setup();
        PlaceProfile profile = shown.get();
        RatingBar average = profile.findViewById(R.id.place_ratingBar);
        // The average loads asynchronously, so reaching 2.0 shows the profile finished its first
        // load before the form is opened.
        App.until(() -> average.getRating() == 2.0f);

        Visitors.tap(profile, "Write a review");
        Activity form = App.next(profile);
        // Posting with neither a rating nor text must be refused with a toast, and the form must
        // stay open.
        Visitors.tap(form, "Post review");
        assertEquals("Don't be shy: rate the place or tell us what you think of it", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        ((RatingBar) form.findViewById(R.id.ratePlace)).setRating(5);
        ((EditText) form.findViewById(R.id.editText_write_review)).setText("Best cheesecake in town");
        Visitors.tap(form, "Post review");
        App.until(form::isFinishing);
        assertEquals("Your review was posted", ShadowToast.getTextOfLatestToast());

        // Taking the already shown profile through pause, stop and restart makes it show fresh
        // data, which is how the new review reaches it.
        shown.pause().stop().restart().start().resume();
        App.until(() -> average.getRating() == 3.5f);
        // The count is 2: Greta's earlier review plus the new one.
        assertEquals("2", ((TextView) profile.findViewById(R.id.place_reviews_count)).getText().toString());
        assertTrue(App.screen(profile).contains("Wanda Tester\n  Best cheesecake in town"));

        ((View) profile.findViewById(R.id.place_reviews_count).getParent()).performClick();
        Activity reviews = App.next(profile);
        ListView list = reviews.findViewById(R.id.place_reviews_list);
        App.until(() -> list.getAdapter() != null);
        // The newest review is expected in row 0.
        assertTrue(Visitors.texts(list.getAdapter().getView(0, null, list)).startsWith("Wanda Tester\nBest cheesecake in town"));

        // The user's own review screen is started directly with the id and auth token of the
        // logged-in account.
        Activity mine = App.start(new Intent(App.context(), UserReviews.class).putExtra("id", me.getUserID())
                .putExtra("auth_token", me.getAuthToken()));
        ListView own = mine.findViewById(R.id.user_reviews_list);
        App.until(() -> own.getAdapter() != null);
        View row = own.getAdapter().getView(0, null, own);
        assertEquals("Cake Corner: Best cheesecake in town", ((TextView) row.findViewById(R.id.placeCaption)).getText()
                + ": " + ((TextView) row.findViewById(R.id.reviewComment)).getText());
    }

    @Test
    public void anExploreRowsReviewActionOpensTheFormForItsPlace() throws Exception {
        String id = Visitors.addPlace(App.signUp("Owner"), "Review Row Cafe", 62.0, 14.0);
        App.logIn("Xena");
        // Standing at the new place's coordinates makes it appear in the explore list near the
        // user.
        Visitors.at(62.0, 14.0);
        ExploreActivity explore = App.start(ExploreActivity.class);
        ListView list = explore.findViewById(R.id.exploreList);
        App.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // The test expects row 1 to be the new place, and the assertion below checks its id and
        // name.
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout_review).performClick();
        // The click only records the started intent, so the form is started separately to check
        // its header.
        Intent form = shadowOf(explore).getNextStartedActivity();
        assertEquals(WriteReviewActivity.class.getName() + " " + id + " Review Row Cafe",
                form.getComponent().getClassName() + " " + form.getStringExtra("id") + " " + form.getStringExtra("name"));
        assertTrue(App.screen(App.start(form)).contains("Write a review\n  Review Row Cafe"));
    }
}
