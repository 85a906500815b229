/*
 * Part of the server replacement (not the app's real backend; see Server): the activity feed.
 * Each thing users do is recorded as an activity (table "activities": user_id, key and the id of
 * what it is about) and shown, built from the current records, with the fields activity/FeedParser
 * reads for its key: checkin.create, photo.create, review.create, user.follow, user.approve,
 * rewarding.create, comment.create, avatar.upload and listing_like/listing_taster/listing_item/
 * listing_review.create. Feeds are newest first; latest_shown=ID pages to older ones; filter=friends
 * keeps the caller's and their friends'; fields=comments adds the comments. An owner's
 * privacy view_activity decides who sees their activities; private check-ins show to their author only.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public final class Activities {
    /** The host of the activity URLs the feed hands out (CommentActivity fetches them). */
    static final String URL_BASE = "http://api.feed-service.example/v1/users/";

    private Activities() {
    }

    static void routes(Router r) {
        r.get("/v1/activities", req -> {
            JsonObject viewer = Accounts.current(req);
            Predicate<JsonObject> owners = a -> true;
            if ("friends".equals(req.param("filter"))) {
                if (viewer == null) throw Reply.refuse(401, "You need to sign in or sign up before continuing.");
                Set<String> ids = new HashSet<>(People.friendIds(viewer));
                ids.add(Json.str(viewer, "id"));
                owners = a -> ids.contains(Json.str(a, "user_id"));
            }
            return Reply.ok(feed(req, owners, viewer));
        });
        r.get("/v1/users/{id}/activities", req -> {
            JsonObject owner = Accounts.user(req, req.var("id"));
            return Reply.ok(feed(req, a -> Json.is(a, "user_id", owner.get("id")), Accounts.current(req)));
        });
        r.get("/v1/users/{uid}/activities/{aid}", req -> {
            JsonObject viewer = Accounts.current(req);
            JsonObject feed = json(activity(req), viewer, true);
            if (feed == null) throw Reply.refuse(404, "Activity not found");
            return Reply.ok(feed);
        });
        r.get("/v1/users/{uid}/activities/{aid}/comments", req -> Reply.ok(comments(activity(req))));
        r.post("/v1/users/{uid}/activities/{aid}/comments", Activities::comment);
        r.get("/v1/activities/nearby/checkins", Activities::nearby);
    }

    /** Records what user did; refs name its subject (checkin_id, review_id, place_id, ...). */
    public static JsonObject record(JsonObject user, String key, JsonObject refs) {
        JsonObject a = Json.obj("user_id", user.get("id"), "key", key);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : refs.entrySet()) a.add(e.getKey(), e.getValue());
        return Store.table("activities").add(a);
    }

    /** The URL of an activity (the app appends "?auth_token=..."). */
    static String url(JsonObject a) {
        return URL_BASE + Json.str(a, "user_id") + "/activities/" + Json.str(a, "id");
    }

    private static List<JsonObject> feed(Request req, Predicate<JsonObject> owners, JsonObject viewer) {
        long before = Places.longParam(req, "latest_shown", Long.MAX_VALUE);
        int limit = Math.max(1, req.intParam("limit", 10));
        boolean comments = req.params("fields").stream().anyMatch(f -> f.contains("comments"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Places.newest(Store.table("activities").where(a -> Places.id(a) < before && owners.test(a)))) {
            JsonObject feed = json(a, viewer, comments);
            if (feed != null) out.add(feed);
            if (out.size() >= limit) break;
        }
        return out;
    }

    private static JsonObject activity(Request req) {
        JsonObject a = Store.table("activities").get(req.var("aid"));
        if (a == null || !Json.is(a, "user_id", req.var("uid"))) throw Reply.refuse(404, "Activity not found");
        return a;
    }

    /** The activity as FeedParser reads it, or null when the viewer may not see it or its subject is gone. */
    static JsonObject json(JsonObject a, JsonObject viewer, boolean withComments) {
        JsonObject owner = Accounts.users().get(Json.str(a, "user_id"));
        if (owner == null) return null;
        if (!People.isSelf(owner, viewer) && !People.allowed(owner, viewer, Json.str(Settings.values(owner, "privacy"), "view_activity"))) {
            return null;
        }
        JsonObject o = Json.obj("key", a.get("key"), "id", a.get("id"), "created_at", a.get("created_at"), "url", url(a),
                "owner", People.brief(owner));
        String key = Json.str(a, "key");
        switch (key) {
            case "checkin.create": {
                JsonObject c = Store.table("checkins").get(Json.str(a, "checkin_id"));
                JsonObject p = c == null ? null : Store.table("places").get(Json.str(c, "place_id"));
                if (p == null || (Json.bool(c, "private") && !People.isSelf(owner, viewer))) return null;
                JsonObject place = Places.summary(p, viewer);
                // A check-in with a photo shows that photo as its picture.
                if (Json.filled(c, "photo")) place.getAsJsonObject("avatar").add("activity", c.get("photo"));
                o.add("checkin", Json.obj("id", c.get("id"), "comment", c.get("comment"), "private", Json.bool(c, "private"),
                        "photo", c.get("photo"), "place", place));
                break;
            }
            case "photo.create":
            case "avatar.upload": {
                JsonObject ph = Store.table("photos").get(Json.str(a, "photo_id"));
                JsonObject p = ph == null ? null : Store.table("places").get(Json.str(ph, "place_id"));
                if (p == null) return null;
                o.add(key.equals("photo.create") ? "photo" : "avatar", Json.obj("id", ph.get("id"), "activity", ph.get("url"),
                        "url", ph.get("url"), "place", Places.summary(p, viewer)));
                break;
            }
            case "review.create": {
                JsonObject rv = Store.table("reviews").get(Json.str(a, "review_id"));
                JsonObject p = rv == null ? null : Store.table("places").get(Json.str(rv, "place_id"));
                if (p == null) return null;
                o.add("review", Json.obj("id", rv.get("id"), "content", rv.get("content"), "rating", rv.get("rating"),
                        "place", Places.summary(p, viewer)));
                break;
            }
            case "user.follow": {
                JsonObject p = Store.table("places").get(Json.str(a, "place_id"));
                if (p == null) return null;
                o.add("place", Places.summary(p, viewer));
                break;
            }
            case "user.approve": {
                JsonObject friend = Accounts.users().get(Json.str(a, "friend_id"));
                if (friend == null) return null;
                o.add("recipient", People.brief(friend));
                break;
            }
            case "rewarding.create": {
                JsonObject rw = Store.table("rewardings").get(Json.str(a, "rewarding_id"));
                JsonObject b = rw == null ? null : Store.table("badges").get(Json.str(rw, "badge_id"));
                if (b == null) return null;
                o.add("reward", Rewards.badge(b, owner));
                break;
            }
            case "comment.create": {
                JsonObject cm = Store.table("comments").get(Json.str(a, "comment_id"));
                JsonObject on = cm == null ? null : Store.table("activities").get(Json.str(cm, "activity_id"));
                if (on == null) return null;
                o.add("comment", Json.obj("id", cm.get("id"), "text", cm.get("text"),
                        "activity", Json.obj("key", on.get("key"), "id", on.get("id")), "activity_url", url(on)));
                break;
            }
            default: {
                if (!key.startsWith("listing_")) return o;
                JsonObject item = Store.table("items").get(Json.str(a, "item_id"));
                JsonObject p = item == null ? null : Store.table("places").get(Json.str(item, "place_id"));
                if (p == null) return null;
                JsonObject target = Json.obj("item", Menu.item(item, viewer), "place", Json.obj("id", p.get("id"), "name", p.get("name")));
                JsonObject rv = Store.table("item_reviews").get(Json.str(a, "item_review_id"));
                if (rv != null) target.add("review", Json.obj("text", rv.get("text")));
                o.add("target", target);
            }
        }
        if (withComments) o.add("comments", comments(a));
        return o;
    }

    /** The comments on an activity, oldest first (S-Comment). */
    static JsonArray comments(JsonObject a) {
        JsonArray out = new JsonArray();
        for (JsonObject cm : Store.table("comments").where("activity_id", a.get("id"))) {
            JsonObject u = Accounts.users().get(Json.str(cm, "user_id"));
            if (u != null) out.add(Json.obj("id", cm.get("id"), "text", cm.get("text"), "created_at", cm.get("created_at"),
                    "user", People.brief(u)));
        }
        return out;
    }

    private static Reply comment(Request req) {
        JsonObject user = Accounts.require(req);
        JsonObject a = activity(req);
        if (json(a, user, false) == null) throw Reply.refuse(404, "Activity not found");
        String text = Places.blankToNull(req.param("comment[text]"));
        if (text == null) throw Reply.refuse(422, "Comment can't be blank");
        JsonObject cm = Store.table("comments").add(Json.obj("activity_id", a.get("id"), "user_id", user.get("id"), "text", text));
        record(user, "comment.create", Json.obj("comment_id", cm.get("id")));
        JsonObject owner = Accounts.users().get(Json.str(a, "user_id"));
        if (!People.isSelf(owner, user)) Notices.notify(owner, "comment_on_activity", user, Json.obj("activity_id", a.get("id")));
        return Reply.created(Json.obj("id", cm.get("id"), "text", text, "created_at", cm.get("created_at"), "user", People.brief(user)),
                "Comment posted");
    }

    /** Friends' latest check-ins near the position (one a friend), and the places near it. */
    private static Reply nearby(Request req) {
        JsonObject viewer = Accounts.current(req);
        double[] at = Places.position(req);
        JsonArray checkins = new JsonArray();
        Set<String> friends = People.friendIds(viewer), shown = new HashSet<>();
        for (JsonObject c : Places.newest(Store.table("checkins").where(c -> friends.contains(Json.str(c, "user_id")) && !Json.bool(c, "private")))) {
            JsonObject u = Accounts.users().get(Json.str(c, "user_id"));
            JsonObject p = Store.table("places").get(Json.str(c, "place_id"));
            if (u == null || p == null || (at != null && Places.distanceKm(p, at) > Places.NEAR_KM)) continue;
            if (!Settings.flag(u, "privacy", "show_me_in_friends_checkins_social") || !shown.add(Json.str(u, "id"))) continue;
            checkins.add(Json.obj("id", c.get("id"), "created_at", c.get("created_at"), "place", Places.summary(p, viewer),
                    "user", People.brief(u)));
        }
        List<JsonObject> places = Store.table("places").where(p -> at == null || Places.distanceKm(p, at) <= Places.NEAR_KM);
        if (at != null) Places.sortBy(places, p -> Places.distanceKm(p, at));
        JsonArray near = new JsonArray();
        for (JsonObject p : places.subList(0, Math.min(10, places.size()))) near.add(Places.summary(p, viewer));
        return Reply.ok(Json.obj("checkins", checkins, "places", near));
    }
}
