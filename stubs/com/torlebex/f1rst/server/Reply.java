/*
 * Part of the server replacement (not the app's real backend; see Server): what a route answers.
 * Normally the envelope the app's parsers read, {"status":{"code":..,"message":..},"data":..,"meta":..}
 * (meta only when set: some parsers require keys inside meta whenever it is present), with the
 * HTTP status equal to status.code. Also plain JSON without the envelope (the Retrofit APIs) and bytes.
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
    final int code;
    final String contentType;
    final byte[] body;

    private Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with data (and meta, which may be null to leave it out). */
    public static Reply ok(Object data, JsonElement meta) {
        return envelope(200, "OK", data, meta);
    }

    public static Reply ok(Object data) {
        return envelope(200, "OK", data, null);
    }

    /** 201, what sign-in, sign-up, forgotten password and check-in must answer. */
    public static Reply created(Object data, String message) {
        return envelope(201, message, data, null);
    }

    /** Any envelope: code (also the HTTP status), message, data, meta (null meta is left out). */
    public static Reply envelope(int code, String message, Object data, JsonElement meta) {
        JsonObject o = Json.obj("status", Json.obj("code", code, "message", message), "data", data);
        if (meta != null) o.add("meta", meta);
        return json(code, o);
    }

    /** JSON as it is, without the envelope. */
    public static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8",
                Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** A refusal to throw from anywhere in a route: answered as an envelope with data null. */
    public static Refused refuse(int code, String message) {
        return new Refused(code, message);
    }

    public static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Refused(int code, String message) {
            super(message, null, false, false);
            this.code = code;
        }

        Reply reply() {
            return envelope(code, getMessage(), null, null);
        }
    }
}
