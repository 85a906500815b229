/*
 * Part of the server replacement (not the app's real backend; see Server): what users leave at a
 * place. Check-ins (multipart, optional photo, private flag, Facebook broadcast noted; the reply
 * carries the badges the check-in earned), reviews (review[rating] 0..5, review[content]) and place
 * photos (photo[file]); the place's and the user's lists of each, newest first, with paging.
 * The first photo of a place without one becomes its avatar (an avatar.upload activity).
 * A private check-in is shown to its author only.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class Visits {
    private Visits() {
    }

    static void routes(Router r) {
        r.post("/api/places/{id}/checkins", Visits::checkin);
        r.post("/v1/places/{id}/reviews", Visits::review);
        r.post("/v1/places/{id}/photos", req -> {
            JsonObject user = Accounts.require(req);
            JsonObject p = Places.place(req.var("id"));
            Request.Upload file = req.file("photo[file]");
            if (file == null || file.bytes.length == 0) throw Reply.refuse(422, "Photo can't be blank");
            JsonObject photo = addPhoto(user, p, Media.save(file), null);
            Activities.record(user, "photo.create", Json.obj("photo_id", photo.get("id")));
            Rewards.award(user, p);
            return Reply.created(photo(photo), "Photo uploaded");
        });
        r.get("/v1/places/{id}/checkins", req -> {
            JsonObject viewer = Accounts.current(req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : visible(Store.table("checkins").where("place_id", Places.place(req.var("id")).get("id")), viewer)) {
                JsonObject u = Accounts.users().get(Json.str(c, "user_id"));
                if (u != null) out.add(Json.obj("id", c.get("id"), "content", People.nonNull(Json.str(c, "comment")),
                        "created_at", c.get("created_at"), "user", People.brief(u)));
            }
            return Reply.ok(Places.page(req, out, 10));
        });
        r.get("/v1/places/{id}/reviews", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rv : Places.newest(Store.table("reviews").where("place_id", Places.place(req.var("id")).get("id")))) {
                JsonObject u = Accounts.users().get(Json.str(rv, "user_id"));
                if (u != null) out.add(Json.obj("id", rv.get("id"), "rating", rv.get("rating"), "content", rv.get("content"),
                        "created_at", rv.get("created_at"), "user", People.brief(u)));
            }
            return Reply.ok(Places.page(req, out, 10));
        });
        r.get("/v1/places/{id}/photos", req -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ph : Places.newest(Store.table("photos").where("place_id", Places.place(req.var("id")).get("id")))) {
                out.add(photo(ph));
            }
            return Reply.ok(Places.page(req, out, 15));
        });
        r.get("/v1/users/{id}/checkins", req -> {
            JsonObject user = Accounts.user(req, req.var("id"));
            JsonObject viewer = Accounts.current(req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : visible(Store.table("checkins").where("user_id", user.get("id")), viewer)) {
                JsonObject p = Store.table("places").get(Json.str(c, "place_id"));
                if (p != null) out.add(Json.obj("id", c.get("id"), "created_at", c.get("created_at"),
                        "comment", c.get("comment"), "private", Json.bool(c, "private"), "place", Places.summary(p, viewer)));
            }
            return Reply.ok(Places.page(req, out, 10));
        });
        r.get("/v1/users/{id}/reviews", req -> {
            JsonObject user = Accounts.user(req, req.var("id"));
            JsonObject viewer = Accounts.current(req);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rv : Places.newest(Store.table("reviews").where("user_id", user.get("id")))) {
                JsonObject p = Store.table("places").get(Json.str(rv, "place_id"));
                if (p != null) out.add(Json.obj("id", rv.get("id"), "rating", rv.get("rating"), "content", rv.get("content"),
                        "created_at", rv.get("created_at"), "place", Places.summary(p, viewer)));
            }
            return Reply.ok(Places.page(req, out, 10));
        });
        r.get("/v1/users/{id}/photos", req -> {
            JsonObject user = Accounts.user(req, req.var("id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ph : Places.newest(Store.table("photos").where("user_id", user.get("id")))) out.add(photo(ph));
            return Reply.ok(Places.page(req, out, 100));
        });
    }

    private static Reply checkin(Request req) {
        JsonObject user = Accounts.require(req);
        JsonObject p = Places.place(req.var("id"));
        boolean hidden = "true".equals(req.param("checkin[private]"));
        Request.Upload file = req.file("checkin[photo]");
        String photoUrl = file == null || file.bytes.length == 0 ? null : Media.save(file);
        JsonObject c = Store.table("checkins").add(Json.obj("user_id", user.get("id"), "place_id", p.get("id"),
                "comment", Places.blankToNull(req.param("checkin[comment]")), "private", hidden,
                "local_hour", req.intParam("checkin[local_hour]", -1), "photo", photoUrl,
                "facebook_broadcast", "facebook".equals(req.param("broadcast"))
                        && (Json.filled(user, "facebook_access_token") || Places.blankToNull(req.param("facebook_access_token")) != null)));
        if (photoUrl != null) addPhoto(user, p, photoUrl, c.get("id"));
        Activities.record(user, "checkin.create", Json.obj("checkin_id", c.get("id")));
        if (!hidden) {
            for (JsonObject friend : People.friends(user)) {
                Notices.notify(friend, "friend_checkin", user, Json.obj("checkin_id", c.get("id"), "place_id", p.get("id")));
            }
        }
        Rewards.updateMayor(p);
        JsonArray rewards = new JsonArray();
        for (JsonObject rewarding : Rewards.award(user, p)) {
            rewards.add(Rewards.badge(Store.table("badges").get(Json.str(rewarding, "badge_id")), user));
        }
        JsonObject data = Json.obj("id", c.get("id"), "comment", c.get("comment"), "private", hidden,
                "created_at", c.get("created_at"), "photo", photoUrl, "place", Places.summary(p, user),
                "achievements", Json.obj("rewards", rewards));
        return Reply.created(data, "Checked in at " + Json.str(p, "name"));
    }

    private static Reply review(Request req) {
        JsonObject user = Accounts.require(req);
        JsonObject p = Places.place(req.var("id"));
        int rating = Math.max(0, Math.min(5, req.intParam("review[rating]", 0)));
        String content = People.nonNull(req.param("review[content]")).trim();
        if (rating == 0 && content.isEmpty()) throw Reply.refuse(422, "Review can't be blank");
        JsonObject rv = Store.table("reviews").add(Json.obj("user_id", user.get("id"), "place_id", p.get("id"),
                "rating", rating, "content", content));
        Activities.record(user, "review.create", Json.obj("review_id", rv.get("id")));
        for (JsonObject friend : People.friends(user)) {
            Notices.notify(friend, "friend_wrote_review", user, Json.obj("review_id", rv.get("id"), "place_id", p.get("id")));
        }
        Rewards.award(user, p);
        return Reply.created(Json.obj("id", rv.get("id"), "rating", rating, "content", content, "created_at", rv.get("created_at"),
                "user", People.brief(user), "place", Places.summary(p, user)), "Review posted");
    }

    /** Keeps a photo of the place; the first one becomes the place's avatar. */
    static JsonObject addPhoto(JsonObject user, JsonObject p, String url, Object checkinId) {
        JsonObject photo = Store.table("photos").add(Json.obj("user_id", user.get("id"), "place_id", p.get("id"),
                "url", url, "checkin_id", checkinId));
        boolean first;
        synchronized (Visits.class) {
            first = !Json.filled(p, "avatar");
            if (first) p.addProperty("avatar", url);
        }
        if (first) Activities.record(user, "avatar.upload", Json.obj("photo_id", photo.get("id")));
        return photo;
    }

    /** A photo as both lists read it (PlacePhotos, UserPhoto): every size, its place and its author. */
    static JsonObject photo(JsonObject ph) {
        JsonObject p = Store.table("places").get(Json.str(ph, "place_id"));
        JsonObject u = Accounts.users().get(Json.str(ph, "user_id"));
        String url = Json.str(ph, "url");
        return Json.obj("id", ph.get("id"), "created_at", ph.get("created_at"), "url", url, "thumb", url, "gallery", url,
                "activity", url, "place", p == null ? null : Json.obj("id", p.get("id"), "name", p.get("name")),
                "user", u == null ? null : People.brief(u));
    }

    /** The check-ins the viewer may see (private ones only to their author), newest first. */
    static List<JsonObject> visible(List<JsonObject> checkins, JsonObject viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Places.newest(checkins)) {
            if (!Json.bool(c, "private") || (viewer != null && Json.is(c, "user_id", viewer.get("id")))) out.add(c);
        }
        return out;
    }
}
