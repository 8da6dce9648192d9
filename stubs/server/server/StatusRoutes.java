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

/**
 * POST /v2/upload/status/add_mix_data (multipart/form-data): a text/plain part holding the JSON
 * {content[, audio_length, lat, lon]} and an image/jpeg or audio/amr file part. The file is kept
 * and served over http at the path the status's pic/audio holds (json.statu.Statu prefixes
 * http://static.example); a picture also gets its "_160" thumbnail (Statu.getSmallPic). The
 * status itself is made as /statuses/add makes it. Answer: {errno, id}.
 */
final class StatusRoutes {
    private StatusRoutes() {
    }

    static void register(AppServer s) {
        s.route("/v2/upload/status/add_mix_data", false, r -> {
            JsonObject status = new JsonObject();
            for (AppServer.Part p : AppServer.parts(r)) {
                if (p.head().contains("content-type:text/plain") || p.head().contains("content-type: text/plain")) {
                    JsonParser.parseString(new String(p.content(), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()
                            .forEach(e -> status.add(e.getKey(), e.getValue()));
                } else if (p.head().contains("image/")) {
                    String path = s.store(r.me(), "/upload/status/", ".jpg", "image/jpeg", p.content());
                    s.serve(path.replace(".jpg", "_160.jpg"), "image/jpeg", thumbnail(p.content()));
                    status.addProperty("pic", path);
                } else if (p.head().contains("audio/")) {
                    status.addProperty("audio", s.store(r.me(), "/upload/status/", ".amr", "audio/amr", p.content()));
                }
            }
            return s.addStatus(r.me(), status);
        });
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
}
