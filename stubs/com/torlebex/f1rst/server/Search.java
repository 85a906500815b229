/*
 * Part of the server replacement (not the app's real backend; see Server): suggestions and lookups.
 * Autocomplete of what (places, categories, users, items matching the term; with a position, only
 * places and items within dist km) and where (cities), sub-categories of a category, the amenities
 * and payment types lists, and the geocoding the app asks of the maps host, answered from the seed:
 * a position gives the nearest city (within 100 km) and the street of the nearest place, an address
 * gives the position of a place whose street it names, else the street as written at the position of
 * the city it names.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Search {
    private static final Pattern STREET_NUMBER = Pattern.compile("(.*?)\\s+(\\d+\\w?)$");
    private static final int SUGGESTIONS = 5;

    private Search() {
    }

    static void routes(Router r) {
        r.get("/v1/autocomplete/term", Search::what);
        r.get("/v1/autocomplete/location", req -> {
            String term = People.nonNull(req.param("term"));
            JsonArray cities = new JsonArray();
            for (JsonObject c : Store.table("cities").all()) {
                if (People.lower(Json.str(c, "name")).startsWith(People.lower(term))) cities.add(Lookups.cityWithCountry(c));
            }
            return Reply.ok(Json.obj("cities", cities), Json.obj("term", term));
        });
        r.get("/api/categories/autocomplete_sub_categories_with_category", req -> {
            JsonObject category = Store.table("categories").get(req.param("category_id"));
            if (category == null) throw Reply.refuse(404, "Category not found");
            String term = People.lower(req.param("term"));
            JsonArray out = new JsonArray();
            for (JsonElement s : category.getAsJsonArray("sub_categories")) {
                if (People.lower(Json.str(s.getAsJsonObject(), "name")).contains(term)) out.add(s);
            }
            return Reply.ok(out);
        });
        r.get("/api/amenities", req -> Reply.ok(list("amenities", "id", "amenity", "available_options")));
        r.get("/api/payment_types", req -> Reply.ok(list("payment_types", "id", "name")));
        r.get("/maps/api/geocode/json", req -> Reply.json(200, req.param("latlng") != null ? reverse(req.param("latlng")) : forward(req.param("address"))));
    }

    private static Reply what(Request req) {
        String term = People.nonNull(req.param("term"));
        String q = People.lower(term);
        double[] at = Places.position(req);
        double dist = Places.dbl(req.param("dist")) == null ? Places.NEAR_KM : Places.dbl(req.param("dist"));
        List<JsonObject> places = Store.table("places").where(p -> !q.isEmpty() && Places.relevance(p, term) > 0
                && (at == null || Places.distanceKm(p, at) <= dist));
        places.sort(Comparator.comparingInt((JsonObject p) -> -Places.relevance(p, term))
                .thenComparingDouble(p -> at == null ? 0 : Places.distanceKm(p, at)));
        JsonObject viewer = Accounts.current(req);
        JsonArray placeList = new JsonArray();
        for (JsonObject p : places.subList(0, Math.min(SUGGESTIONS, places.size()))) placeList.add(Places.summary(p, viewer));
        JsonArray categories = new JsonArray();
        for (JsonObject c : Store.table("categories").all()) {
            if (!q.isEmpty() && People.lower(Json.str(c, "name")).contains(q)) categories.add(Lookups.category(c));
        }
        JsonArray users = new JsonArray();
        for (JsonObject u : Accounts.users().all()) {
            if (!q.isEmpty() && users.size() < SUGGESTIONS && (People.lower(Accounts.displayName(u)).contains(q)
                    || People.lower(Json.str(u, "username")).contains(q))) {
                users.add(People.brief(u));
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject it : Store.table("items").all()) {
            JsonObject p = Store.table("places").get(Json.str(it, "place_id"));
            if (q.isEmpty() || p == null || items.size() >= SUGGESTIONS || !People.lower(Json.str(it, "name")).contains(q)) continue;
            if (at != null && Places.distanceKm(p, at) > dist) continue;
            JsonObject image = Menu.primaryImage(it);
            items.add(Json.obj("id", Json.str(it, "id"), "name", it.get("name"), "thumb", image == null ? null : image.get("thumb"),
                    "price", Menu.price(it), "place_id", Json.str(p, "id")));
        }
        return Reply.ok(Json.obj("places", placeList, "categories", categories, "user", users, "items", items), Json.obj("term", term));
    }

    /** The cities a "where" text names: "Sofia", "Sofia, Bulgaria" or an id; exact names first, else prefixes. */
    static List<JsonObject> cities(String where) {
        String name = People.lower(where.split(",")[0]);
        List<JsonObject> exact = Store.table("cities").where(c -> People.lower(Json.str(c, "name")).equals(name) || Json.is(c, "id", where.trim()));
        if (!exact.isEmpty() || name.isEmpty()) return exact;
        return Store.table("cities").where(c -> People.lower(Json.str(c, "name")).startsWith(name));
    }

    private static JsonArray list(String table, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : Store.table(table).all()) {
            JsonObject o = new JsonObject();
            for (String k : keys) o.add(k, rec.get(k));
            out.add(o);
        }
        return out;
    }

    // --- geocoding (the maps host's JSON: status, results[0].address_components, geometry.location) ---

    private static JsonObject reverse(String latlng) {
        String[] parts = latlng.split(",");
        Double lat = parts.length == 2 ? Places.dbl(parts[0]) : null, lon = parts.length == 2 ? Places.dbl(parts[1]) : null;
        if (lat == null || lon == null) return Json.obj("status", "INVALID_REQUEST", "results", new JsonArray());
        double[] at = {lat, lon};
        JsonObject city = nearest(Store.table("cities").all(), at);
        // This stub reverse-geocodes only from the seed data. A position more than 100 km from
        // every seed city gets ZERO_RESULTS. Any other position gets exactly one result, built
        // from the nearest seed city and the street of the nearest place in that city. Google's
        // Geocoding API, whose reply shape this imitates, instead resolves positions against its
        // own worldwide map data and usually returns several results.
        if (city == null || Places.distanceKm(city, at) > 100) return Json.obj("status", "ZERO_RESULTS", "results", new JsonArray());
        JsonObject place = nearest(Store.table("places").where("city_id", city.get("id")), at);
        return result(place == null ? null : Json.str(place, "street"), city, lat, lon);
    }

    /**
     * This stub forward-geocodes by plain substring matching against seed city names and place
     * streets. It returns at most one result, where Google's Geocoding API parses free-form
     * addresses worldwide and may return several candidates. An address naming no seed city and no
     * seed place street gets ZERO_RESULTS here.
     */
    private static JsonObject forward(String address) {
        String text = People.lower(address);
        JsonObject city = null;
        for (JsonObject c : Store.table("cities").all()) if (!text.isEmpty() && text.contains(People.lower(Json.str(c, "name")))) city = c;
        JsonObject place = null;
        for (JsonObject p : Store.table("places").all()) {
            String street = People.lower(Json.str(p, "street"));
            if (!street.isEmpty() && text.contains(street) && (city == null || Json.is(p, "city_id", city.get("id")))) place = p;
        }
        if (place != null) city = Store.table("cities").get(Json.str(place, "city_id"));
        if (city == null) return Json.obj("status", "ZERO_RESULTS", "results", new JsonArray());
        JsonObject at = place != null ? place : city;
        // A street no place has is taken as typed (the text before the first comma), at the city's position.
        String typed = People.lower(address.split(",")[0].trim());
        JsonObject country = Store.table("countries").get(Json.str(city, "country_id"));
        boolean named = typed.isEmpty() || typed.equals(People.lower(Json.str(city, "name"))) || typed.equals(People.lower(Json.str(country, "name")));
        String street = place != null ? Json.str(place, "street") : named ? null : address.split(",")[0].trim();
        return result(street, city, Json.num(at, "lat", 0), Json.num(at, "lon", 0));
    }

    private static JsonObject result(String street, JsonObject city, double lat, double lon) {
        JsonObject country = Store.table("countries").get(Json.str(city, "country_id"));
        JsonArray components = new JsonArray();
        String formatted = "";
        if (street != null) {
            Matcher m = STREET_NUMBER.matcher(street);
            if (m.matches()) components.add(component(m.group(2), m.group(2), "street_number"));
            components.add(component(m.matches() ? m.group(1) : street, m.matches() ? m.group(1) : street, "route"));
            formatted = street + ", ";
        }
        components.add(component(Json.str(city, "name"), Json.str(city, "name"), "locality"));
        if (country != null) components.add(component(Json.str(country, "name"), Json.str(country, "iso2"), "country"));
        formatted += Json.str(city, "name") + (country == null ? "" : ", " + Json.str(country, "name"));
        JsonObject result = Json.obj("address_components", components, "formatted_address", formatted,
                "geometry", Json.obj("location", Json.obj("lat", lat, "lng", lon)));
        JsonArray results = new JsonArray();
        results.add(result);
        return Json.obj("status", "OK", "results", results);
    }

    private static JsonObject component(String longName, String shortName, String type) {
        List<String> types = new ArrayList<>();
        types.add(type);
        if (!type.equals("street_number") && !type.equals("route")) types.add("political");
        return Json.obj("long_name", longName, "short_name", shortName, "types", types);
    }

    private static JsonObject nearest(List<JsonObject> records, double[] at) {
        JsonObject best = null;
        for (JsonObject r : records) if (best == null || Places.distanceKm(r, at) < Places.distanceKm(best, at)) best = r;
        return best;
    }
}
