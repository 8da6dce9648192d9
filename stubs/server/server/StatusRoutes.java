/*
 * Part of the stand-in for the app's own server (stubs/server): the photo/voice status upload
 * (http.StatuUtils.uploadMultiStatu -> task.MultipartPostTask) and the files it serves back.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.AppServer.Answer;

/**
 * POST /v2/upload/status/add_mix_data (multipart/form-data): a text/plain part holding the JSON
 * {content[, audio_length, lat, lon]} and an image/jpeg or audio/amr file part. The file is kept
 * and served over http at the path the status's pic/audio holds (json.statu.Statu prefixes
 * http://static.example); a picture also gets its "_160" thumbnail (Statu.getSmallPic). The
 * status itself is made by /statuses/add. Answer: {errno, id}.
 */
final class StatusRoutes {
    private StatusRoutes() {
    }

    private static int nextFile = 1;

    static void register(AppServer s) {
        s.route("/v2/upload/status/add_mix_data", false, r -> {
            String ct = r.contentType == null ? "" : r.contentType;
            int b = ct.indexOf("boundary=");
            if (b < 0) {
                return AppServer.errno(AppServer.ERR_EMPTY, "multipart body needed");
            }
            byte[] delimiter = ("--" + ct.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
            JsonObject status = new JsonObject();
            int at = indexOf(r.raw, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                int next = indexOf(r.raw, delimiter, start);
                if (next < 0) {
                    break;
                }
                part(s, r.raw, start, next, status);
                at = next;
            }
            AppServer.Answer a = s.call("POST", "/statuses/add", status.toString(), r.uss);
            return a;
        });
    }

    /** One part between two delimiters: headers, a blank line, the content (then CRLF). */
    private static void part(AppServer s, byte[] raw, int start, int end, JsonObject status) {
        int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        if (headEnd < 0 || headEnd > end) {
            return;
        }
        String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8).toLowerCase();
        int from = headEnd + 4, to = end;
        if (to - 2 >= from && raw[to - 2] == '\r' && raw[to - 1] == '\n') {
            to -= 2;
        }
        byte[] content = java.util.Arrays.copyOfRange(raw, from, to);
        if (head.contains("content-type:text/plain") || head.contains("content-type: text/plain")) {
            JsonObject in = JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String k : in.keySet()) {
                status.add(k, in.get(k));
            }
        } else if (head.contains("image/")) {
            String path = "/upload/status/p" + nextFile++ + ".jpg";
            serve(s, path, "image/jpeg", content);
            serve(s, path.replace(".jpg", "_160.jpg"), "image/jpeg", thumbnail(content));
            status.addProperty("pic", path);
        } else if (head.contains("audio/")) {
            String path = "/upload/status/a" + nextFile++ + ".amr";
            serve(s, path, "audio/amr", content);
            status.addProperty("audio", path);
        }
    }

    private static void serve(AppServer s, String path, String type, byte[] bytes) {
        s.route(path, true, r -> new Answer(200, "", type, bytes));
    }

    /** The picture scaled to 160 px wide (the bytes as they are when they are no readable image). */
    private static byte[] thumbnail(byte[] jpeg) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(jpeg));
            if (in == null || in.getWidth() <= 160) {
                return jpeg;
            }
            int h = Math.max(1, in.getHeight() * 160 / in.getWidth());
            BufferedImage out = new BufferedImage(160, h, BufferedImage.TYPE_INT_RGB);
            out.getGraphics().drawImage(in.getScaledInstance(160, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(out, "jpg", bytes);
            return bytes.toByteArray();
        } catch (Exception e) {
            return jpeg;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
