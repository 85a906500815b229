/*
 * Part of the server replacement (not the app's real backend; see Server): images.
 * Uploaded files (avatars, photos) are kept in memory and served back at
 * http://app.example/uploads/<name>. Placeholder art (category icons, badge icons, default
 * avatars) is a plain solid PNG made on request: http://app.example/images/<W>x<H>/<rrggbb>.png.
 */
package com.torlebex.f1rst.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class Media {
    private static final Map<String, Request.Upload> UPLOADS = new ConcurrentHashMap<>();
    private static final AtomicLong COUNTER = new AtomicLong();
    private static final Pattern SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})");
    private static final Pattern COLOUR = Pattern.compile("([0-9a-fA-F]{6})\\.png");

    private Media() {
    }

    static void routes(Router r) {
        r.get("/uploads/{name}", req -> {
            Request.Upload u = UPLOADS.get(req.var("name"));
            if (u == null) throw Reply.refuse(404, "No such file");
            return Reply.bytes(u.contentType != null ? u.contentType : guessType(u.filename), u.bytes);
        });
        r.get("/images/{size}/{file}", req -> {
            Matcher s = SIZE.matcher(req.var("size"));
            Matcher c = COLOUR.matcher(req.var("file"));
            if (!s.matches() || !c.matches()) throw Reply.refuse(404, "No such image");
            int w = Integer.parseInt(s.group(1)), h = Integer.parseInt(s.group(2));
            if (w < 1 || h < 1 || w > 1024 || h > 1024) throw Reply.refuse(404, "No such image");
            return Reply.bytes("image/png", png(w, h, Integer.parseInt(c.group(1), 16)));
        });
    }

    /** Keeps an uploaded file and answers the URL it is served at. */
    public static String save(Request.Upload upload) {
        String original = upload.filename == null ? "" : upload.filename;
        String ext = original.lastIndexOf('.') >= 0 ? original.substring(original.lastIndexOf('.')) : "";
        String name = COUNTER.incrementAndGet() + ext.replaceAll("[^A-Za-z0-9.]", "").toLowerCase();
        UPLOADS.put(name, upload);
        return Server.BASE + "/uploads/" + name;
    }

    /** The URL of a solid placeholder image of that size and colour ("rrggbb"). */
    public static String placeholder(int width, int height, String colour) {
        return Server.BASE + "/images/" + width + "x" + height + "/" + colour.replace("#", "").toLowerCase() + ".png";
    }

    private static String guessType(String filename) {
        String f = filename == null ? "" : filename.toLowerCase();
        if (f.endsWith(".png")) return "image/png";
        if (f.endsWith(".gif")) return "image/gif";
        if (f.endsWith(".jpg") || f.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** A width x height PNG (8-bit RGB) filled with one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * width];
            for (int x = 0; x < width; x++) {
                row[1 + 3 * x] = (byte) (rgb >> 16);
                row[2 + 3 * x] = (byte) (rgb >> 8);
                row[3 + 3 * x] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(d, "IHDR", header.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
