/*
 * Part of the server replacement (not the app's real backend; see Server): the data, in memory.
 * Named tables of JSON records, seeded at start from seed.json beside this class (each top-level
 * array becomes the table of that name: countries, cities, categories, amenities, payment_types,
 * badges, places, menu_categories, place_menu_categories, items, item_images). Everything clients
 * post is added at run time and lives as long as the JVM.
 *
 * Table names and fields the routes share (a record's "id" and "created_at" are set by add):
 *   users        see Accounts (email, password_digest, authentication_token, names, avatar, ...)
 *   checkins     user_id, place_id, comment, private
 *   reviews      user_id, place_id, rating, content
 *   photos       user_id, place_id, url
 *   followings   user_id, place_id            (a user follows a place)
 *   friendships  user_id, friend_id, accepted (user_id asked friend_id; accepted true/false)
 *   rewardings   user_id, badge_id, place_id  (a badge a user earned)
 * and, described in their areas: activities, comments (Activities), notifications (Notices),
 * reports (Places), feedback (Settings), mails and facebook_posts (People), items and item_* (Menu).
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class Store {
    /** Where seed.json lies in the checkout, read when it is not on the class path. */
    static final String SEED_FILE = "stubs/com/torlebex/f1rst/server/seed.json";

    private static final Map<String, Table> TABLES = new ConcurrentHashMap<>();

    static {
        for (Map.Entry<String, JsonElement> e : loadSeed().entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            Table t = table(e.getKey());
            for (JsonElement rec : e.getValue().getAsJsonArray()) t.add(rec.getAsJsonObject());
        }
    }

    private Store() {
    }

    /** The table of that name, made empty on first use. */
    public static Table table(String name) {
        return TABLES.computeIfAbsent(name, n -> new Table());
    }

    public static long now() {
        return Instant.now().getEpochSecond();
    }

    private static JsonObject loadSeed() {
        try (InputStream in = seedStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new com.google.gson.JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("server seed data not readable", e);
        }
    }

    private static InputStream seedStream() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in != null) return in;
        Path file = Paths.get(System.getProperty("server.seed", SEED_FILE));
        return Files.newInputStream(file);
    }

    /** Records of one kind. Each record is a JsonObject with an "id"; methods are thread-safe. */
    public static final class Table {
        private final List<JsonObject> records = new ArrayList<>();
        private long lastId;

        /** Adds the record, giving it the next id and created_at (seconds) unless it has them. */
        public synchronized JsonObject add(JsonObject record) {
            if (!record.has("id")) {
                record.addProperty("id", ++lastId);
            } else {
                try {
                    lastId = Math.max(lastId, Long.parseLong(Json.str(record, "id")));
                } catch (NumberFormatException ignored) {
                    // a non-numeric id leaves the counter as it is
                }
            }
            if (!record.has("created_at")) record.addProperty("created_at", now());
            records.add(record);
            return record;
        }

        /** The record with that id (number or string), or null. */
        public JsonObject get(Object id) {
            return first(r -> Json.is(r, "id", id));
        }

        public synchronized List<JsonObject> all() {
            return new ArrayList<>(records);
        }

        public synchronized List<JsonObject> where(Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : records) if (p.test(r)) out.add(r);
            return out;
        }

        /** Records whose field equals the value (compared as strings). */
        public List<JsonObject> where(String field, Object value) {
            return where(r -> Json.is(r, field, value));
        }

        public synchronized JsonObject first(Predicate<JsonObject> p) {
            for (JsonObject r : records) if (p.test(r)) return r;
            return null;
        }

        public int count(String field, Object value) {
            return where(field, value).size();
        }

        public synchronized boolean removeIf(Predicate<JsonObject> p) {
            return records.removeIf(p);
        }
    }
}
