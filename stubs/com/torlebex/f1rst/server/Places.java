/*
 * Part of the server replacement (not the app's real backend; see Server): places. The search (by
 * position or city "l", text "q", category ids, sort, open_at against the opening hours), the full
 * profile, adding and editing a place, reports, following, and the followers and followings lists.
 * The place shapes the other areas show (summary, full) and the paging helper are here.
 *
 * A place record (seed "places"): name, category_id, sub_category_ids, street, postcode, city_id, lat,
 * lon, phone or phones [{id,title,number,primary}], email, website, description, open_from/open_until
 * (every day) or hours {"mon":[[from,until],..],..}, appointments_available, amenities [{id,options}],
 * payment_type_ids, social {facebook,twitter,google_plus}, amount, avatar (URL, set by the first
 * photo), item_limit, mayor_id, added_by. Times are "HH:MM" (or "h:MMam"); until <= from runs past midnight.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Places {
    static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    /** How far from a position "near" reaches, in km (search by position, nearby lists, items). */
    static final double NEAR_KM = 50;
    private static final Pattern TIME = Pattern.compile("(\\d{1,2})(?::(\\d{2}))?\\s*([ap]m)?");
    private static final Pattern INDEXED = Pattern.compile("(.*?)\\[(\\d+)\\]\\[([^\\]]+)\\](\\[\\])?");

    private Places() {
    }

    static void routes(Router r) {
        r.get("/v1/places/search", Places::search);
        r.get("/v1/places/{id}", req -> Reply.ok(full(place(req.var("id")), Accounts.current(req))));
        r.post("/api/places", Places::add);
        r.put("/api/places/{id}", Places::edit);
        r.post("/api/reports", Places::report);
        r.get("/v1/places/{id}/followers", req -> {
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject f : newest(Store.table("followings").where("place_id", place(req.var("id")).get("id")))) {
                JsonObject u = Accounts.users().get(Json.str(f, "user_id"));
                if (u != null) users.add(People.brief(u));
            }
            return Reply.ok(page(req, users, 10));
        });
        for (String base : new String[] {"/v1", "/api"}) {
            r.post(base + "/users/{id}/followings", Places::follow);
            r.delete(base + "/users/{id}/followings", Places::unfollow);
        }
        r.get("/v1/users/{id}/followings", req -> {
            JsonObject user = Accounts.user(req, req.var("id"));
            JsonObject viewer = Accounts.current(req);
            List<JsonObject> places = new ArrayList<>();
            for (JsonObject f : newest(Store.table("followings").where("user_id", user.get("id")))) {
                JsonObject p = Store.table("places").get(Json.str(f, "place_id"));
                if (p != null) places.add(summary(p, viewer));
            }
            return Reply.ok(page(req, places, 10), pagination(places.size(), req, 10));
        });
        // The default place avatar: a plain image whose path the feed reads as "no photo" (place_activity_default).
        r.get("/images/place_activity_default/{size}/{file}", req -> {
            Matcher s = Pattern.compile("(\\d{1,3})x(\\d{1,3})").matcher(req.var("size"));
            Matcher c = Pattern.compile("([0-9a-f]{6})\\.png").matcher(req.var("file"));
            if (!s.matches() || !c.matches()) throw Reply.refuse(404, "No such image");
            return Reply.bytes("image/png", Media.png(Integer.parseInt(s.group(1)), Integer.parseInt(s.group(2)),
                    Integer.parseInt(c.group(1), 16)));
        });
    }

    // --- search ---

    private static Reply search(Request req) {
        JsonObject viewer = Accounts.current(req);
        String q = blankToNull(req.param("q")), l = blankToNull(req.param("l"));
        Set<String> categories = new HashSet<>();
        for (String c : req.params("category_ids[]")) if (blankToNull(c) != null) categories.add(c.trim());
        if (blankToNull(req.param("category")) != null) categories.add(req.param("category").trim());
        List<JsonObject> cities = l == null ? null : Search.cities(l);
        double[] centre = position(req);
        boolean byPosition = cities == null && centre != null;
        if (cities != null && !cities.isEmpty()) {
            centre = new double[] {Json.num(cities.get(0), "lat", 0), Json.num(cities.get(0), "lon", 0)};
        }
        long openAtParam = longParam(req, "open_at", -1);
        Long openAt = openAtParam < 0 ? null : openAtParam;
        final double[] from = centre;
        List<JsonObject> found = Store.table("places").where(p ->
                (cities == null || cities.stream().anyMatch(c -> Json.is(c, "id", p.get("city_id"))))
                && (categories.isEmpty() || categories.contains(Json.str(p, "category_id"))
                    || subCategoryIds(p).stream().anyMatch(categories::contains))
                && (q == null || relevance(p, q) > 0)
                && (!byPosition || distanceKm(p, from) <= NEAR_KM)
                && (openAt == null || openAt(p, openAt)));
        String sort = req.param("sort") == null ? "popularity" : req.param("sort");
        Comparator<JsonObject> byDistance = Comparator.comparingDouble(p -> from == null ? 0 : distanceKm(p, from));
        Comparator<JsonObject> byPopularity = Comparator.comparingDouble((JsonObject p) -> -popularity(p));
        Comparator<JsonObject> order;
        switch (sort) {
            case "distance":
                order = byDistance;
                break;
            case "relevance":
                order = Comparator.comparingDouble((JsonObject p) -> q == null ? 0 : -relevance(p, q)).thenComparing(byPopularity);
                break;
            case "reviews_average_rating":
                order = Comparator.comparingDouble((JsonObject p) -> -rating(p))
                        .thenComparingDouble(p -> -Store.table("reviews").count("place_id", p.get("id")));
                break;
            default:
                order = byPopularity;
        }
        found.sort(order.thenComparing(byDistance).thenComparingLong(Places::id));
        boolean withFriends = viewer != null && "true".equals(req.param("include_friends"));
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject p : page(req, found, 35)) {
            JsonObject o = summary(p, viewer);
            if (withFriends) o.add("friends_been_here", friendsBeenHere(p, viewer));
            data.add(o);
        }
        JsonObject meta = pagination(found.size(), req, 35);
        if (cities != null) {
            JsonArray metaCities = new JsonArray();
            for (JsonObject c : cities) {
                JsonObject o = Lookups.cityWithCountry(c);
                o.add("_id", c.get("id"));
                metaCities.add(o);
            }
            meta.add("cities", metaCities);
        }
        return Reply.ok(data, meta);
    }

    /** How well a place matches every word of q: name (3), category or sub-category (2), description (1). */
    static int relevance(JsonObject p, String q) {
        int score = 0;
        String name = People.lower(Json.str(p, "name"));
        StringBuilder kinds = new StringBuilder(People.lower(Json.str(category(p), "name")));
        for (JsonElement s : subCategories(p)) kinds.append(' ').append(People.lower(Json.str(s.getAsJsonObject(), "name")));
        String description = People.lower(Json.str(p, "description"));
        for (String word : People.lower(q).split("\\s+")) {
            int w = name.contains(word) ? 3 : kinds.toString().contains(word) ? 2 : description.contains(word) ? 1 : 0;
            if (w == 0) return 0;
            score += w;
        }
        return score;
    }

    private static double popularity(JsonObject p) {
        return Store.table("checkins").count("place_id", p.get("id")) + Store.table("followings").count("place_id", p.get("id"));
    }

    // --- add, edit, report, follow ---

    private static Reply add(Request req) {
        JsonObject user = Accounts.require(req);
        String name = blankToNull(req.param("place[name]"));
        if (name == null) throw Reply.refuse(422, "Name can't be blank");
        if (!"1".equals(req.param("place[agree_terms]"))) throw Reply.refuse(422, "You must agree to the terms");
        JsonObject city = Store.table("cities").get(req.param("place[address][city_id]"));
        if (city == null) throw Reply.refuse(422, "City can't be blank");
        JsonObject category = categoryOfSub(req.param("sub_categories[0][id]"));
        if (category == null) throw Reply.refuse(422, "Category can't be blank");
        Double lat = dbl(req.param("place[address][manual_lat]")), lon = dbl(req.param("place[address][manual_lon]"));
        JsonObject p = Json.obj("name", name, "category_id", category.get("id"),
                "sub_category_ids", Json.arr(List.of(Long.parseLong(req.param("sub_categories[0][id]").trim()))),
                "street", blankToNull(req.param("place[address][street]")), "postcode", blankToNull(req.param("place[address][postcode]")),
                "city_id", city.get("id"),
                "lat", lat != null && lon != null ? lat : city.get("lat"), "lon", lat != null && lon != null ? lon : city.get("lon"),
                "phone", blankToNull(req.param("place[phone_number]")), "added_by", user.get("id"));
        Store.table("places").add(p);
        JsonObject data = summary(p, user);
        data.addProperty("id", Json.str(p, "id"));
        return Reply.created(data, "Thank you! The place has been added.");
    }

    private static Reply edit(Request req) {
        JsonObject user = Accounts.require(req);
        JsonObject stored = place(req.var("id"));
        JsonObject p;
        synchronized (Places.class) {
            // Edited on a copy, stored only once no field is refused: a refused edit leaves the place as it was.
            p = Json.copy(stored);
            String[][] simple = {{"place[name]", "name"}, {"place[description]", "description"}, {"place[email]", "email"},
                    {"place[website]", "website"}, {"place[address][street]", "street"}, {"place[address][postcode]", "postcode"},
                    {"place[amount]", "amount"}};
            for (String[] f : simple) if (req.has(f[0])) p.add(f[1], Json.of(blankToNull(req.param(f[0]))));
            if (req.has("place[name]") && !Json.filled(p, "name")) throw Reply.refuse(422, "Name can't be blank");
            if (req.has("place[social_facebook]")) {
                JsonObject social = Json.objAt(p, "social");
                social.add("facebook", Json.of(blankToNull(req.param("place[social_facebook]"))));
                p.add("social", social);
            }
            if (req.has("place[address][city_id]")) {
                JsonObject city = Store.table("cities").get(req.param("place[address][city_id]"));
                if (city == null) throw Reply.refuse(422, "City not found");
                p.add("city_id", city.get("id"));
            }
            Double lat = dbl(req.param("place[address][manual_lat]")), lon = dbl(req.param("place[address][manual_lon]"));
            if (lat != null && lon != null) {
                p.addProperty("lat", lat);
                p.addProperty("lon", lon);
            }
            Map<String, Map<String, List<String>>> phones = indexed(req, "place[phone_numbers_attributes]");
            if (!phones.isEmpty()) p.add("phones", editPhones(phones0(p), phones));
            if (req.has("payment_types[]")) {
                JsonArray ids = new JsonArray();
                for (String id : req.params("payment_types[]")) {
                    JsonObject t = Store.table("payment_types").get(id.trim());
                    if (t != null) ids.add(t.get("id"));
                }
                p.add("payment_type_ids", ids);
            }
            if (req.params("update[]").contains("visiting")) {
                JsonObject hours = new JsonObject();
                for (String d : DAYS) hours.add(d, new JsonArray());
                for (Map<String, List<String>> day : indexed(req, "place[timetable_attributes][business_days_attributes]").values()) {
                    String d = People.lower(first(day, "day"));
                    d = d.length() >= 3 ? d.substring(0, 3) : d;
                    if (!hours.has(d) || yes(first(day, "closed"))) continue;
                    JsonArray ranges = hours.getAsJsonArray(d);
                    for (String[] ends : new String[][] {{"ot00(5i)", "ot01(5i)"}, {"ot10(5i)", "ot11(5i)"}}) {
                        String a = blankToNull(first(day, ends[0])), b = blankToNull(first(day, ends[1]));
                        if (a != null && b != null && minutes(a) >= 0 && minutes(b) >= 0) ranges.add(Json.arr(List.of(a, b)));
                    }
                }
                p.add("hours", hours);
            }
            if (req.has("place[timetable_attributes][appointments_available]")) {
                p.addProperty("appointments_available", yes(req.param("place[timetable_attributes][appointments_available]")));
            }
            Map<String, Map<String, List<String>>> subs = indexed(req, "sub_categories");
            if (!subs.isEmpty()) {
                JsonArray ids = new JsonArray();
                JsonObject category = null;
                for (Map<String, List<String>> s : subs.values()) {
                    JsonObject parent = categoryOfSub(first(s, "id"));
                    if (parent == null) continue;
                    if (category == null) category = parent;
                    ids.add(Json.of(Long.parseLong(first(s, "id").trim())));
                }
                if (category == null) throw Reply.refuse(422, "Category not found");
                p.add("category_id", category.get("id"));
                p.add("sub_category_ids", ids);
            }
            Map<String, Map<String, List<String>>> amenities = indexed(req, "amenities");
            if (!amenities.isEmpty()) {
                // The amenities sent are the changed ones: each replaces the place's choice for that
                // amenity (options sent by id or by name, kept by name); the others stay.
                Map<String, JsonObject> chosen = new LinkedHashMap<>();
                if (p.has("amenities")) for (JsonElement e : p.getAsJsonArray("amenities")) chosen.put(Json.str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
                for (Map<String, List<String>> a : amenities.values()) {
                    JsonObject known = Store.table("amenities").get(first(a, "id"));
                    if (known == null) continue;
                    List<String> options = new ArrayList<>();
                    for (String o : a.getOrDefault("options", List.of())) if (blankToNull(o) != null) options.add(optionName(known, o.trim()));
                    chosen.put(Json.str(known, "id"), Json.obj("id", known.get("id"), "options", options));
                }
                p.add("amenities", Json.arr(chosen.values()));
            }
            p.addProperty("edited_by", Json.str(user, "id"));
            for (Map.Entry<String, JsonElement> e : p.entrySet()) stored.add(e.getKey(), e.getValue());
        }
        return Reply.envelope(200, "Your changes have been saved.", full(p, user), null);
    }

    private static JsonArray editPhones(JsonArray phones, Map<String, Map<String, List<String>>> edits) {
        long next = 1;
        for (JsonElement e : phones) next = Math.max(next, e.getAsJsonObject().get("id").getAsLong() + 1);
        JsonArray out = new JsonArray();
        Set<String> destroyed = new HashSet<>();
        Map<String, Map<String, List<String>>> byId = new LinkedHashMap<>();
        List<Map<String, List<String>>> added = new ArrayList<>();
        for (Map<String, List<String>> e : edits.values()) {
            String id = blankToNull(first(e, "_id"));
            if (id == null) added.add(e);
            else if (yes(first(e, "_destroy"))) destroyed.add(id);
            else byId.put(id, e);
        }
        for (JsonElement el : phones) {
            JsonObject ph = el.getAsJsonObject();
            String id = Json.str(ph, "id");
            if (destroyed.contains(id)) continue;
            if (byId.containsKey(id)) ph = phone(Long.parseLong(id), byId.get(id));
            out.add(ph);
        }
        for (Map<String, List<String>> e : added) {
            if (!yes(first(e, "_destroy")) && blankToNull(first(e, "number")) != null) out.add(phone(next++, e));
        }
        return out;
    }

    /** A form flag: "1" or "true". */
    private static boolean yes(String v) {
        return "1".equals(v) || "true".equals(v);
    }

    private static JsonObject phone(long id, Map<String, List<String>> e) {
        return Json.obj("id", id, "title", People.nonNull(first(e, "title")), "number", People.nonNull(first(e, "number")),
                "primary", "true".equals(first(e, "primary")));
    }

    private static Reply report(Request req) {
        JsonObject user = Accounts.current(req);
        String type = req.param("type"), target = req.param("target");
        if ("Place".equals(type)) place(target);
        else if (type == null || target == null) throw Reply.refuse(422, "Report target can't be blank");
        JsonObject report = Json.obj("user_id", user == null ? null : user.get("id"), "type", type, "target", target,
                "email", blankToNull(req.param("report[email]")), "text", blankToNull(req.param("report[text]")));
        boolean any = Json.filled(report, "text");
        for (String reason : new String[] {"dated_content", "inappropriate_abuse", "place_no_longer_open", "offensive_images_or_reviews"}) {
            boolean on = "true".equals(req.param("report[" + reason + "]"));
            report.addProperty(reason, on);
            any |= on;
        }
        if (!any) throw Reply.refuse(422, "Tell us what is wrong");
        return Reply.created(Store.table("reports").add(report), "Thank you for your report.");
    }

    private static Reply follow(Request req) {
        JsonObject user = People.self(req, req.var("id"));
        JsonObject p = place(req.param("place_id"));
        synchronized (Places.class) {
            if (follows(user, p)) return Reply.envelope(200, "Already following", summary(p, user), null);
            Store.table("followings").add(Json.obj("user_id", user.get("id"), "place_id", p.get("id")));
        }
        Activities.record(user, "user.follow", Json.obj("place_id", p.get("id")));
        return Reply.created(summary(p, user), "You follow " + Json.str(p, "name"));
    }

    private static Reply unfollow(Request req) {
        JsonObject user = People.self(req, req.var("id"));
        JsonObject p = place(req.param("place_id"));
        if (!Store.table("followings").removeIf(f -> Json.is(f, "user_id", user.get("id")) && Json.is(f, "place_id", p.get("id")))) {
            throw Reply.refuse(404, "You don't follow this place");
        }
        return Reply.envelope(200, "You no longer follow " + Json.str(p, "name"), summary(p, user), null);
    }

    // --- shapes ---

    /** The place the id names, else refused with 404. */
    public static JsonObject place(String id) {
        JsonObject p = id == null ? null : Store.table("places").get(id.trim());
        if (p == null) throw Reply.refuse(404, "Place not found");
        return p;
    }

    /** A place in lists (types/ExplorePlaces, dto/NewSearchPlace, CheckInPlaces, Review, the feed). */
    public static JsonObject summary(JsonObject p, JsonObject viewer) {
        JsonObject o = Json.obj("id", p.get("id"), "name", p.get("name"), "web_url", Server.BASE + "/places/" + Json.str(p, "id"),
                "primary_number", primaryNumber(p), "defaut_avatar", !Json.filled(p, "avatar"), "avatar", avatar(p),
                "category", category(p), "address", address(p), "statistics", statistics(p));
        if (viewer != null) o.addProperty("current_user_follows", follows(viewer, p));
        return o;
    }

    /** The full profile (types/Place.parseFromJSON), as viewer (null for a guest) sees it. */
    public static JsonObject full(JsonObject p, JsonObject viewer) {
        JsonObject o = summary(p, viewer);
        o.addProperty("primary_number", People.nonNull(primaryNumber(p)));
        o.addProperty("email", People.nonNull(Json.str(p, "email")));
        o.addProperty("description", People.nonNull(Json.str(p, "description")));
        o.addProperty("claimed?", false);
        o.addProperty("additional_info", "");
        o.addProperty("website", People.nonNull(Json.str(p, "website")));
        o.add("amount", Json.of(Json.str(p, "amount")));
        o.add("sub_categories", subCategories(p));
        JsonArray phones = new JsonArray();
        for (JsonElement e : phones0(p)) {
            JsonObject ph = e.getAsJsonObject();
            phones.add(Json.obj("id", ph.get("id"), "title", ph.get("title"), "primary", ph.get("primary"),
                    "number", ph.get("number"), "formatted", ph.get("number")));
        }
        o.add("phone_numbers", phones);
        o.add("timetable", timetable(p));
        JsonObject first = Store.table("checkins").first(c -> Json.is(c, "place_id", p.get("id")) && !Json.bool(c, "private"));
        JsonObject firstUser = first == null ? null : Accounts.users().get(Json.str(first, "user_id"));
        o.add("first_checkin", firstUser == null ? JsonNull.INSTANCE : Json.obj("id", first.get("id"),
                "comment", People.nonNull(Json.str(first, "comment")), "private", false,
                "created_at", first.get("created_at"), "user", People.brief(firstUser)));
        JsonObject mayor = Rewards.mayor(p);
        o.add("mayor", mayor == null ? JsonNull.INSTANCE : People.brief(mayor));
        JsonObject social = Json.objAt(p, "social");
        o.add("social", Json.obj("facebook", social.get("facebook"), "twitter", social.get("twitter"), "google_plus", social.get("google_plus")));
        o.add("amenities", amenities(p));
        o.add("friends_been_here", friendsBeenHere(p, viewer));
        JsonArray payments = new JsonArray();
        if (p.has("payment_type_ids")) {
            for (JsonElement id : p.getAsJsonArray("payment_type_ids")) {
                JsonObject t = Store.table("payment_types").get(id.getAsString());
                if (t != null) payments.add(Json.obj("id", t.get("id"), "name", t.get("name")));
            }
        }
        o.add("payment_types", payments);
        o.add("listing", Menu.listing(p, viewer));
        List<JsonObject> reviews = newest(Store.table("reviews").where("place_id", p.get("id")));
        JsonObject last = reviews.isEmpty() ? null : reviews.get(0);
        JsonObject lastUser = last == null ? null : Accounts.users().get(Json.str(last, "user_id"));
        o.add("last_review", lastUser == null ? JsonNull.INSTANCE : Json.obj("content", last.get("content"),
                "rating", last.get("rating"), "created_at", last.get("created_at"), "user", People.brief(lastUser)));
        return o;
    }

    /** Avatar sizes url/thumb/activity/profile: the place's own photo, else the plain default image. */
    public static JsonObject avatar(JsonObject p) {
        String own = Json.str(p, "avatar");
        String colour = Json.str(Store.table("categories").get(Json.str(p, "category_id")), "colour");
        String c = colour == null ? "7f8c8d" : colour;
        String base = Server.BASE + "/images/place_activity_default/";
        return Json.obj("url", own != null ? own : base + "200x200/" + c + ".png",
                "thumb", own != null ? own : base + "50x50/" + c + ".png",
                "activity", own != null ? own : base + "300x200/" + c + ".png",
                "profile", own != null ? own : base + "100x100/" + c + ".png");
    }

    static JsonObject category(JsonObject p) {
        JsonObject c = Store.table("categories").get(Json.str(p, "category_id"));
        return c != null ? Lookups.category(c) : Json.obj("id", "0", "name", "", "icon", Lookups.icon(null));
    }

    static JsonObject address(JsonObject p) {
        JsonObject city = Store.table("cities").get(Json.str(p, "city_id"));
        return Json.obj("street", People.nonNull(Json.str(p, "street")), "postcode", People.nonNull(Json.str(p, "postcode")),
                "city", city != null ? Lookups.cityWithCountry(city) : Json.obj("name", "", "id", "0", "country_id", "0", "country_name", ""),
                "location", Json.obj("lat", p.get("lat"), "lon", p.get("lon")));
    }

    static JsonObject statistics(JsonObject p) {
        Object id = p.get("id");
        int reviews = Store.table("reviews").count("place_id", id);
        return Json.obj("checkins", Store.table("checkins").count("place_id", id), "followers", Store.table("followings").count("place_id", id),
                "photos", Store.table("photos").count("place_id", id), "reviews", reviews, "comments", reviews,
                "reviews_average_rating", rating(p));
    }

    /** The average of the place's ratings (1..5, unrated reviews left out), to one decimal; 0 without any. */
    static double rating(JsonObject p) {
        double sum = 0;
        int n = 0;
        for (JsonObject r : Store.table("reviews").where("place_id", p.get("id"))) {
            int v = r.get("rating").getAsInt();
            if (v > 0) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
    }

    static boolean follows(JsonObject user, JsonObject p) {
        return Store.table("followings").first(f -> Json.is(f, "user_id", user.get("id")) && Json.is(f, "place_id", p.get("id"))) != null;
    }

    /** The viewer's friends who checked in at the place (none for a guest). */
    static JsonArray friendsBeenHere(JsonObject p, JsonObject viewer) {
        JsonArray a = new JsonArray();
        Set<String> friends = People.friendIds(viewer);
        Set<String> seen = new HashSet<>();
        for (JsonObject c : newest(Store.table("checkins").where("place_id", p.get("id")))) {
            String uid = Json.str(c, "user_id");
            JsonObject u = Accounts.users().get(uid);
            if (u != null && friends.contains(uid) && !Json.bool(c, "private") && seen.add(uid)) a.add(People.brief(u));
        }
        return a;
    }

    static JsonArray subCategories(JsonObject p) {
        JsonArray a = new JsonArray();
        for (String id : subCategoryIds(p)) {
            for (JsonObject c : Store.table("categories").all()) {
                for (JsonElement s : c.getAsJsonArray("sub_categories")) {
                    if (Json.is(s.getAsJsonObject(), "id", id)) a.add(Json.obj("id", s.getAsJsonObject().get("id"), "name", s.getAsJsonObject().get("name")));
                }
            }
        }
        return a;
    }

    static List<String> subCategoryIds(JsonObject p) {
        List<String> ids = new ArrayList<>();
        if (p.has("sub_category_ids")) for (JsonElement e : p.getAsJsonArray("sub_category_ids")) ids.add(e.getAsString());
        return ids;
    }

    /** The category a sub-category id belongs to, or null. */
    static JsonObject categoryOfSub(String subId) {
        if (subId == null) return null;
        for (JsonObject c : Store.table("categories").all()) {
            for (JsonElement s : c.getAsJsonArray("sub_categories")) if (Json.is(s.getAsJsonObject(), "id", subId.trim())) return c;
        }
        return null;
    }

    /**
     * Every amenity as types/Amenity reads them, with all its available options and the place's chosen
     * ones (null where the place has none).
     */
    static JsonArray amenities(JsonObject p) {
        JsonArray a = new JsonArray();
        for (JsonObject known : Store.table("amenities").all()) {
            JsonObject chosen = null;
            if (p.has("amenities")) for (JsonElement e : p.getAsJsonArray("amenities")) if (Json.is(e.getAsJsonObject(), "id", known.get("id"))) chosen = e.getAsJsonObject();
            a.add(Json.obj("id", known.get("id"), "amenity", known.get("amenity"), "options", chosen == null ? null : chosen.get("options"),
                    "available_options", known.get("available_options")));
        }
        return a;
    }

    /** The name of the amenity's option the value names by id, else the value itself. */
    private static String optionName(JsonObject amenity, String value) {
        for (JsonElement o : amenity.getAsJsonArray("available_options")) {
            if (Json.is(o.getAsJsonObject(), "id", value)) return Json.str(o.getAsJsonObject(), "name");
        }
        return value;
    }

    private static JsonArray phones0(JsonObject p) {
        if (p.has("phones")) return p.getAsJsonArray("phones");
        JsonArray a = new JsonArray();
        if (Json.filled(p, "phone")) a.add(Json.obj("id", 1, "title", "Main", "number", p.get("phone"), "primary", true));
        return a;
    }

    private static String primaryNumber(JsonObject p) {
        String any = null;
        for (JsonElement e : phones0(p)) {
            JsonObject ph = e.getAsJsonObject();
            if (Json.bool(ph, "primary")) return Json.str(ph, "number");
            if (any == null) any = Json.str(ph, "number");
        }
        return any;
    }

    // --- opening hours ---

    /** The opening ranges per day, "mon".."sun" to [[from, until], ...]; null when the place has no hours. */
    static JsonObject hours(JsonObject p) {
        if (p.has("hours")) return p.get("hours").isJsonObject() ? p.getAsJsonObject("hours") : null;
        String from = Json.str(p, "open_from"), until = Json.str(p, "open_until");
        if (from == null || until == null) return null;
        JsonObject h = new JsonObject();
        for (String d : DAYS) {
            JsonArray ranges = new JsonArray();
            ranges.add(Json.arr(List.of(from, until)));
            h.add(d, ranges);
        }
        return h;
    }

    /** The timetable the profile shows and the hours editor fills in; no days when the place has no hours. */
    private static JsonElement timetable(JsonObject p) {
        JsonObject h = hours(p);
        if (h == null) {
            return Json.obj("working_hours", new JsonArray(), "open_everyday", false, "emergency_service", false,
                    "open_whole_day", false, "appointments_available", Json.bool(p, "appointments_available"));
        }
        JsonArray days = new JsonArray();
        boolean everyday = true, wholeDay = true;
        for (String d : DAYS) {
            JsonArray ranges = h.has(d) ? h.getAsJsonArray(d) : new JsonArray();
            StringBuilder time = new StringBuilder();
            boolean allDay = false;
            for (JsonElement r : ranges) {
                String a = r.getAsJsonArray().get(0).getAsString(), b = r.getAsJsonArray().get(1).getAsString();
                if (time.length() > 0) time.append('/');
                time.append(a).append('-').append(b);
                allDay |= minutes(a) == 0 && minutes(b) == 1440;
            }
            everyday &= ranges.size() > 0;
            wholeDay &= allDay;
            String text = ranges.size() == 0 ? "Closed" : allDay && ranges.size() == 1 ? "Open 24 Hours a day" : time.toString();
            days.add(Json.obj("day", Character.toUpperCase(d.charAt(0)) + d.substring(1), "time", text));
        }
        return Json.obj("working_hours", days, "open_everyday", everyday, "emergency_service", false,
                "open_whole_day", wholeDay, "appointments_available", Json.bool(p, "appointments_available"));
    }

    /** Whether the place is open at that moment (Unix seconds), in its city's time zone. */
    static boolean openAt(JsonObject p, long seconds) {
        JsonObject h = hours(p);
        if (h == null) return false;
        String zone = Json.str(Store.table("cities").get(Json.str(p, "city_id")), "time_zone");
        ZonedDateTime t = Instant.ofEpochSecond(seconds).atZone(ZoneId.of(zone == null ? "UTC" : zone));
        int day = t.getDayOfWeek().getValue() - 1, m = t.getHour() * 60 + t.getMinute();
        for (int back = 0; back <= 1; back++) {
            String d = DAYS[(day + 7 - back) % 7];
            if (!h.has(d)) continue;
            for (JsonElement r : h.getAsJsonArray(d)) {
                int a = minutes(r.getAsJsonArray().get(0).getAsString()), b = minutes(r.getAsJsonArray().get(1).getAsString());
                if (a < 0 || b < 0) continue;
                boolean overnight = b <= a;
                if (back == 0 && m >= a && (overnight || m < b)) return true;
                if (back == 1 && overnight && m < b) return true;
            }
        }
        return false;
    }

    /** "10:00", "9:30pm", "24:00" as minutes after midnight; -1 when not a time. */
    static int minutes(String text) {
        Matcher m = TIME.matcher(text.trim().toLowerCase());
        if (!m.matches()) return -1;
        int h = Integer.parseInt(m.group(1)), min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        if (m.group(3) != null) h = h % 12 + (m.group(3).equals("pm") ? 12 : 0);
        return h > 24 || min > 59 ? -1 : h * 60 + min;
    }

    // --- shared helpers ---

    /** The lat/lon query parameters, or null when either is missing. */
    static double[] position(Request req) {
        Double lat = dbl(req.param("lat")), lon = dbl(req.param("lon"));
        return lat == null || lon == null ? null : new double[] {lat, lon};
    }

    static double distanceKm(JsonObject p, double[] from) {
        return distanceKm(Json.num(p, "lat", 0), Json.num(p, "lon", 0), from[0], from[1]);
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** One page of the list: "page" counts from 1, "limit" (or the default) items a page. */
    static <T> List<T> page(Request req, List<T> all, int defaultLimit) {
        int limit = Math.max(1, req.intParam("limit", defaultLimit)), page = Math.max(1, req.intParam("page", 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static JsonObject pagination(int total, Request req, int defaultLimit) {
        return Json.obj("pagination", Json.obj("total_count", total, "page", Math.max(1, req.intParam("page", 1)),
                "limit", Math.max(1, req.intParam("limit", defaultLimit))));
    }

    /** Records newest first (highest id first). */
    static List<JsonObject> newest(List<JsonObject> records) {
        records.sort(Comparator.comparingLong((JsonObject o) -> -id(o)));
        return records;
    }

    static long id(JsonObject o) {
        return o.get("id").getAsLong();
    }

    /** Fields named prefix[i][key] (or prefix[i][key][]) grouped by i, in order of i. */
    static Map<String, Map<String, List<String>>> indexed(Request req, String prefix) {
        Map<Integer, Map<String, List<String>>> byIndex = new java.util.TreeMap<>();
        for (String name : req.names()) {
            Matcher m = INDEXED.matcher(name);
            if (m.matches() && m.group(1).equals(prefix)) {
                byIndex.computeIfAbsent(Integer.parseInt(m.group(2)), i -> new LinkedHashMap<>())
                        .put(m.group(3), req.params(name));
            }
        }
        Map<String, Map<String, List<String>>> out = new LinkedHashMap<>();
        for (Map.Entry<Integer, Map<String, List<String>>> e : byIndex.entrySet()) out.put(String.valueOf(e.getKey()), e.getValue());
        return out;
    }

    private static String first(Map<String, List<String>> m, String key) {
        List<String> v = m.get(key);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** A long parameter, or the default when absent or not a number. */
    static long longParam(Request req, String name, long otherwise) {
        try {
            return Long.parseLong(req.param(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static Double dbl(String s) {
        try {
            String t = blankToNull(s);
            return t == null ? null : Double.valueOf(t);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    /** Sorts by a key, smallest first (a small helper for the other areas' lists). */
    static <T> void sortBy(List<T> list, ToDoubleFunction<T> key) {
        list.sort(Comparator.comparingDouble(key));
    }
}
