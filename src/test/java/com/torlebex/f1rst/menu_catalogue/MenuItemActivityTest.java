/*
 * Robolectric tests that drive an item's page and the menu carousel through real screens, then
 * wait with App.until until the counts the server sends back are shown. Every activity a test
 * opens is pushed on the shared `screens` back stack, and the @After method closes them all.
 * Counts are read before any action, and each check compares against those starting values, so the
 * tests hold whatever likes and reviews the server already has. The private helpers do the
 * reading: itemPage always goes through place "1"'s menu, page finds the carousel page in view,
 * count parses a TextView as an int, and listed gives a list's adapter size.
 */
package com.torlebex.f1rst.menu_catalogue;

import static com.torlebex.f1rst.menu_catalogue.Menus.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.LoginUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: an item's page and the carousel; liking, trying, reviewing, its reviews, likes and photos, sharing. */
@RunWith(RobolectricTestRunner.class)
public class MenuItemActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty back stack.
     */
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        // Runs after a failing test too, so a test that stops halfway does not leave its screens
        // open.
        screens.closeAll();
    }

    @Test
    public void twoFriendsLikeTryAndReviewAnItemAndEveryCountFollowsTheServer() throws Exception {
        // Ann and Ben are made friends before Ann is saved as the current user, so Ben's page can
        // later show Ann's try as "1 friend tried it".
        UserInfo ann = App.signUp("Ann");
        UserInfo ben = App.signUp("Ben");
        Visitors.befriend(ann, ben);
        LoginUtils.saveUserData(App.context(), ann);
        Activity item = itemPage("Stuffed peppers");
        // The starting counts are captured here because the server may already hold likes and
        // reviews for this item.
        int likes = count(item, R.id.menu_catalogue_item_likes_count);
        int reviews = count(item, R.id.menu_catalogue_item_reviews_count);

        item.findViewById(R.id.menu_catalogue_item_like_button).performClick();
        // The like is answered by the server, so the test waits until the count reads likes + 1
        // rather than checking it at once.
        App.until(() -> count(item, R.id.menu_catalogue_item_likes_count) == likes + 1);
        item.findViewById(R.id.menu_catalogue_item_try_button).performClick();
        App.until(() -> text(item, R.id.menu_catalogue_item_try_contents).equals("Tried"));
        item.findViewById(R.id.menu_catalogue_item_review_button).performClick();
        // The review button starts another screen; next pushes it on top, which pauses and stops
        // the item page.
        Activity review = screens.next();
        ((EditText) review.findViewById(R.id.add_review_edit)).setText("Peppers like at home");
        review.findViewById(R.id.add_review_button).performClick();
        // The review screen must already have finished after submitting. closeFinished pops it,
        // hands its result back and resumes the item page, and the new review count is waited for
        // only after that.
        screens.closeFinished();
        App.until(() -> count(item, R.id.menu_catalogue_item_reviews_count) == reviews + 1);
        EditText inline = item.findViewById(R.id.menu_catalogue_carousel_review_text);
        inline.setText("Even better the second time");
        // The carousel's inline review is sent by the keyboard's send action rather than a button.
        // Being the second review, it brings the count to reviews + 2 and is the one shown as the
        // first review.
        inline.onEditorAction(EditorInfo.IME_ACTION_SEND);
        App.until(() -> count(item, R.id.menu_catalogue_item_reviews_count) == reviews + 2);
        assertEquals("Liked", text(item, R.id.menu_catalogue_item_like_content));
        assertEquals("Even better the second time", text(item, R.id.menu_catalogue_carousel_first_review_text));

        item.findViewById(R.id.menu_catalogue_carousel_all_reviews_button).performClick();
        Activity all = screens.next();
        // While the adapter is unset, listed returns -1, which can never equal reviews + 2, so the
        // wait does not pass on an empty list.
        App.until(() -> listed(all, R.id.menu_catalogue_all_reviews_list) == reviews + 2);
        assertTrue(App.screen(all).contains("Peppers like at home"));
        // Closes the all-reviews screen and resumes the item page, whose likes container is tapped
        // next.
        screens.back();
        item.findViewById(R.id.menu_catalogue_item_likes_count_container).performClick();
        Activity likers = screens.next();
        App.until(() -> listed(likers, R.id.menu_item_likes_list) == likes + 1);
        assertTrue(App.screen(likers).contains("Ann Tester"));
        // Every screen is closed so that Ben's visit builds a new profile and item page from the
        // server.
        screens.closeAll();

        // Ben becomes the saved user. His page must show Ann's like and both reviews, but his own
        // like button unset.
        LoginUtils.saveUserData(App.context(), ben);
        Activity bens = itemPage("Stuffed peppers");
        assertEquals(likes + 1, count(bens, R.id.menu_catalogue_item_likes_count));
        assertEquals(reviews + 2, count(bens, R.id.menu_catalogue_item_reviews_count));
        assertEquals("Like", text(bens, R.id.menu_catalogue_item_like_content));
        assertEquals("1 friend tried it", text(bens, R.id.menu_catalogue_item_friends_who_tried_header));
        bens.findViewById(R.id.menu_catalogue_item_like_button).performClick();
        App.until(() -> count(bens, R.id.menu_catalogue_item_likes_count) == likes + 2);
        // A second tap takes Ben's like back, so the count returns to likes + 1 and the button to
        // "Like".
        bens.findViewById(R.id.menu_catalogue_item_like_button).performClick();
        App.until(() -> count(bens, R.id.menu_catalogue_item_likes_count) == likes + 1);
        assertEquals("Like", text(bens, R.id.menu_catalogue_item_like_content));
    }

    @Test
    public void theCarouselLikesAndTriesTheItemItShowsAndTakesThemBack() throws Exception {
        App.logIn("Cleo");
        // The pager exists only after the carousel button is pressed, so the test waits for the
        // view before reading it.
        Activity menu = Menus.openMenu(screens, "7");
        menu.findViewById(R.id.menu_catalogue_carousel_button).performClick();
        App.until(() -> menu.findViewById(R.id.menu_catalogue_carousel_items_pager) != null);
        ViewPager pager = menu.findViewById(R.id.menu_catalogue_carousel_items_pager);
        String name = text(page(pager), R.id.menu_catalogue_carousel_item_name);
        int likes = count(page(pager), R.id.menu_catalogue_carousel_item_likes_count);

        // page(pager) is looked up again before every read, so each read uses whichever page is in
        // view at that moment.
        page(pager).findViewById(R.id.menu_catalogue_item_like_button).performClick();
        App.until(() -> count(page(pager), R.id.menu_catalogue_carousel_item_likes_count) == likes + 1);
        page(pager).findViewById(R.id.menu_catalogue_item_try_button).performClick();
        App.until(() -> text(page(pager), R.id.menu_catalogue_item_try_contents).equals("Tried"));
        // The name is checked again to show that the like and try stayed on the same page in view.
        assertEquals(name, text(page(pager), R.id.menu_catalogue_carousel_item_name));
        assertEquals("Liked", text(page(pager), R.id.menu_catalogue_item_like_content));

        // Tapping like and try again takes both back: the count returns to its first value and the
        // texts return to "Like" and "Try".
        page(pager).findViewById(R.id.menu_catalogue_item_like_button).performClick();
        App.until(() -> count(page(pager), R.id.menu_catalogue_carousel_item_likes_count) == likes);
        page(pager).findViewById(R.id.menu_catalogue_item_try_button).performClick();
        App.until(() -> text(page(pager), R.id.menu_catalogue_item_try_contents).equals("Try"));
        assertEquals("Like", text(page(pager), R.id.menu_catalogue_item_like_content));
    }

    @Test
    public void anItemsPhotosOpenFullScreenAndTheItemIsSharedWithItsNameLikesAndLink() throws Exception {
        App.logIn("Dani");
        Activity item = itemPage("Yoghurt with honey");
        // The item has one photo. The grid shows it, and tapping its first cell opens a pager with
        // a single page.
        item.findViewById(R.id.menu_catalogue_item_photos_count_container).performClick();
        Activity photos = screens.next();
        assertEquals("1 photo", text(photos, R.id.menu_item_photos_title));
        GridView grid = photos.findViewById(R.id.menu_item_photos_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity fullScreen = screens.next();
        assertEquals(1, ((ViewPager) fullScreen.findViewById(R.id.menu_item_swipeable_photos_pager)).getAdapter().getCount());
        // Two backs close the full-screen pager and then the grid, which leaves the item page on
        // top for the share button.
        screens.back();
        screens.back();

        item.findViewById(R.id.menu_catalogue_item_share_button).performClick();

        // Robolectric records the ACTION_SEND intent instead of launching it, so the test reads it
        // directly from the item activity.
        Intent share = shadowOf(item).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The share text starts with the name, the price and "Likes: ", and ends with the item's
        // link. The text itself is the assertion message, so a failure shows it.
        assertTrue(text, text.startsWith("Yoghurt with honey\n$3.80\nLikes: ") && text.endsWith("/items/4"));
    }

    /**
     * Opens place "1"'s menu, taps the item's row by name and returns the screen that the tap
     * started.
     */
    private Activity itemPage(String name) {
        Activity menu = Menus.openMenu(screens, "1");
        ListView list = menu.findViewById(R.id.menu_catalogue_list_fragment_list);
        Menus.itemRow(list, name).performClick();
        return screens.next();
    }

    /** The carousel page in view. */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page in view");
    }

    /**
     * Throws NumberFormatException when the view shows anything but a plain integer.
     */
    private static int count(Activity activity, int id) {
        return Integer.parseInt(text(activity, id));
    }

    private static int count(View view, int id) {
        return Integer.parseInt(text(view, id));
    }

    /**
     * Returns -1 when the list has no adapter yet, so a caller can tell "not loaded" from an empty
     * list.
     */
    private static int listed(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }
}
