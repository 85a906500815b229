/*
 * Part of the server replacement (not the app's real backend; see Server): a place's menu (or, for
 * a place that is not "Food & Drink", its catalogue), for the Retrofit MenuCatalogueApi: plain JSON
 * {"data": ...} without the status envelope, names in snake_case. Tables: items (place_id, name,
 * description, plain_price, category_name, user_id, primary_image_id), item_images (item_id, url),
 * item_reviews, item_likes, item_tries, item_passes (item_id, user_id), menu_categories (the standard
 * menu categories of restaurants, seed) and place_menu_categories (place_id, name: the ones users
 * add; their id is their name, which is what an item's category_name holds). A place shows every
 * item; item_limit (default 20) is the number its subscription covers, which the app tells users.
 * Items near a position are those of places within Places.NEAR_KM; trending ones are the most liked
 * near it, without those the user already liked or passed.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class Menu {
    static final String API = "https://api.sample-service.example/v1/items/";
    private static final int DEFAULT_LIMIT = 20;

    private Menu() {
    }

    static void routes(Router r) {
        r.get("/v1/items/explore", req -> {
            double[] at = Places.position(req);
            List<JsonObject> items = near(at);
            items.sort(Comparator.comparingDouble((JsonObject it) -> at == null ? 0 : Places.distanceKm(placeOf(it), at))
                    .thenComparingLong(it -> -Places.id(it)));
            return data(itemList(page0(req, items), Accounts.current(req)));
        });
        r.get("/v1/search", req -> {
            String term = People.lower(req.param("term"));
            String l = Places.blankToNull(req.param("l"));
            List<JsonObject> cities = l == null ? null : Search.cities(l);
            double[] at = Places.position(req);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject it : cities != null ? Store.table("items").all() : near(at)) {
                JsonObject p = placeOf(it);
                if (cities != null && cities.stream().noneMatch(c -> Json.is(c, "id", p.get("city_id")))) continue;
                String text = People.lower(Json.str(it, "name") + " " + Json.str(it, "description") + " " + categoryName(it));
                if (term.isEmpty() || text.contains(term)) items.add(it);
            }
            return data(Json.obj("items", itemList(page0(req, items), Accounts.current(req))));
        });
        r.get("/v1/items/trending", req -> {
            JsonObject user = Accounts.current(req);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject it : near(Places.position(req))) {
                if (user == null || (!did("item_likes", user, it) && !did("item_passes", user, it))) items.add(it);
            }
            items.sort(Comparator.comparingInt((JsonObject it) -> -Store.table("item_likes").count("item_id", it.get("id")))
                    .thenComparingLong(it -> -Places.id(it)));
            JsonArray out = new JsonArray();
            for (JsonObject it : items.subList(0, Math.min(items.size(), Math.max(1, req.intParam("limit", 20))))) {
                JsonObject image = primaryImage(it);
                out.add(Json.obj("id", Json.str(it, "id"), "name", it.get("name"), "likes_count", Store.table("item_likes").count("item_id", it.get("id")),
                        "image", image == null ? null : image.get("url"), "place_id", Json.str(it, "place_id")));
            }
            return data(out);
        });
        r.get("/v1/items/{id}/reviews", req -> data(reviews(item(req))));
        r.get("/v1/items/{id}/likes", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject like : Places.newest(Store.table("item_likes").where("item_id", item(req).get("id")))) {
                JsonObject u = Accounts.users().get(Json.str(like, "user_id"));
                if (u != null) out.add(Json.obj("user", People.brief(u)));
            }
            return data(out);
        });
        r.post("/v1/items/{id}/like", req -> act(req, "item_likes", true, "listing_like.create"));
        r.post("/v1/items/{id}/unlike", req -> act(req, "item_likes", false, null));
        r.post("/v1/items/{id}/try", req -> act(req, "item_tries", true, "listing_taster.create"));
        r.post("/v1/items/{id}/untry", req -> act(req, "item_tries", false, null));
        r.post("/v1/items/{id}/pass", req -> act(req, "item_passes", true, null));
        r.put("/v1/items/{id}", Menu::edit);
        r.post("/v1/places/{id}/items", Menu::create);
        r.post("/v1/items/{id}/review", req -> {
            JsonObject user = Accounts.require(req);
            JsonObject it = item(req);
            JsonObject review = Json.objAt(req.json(), "review");
            String text = Places.blankToNull(Json.str(review, "text"));
            if (text == null) throw Reply.refuse(422, "Review can't be blank");
            JsonObject rv = Store.table("item_reviews").add(Json.obj("item_id", it.get("id"), "user_id", user.get("id"), "text", text));
            Activities.record(user, "listing_review.create", Json.obj("item_id", it.get("id"), "item_review_id", rv.get("id")));
            return data(Json.obj("id", rv.get("id"), "text", text, "created_at", rv.get("created_at"), "user", People.brief(user)));
        });
    }

    // --- routes ---

    private static Reply act(Request req, String table, boolean add, String activity) {
        JsonObject user = Accounts.require(req);
        JsonObject it = item(req);
        synchronized (Menu.class) {
            boolean had = did(table, user, it);
            if (add && !had) {
                Store.table(table).add(Json.obj("item_id", it.get("id"), "user_id", user.get("id")));
                if (activity != null) Activities.record(user, activity, Json.obj("item_id", it.get("id")));
            } else if (!add) {
                Store.table(table).removeIf(x -> Json.is(x, "item_id", it.get("id")) && Json.is(x, "user_id", user.get("id")));
            }
        }
        return data(item(it, user));
    }

    private static Reply create(Request req) {
        JsonObject user = Accounts.require(req);
        JsonObject p = Places.place(req.var("id"));
        String name = Places.blankToNull(req.param("item[name]"));
        String category = Places.blankToNull(req.param("item[category_name]"));
        Request.Upload image = req.file("item[images_attributes][][file]");
        if (name == null) throw Reply.refuse(422, "Name can't be blank");
        if (category == null) throw Reply.refuse(422, "Category can't be blank");
        if (image == null || image.bytes.length == 0) throw Reply.refuse(422, "Image can't be blank");
        JsonObject it = Store.table("items").add(Json.obj("place_id", p.get("id"), "name", name,
                "description", People.nonNull(req.param("item[description]")).trim(), "plain_price", plain(req.param("item[price]")),
                "category_name", category, "user_id", user.get("id")));
        keepCategory(p, category);
        Store.table("item_images").add(Json.obj("item_id", it.get("id"), "url", Media.save(image), "user_id", user.get("id")));
        Activities.record(user, "listing_item.create", Json.obj("item_id", it.get("id")));
        return data(item(it, user));
    }

    private static Reply edit(Request req) {
        JsonObject user = Accounts.require(req);
        JsonObject it = item(req);
        JsonObject edited = Json.objAt(req.json(), "item");
        synchronized (Menu.class) {
            if (edited.has("name") && Places.blankToNull(Json.str(edited, "name")) == null) throw Reply.refuse(422, "Name can't be blank");
            for (String k : new String[] {"name", "description"}) if (edited.has(k)) it.add(k, Json.of(People.nonNull(Json.str(edited, k)).trim()));
            if (edited.has("price")) it.addProperty("plain_price", plain(Json.str(edited, "price")));
            if (Places.blankToNull(Json.str(edited, "category_name")) != null) {
                it.addProperty("category_name", Json.str(edited, "category_name").trim());
                keepCategory(placeOf(it), Json.str(it, "category_name"));
            }
            if (edited.has("primary_image") && edited.get("primary_image").isJsonObject()) {
                JsonObject img = Store.table("item_images").get(Json.str(edited.getAsJsonObject("primary_image"), "id"));
                if (img != null && Json.is(img, "item_id", it.get("id"))) it.add("primary_image_id", img.get("id"));
            }
            it.add("edited_by", user.get("id"));
        }
        return data(item(it, user));
    }

    // --- shapes ---

    /** The place's listing for the full profile: items, the item limit and the categories to file items under. */
    static JsonObject listing(JsonObject p, JsonObject viewer) {
        JsonArray items = itemList(Store.table("items").where("place_id", p.get("id")), viewer);
        int limit = p.has("item_limit") ? p.get("item_limit").getAsInt() : DEFAULT_LIMIT;
        return Json.obj("listing", Json.obj("items", Json.obj("all", items), "limit", limit), "categories", categories(p));
    }

    /** An item as dto/ListingItem reads it, with the viewer's like / try actions. */
    static JsonObject item(JsonObject it, JsonObject viewer) {
        Object id = it.get("id");
        JsonArray images = new JsonArray();
        for (JsonObject img : Store.table("item_images").where("item_id", id)) images.add(image(img));
        JsonArray friendsTried = new JsonArray();
        Set<String> friends = People.friendIds(viewer);
        for (JsonObject t : Store.table("item_tries").where("item_id", id)) {
            JsonObject u = Accounts.users().get(Json.str(t, "user_id"));
            if (u != null && friends.contains(Json.str(u, "id"))) friendsTried.add(People.brief(u));
        }
        boolean liked = viewer != null && did("item_likes", viewer, it), tried = viewer != null && did("item_tries", viewer, it);
        JsonObject actions = new JsonObject();
        actions.addProperty(liked ? "unlike" : "like", API + Json.str(it, "id") + (liked ? "/unlike" : "/like"));
        actions.addProperty(tried ? "untry" : "try", API + Json.str(it, "id") + (tried ? "/untry" : "/try"));
        JsonArray reviews = reviews(it);
        return Json.obj("id", Json.str(it, "id"), "place_id", Json.str(it, "place_id"), "name", it.get("name"),
                "category_name", it.get("category_name"), "description", it.get("description"), "price", price(it),
                "plain_price", it.get("plain_price"), "primary_image", primaryImage(it), "images", images, "reviews", reviews,
                "friends_tried", friendsTried,
                "statistics", Json.obj("likes", Store.table("item_likes").count("item_id", id), "reviews", reviews.size(),
                        "photos", images.size(), "tries", Store.table("item_tries").count("item_id", id)),
                "created_at", it.get("created_at"), "web_url", Server.BASE + "/items/" + Json.str(it, "id"), "actions", actions);
    }

    /** The item's chosen image, else its first, as {id, url, thumb}; null without images. */
    static JsonObject primaryImage(JsonObject it) {
        List<JsonObject> images = Store.table("item_images").where("item_id", it.get("id"));
        for (JsonObject img : images) if (Json.is(img, "id", it.get("primary_image_id"))) return image(img);
        return images.isEmpty() ? null : image(images.get(0));
    }

    static String price(JsonObject it) {
        return "$" + People.nonNull(Json.str(it, "plain_price"));
    }

    private static JsonObject image(JsonObject img) {
        return Json.obj("id", Json.str(img, "id"), "url", img.get("url"), "thumb", img.get("url"));
    }

    private static JsonArray reviews(JsonObject it) {
        JsonArray out = new JsonArray();
        for (JsonObject rv : Places.newest(Store.table("item_reviews").where("item_id", it.get("id")))) {
            JsonObject u = Accounts.users().get(Json.str(rv, "user_id"));
            if (u != null) out.add(Json.obj("user", People.brief(u), "text", rv.get("text"), "created_at", rv.get("created_at")));
        }
        return out;
    }

    /** Restaurants ("Food & Drink", as the app's Place.isRestaurant) get the standard menu categories; every place its own. */
    private static JsonArray categories(JsonObject p) {
        JsonArray out = new JsonArray();
        if ("Food & Drink".equals(Json.str(Places.category(p), "name"))) {
            for (JsonObject c : Store.table("menu_categories").all()) out.add(Json.obj("id", c.get("id"), "name", c.get("name")));
        }
        for (JsonObject c : Store.table("place_menu_categories").where("place_id", p.get("id"))) {
            out.add(Json.obj("id", c.get("name"), "name", c.get("name")));
        }
        return out;
    }

    private static void keepCategory(JsonObject p, String category) {
        synchronized (Menu.class) {
            for (JsonElement c : categories(p)) if (category.equals(Json.str(c.getAsJsonObject(), "id"))) return;
            Store.table("place_menu_categories").add(Json.obj("place_id", p.get("id"), "name", category));
        }
    }

    private static String categoryName(JsonObject it) {
        for (JsonElement c : categories(placeOf(it))) {
            if (Json.is(c.getAsJsonObject(), "id", it.get("category_name"))) return Json.str(c.getAsJsonObject(), "name");
        }
        return People.nonNull(Json.str(it, "category_name"));
    }

    // --- helpers ---

    private static JsonObject item(Request req) {
        JsonObject it = Store.table("items").get(req.var("id"));
        if (it == null) throw Reply.refuse(404, "Item not found");
        return it;
    }

    private static JsonObject placeOf(JsonObject it) {
        return Store.table("places").get(Json.str(it, "place_id"));
    }

    /** Items of places near the position (all items without one). */
    private static List<JsonObject> near(double[] at) {
        return Store.table("items").where(it -> {
            JsonObject p = placeOf(it);
            return p != null && (at == null || Places.distanceKm(p, at) <= Places.NEAR_KM);
        });
    }

    private static boolean did(String table, JsonObject user, JsonObject it) {
        return Store.table(table).first(x -> Json.is(x, "item_id", it.get("id")) && Json.is(x, "user_id", user.get("id"))) != null;
    }

    private static JsonArray itemList(List<JsonObject> items, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject it : items) out.add(item(it, viewer));
        return out;
    }

    /** A page of a per_page list, page counted from 0 (as the app asks). */
    private static List<JsonObject> page0(Request req, List<JsonObject> all) {
        int per = Math.max(1, req.intParam("per_page", 50)), from = Math.min(all.size(), Math.max(0, req.intParam("page", 0)) * per);
        return all.subList(from, Math.min(all.size(), from + per));
    }

    /** A price as typed, without a leading currency sign. */
    private static String plain(String price) {
        String p = People.nonNull(price).trim();
        return p.startsWith("$") ? p.substring(1).trim() : p;
    }

    private static Reply data(JsonElement data) {
        return Reply.json(200, Json.obj("data", data));
    }
}
