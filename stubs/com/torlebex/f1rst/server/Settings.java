/*
 * Part of the server replacement (not the app's real backend; see Server): what a user keeps about
 * themself. The notification, privacy and sharing settings (kept on the user record, answered as
 * saved, defaults until then), the account update (PUT /v1/users: the profile form, the push device
 * token and the interests all come this way), connecting Facebook, and feedback.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Settings {
    /** Per kind (path segment): the form field prefix and each key with its default. */
    private static final Map<String, String> PREFIX = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> DEFAULTS = new LinkedHashMap<>();
    private static final List<String> AUDIENCES = Arrays.asList("everyone", "friends", "friends_of_friends");

    static {
        PREFIX.put("notifications", "notifications_settings");
        PREFIX.put("privacy", "privacy_settings");
        PREFIX.put("sharing", "sharing_settings");
        Map<String, Object> n = new LinkedHashMap<>();
        for (String k : new String[] {"email_friend_checkin", "email_friend_request", "email_friend_shares_place",
                "email_friend_writes_review", "email_friend_joins", "email_friend_mentions_me", "email_ousted_mayor",
                "email_unlock_badge", "email_activity_reply", "email_became_mayor"}) {
            n.put(k, true);
        }
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("show_checkin_to_managers", true);
        p.put("show_me_in_friends_checkins_social", true);
        p.put("let_earn_mayorships", true);
        p.put("profile_visibility", "everyone");
        p.put("friend_request", "everyone");
        p.put("view_activity", "everyone");
        Map<String, Object> s = new LinkedHashMap<>();
        for (String k : new String[] {"fb_checkin", "fb_earn_mayor", "fb_new_badge", "fb_new_photo", "fb_new_review"}) {
            s.put(k, false);
        }
        DEFAULTS.put("notifications", n);
        DEFAULTS.put("privacy", p);
        DEFAULTS.put("sharing", s);
    }

    private Settings() {
    }

    static void routes(Router r) {
        for (String kind : PREFIX.keySet()) {
            r.get("/v1/users/{id}/settings/" + kind, req -> Reply.ok(values(People.self(req, req.var("id")), kind)));
            r.put("/v1/users/{id}/settings/" + kind, req -> save(req, People.self(req, req.var("id")), kind));
        }
        r.put("/v1/users", Settings::updateUser);
        r.put("/v1/users/{id}/connect/facebook", Settings::connectFacebook);
        r.post("/api/feedback", req -> {
            JsonObject user = Accounts.require(req);
            String body = Places.blankToNull(req.param("body"));
            if (body == null) throw Reply.refuse(422, "Feedback can't be blank");
            return Reply.created(Store.table("feedback").add(Json.obj("user_id", user.get("id"), "body", body)),
                    "Thank you for your feedback");
        });
    }

    /** The user's settings of that kind (notifications, privacy, sharing): the saved values over the defaults. */
    public static JsonObject values(JsonObject user, String kind) {
        JsonObject saved = user.has("settings_" + kind) ? user.getAsJsonObject("settings_" + kind) : new JsonObject();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Object> d : DEFAULTS.get(kind).entrySet()) {
            o.add(d.getKey(), saved.has(d.getKey()) ? saved.get(d.getKey()) : Json.of(d.getValue()));
        }
        return o;
    }

    private static Reply save(Request req, JsonObject user, String kind) {
        JsonObject o = values(user, kind);
        for (Map.Entry<String, Object> d : DEFAULTS.get(kind).entrySet()) {
            String v = req.param(PREFIX.get(kind) + "[" + d.getKey() + "]");
            if (v == null) continue;
            if (d.getValue() instanceof Boolean) {
                if (!v.equals("true") && !v.equals("false")) throw Reply.refuse(422, d.getKey() + " must be true or false");
                o.addProperty(d.getKey(), Boolean.parseBoolean(v));
            } else {
                if (!AUDIENCES.contains(v)) throw Reply.refuse(422, d.getKey() + " must be one of " + AUDIENCES);
                o.addProperty(d.getKey(), v);
            }
        }
        user.add("settings_" + kind, o);
        return Reply.envelope(200, "Settings saved", o, null);
    }

    /** U7 (the profile form, multipart), U9 (user[device_token] in the query) and U10 (user[interests][]). */
    private static Reply updateUser(Request req) {
        JsonObject user = Accounts.require(req);
        synchronized (Accounts.class) {
            if (req.has("user[device_token]")) user.addProperty("device_token", req.param("user[device_token]"));
            if (req.has("user[interests][]")) {
                JsonArray ids = new JsonArray();
                for (String c : req.params("user[interests][]")) {
                    JsonObject cat = Store.table("categories").get(c.trim());
                    if (cat != null) ids.add(cat.get("id"));
                }
                user.add("interests", ids);
            }
            if (req.has("user[first_name]") || req.has("user[email]") || req.file("user[avatar]") != null) {
                String email = Places.blankToNull(req.param("user[email]"));
                String username = Places.blankToNull(req.param("user[username]"));
                if (email != null && !email.matches(Accounts.EMAIL)) throw Reply.refuse(422, "Email is invalid");
                if (email != null && Accounts.taken("email", email, user)) throw Reply.refuse(422, "Email has already been taken");
                if (username != null && Accounts.taken("username", username, user)) throw Reply.refuse(422, "Username has already been taken");
                for (String key : new String[] {"first_name", "last_name", "username", "email", "country_id", "city_id", "birth", "gender"}) {
                    if (req.has("user[" + key + "]")) user.add(key, Json.of(Places.blankToNull(req.param("user[" + key + "]"))));
                }
                if (req.has("display_name")) user.add("display_name", Json.of(Places.blankToNull(req.param("display_name"))));
                if (req.file("user[avatar]") != null) user.addProperty("avatar", Media.save(req.file("user[avatar]")));
            }
        }
        return Reply.envelope(200, "Your account has been updated.", Accounts.profile(user, user), null);
    }

    private static Reply connectFacebook(Request req) {
        JsonObject user = People.self(req, req.var("id"));
        String token = Places.blankToNull(req.param("facebook_access_token"));
        if (token == null) throw Reply.refuse(422, "Facebook access token can't be blank");
        synchronized (Accounts.class) {
            if (Accounts.users().first(u -> !People.isSelf(u, user) && token.equals(Json.str(u, "facebook_access_token"))) != null) {
                throw Reply.refuse(422, "This Facebook account is linked to another user");
            }
            user.addProperty("facebook_access_token", token);
            if (!Json.filled(user, "facebook_id")) user.addProperty("facebook_id", Accounts.facebookId(user));
        }
        JsonObject data = Accounts.profile(user, user);
        data.add("facebook_id", user.get("facebook_id"));
        return Reply.envelope(200, "Facebook connected", data, null);
    }

    static boolean flag(JsonObject user, String kind, String key) {
        JsonElement e = values(user, kind).get(key);
        return e != null && e.getAsBoolean();
    }
}
