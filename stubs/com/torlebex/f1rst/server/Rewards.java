/*
 * Part of the server replacement (not the app's real backend; see Server): badges, mayors and the
 * leaderboard. Badges are the seed's definitions; each has a rule {count, at_least[, category_id]}
 * where count is one of checkins (at places of category_id, if given), places (different places
 * checked in), reviews, photos, friends, same_place (most check-ins at one place) and cities
 * (different cities checked in). After each check-in, review, photo or friendship the user's
 * counts are taken and every badge whose rule is met is earned (table "rewardings": user_id,
 * badge_id, place_id), with a rewarding.create activity and a reward_received notification.
 * The mayor of a place is whoever has the most public check-ins there in the last 60 days (the
 * earlier one on a tie), unless their privacy keeps them out (let_earn_mayorships).
 * The leaderboard ranks by the points of the badges earned in the period (period=N.days: the last N
 * days counting today, as the app asks for this week and this month, UTC; else all time), among
 * friends, a country or everyone.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Rewards {
    private static final long MAYOR_SECONDS = 60L * 24 * 3600;
    private static final Pattern PERIOD = Pattern.compile("(\\d+)\\.days?");

    private Rewards() {
    }

    static void routes(Router r) {
        r.get("/api/rewards", req -> {
            JsonObject viewer = Accounts.current(req);
            String level = req.param("level");
            JsonArray out = new JsonArray();
            for (JsonObject b : Store.table("badges").all()) if (level == null || Json.is(b, "level", level.trim())) out.add(badge(b, viewer));
            return Reply.ok(out);
        });
        r.get("/v1/users/{id}/rewards", req -> {
            JsonObject user = Accounts.user(req, req.var("id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rw : Places.newest(Store.table("rewardings").where("user_id", user.get("id")))) {
                out.add(badge(Store.table("badges").get(Json.str(rw, "badge_id")), user));
            }
            return Reply.ok(Places.page(req, out, 10));
        });
        r.get("/v1/users/leaderboard", Rewards::leaderboard);
    }

    /** A badge as BadgesBadge reads it; with user (null: none) it says whether, when and where they earned it. */
    public static JsonObject badge(JsonObject b, JsonObject user) {
        JsonObject o = brief(b);
        JsonObject rw = user == null ? null : rewarding(user, b);
        if (user != null) o.addProperty("user_has_reward", rw != null);
        if (rw != null) {
            JsonObject p = Store.table("places").get(Json.str(rw, "place_id"));
            o.add("rewarding", Json.obj("id", rw.get("id"), "created_at", rw.get("created_at"),
                    "place", p == null ? null : Json.obj("id", p.get("id"), "name", p.get("name"))));
        }
        JsonArray next = new JsonArray();
        if (b.has("unlocks")) {
            for (JsonElement id : b.getAsJsonArray("unlocks")) {
                JsonObject n = Store.table("badges").get(id.getAsString());
                if (n == null) continue;
                JsonObject nj = brief(n);
                if (user != null) nj.addProperty("user_has_reward", rewarding(user, n) != null);
                next.add(nj);
            }
        }
        o.add("rewards_to_unlock", next);
        return o;
    }

    private static JsonObject brief(JsonObject b) {
        String colour = Json.str(b, "colour") == null ? "f1c40f" : Json.str(b, "colour");
        return Json.obj("id", b.get("id"), "level", b.get("level"), "name", b.get("name"), "description", b.get("description"),
                "points", b.get("points"), "reduced_points", b.get("reduced_points"), "url", Server.BASE + "/badges/" + Json.str(b, "id"),
                "tips", b.get("tips"), "long_description", b.get("long_description"), "message", b.get("message"),
                "icon", Json.obj("color", Media.placeholder(120, 120, colour), "grey", Media.placeholder(120, 120, "bdc3c7"),
                        "ios_big", Media.placeholder(240, 240, colour)));
    }

    private static JsonObject rewarding(JsonObject user, JsonObject b) {
        return Store.table("rewardings").first(rw -> Json.is(rw, "user_id", user.get("id")) && Json.is(rw, "badge_id", b.get("id")));
    }

    /** Gives user every badge whose rule their counts now meet; place (or null) is where it happened. Answers the new rewardings. */
    public static List<JsonObject> award(JsonObject user, JsonObject place) {
        List<JsonObject> earned = new ArrayList<>();
        synchronized (Rewards.class) {
            for (JsonObject b : Store.table("badges").all()) {
                if (!b.has("rule") || rewarding(user, b) != null) continue;
                JsonObject rule = b.getAsJsonObject("rule");
                if (count(user, Json.str(rule, "count"), Json.str(rule, "category_id")) < rule.get("at_least").getAsInt()) continue;
                earned.add(Store.table("rewardings").add(Json.obj("user_id", user.get("id"), "badge_id", b.get("id"),
                        "place_id", place == null ? null : place.get("id"))));
            }
        }
        for (JsonObject rw : earned) {
            Activities.record(user, "rewarding.create", Json.obj("rewarding_id", rw.get("id")));
            Notices.notify(user, "reward_received", null, Json.obj("badge_id", rw.get("badge_id")));
        }
        return earned;
    }

    private static int count(JsonObject user, String what, String categoryId) {
        Object id = user.get("id");
        List<JsonObject> checkins = Store.table("checkins").where("user_id", id);
        Map<String, Integer> perPlace = new HashMap<>();
        Set<String> cities = new HashSet<>();
        int inCategory = 0;
        for (JsonObject c : checkins) {
            JsonObject p = Store.table("places").get(Json.str(c, "place_id"));
            if (p == null) continue;
            perPlace.merge(Json.str(p, "id"), 1, Integer::sum);
            cities.add(Json.str(p, "city_id"));
            if (categoryId == null || Json.is(p, "category_id", categoryId)) inCategory++;
        }
        switch (what == null ? "" : what) {
            case "checkins": return inCategory;
            case "places": return perPlace.size();
            case "same_place": return perPlace.values().stream().mapToInt(Integer::intValue).max().orElse(0);
            case "cities": return cities.size();
            case "reviews": return Store.table("reviews").count("user_id", id);
            case "photos": return Store.table("photos").count("user_id", id);
            case "friends": return People.friendIds(user).size();
            default: return 0;
        }
    }

    /** The place's mayor now, or null. */
    public static JsonObject mayor(JsonObject p) {
        long since = Store.now() - MAYOR_SECONDS;
        Map<String, Integer> counts = new HashMap<>();
        Map<String, Long> reached = new HashMap<>();
        for (JsonObject c : Store.table("checkins").where("place_id", p.get("id"))) {
            if (Json.bool(c, "private") || c.get("created_at").getAsLong() < since) continue;
            String uid = Json.str(c, "user_id");
            counts.merge(uid, 1, Integer::sum);
            reached.put(uid, Places.id(c));
        }
        JsonObject best = null;
        String bestId = null;
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject u = Accounts.users().get(e.getKey());
            if (u == null || !Settings.flag(u, "privacy", "let_earn_mayorships")) continue;
            if (bestId == null || e.getValue() > counts.get(bestId)
                    || (e.getValue().equals(counts.get(bestId)) && reached.get(e.getKey()) < reached.get(bestId))) {
                best = u;
                bestId = e.getKey();
            }
        }
        return best;
    }

    /** Recomputes the mayor after a check-in; the new and the former mayor are told. */
    public static void updateMayor(JsonObject p) {
        JsonObject now = mayor(p);
        String before = Json.str(p, "mayor_id"), after = now == null ? null : Json.str(now, "id");
        if (before == null ? after == null : before.equals(after)) return;
        p.add("mayor_id", Json.of(after));
        if (now != null) Notices.notify(now, "mayorship_won", null, Json.obj("place_id", p.get("id")));
        if (before != null) Notices.notify(Accounts.users().get(before), "mayorship_lost", null, Json.obj("place_id", p.get("id")));
    }

    private static Reply leaderboard(Request req) {
        JsonObject me = Accounts.require(req);
        long since = 0;
        Matcher m = req.param("period") == null ? null : PERIOD.matcher(req.param("period").trim());
        if (m != null && m.matches()) {
            since = LocalDate.now(ZoneOffset.UTC).minusDays(Long.parseLong(m.group(1)) - 1).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        }
        String filter = req.param("filter") == null ? "world" : req.param("filter");
        List<JsonObject> users;
        if ("friends".equals(filter)) {
            users = People.friends(me);
            users.add(me);
        } else if ("country".equals(filter)) {
            String country = Places.blankToNull(req.param("country_id")) != null ? req.param("country_id").trim() : Json.str(me, "country_id");
            users = Accounts.users().where(u -> country != null && Json.is(u, "country_id", country));
            if (users.stream().noneMatch(u -> People.isSelf(u, me))) users.add(me);
        } else {
            users = Accounts.users().all();
        }
        Map<String, Integer> points = new HashMap<>();
        for (JsonObject u : users) points.put(Json.str(u, "id"), 0);
        for (JsonObject rw : Store.table("rewardings").where(rw -> points.containsKey(Json.str(rw, "user_id")))) {
            JsonObject b = Store.table("badges").get(Json.str(rw, "badge_id"));
            if (b != null && rw.get("created_at").getAsLong() >= since) points.merge(Json.str(rw, "user_id"), b.get("points").getAsInt(), Integer::sum);
        }
        users.sort((a, b) -> {
            int d = points.get(Json.str(b, "id")) - points.get(Json.str(a, "id"));
            return d != 0 ? d : Long.compare(Places.id(a), Places.id(b));
        });
        JsonArray data = new JsonArray();
        JsonObject current = null;
        int limit = Math.max(1, req.intParam("limit", 10));
        for (int i = 0; i < users.size(); i++) {
            JsonObject u = users.get(i);
            JsonObject country = Store.table("countries").get(Json.str(u, "country_id"));
            JsonObject entry = Json.obj("rank", i + 1, "points", points.get(Json.str(u, "id")), "id", u.get("id"),
                    "display_name", Accounts.displayName(u), "country_id", People.nonNull(Json.str(u, "country_id")),
                    "country_name", country == null ? "" : Json.str(country, "name"), "avatar", Accounts.avatar(u),
                    "statistics", Json.obj("checkins", Store.table("checkins").count("user_id", u.get("id")),
                            "rewards", Store.table("rewardings").count("user_id", u.get("id")),
                            "reviews", Store.table("reviews").count("user_id", u.get("id"))));
            if (People.isSelf(u, me)) current = entry;
            if (i < limit) data.add(entry);
        }
        JsonObject body = Json.obj("status", Json.obj("code", 200, "message", "OK"), "data", data,
                "extra_data", Json.obj("current_api_user", current));
        return Reply.json(200, body);
    }
}
