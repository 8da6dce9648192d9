/*
 * Part of the stand-in for the app's own server (stubs/server): uploaded voice and picture files.
 * Chat attachments (/v2/upload/msg/pic, /v2/upload/msg/audio) and the voice intro
 * (/v2/upload/audio/mono/{1,2}, then /profile/audio/add/{1,2}) are multipart uploads of one part
 * "file"; the answer is json.Path {errno, path}. Each stored file is served back at its path, on any
 * host (the app prefixes http://static.example, http://file.app.example or http://cdn.example).
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import server.Model.Member;

final class MediaRoutes {
    static final int ERR_NO_FILE = 1501;   // no "file" part, or an empty one
    static final int ERR_NOT_UPLOADED = 1502; // /profile/audio/add names no voice file this user uploaded

    private final AppServer s;
    /** path -> uname of the uploader (the voice files, so a profile names only its owner's) */
    private final Map<String, String> owners = new HashMap<>();
    private long next = 1;

    private MediaRoutes(AppServer s) {
        this.s = s;
    }

    static void register(AppServer s) {
        MediaRoutes r = new MediaRoutes(s);
        s.route("/v2/upload/msg/pic", false, q -> r.upload(q, "/msg/pic/", ".jpg", "image/jpeg"));
        s.route("/v2/upload/msg/audio", false, q -> r.upload(q, "/msg/audio/", ".amr", "audio/amr"));
        for (int i = 1; i <= 2; i++) {
            final int index = i;
            s.route("/v2/upload/audio/mono/" + i, false, q -> r.upload(q, "/audio/mono/" + index + "/", ".amr", "audio/amr"));
            s.route("/profile/audio/add/" + i, false, q -> r.setAudio(q.me, index, q.in));
        }
    }

    /** Stores the "file" part under dir and serves it back at the answered path. */
    private AppServer.Answer upload(AppServer.Request q, String dir, String ext, String mime) {
        byte[] data = filePart(q.contentType, q.raw);
        if (data == null || data.length == 0) {
            return AppServer.errno(ERR_NO_FILE, "no file");
        }
        String path = dir + q.me.uname + "_" + (next++) + ext;
        owners.put(path, q.me.uname);
        s.route(path, true, g -> new AppServer.Answer(200, "", mime, data));
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("path", path);
        return AppServer.json(o);
    }

    /** json.SetPath {path, len}: the voice intro (1) or the confession (2) of the profile. */
    private AppServer.Answer setAudio(Member me, int index, JsonObject in) {
        String path = AppServer.str(in, "path");
        if (path == null || !path.startsWith("/audio/mono/" + index + "/") || !me.uname.equals(owners.get(path))) {
            return AppServer.errno(ERR_NOT_UPLOADED, "upload the voice first");
        }
        int len = AppServer.integer(in, "len", 0);
        if (index == 1) {
            me.audio1 = path;
            me.audio1_len = len;
        } else {
            me.audio2 = path;
            me.audio2_len = len;
        }
        return AppServer.ok();
    }

    /** The bytes of the multipart part named "file", or null. */
    static byte[] filePart(String contentType, byte[] raw) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(raw, StandardCharsets.ISO_8859_1); // one char per byte
        for (int at = body.indexOf(boundary); at >= 0; ) {
            int head = at + boundary.length() + 2;
            int end = body.indexOf("\r\n\r\n", head);
            int close = body.indexOf("\r\n" + boundary, end + 4);
            if (end < 0 || close < 0) {
                return null;
            }
            if (body.substring(head, end).contains("name=\"file\"")) {
                return body.substring(end + 4, close).getBytes(StandardCharsets.ISO_8859_1);
            }
            at = close + 2;
        }
        return null;
    }
}
