/*
 * Part of the server replacement (not the app's real backend; see Server): users and sessions.
 * Sign-up, sign-in (e-mail and password, or a Facebook access token), forgotten and changed
 * password, and the profile. A user is a record of the "users" table:
 *   email, password_digest, authentication_token, first_name, last_name, username, display_name,
 *   country_id, city_id, birth, gender, avatar (URL or null), facebook_access_token, facebook_id,
 *   reset_password_token, interests (category ids, optional).
 * The other areas use current/require/user, and avatar/displayName/profile to show a user.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DEFAULT_AVATAR_COLOUR = "95a5a6";
    /** What sign-up and an account update take as an e-mail address. */
    static final String EMAIL = "[^@\\s]+@[^@\\s]+";

    /** Profile completion: each item's share in percent (they add up to 100) and its hint. */
    private static final Map<String, Object[]> IMPROVE = new LinkedHashMap<>();

    static {
        IMPROVE.put("first_name", new Object[] {5, "Add your first name"});
        IMPROVE.put("last_name", new Object[] {5, "Add your last name"});
        IMPROVE.put("username", new Object[] {5, "Choose a username"});
        IMPROVE.put("email", new Object[] {5, "Add your e-mail"});
        IMPROVE.put("gender", new Object[] {5, "Tell your gender"});
        IMPROVE.put("avatar", new Object[] {10, "Upload a profile photo"});
        IMPROVE.put("checkins", new Object[] {15, "Check in at a place"});
        IMPROVE.put("followees", new Object[] {10, "Follow a place"});
        IMPROVE.put("friends", new Object[] {10, "Add a friend"});
        IMPROVE.put("reviews", new Object[] {10, "Write a review"});
        IMPROVE.put("social_connect", new Object[] {10, "Connect with Facebook"});
        IMPROVE.put("rewards", new Object[] {10, "Earn a badge"});
    }

    private Accounts() {
    }

    static void routes(Router r) {
        r.post("/v1/users", Accounts::signUp);
        r.post("/v1/users/sign_in", Accounts::signIn);
        r.post("/v1/users/password", Accounts::forgottenPassword);
        r.put("/v1/users/password", Accounts::changePassword);
        r.get("/v1/users/{id}", req -> {
            JsonObject user = user(req, req.var("id"));
            return Reply.ok(profile(user, current(req)));
        });
    }

    // --- routes ---

    private static Reply signUp(Request req) {
        String email = Places.blankToNull(req.param("user[email]"));
        String password = req.param("user[password]");
        String username = Places.blankToNull(req.param("user[username]"));
        synchronized (Accounts.class) {
            if (email == null) throw Reply.refuse(422, "Email can't be blank");
            if (!email.matches(EMAIL)) throw Reply.refuse(422, "Email is invalid");
            if (taken("email", email, null)) throw Reply.refuse(422, "Email has already been taken");
            if (password == null || password.isEmpty()) throw Reply.refuse(422, "Password can't be blank");
            if (username != null && taken("username", username, null)) {
                throw Reply.refuse(422, "Username has already been taken");
            }
            JsonObject user = Json.obj(
                    "email", email,
                    "password_digest", digest(password),
                    "authentication_token", newToken(),
                    "first_name", Places.blankToNull(req.param("user[first_name]")),
                    "last_name", Places.blankToNull(req.param("user[last_name]")),
                    "username", username,
                    "country_id", Places.blankToNull(req.param("user[country_id]")),
                    "city_id", Places.blankToNull(req.param("user[city_id]")),
                    "birth", Places.blankToNull(req.param("user[birth]")),
                    "gender", Places.blankToNull(req.param("user[gender]")),
                    "avatar", req.file("user[avatar]") == null ? null : Media.save(req.file("user[avatar]")));
            users().add(user);
            Notices.joined(user);
            return Reply.created(login(user), "Signed up successfully.");
        }
    }

    private static Reply signIn(Request req) {
        if (req.has("user[facebook_access_token]")) {
            String token = Places.blankToNull(req.param("user[facebook_access_token]"));
            if (token == null) throw Reply.refuse(401, "Facebook sign-in failed");
            synchronized (Accounts.class) {
                // No Facebook is asked here: any non-blank token signs in, matched to a user by
                // exact string, and a token not seen before makes a new user with no e-mail or
                // password.
                JsonObject user = users().first(u -> token.equals(Json.str(u, "facebook_access_token")));
                if (user == null) {
                    user = users().add(Json.obj(
                            "authentication_token", newToken(),
                            "facebook_access_token", token));
                    user.addProperty("facebook_id", facebookId(user));
                    Notices.joined(user);
                }
                return Reply.created(login(user), "Signed in successfully.");
            }
        }
        JsonObject user = byEmail(req.param("user[email]"));
        String password = req.param("user[password]");
        if (user == null || password == null || !digest(password).equals(Json.str(user, "password_digest"))) {
            throw Reply.refuse(401, "Invalid email or password.");
        }
        return Reply.created(login(user), "Signed in successfully.");
    }

    private static Reply forgottenPassword(Request req) {
        JsonObject user = byEmail(req.param("user[email]"));
        if (user == null) throw Reply.refuse(404, "Email not found");
        // Only a fresh reset token is stored on the user; nothing here sends the e-mail that the
        // reply speaks of.
        user.addProperty("reset_password_token", newToken());
        return Reply.created(null,
                "You will receive an email with instructions about how to reset your password in a few minutes.");
    }

    private static Reply changePassword(Request req) {
        JsonObject user = require(req);
        String current = req.param("current_password");
        String password = req.param("password");
        if (current == null || !digest(current).equals(Json.str(user, "password_digest"))) {
            throw Reply.refuse(422, "Current password is invalid");
        }
        if (password == null || password.isEmpty()) throw Reply.refuse(422, "Password can't be blank");
        if (!password.equals(req.param("password_confirmation"))) {
            throw Reply.refuse(422, "Password confirmation doesn't match Password");
        }
        user.addProperty("password_digest", digest(password));
        return Reply.envelope(200, "Password updated successfully.", login(user), null);
    }

    // --- users for the other areas ---

    public static Store.Table users() {
        return Store.table("users");
    }

    /** The user the request's auth_token (query parameter or form field) names, or null. */
    public static JsonObject current(Request req) {
        String token = Places.blankToNull(req.param("auth_token"));
        if (token == null) return null;
        return users().first(u -> token.equals(Json.str(u, "authentication_token")));
    }

    /** The signed-in user; a request without a valid token is refused with 401. */
    public static JsonObject require(Request req) {
        JsonObject user = current(req);
        if (user == null) throw Reply.refuse(401, "You need to sign in or sign up before continuing.");
        return user;
    }

    /** The user a path segment names: "me" (the signed-in user) or an id; else refused (401/404). */
    public static JsonObject user(Request req, String idOrMe) {
        if ("me".equals(idOrMe)) return require(req);
        JsonObject user = users().get(idOrMe);
        if (user == null) throw Reply.refuse(404, "User not found");
        return user;
    }

    /** The user's avatar in every size the app reads: url, profile, activity, thumb. */
    public static JsonObject avatar(JsonObject user) {
        String own = Json.str(user, "avatar");
        return Json.obj(
                "url", own != null ? own : Media.placeholder(200, 200, DEFAULT_AVATAR_COLOUR),
                "profile", own != null ? own : Media.placeholder(100, 100, DEFAULT_AVATAR_COLOUR),
                "activity", own != null ? own : Media.placeholder(300, 200, DEFAULT_AVATAR_COLOUR),
                "thumb", own != null ? own : Media.placeholder(50, 50, DEFAULT_AVATAR_COLOUR));
    }

    /** The chosen display name, else first and last name, else the username, else "user <id>". */
    public static String displayName(JsonObject user) {
        if (Json.filled(user, "display_name")) return Json.str(user, "display_name");
        String name = (People.nonNull(Json.str(user, "first_name")) + " " + People.nonNull(Json.str(user, "last_name"))).trim();
        if (!name.isEmpty()) return name;
        if (Json.filled(user, "username")) return Json.str(user, "username");
        return "user " + Json.str(user, "id");
    }

    /** The user's city name, or null. */
    public static String cityName(JsonObject user) {
        JsonObject city = Store.table("cities").get(Json.str(user, "city_id"));
        return city == null ? null : Json.str(city, "name");
    }

    /** What sign-in and sign-up answer: the token and the user's main fields. */
    public static JsonObject login(JsonObject user) {
        JsonObject o = Json.obj(
                "authentication_token", user.get("authentication_token"),
                "id", user.get("id"),
                "first_name", People.nonNull(Json.str(user, "first_name")),
                "last_name", People.nonNull(Json.str(user, "last_name")),
                "username", user.get("username"),
                "display_name", displayName(user),
                "avatar", avatar(user),
                "country_id", user.get("country_id"),
                "city_id", user.get("city_id"));
        // Optional keys: the app reads them when present, so they are left out rather than null.
        for (String key : new String[] {"email", "facebook_id", "gender"}) {
            if (Json.filled(user, key)) o.add(key, user.get(key));
        }
        return o;
    }

    /** The profile (types/User.parseFromJSON) of user as viewer (null when not signed in) sees it. */
    public static JsonObject profile(JsonObject user, JsonObject viewer) {
        Object id = user.get("id");
        boolean self = viewer != null && Json.is(viewer, "id", id);
        JsonObject country = Store.table("countries").get(Json.str(user, "country_id"));
        JsonObject stats = Json.obj(
                "checkins", Store.table("checkins").count("user_id", id),
                "reviews", Store.table("reviews").count("user_id", id),
                "rewards", Store.table("rewardings").count("user_id", id),
                "followings", Store.table("followings").count("user_id", id));
        JsonObject o = new JsonObject();
        o.add("id", user.get("id"));
        if (self) o.add("authentication_token", user.get("authentication_token"));
        o.addProperty("first_name", People.nonNull(Json.str(user, "first_name")));
        o.addProperty("last_name", People.nonNull(Json.str(user, "last_name")));
        o.add("username", Json.of(Json.str(user, "username")));
        o.addProperty("display_name", displayName(user));
        o.addProperty("city_name", People.nonNull(cityName(user)));
        o.add("gender", Json.of(Json.str(user, "gender")));
        o.add("birth", Json.of(Json.str(user, "birth")));
        o.add("country_name", country == null ? Json.of(null) : country.get("name"));
        // Someone else's e-mail is not shown; the key stays because the parser requires it.
        o.add("email", Json.of(self ? Json.str(user, "email") : null));
        o.add("country_id", Json.of(Json.str(user, "country_id")));
        o.add("city_id", Json.of(Json.str(user, "city_id")));
        if (viewer != null && !self) {
            JsonObject asked = friendship(viewer, user);
            JsonObject askedBy = friendship(user, viewer);
            boolean friends = (asked != null && Json.bool(asked, "accepted")) || (askedBy != null && Json.bool(askedBy, "accepted"));
            o.addProperty("friends", friends);
            o.addProperty("friend_request_sent", !friends && asked != null);
            o.addProperty("friend_request_received", !friends && askedBy != null);
        }
        Map<String, Object[]> missing = missing(user, stats);
        int completeness = 100;
        for (Object[] m : missing.values()) completeness -= (Integer) m[0];
        o.addProperty("completeness", completeness);
        o.add("avatar", avatar(user));
        o.add("statistics", stats);
        o.add("last_checkin", lastCheckin(id));
        if (self) {
            JsonObject improve = new JsonObject();
            for (Map.Entry<String, Object[]> m : missing.entrySet()) {
                improve.addProperty(m.getKey(), m.getValue()[1] + " (" + m.getValue()[0] + "%)");
            }
            o.add("profile_improve", improve);
        }
        if (user.has("interests") && user.get("interests").isJsonArray()) {
            JsonArray interests = new JsonArray();
            for (JsonElement c : user.getAsJsonArray("interests")) {
                JsonObject cat = Store.table("categories").get(c.getAsString());
                if (cat != null) interests.add(Lookups.category(cat));
            }
            o.add("interests", interests);
        }
        return o;
    }

    /** The friendship record in which from asked to, or null. */
    public static JsonObject friendship(JsonObject from, JsonObject to) {
        return Store.table("friendships").first(f -> Json.is(f, "user_id", from.get("id")) && Json.is(f, "friend_id", to.get("id")));
    }

    // --- helpers ---

    /** The profile items not yet done, with their share and hint. */
    private static Map<String, Object[]> missing(JsonObject user, JsonObject stats) {
        Map<String, Object[]> missing = new LinkedHashMap<>();
        for (Map.Entry<String, Object[]> item : IMPROVE.entrySet()) {
            String key = item.getKey();
            boolean done;
            switch (key) {
                case "checkins":
                case "reviews":
                case "rewards":
                    done = stats.get(key).getAsInt() > 0;
                    break;
                case "followees":
                    done = stats.get("followings").getAsInt() > 0;
                    break;
                case "friends":
                    done = !People.friendIds(user).isEmpty();
                    break;
                case "social_connect":
                    done = Json.filled(user, "facebook_id");
                    break;
                default:
                    done = Json.filled(user, key);
            }
            if (!done) missing.put(key, item.getValue());
        }
        return missing;
    }

    private static JsonElement lastCheckin(Object userId) {
        List<JsonObject> checkins = Store.table("checkins").where("user_id", userId);
        if (checkins.isEmpty()) return Json.of(null);
        JsonObject last = checkins.stream()
                .max(Comparator.comparingLong((JsonObject c) -> c.get("created_at").getAsLong())
                        .thenComparingLong(c -> c.get("id").getAsLong()))
                .get();
        JsonObject place = Store.table("places").get(Json.str(last, "place_id"));
        return Json.obj("id", last.get("id"), "created_at", last.get("created_at"),
                "place", Json.obj("id", last.get("place_id"), "name", place == null ? null : place.get("name")));
    }

    /** True when a user other than except (null: any user) has this value under key, in any case. */
    static boolean taken(String key, String value, JsonObject except) {
        return users().first(u -> !People.isSelf(u, except) && value.equalsIgnoreCase(Json.str(u, key))) != null;
    }

    /** No Facebook to ask here: a token stands for one Facebook account, numbered by its user. */
    static String facebookId(JsonObject user) {
        return String.valueOf(100000000000000L + user.get("id").getAsLong());
    }

    private static JsonObject byEmail(String email) {
        String wanted = Places.blankToNull(email);
        if (wanted == null) return null;
        return users().first(u -> wanted.equalsIgnoreCase(Json.str(u, "email")));
    }

    private static String newToken() {
        byte[] b = new byte[15];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String digest(String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte x : bytes) s.append(String.format("%02x", x));
        return s.toString();
    }
}
