/*
 * Part of the server replacement (not the app's real backend; see Server): small Gson helpers to
 * build replies and read records. Written against Gson 2.3.1, the version on the class path.
 */
package com.torlebex.f1rst.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

public final class Json {
    /** Nulls are written: the app tells "no value" by a JSON null (e.g. birth, last_checkin). */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Json() {
    }

    /** An object from key/value pairs: obj("id", 1, "name", "x", "avatar", obj(...)). */
    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], of(keysAndValues[i + 1]));
        }
        return o;
    }

    /** An array of the given values (each turned into JSON by {@link #of}). */
    public static JsonArray arr(Iterable<?> values) {
        JsonArray a = new JsonArray();
        for (Object v : values) {
            a.add(of(v));
        }
        return a;
    }

    /** A Java value as JSON: null, String, Number, Boolean, JsonElement, Iterable or Map. */
    public static JsonElement of(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Iterable) return arr((Iterable<?>) v);
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                o.add(String.valueOf(e.getKey()), of(e.getValue()));
            }
            return o;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    public static JsonElement parse(String text) {
        return new JsonParser().parse(text);
    }

    /** A deep copy (Gson 2.3.1 has no public deepCopy). */
    @SuppressWarnings("unchecked")
    public static <T extends JsonElement> T copy(T e) {
        return (T) parse(GSON.toJson(e));
    }

    /** The value at key as a string, or null when absent or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static double num(JsonObject o, String key, double otherwise) {
        String s = str(o, key);
        return s == null || s.isEmpty() ? otherwise : Double.parseDouble(s);
    }

    /** The object at key, or a new empty one when there is none. */
    public static JsonObject objAt(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    public static boolean bool(JsonObject o, String key) {
        return "true".equals(str(o, key));
    }

    /** The value at key, blank strings counting as absent. */
    public static boolean filled(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && !s.trim().isEmpty();
    }

    /** True when the JSON value at key is the given id (ids compare as strings: 5 equals "5"). */
    public static boolean is(JsonObject o, String key, Object id) {
        String s = str(o, key);
        if (id instanceof JsonElement) id = ((JsonElement) id).isJsonNull() ? null : ((JsonElement) id).getAsString();
        return s != null && id != null && s.equals(String.valueOf(id));
    }
}
