/*
 * Checks, against the server through the app's own tasks and FeedParser, that each kind of
 * activity returns as its own feed type, that both feed adapters draw every kind, and that the
 * friends filter and paging agree. The first test makes one activity of each kind and walks both
 * adapters over the same list. The second hands the parser a server record whose key was changed
 * by hand. The third pages by the last id shown and requires the same ids, in the same order, as
 * one larger request.
 */
package com.torlebex.f1rst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.main.activity.WorseFeedsCustomAdapter;
import com.torlebex.f1rst.menu_catalogue.MenuItemRelatedActivity;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.types.FeedCheckin;
import com.torlebex.f1rst.types.FeedComment;
import com.torlebex.f1rst.types.FeedRate;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the feeds rest on: what the server records for each thing done, as FeedParser reads it; filter and paging. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    @Test
    public void everythingFriendsDoComesBackAsItsOwnKindOfRow() throws Exception {
        Pals p = Pals.make();
        // Places of this test's own, far from other tests': one gets its first photo, the other keeps its plain picture.
        String place = Visitors.addPlace(p.pal, "Fresh Corner", 68.0, 10.0);
        Pals.checkin(p.pal, place, "First!", true); // the place's first photo becomes its picture
        Pals.checkin(p.pal, Visitors.addPlace(p.pal, "Plain Corner", 68.0, 10.01), "", false);
        // A review with a rating gives both a "review" and a "rate" feed under one id.
        Visitors.review(p.pal, "1", 4, "Good soup");
        Visitors.follow(p.pal, "1");
        Visitors.photo(p.pal, place);
        Pals.item(p.me, "like", "1", null);
        Pals.item(p.me, "try", "1", null);
        Pals.item(p.me, "review", "1", "Tasty");
        Pals.item(p.me, "create", "1", "Chips");
        // The comment must target the review's own id, so the review is fetched before commenting.
        Feed review = of(Pals.feed(p.me, "friends"), "review");
        // The signed-in user comments on the friend's review, so the owner in the URL is the
        // friend.
        Pals.comment(p.me, p.pal.getUserID(), review.id, "Agreed");

        ArrayList<Feed> feeds = Pals.feed(p.me, "friends");
        TreeSet<String> types = new TreeSet<>();
        ListView list = new ListView(App.context());
        WorseFeedsCustomAdapter rows = new WorseFeedsCustomAdapter(App.context(), feeds, null);
        FeedsCustomAdapter oldRows = new FeedsCustomAdapter(App.context(), feeds, null);
        // Both adapters get the same list, and the loop pairs WorseFeedsCustomAdapter position i
        // with FeedsCustomAdapter position i - 1, skipping the new adapter's position 0.
        for (int i = 1; i < rows.getCount(); i++) {
            types.add(rows.getItem(i).feedType);
            // Neither adapter may give a feed view type 27, and the assertion message names the
            // feed type that did.
            assertNotEquals(rows.getItem(i).feedType, 27, rows.getItemViewType(i));
            assertNotEquals(rows.getItem(i).feedType, 27, oldRows.getItemViewType(i - 1));
            // getView is called only to show that drawing each kind in both adapters does not
            // throw.
            rows.getView(i, null, list);
            oldRows.getView(i - 1, null, list);
        }
        // The set must match exactly: a missing name means a kind did not come back, and an extra
        // one means a kind appeared that no step made.
        assertEquals(new TreeSet<>(Arrays.asList("avatar", "checkin", "checkin2", "comment", "follow", "friend", "rate",
                "review", "reward", "upload", "listing_like.create", "listing_taster.create", "listing_item.create",
                "listing_review.create")), types);

        // The "checkin" feed is the one whose photo became the place's picture, so its place
        // avatar is an uploaded file path.
        assertTrue(((FeedCheckin) of(feeds, "checkin")).place.get("avatar").contains("/uploads/"));
        assertEquals(4, ((FeedRate) of(feeds, "rate")).rating);
        FeedComment comment = (FeedComment) of(feeds, "comment");
        // A comment activity points back to the review it was made on through that review's web
        // URL.
        assertEquals(review.webUrl, comment.activityURL);
        assertEquals("Agreed", of(feeds, "review").listComments.get(0).get("text"));
        assertEquals("Tasty", ((MenuItemRelatedActivity) of(feeds, "listing_review.create")).review);
    }

    @Test
    public void anItemImageActivityIsAnItemRowToo() throws Exception {
        UserInfo me = App.logIn("Ilse");
        Pals.item(me, "like", "2", null);
        Feed like = of(Pals.feed(me, ""), "listing_like.create");
        // Fetches the like's raw record from its webUrl, as the server returns it, so the parser
        // can be fed by hand.
        JSONObject json = new JSONObject(EntityUtils.toString(new F1RSTHttpClient()
                .execute(new HttpGet(like.webUrl + "?auth_token=" + me.getAuthToken())).getEntity())).getJSONObject("data");

        // JSONObject.put returns the same object, so this passes the record with its key rewritten
        // to an item-image activity.
        ArrayList<Feed> parsed = FeedParser.parseFromJSON(json.put("key", "listing_image.create"));

        MenuItemRelatedActivity image = (MenuItemRelatedActivity) parsed.get(0);
        assertEquals("Item Image", image.formattedType);
        ListView list = new ListView(App.context());
        WorseFeedsCustomAdapter rows = new WorseFeedsCustomAdapter(App.context(), parsed, null);
        // The parsed item is at position 1 in WorseFeedsCustomAdapter and at 0 in
        // FeedsCustomAdapter, and both must show the item name followed by where it is.
        String row = Rows.texts(rows.getView(1, null, list));
        assertTrue(row, row.contains(image.item.getName() + " " + image.where));
        row = Rows.texts(new FeedsCustomAdapter(App.context(), parsed, null).getView(0, null, list));
        assertTrue(row, row.contains(image.item.getName() + " " + image.where));
    }

    @Test
    public void friendsMeansAcceptedFriendsAndLatestShownPagesToOlderOnes() throws Exception {
        Pals p = Pals.make();
        // The asker's request to the signed-in user is never approved, so the asker's activities
        // must stay out of the friends feed.
        UserInfo asker = App.signUp("Asker");
        new com.torlebex.f1rst.tasks.AddFriendTask().execute("http://api.menuapp.example/v1/users/me/friendships?auth_token="
                + asker.getAuthToken() + "&friend_id=" + p.me.getUserID(), p.me.getUserID()).get();
        // Eight check-ins split between the friend and the asker, plus one by the signed-in user,
        // are enough for several pages of 4.
        for (String place : new String[] {"1", "2", "3", "4"}) {
            Pals.checkin(p.pal, place, "", false);
            Pals.checkin(asker, place, "", false);
        }
        Pals.checkin(p.me, "5", "", false);

        // The friends feed holds the user's own activities and the friend's, but nothing by the
        // unapproved asker.
        ArrayList<Feed> friends = Pals.feed(p.me, "friends");
        List<String> all = ids(friends, null);
        for (Feed f : friends) assertNotEquals(asker.getUserID(), f.owner.get("id"));
        assertTrue(owners(friends).contains(p.me.getUserID()));

        List<String> paged = new ArrayList<>();
        String last = null;
        // Each request asks for up to 4 activities older than the last id of the page before, and
        // ids checks every page against all ids paged so far.
        do {
            List<String> page = ids(new com.torlebex.f1rst.tasks.GetFeedsTask().execute("http://api.checkin-app.example/v1/activities?auth_token="
                    + p.me.getAuthToken() + "&filter=friends&limit=4&fields=comments"
                    + (last == null ? "" : "&latest_shown=" + last) + "&show_hidden=1").get(), paged);
            assertTrue(page.size() <= 4);
            paged.addAll(page);
            // An empty page sets last to null and ends the loop.
            last = page.isEmpty() ? null : page.get(page.size() - 1);
        } while (last != null);
        // The pages joined together must equal the single request of up to 30.
        assertEquals(all, paged);
    }

    /**
     * Returns the first feed of the type, and fails the test if there is none.
     */
    private static Feed of(List<Feed> feeds, String type) {
        for (Feed f : feeds) if (type.equals(f.feedType)) return f;
        throw new AssertionError("no " + type + " feed");
    }

    /** The activity ids, newest first, each once (a review with a rating gives two rows of one id). */
    private static List<String> ids(List<Feed> feeds, List<String> before) {
        List<String> ids = new ArrayList<>();
        for (Feed f : feeds) {
            // A repeat within one list is skipped, because a rated review gives two rows with one
            // id.
            if (ids.contains(f.id)) continue;
            // before holds ids from earlier pages, and none of them may come back.
            assertFalse("seen again: " + f.id, before != null && before.contains(f.id));
            // Ids are numeric and must fall strictly, so the list is newest-first; parseLong
            // throws on an id that is not a number.
            if (!ids.isEmpty()) assertTrue(Long.parseLong(f.id) < Long.parseLong(ids.get(ids.size() - 1)));
            ids.add(f.id);
        }
        return ids;
    }

    /**
     * Lists the owner id of every feed, repeats included.
     */
    private static List<String> owners(List<Feed> feeds) {
        List<String> owners = new ArrayList<>();
        for (Feed f : feeds) owners.add(f.owner.get("id"));
        return owners;
    }
}
