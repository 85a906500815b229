/*
 * Part of the server replacement (not the app's real backend; see Server): notifications. One is
 * made for the user concerned when something happens to them (table "notifications": user_id, key,
 * actor_id, read, and the id of what it is about) and shown with the keys and fields
 * types/Notification reads: friend_request, friend_request_accepted, friend_checkin,
 * friend_wrote_review, comment_on_activity, reward_received, mayorship_won, mayorship_lost,
 * social_friend_joined (a Facebook-linked user joined; with no Facebook here, every other
 * Facebook-linked user hears of it) and welcome. meta counts the new (unread) and seen ones;
 * read_all marks them all read. Pages go to older ones with latest_shown=ID.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Notices {
    /** Per key: target_type, title and message (with the {actors}, {target}, {origin} the app fills in). */
    private static final Map<String, String[]> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("friend_request", new String[] {"User", "Friend request", "{actors} wants to be your friend"});
        KINDS.put("friend_request_accepted", new String[] {"User", "Friend request accepted", "{actors} accepted your friend request"});
        KINDS.put("social_friend_joined", new String[] {"User", "A friend joined", "{actors} joined F1RST"});
        KINDS.put("welcome", new String[] {"User", "Welcome", "Welcome to F1RST! Check in, review and find your friends."});
        KINDS.put("friend_checkin", new String[] {"Checkin", "Friend check-in", "{actors} checked in at {target}"});
        KINDS.put("friend_wrote_review", new String[] {"Review", "Friend review", "{actors} wrote a review of {target}"});
        KINDS.put("comment_on_activity", new String[] {"Activity", "New comment", "{actors} commented on your {origin} {target}"});
        KINDS.put("reward_received", new String[] {"Reward", "New badge", "You earned the {target} badge"});
        KINDS.put("mayorship_won", new String[] {"Place", "New mayorship", "You are now the mayor of {target}"});
        KINDS.put("mayorship_lost", new String[] {"Place", "Mayorship lost", "You are no longer the mayor of {target}"});
    }

    /** The word a comment notification uses for each kind of activity. */
    private static final Map<String, String> ORIGINS = new LinkedHashMap<>();

    static {
        String[][] words = {{"checkin.create", "check-in"}, {"photo.create", "photo"}, {"avatar.upload", "photo"},
                {"review.create", "review"}, {"user.follow", "follow"}, {"user.approve", "friendship"},
                {"rewarding.create", "badge"}, {"comment.create", "comment"}, {"listing_like.create", "like"},
                {"listing_taster.create", "try"}, {"listing_item.create", "item"}, {"listing_review.create", "item review"}};
        for (String[] w : words) ORIGINS.put(w[0], w[1]);
    }

    private Notices() {
    }

    static void routes(Router r) {
        r.get("/v1/users/{id}/notifications", req -> {
            JsonObject user = People.self(req, req.var("id"));
            List<JsonObject> mine = Places.newest(Store.table("notifications").where("user_id", user.get("id")));
            long before = Places.longParam(req, "latest_shown", Long.MAX_VALUE);
            int limit = Math.max(1, req.intParam("limit", 10)), unread = 0, shown = 0;
            JsonArray data = new JsonArray();
            String next = "";
            for (JsonObject n : mine) {
                if (!Json.bool(n, "read")) unread++;
                if (Places.id(n) >= before) continue;
                if (shown == limit) {
                    next = String.valueOf(Places.id(data.get(data.size() - 1).getAsJsonObject()));
                    continue;
                }
                JsonObject o = json(n, user);
                if (o != null) {
                    data.add(o);
                    shown++;
                }
            }
            JsonObject meta = Json.obj("seen", mine.size() - unread, "new", unread, "pagination", Json.obj("next", next));
            return Reply.ok(data, meta);
        });
        r.put("/v1/users/{id}/notifications/read_all", req -> {
            JsonObject user = People.self(req, req.var("id"));
            List<JsonObject> mine = Store.table("notifications").where("user_id", user.get("id"));
            for (JsonObject n : mine) n.addProperty("read", true);
            return Reply.ok(Json.obj("new", 0, "seen", mine.size()));
        });
    }

    /** Tells user of key, done by actor (or null), about refs (checkin_id, review_id, place_id, activity_id, badge_id). */
    public static void notify(JsonObject user, String key, JsonObject actor, JsonObject refs) {
        if (user == null || !KINDS.containsKey(key)) return;
        JsonObject n = Json.obj("user_id", user.get("id"), "key", key, "actor_id", actor == null ? null : actor.get("id"), "read", false);
        if (refs != null) for (Map.Entry<String, JsonElement> e : refs.entrySet()) n.add(e.getKey(), e.getValue());
        Store.table("notifications").add(n);
    }

    /** A new user: the welcome, and for a Facebook-linked one, word to the other Facebook-linked users. */
    public static void joined(JsonObject user) {
        notify(user, "welcome", user, null);
        if (!Json.filled(user, "facebook_id")) return;
        for (JsonObject u : Accounts.users().where(u -> !People.isSelf(u, user) && Json.filled(u, "facebook_id"))) {
            notify(u, "social_friend_joined", user, null);
        }
    }

    private static JsonObject json(JsonObject n, JsonObject user) {
        String key = Json.str(n, "key");
        String[] kind = KINDS.get(key);
        JsonObject actor = Accounts.users().get(Json.str(n, "actor_id"));
        JsonObject place = Store.table("places").get(Json.str(n, "place_id"));
        String target = place == null ? "" : Json.str(place, "name"), origin = "";
        JsonObject o = Json.obj("id", n.get("id"), "key", key, "created_at", n.get("created_at"), "title", kind[1],
                "message", kind[2], "target_type", kind[0], "read", Json.bool(n, "read"));
        switch (kind[0]) {
            case "User":
                if (actor == null) return null;
                o.add("user", People.brief(actor));
                break;
            case "Checkin": {
                JsonObject c = Store.table("checkins").get(Json.str(n, "checkin_id"));
                if (c == null || place == null) return null;
                o.add("checkin", Json.obj("id", c.get("id"), "comment", People.nonNull(Json.str(c, "comment"))));
                o.add("place", Places.summary(place, user));
                break;
            }
            case "Review": {
                JsonObject rv = Store.table("reviews").get(Json.str(n, "review_id"));
                if (rv == null || place == null) return null;
                o.add("review", Json.obj("content", rv.get("content"), "rating", rv.get("rating"), "created_at", rv.get("created_at")));
                o.add("target", Json.obj("place", Places.summary(place, user)));
                break;
            }
            case "Activity": {
                JsonObject a = Store.table("activities").get(Json.str(n, "activity_id"));
                if (a == null) return null;
                origin = ORIGINS.getOrDefault(Json.str(a, "key"), "activity");
                JsonObject feed = Activities.json(a, user, false);
                target = feed == null ? "on F1RST" : about(feed);
                o.add("activity", Json.obj("url", Activities.url(a), "key", a.get("key"), "id", a.get("id")));
                break;
            }
            case "Reward": {
                JsonObject b = Store.table("badges").get(Json.str(n, "badge_id"));
                if (b == null) return null;
                target = Json.str(b, "name");
                o.add("reward", Rewards.badge(b, user));
                break;
            }
            default: // Place
                if (place == null) return null;
                o.add("place", Places.summary(place, user));
        }
        JsonArray actors = new JsonArray();
        if (actor != null) {
            JsonObject a = People.brief(actor);
            a.addProperty("friends", String.valueOf(People.areFriends(actor, user)));
            actors.add(a);
        }
        o.add("actors", actors);
        o.add("message_vars", Json.obj("actors", actor == null ? "" : Accounts.displayName(actor),
                "place_name", place == null ? "" : Json.str(place, "name"), "target", target, "origin", origin));
        return o;
    }

    /** What a commented activity is about, never empty (the app looks the text up in the message). */
    private static String about(JsonObject feed) {
        for (String k : new String[] {"checkin", "review", "photo", "avatar", "target"}) {
            if (feed.has(k) && feed.getAsJsonObject(k).has("place")) return "at " + Json.str(feed.getAsJsonObject(k).getAsJsonObject("place"), "name");
        }
        if (feed.has("place")) return "of " + Json.str(feed.getAsJsonObject("place"), "name");
        if (feed.has("recipient")) return "with " + Json.str(feed.getAsJsonObject("recipient"), "display_name");
        if (feed.has("reward")) return Json.str(feed.getAsJsonObject("reward"), "name");
        return "on F1RST";
    }
}
