/*
 * Part of the server replacement (not the app's real backend; see Server): friendships and finding
 * people. A friendship is a request (user_id asked friend_id) that the other user approves or
 * ignores; asking someone who already asked you approves their request. Also the user search, the
 * Facebook friend lists, the "who is not registered yet" check and the invitation mails.
 * The short user shapes (brief, friend) that the other areas show are here.
 *
 * There is no Facebook to ask here, so the Facebook friends of a user are taken to be the other
 * users linked to Facebook, and no Facebook friend is known to be unregistered. The two Graph API
 * paths the app calls on graph.facebook.com (listed in stubs/hosts) get a plain stand-in on the
 * same terms: /me/friends lists the users linked to Facebook other than the one the access token
 * belongs to, and /{facebook id}/feed keeps the post (table facebook_posts).
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class People {
    private People() {
    }

    static void routes(Router r) {
        r.get("/v1/users/{id}/friendships", req -> {
            JsonObject user = Accounts.user(req, req.var("id"));
            return Reply.ok(friendList(friends(user), Accounts.current(req)));
        });
        r.get("/v1/users/me/friendships/incoming", People::incoming);
        r.get("/v1/users/{id}/me/friendships", People::incoming);
        r.post("/v1/users/{id}/friendships", People::add);
        r.post("/v1/users/{id}/friendships/approve", People::approve);
        r.delete("/v1/users/{id}/friendships", People::remove);
        r.get("/v1/users/search", req -> {
            JsonObject viewer = Accounts.current(req);
            String q = lower(req.param("q"));
            if (q.isEmpty()) throw Reply.refuse(422, "Search term can't be blank");
            List<JsonObject> found = Accounts.users().where(u -> !isSelf(u, viewer)
                    && (lower(Accounts.displayName(u)).contains(q) || lower(Json.str(u, "username")).contains(q)
                    || lower(Json.str(u, "email")).equals(q)));
            return Reply.ok(friendList(found, viewer));
        });
        r.get("/api/users/me/friendships/facebook", req -> {
            JsonObject me = Accounts.require(req);
            return Reply.ok(friendList(Accounts.users().where(u -> !isSelf(u, me) && Json.filled(u, "facebook_id")), me));
        });
        r.get("/api/users/me/friendships/facebook_unregistered", req -> {
            Accounts.require(req);
            return Reply.ok(new JsonArray());
        });
        r.post("/v1/users/unregistered", req -> {
            List<String> out = new ArrayList<>();
            for (String e : emails(req.param("emails"))) {
                if (Accounts.users().first(u -> e.equalsIgnoreCase(Json.str(u, "email"))) == null && !out.contains(e)) out.add(e);
            }
            return Reply.ok(out);
        });
        r.get("/me/friends", req -> {
            String token = graphToken(req);
            JsonArray data = new JsonArray();
            // An access token that matches no user is not refused here, so every Facebook-linked
            // user is listed; the Graph API answers an invalid or unknown access token with an
            // error instead.
            for (JsonObject u : Accounts.users().where(u -> Json.filled(u, "facebook_id")
                    && !token.equals(Json.str(u, "facebook_access_token")))) {
                JsonObject f = Json.obj("id", u.get("facebook_id"), "name", Accounts.displayName(u),
                        "picture", Json.obj("data", Json.obj("url", Accounts.avatar(u).get("thumb"))));
                if (Accounts.cityName(u) != null) f.add("location", Json.obj("name", Accounts.cityName(u)));
                data.add(f);
            }
            return Reply.json(200, Json.obj("data", data));
        });
        r.post("/{facebook_id}/feed", req -> {
            // Any non-blank access token passes here, with no check that it is valid or belongs to
            // a user; only the target facebook_id is checked. The Graph API rejects a request
            // whose access token is invalid or expired.
            String token = graphToken(req);
            if (Accounts.users().first(u -> Json.is(u, "facebook_id", req.var("facebook_id"))) == null) {
                throw Reply.refuse(404, "Unknown Facebook user");
            }
            JsonObject post = Store.table("facebook_posts").add(Json.obj("access_token", token, "to", req.var("facebook_id"),
                    "message", req.param("message"), "name", req.param("name"), "link", req.param("link")));
            return Reply.json(200, Json.obj("id", req.var("facebook_id") + "_" + Json.str(post, "id")));
        });
        r.post("/api/share/mail", req -> {
            JsonObject me = Accounts.require(req);
            List<String> to = emails(req.param("emails"));
            if (to.isEmpty()) throw Reply.refuse(422, "Emails can't be blank");
            return Reply.created(Store.table("mails").add(Json.obj("user_id", me.get("id"), "emails", to,
                    "message", req.param("message"))), "Invitations sent");
        });
    }

    // --- routes ---

    private static Reply incoming(Request req) {
        JsonObject me = Accounts.require(req);
        List<JsonObject> askers = new ArrayList<>();
        for (JsonObject f : Store.table("friendships").where("friend_id", me.get("id"))) {
            JsonObject u = Accounts.users().get(Json.str(f, "user_id"));
            if (!Json.bool(f, "accepted") && u != null) askers.add(u);
        }
        return Reply.ok(friendList(askers, me));
    }

    private static Reply add(Request req) {
        JsonObject me = self(req, req.var("id"));
        JsonObject other = other(req, me);
        synchronized (People.class) {
            JsonObject mine = Accounts.friendship(me, other), theirs = Accounts.friendship(other, me);
            if (areFriends(me, other)) return Reply.ok(friend(other, me));
            if (theirs != null) {
                accept(theirs);
                return Reply.envelope(200, "Friend request accepted", friend(other, me), null);
            }
            if (mine != null) return Reply.envelope(200, "Friend request already sent", friend(other, me), null);
            if (!allowed(other, me, Json.str(Settings.values(other, "privacy"), "friend_request"))) {
                throw Reply.refuse(403, "This user doesn't take friend requests from you");
            }
            Store.table("friendships").add(Json.obj("user_id", me.get("id"), "friend_id", other.get("id"), "accepted", false));
            Notices.notify(other, "friend_request", me, null);
            return Reply.created(friend(other, me), "Friend request sent");
        }
    }

    private static Reply approve(Request req) {
        JsonObject me = self(req, req.var("id"));
        JsonObject other = other(req, me);
        synchronized (People.class) {
            JsonObject theirs = Accounts.friendship(other, me);
            if (theirs == null || Json.bool(theirs, "accepted")) throw Reply.refuse(404, "No friend request from this user");
            accept(theirs);
            return Reply.envelope(200, "Friend request accepted", friend(other, me), null);
        }
    }

    private static Reply remove(Request req) {
        JsonObject me = self(req, req.var("id"));
        JsonObject other = other(req, me);
        boolean removed = Store.table("friendships").removeIf(f ->
                (Json.is(f, "user_id", me.get("id")) && Json.is(f, "friend_id", other.get("id")))
                || (Json.is(f, "user_id", other.get("id")) && Json.is(f, "friend_id", me.get("id"))));
        if (!removed) throw Reply.refuse(404, "No friendship or request with this user");
        // A request that is gone leaves no request notification to act on.
        Store.table("notifications").removeIf(n -> Json.is(n, "key", "friend_request")
                && ((Json.is(n, "user_id", me.get("id")) && Json.is(n, "actor_id", other.get("id")))
                || (Json.is(n, "user_id", other.get("id")) && Json.is(n, "actor_id", me.get("id")))));
        return Reply.envelope(200, "Friendship removed", friend(other, me), null);
    }

    /** The asker's request is approved: a user.approve activity and a notification for the asker. */
    private static void accept(JsonObject request) {
        request.addProperty("accepted", true);
        JsonObject asker = Accounts.users().get(Json.str(request, "user_id"));
        JsonObject accepter = Accounts.users().get(Json.str(request, "friend_id"));
        Activities.record(accepter, "user.approve", Json.obj("friend_id", asker.get("id")));
        Notices.notify(asker, "friend_request_accepted", accepter, null);
        Rewards.award(accepter, null);
        Rewards.award(asker, null);
    }

    /** The Graph API stand-in's access_token (query or form); without one it answers 400. */
    private static String graphToken(Request req) {
        String token = Places.blankToNull(req.param("access_token"));
        if (token == null) throw Reply.refuse(400, "An active access token must be used");
        return token;
    }

    // --- helpers for the other areas ---

    /** The signed-in user, who must be the user the path names ("me" or their own id), else 403. */
    public static JsonObject self(Request req, String idOrMe) {
        JsonObject me = Accounts.require(req);
        if (!"me".equals(idOrMe) && !Json.is(me, "id", idOrMe)) throw Reply.refuse(403, "Not allowed for another user");
        return me;
    }

    /** The user a friend_id parameter names (404 when unknown, 422 when it is the caller). */
    private static JsonObject other(Request req, JsonObject me) {
        JsonObject other = Accounts.users().get(req.param("friend_id"));
        if (other == null) throw Reply.refuse(404, "User not found");
        if (isSelf(other, me)) throw Reply.refuse(422, "You can't be your own friend");
        return other;
    }

    /** A user as lists and feeds show them: id, names, city_name ("" if unknown) and every avatar size. */
    public static JsonObject brief(JsonObject u) {
        String city = Accounts.cityName(u);
        JsonObject o = Json.obj("id", u.get("id"), "display_name", Accounts.displayName(u),
                "first_name", nonNull(Json.str(u, "first_name")), "last_name", nonNull(Json.str(u, "last_name")),
                "city_name", city == null ? "" : city, "avatar", Accounts.avatar(u));
        if (Json.filled(u, "facebook_id")) o.add("facebook_id", u.get("facebook_id"));
        return o;
    }

    /** brief plus, for another signed-in viewer, the friends / request flags (types/UserFriends). */
    public static JsonObject friend(JsonObject u, JsonObject viewer) {
        JsonObject o = brief(u);
        if (viewer != null && !isSelf(u, viewer)) {
            boolean friends = areFriends(u, viewer);
            o.addProperty("friends", friends);
            o.addProperty("friend_request_sent", !friends && Accounts.friendship(viewer, u) != null);
            o.addProperty("friend_request_received", !friends && Accounts.friendship(u, viewer) != null);
        }
        return o;
    }

    static JsonArray friendList(List<JsonObject> users, JsonObject viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) a.add(friend(u, viewer));
        return a;
    }

    /** The ids (as strings) of the user's accepted friends. */
    public static Set<String> friendIds(JsonObject user) {
        Set<String> ids = new HashSet<>();
        if (user == null) return ids;
        Object id = user.get("id");
        for (JsonObject f : Store.table("friendships").where(f -> Json.bool(f, "accepted"))) {
            if (Json.is(f, "user_id", id)) ids.add(Json.str(f, "friend_id"));
            else if (Json.is(f, "friend_id", id)) ids.add(Json.str(f, "user_id"));
        }
        return ids;
    }

    public static List<JsonObject> friends(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : friendIds(user)) {
            JsonObject u = Accounts.users().get(id);
            if (u != null) out.add(u);
        }
        out.sort((a, b) -> Accounts.displayName(a).compareToIgnoreCase(Accounts.displayName(b)));
        return out;
    }

    public static boolean areFriends(JsonObject a, JsonObject b) {
        return a != null && b != null && friendIds(a).contains(Json.str(b, "id"));
    }

    public static boolean isSelf(JsonObject a, JsonObject b) {
        return a != null && b != null && Json.is(a, "id", b.get("id"));
    }

    /** Whether viewer is in owner's audience: everyone, friends or friends_of_friends (a privacy value). */
    public static boolean allowed(JsonObject owner, JsonObject viewer, String audience) {
        if (audience == null || "everyone".equals(audience) || isSelf(owner, viewer)) return true;
        if (viewer == null) return false;
        Set<String> ownerFriends = friendIds(owner);
        if (ownerFriends.contains(Json.str(viewer, "id"))) return true;
        if (!"friends_of_friends".equals(audience)) return false;
        Set<String> common = friendIds(viewer);
        common.retainAll(ownerFriends);
        return !common.isEmpty();
    }

    private static List<String> emails(String text) {
        List<String> out = new ArrayList<>();
        if (text == null) return out;
        for (String e : text.split("[,;\\s]+")) if (e.contains("@")) out.add(e.trim());
        return out;
    }

    static String lower(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
