/*
 * Part of the server replacement (not the app's real backend; see Server): the lookup lists
 * (countries, their cities, categories), from the seed data in Store. The JSON helpers for a
 * category, city and country are shared with the other areas.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class Lookups {
    /** The host of the cities URLs; the app also builds http://service.example/api/countries/{id}/cities itself. */
    static final String CITIES_BASE = "http://service.example/api/countries/";

    private Lookups() {
    }

    static void routes(Router r) {
        r.get("/api/countries", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.table("countries").all()) {
                list.add(Json.obj("id", c.get("id"), "name", c.get("name"), "iso2", c.get("iso2"),
                        "cities_url", CITIES_BASE + Json.str(c, "id") + "/cities"));
            }
            return Reply.ok(list);
        });
        r.get("/api/countries/{id}/cities", req -> {
            if (Store.table("countries").get(req.var("id")) == null) throw Reply.refuse(404, "Country not found");
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.table("cities").where("country_id", req.var("id"))) list.add(city(c));
            return Reply.ok(list);
        });
        r.get("/api/categories", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.table("categories").all()) list.add(category(c));
            return Reply.ok(list);
        });
    }

    /** A city as the cities list gives it: location is [longitude, latitude]. */
    public static JsonObject city(JsonObject c) {
        JsonArray location = new JsonArray();
        location.add(c.get("lon"));
        location.add(c.get("lat"));
        return Json.obj("id", c.get("id"), "name", c.get("name"), "time_zone", c.get("time_zone"),
                "location", location);
    }

    /** A city with its country: {name, id, country_id, country_name} (places' addresses). */
    public static JsonObject cityWithCountry(JsonObject c) {
        JsonObject country = Store.table("countries").get(Json.str(c, "country_id"));
        return Json.obj("name", c.get("name"), "id", c.get("id"), "country_id", c.get("country_id"),
                "country_name", country == null ? null : country.get("name"));
    }

    /** A category with every icon field the app reads (plain placeholder images in its colour). */
    public static JsonObject category(JsonObject c) {
        return Json.obj("id", c.get("id"), "name", c.get("name"), "icon", icon(Json.str(c, "colour")));
    }

    /** A category's icon object: "65x65", "85x85", dark, transparent, marker, normal, small. */
    public static JsonObject icon(String colour) {
        String c = colour == null ? "7f8c8d" : colour;
        return Json.obj(
                "65x65", Media.placeholder(65, 65, c),
                "85x85", Media.placeholder(85, 85, c),
                "dark", Media.placeholder(62, 62, darker(c)),
                "transparent", Media.placeholder(62, 62, c),
                "marker", Media.placeholder(40, 40, c),
                "normal", Media.placeholder(48, 48, c),
                "small", Media.placeholder(32, 32, c));
    }

    /** The colour at half brightness ("rrggbb"). */
    static String darker(String colour) {
        int rgb = Integer.parseInt(colour, 16);
        return String.format("%02x%02x%02x", (rgb >> 17) & 0x7f, (rgb >> 9) & 0x7f, (rgb >> 1) & 0x7f);
    }
}
