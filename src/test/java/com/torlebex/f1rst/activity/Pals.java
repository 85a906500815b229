/*
 * Makes server data for the feed tests with the app's own tasks and HTTP client. make logs one
 * user in, registers a second, and befriends them, and the other helpers check in, comment, act on
 * menu items and read a feed. Every task call blocks on get, so each step sees the server state
 * the earlier steps made. Refusals become AssertionError, which stops the test at the failing
 * step.
 */
package com.torlebex.f1rst.activity;

import com.torlebex.f1rst.App;
import com.torlebex.f1rst.place_profile.Visitors;
import com.torlebex.f1rst.tasks.ActivityCommentTask;
import com.torlebex.f1rst.tasks.AddFriendTask;
import com.torlebex.f1rst.tasks.ApproveFriendTask;
import com.torlebex.f1rst.tasks.GetFeedsTask;
import com.torlebex.f1rst.types.Feed;
import com.torlebex.f1rst.types.UserInfo;
import com.torlebex.f1rst.utils.F1RSTHttpClient;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Test fixture: two users who became friends through the app's own tasks (AddFriendTask, then
 * ApproveFriendTask) and do things with the app's tasks, at the URLs the app's screens build.
 * The menu-item calls go to the server's API as the app's Retrofit client sends them.
 */
final class Pals {
    /** The signed-in user and their friend. */
    final UserInfo me, pal;

    private Pals(UserInfo me, UserInfo pal) {
        this.me = me;
        this.pal = pal;
    }

    /** me signs in and asks pal for friendship; pal approves. */
    static Pals make() throws Exception {
        // The logged-in user's preferences file is placed right after sign-in so screens opened
        // later find it.
        UserInfo me = App.logIn("Mira");
        onDevice(me);
        UserInfo pal = App.signUp("Pavel");
        // ok fails unless the task returns true, and the approval below is sent only once the
        // request exists.
        ok(new AddFriendTask().execute("http://api.menuapp.example/v1/users/me/friendships?auth_token=" + me.getAuthToken()
                + "&friend_id=" + pal.getUserID(), pal.getUserID()).get());
        // Approval is sent as the friend, with the friend's token, naming the requesting user.
        ok(new ApproveFriendTask().execute("http://api.service.example/v1/users/" + pal.getUserID()
                + "/friendships/approve?auth_token=" + pal.getAuthToken(), me.getUserID()).get());
        return new Pals(me, pal);
    }

    static void checkin(UserInfo u, String placeId, String comment, boolean withPhoto) throws Exception {
        // A check-in without a photo passes null in place of the file.
        Visitors.checkIn(u, placeId, comment, withPhoto ? Visitors.file("photo.png", 0) : null);
    }

    /** Comments on an activity as CommentActivity does. */
    static void comment(UserInfo u, String ownerId, String activityId, String text) throws Exception {
        // The URL names the activity's owner, and the commenter is whoever's token is used. A
        // non-null result is the error text.
        String err = new ActivityCommentTask().execute("http://api.feed-service.example/v1/users/" + ownerId + "/activities/"
                + activityId + "/comments?auth_token=" + u.getAuthToken() + "&show_hidden=1", text).get();
        if (err != null) throw new AssertionError(err);
    }

    /** like, try or review (with a text) a menu item, or create one at a place. */
    static JSONObject item(UserInfo u, String action, String id, String text) throws Exception {
        String base = "https://api.sample-service.example/v1/";
        HttpPost post;
        // create posts a multipart form with a photo to the place with this id, while other
        // actions post to the item with this id.
        if ("create".equals(action)) {
            post = new HttpPost(base + "places/" + id + "/items?auth_token=" + u.getAuthToken());
            // Price and category are fixed, so only the name varies between created items.
            post.setEntity(MultipartEntityBuilder.create().addTextBody("item[name]", text).addTextBody("item[description]", "")
                    .addTextBody("item[price]", "3.20").addTextBody("item[category_name]", "snacks")
                    .addPart("item[images_attributes][][file]", new FileBody(Visitors.file("photo.png", 0))).build());
        } else {
            post = new HttpPost(base + "items/" + id + "/" + action + "?auth_token=" + u.getAuthToken());
            // Only a review sends a JSON body; like and try post nothing.
            if (text != null) {
                post.setEntity(new StringEntity(new JSONObject().put("review", new JSONObject().put("text", text)).toString(), "UTF-8"));
                post.setHeader("Content-Type", "application/json");
            }
        }
        // A reply without "data" counts as refused, and the whole reply becomes the error message.
        JSONObject reply = new JSONObject(EntityUtils.toString(new F1RSTHttpClient().execute(post).getEntity()));
        if (!reply.has("data")) throw new AssertionError(reply.toString());
        return reply.getJSONObject("data");
    }

    /**
     * Signing in writes the user's own preferences file, which screens look for at the device's
     * path before showing first-use overlays and opening comments; Robolectric keeps it elsewhere.
     */
    static void onDevice(UserInfo u) throws Exception {
        // The path is built from the user's email, and the file stays empty because only its
        // existence is needed.
        File f = new File("/data/data/" + App.context().getPackageName() + "/shared_prefs/" + u.getEmail() + ".xml");
        // mkdirs and createNewFile leave an existing directory or file alone, so repeat calls for
        // one user still work.
        f.getParentFile().mkdirs();
        f.createNewFile();
        f.deleteOnExit();
    }

    /** The feed as the new Activity tab asks for it (filter "" or "friends"). */
    static ArrayList<Feed> feed(UserInfo u, String filter) throws Exception {
        // An empty filter leaves the parameter out; each read gets up to 30 activities with their
        // comments, hidden ones included.
        return new GetFeedsTask().execute("https://api.app-host.example/v1/activities?auth_token=" + u.getAuthToken()
                + (filter.isEmpty() ? "" : "&filter=" + filter) + "&limit=30&fields=comments&show_hidden=1").get();
    }

    /**
     * null counts as a refusal too, since only TRUE passes.
     */
    private static void ok(Boolean done) {
        if (!Boolean.TRUE.equals(done)) throw new AssertionError("refused");
    }
}
