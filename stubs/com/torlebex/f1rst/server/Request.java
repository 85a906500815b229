/*
 * Part of the server replacement (not the app's real backend; see Server): one parsed request.
 * Reads the query string, a form body (application/x-www-form-urlencoded), a multipart body
 * (httpmime's BROWSER_COMPATIBLE mode or Retrofit's) and a JSON body. Names are decoded, so
 * "category_ids%5B%5D" is "category_ids[]". Text without a declared charset is read as UTF-8 when
 * it is valid UTF-8, else as ISO-8859-1 (Apache's default for forms and text parts).
 */
package com.torlebex.f1rst.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Request {
    /** A file part of a multipart body. */
    public static final class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final HttpExchange exchange;
    private final String path;
    private final Map<String, List<String>> query = new LinkedHashMap<>();
    private final Map<String, List<String>> fields = new LinkedHashMap<>();
    private final Map<String, Upload> files = new LinkedHashMap<>();
    private final byte[] body;
    Map<String, String> vars = Collections.emptyMap();

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.path = exchange.getRequestURI().getRawPath();
        this.body = exchange.getRequestBody().readAllBytes();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) parseForm(rawQuery, null, query);
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        Charset charset = charset(type);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text(body, null), charset, fields);
        } else if (lower.startsWith("multipart/")) {
            parseMultipart(type);
        }
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    /** The raw path, e.g. /v1/users/me. */
    public String path() {
        return path;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A {name} segment of the route's pattern. */
    public String var(String name) {
        return vars.get(name);
    }

    /** The first value of a query parameter, else of a form or multipart field; null if neither. */
    public String param(String name) {
        List<String> v = params(name);
        return v.isEmpty() ? null : v.get(0);
    }

    /** Every value given for the name, query parameters first (e.g. repeated "payment_types[]"). */
    public List<String> params(String name) {
        List<String> all = new ArrayList<>(query.getOrDefault(name, Collections.emptyList()));
        all.addAll(fields.getOrDefault(name, Collections.emptyList()));
        return all;
    }

    public boolean has(String name) {
        return query.containsKey(name) || fields.containsKey(name);
    }

    /** An int parameter, or the default when absent or not a number. */
    public int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** The names of all query parameters and body fields, in order. */
    public List<String> names() {
        List<String> names = new ArrayList<>(query.keySet());
        for (String n : fields.keySet()) if (!names.contains(n)) names.add(n);
        return names;
    }

    /** A file part of a multipart body, or null. */
    public Upload file(String name) {
        return files.get(name);
    }

    /** The body as JSON (Retrofit's @Body), or an empty object when there is none. */
    public JsonObject json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        JsonElement e = Json.parse(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // --- parsing ---

    private static void parseForm(String text, Charset charset, Map<String, List<String>> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), charset);
            into.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** Decodes %XX and '+' (a form value) into text. */
    static String decode(String s, Charset charset) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return text(out.toByteArray(), charset);
    }

    /** Decodes %XX only (a path segment, where '+' is itself). */
    static String decodePath(String s) {
        return decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static boolean isHex(String s, int i) {
        return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
    }

    /** Bytes as text in the given charset, or (none given) UTF-8 if valid, else ISO-8859-1. */
    static String text(byte[] bytes, Charset charset) {
        if (charset != null) return new String(bytes, charset);
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private static Charset charset(String contentType) {
        Matcher m = contentType == null ? null : CHARSET.matcher(contentType);
        try {
            return m != null && m.find() ? Charset.forName(m.group(1)) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void parseMultipart(String contentType) {
        Matcher b = BOUNDARY.matcher(contentType);
        if (!b.find()) return;
        String boundary = b.group(2) != null ? b.group(2) : b.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(start, end);
            at = next;
        }
    }

    private int skipLineEnd(int i) {
        if (i < body.length && body[i] == '\r') i++;
        if (i < body.length && body[i] == '\n') i++;
        return i;
    }

    private void readPart(int start, int end) {
        int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int content = split + 4;
        if (split < 0 || split > end) {
            split = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            content = split + 2;
        }
        if (split < 0 || split > end) return;
        Map<String, String> headers = new HashMap<>();
        for (String line : new String(body, start, split - start, StandardCharsets.UTF_8).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        String disposition = headers.getOrDefault("content-disposition", "");
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) return;
        byte[] bytes = java.util.Arrays.copyOfRange(body, content, Math.max(content, end));
        Matcher filename = FILENAME.matcher(disposition);
        String type = headers.get("content-type");
        if (filename.find()) {
            files.put(name.group(1), new Upload(filename.group(1), type, bytes));
        } else {
            fields.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(text(bytes, charset(type)));
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
