/*
 * Part of the stand-in for the app's own server (stubs/server): the own profile's pictures and the
 * phone verification (V2).
 * Pictures are multipart uploads of one part "file" answered with json.Path {errno, path}; each stored
 * file is served back at its path on any host (the app prefixes http://images.example for the avatar
 * and http://file.example / http://files.example for photos).
 * - /v2/upload/pic/photo: adds the path to the profile's photos.
 * - /v2/upload/pic/icon, then /profile/icon/update json.SetPath {path}: the avatar (icon_status 1, in review).
 * - /profile/photo/del json.SetPath {path}: removes one photo.
 * - /v2/upload/pic/ident/1 and /2: the ID card's two sides; with both, v3_status 1 (in review).
 * - /user/phone/bind json.Bind {phnum, pharea}: makes a 4-digit code for that phone (phoneCode(phone)).
 * - /user/phone/verify json.BindVerify {phnum, pharea, verifycode}: the right code sets v2_status 2 and
 *   awards the "v2" coins once.
 */
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.Model.Member;

final class ProfileRoutes {
    static final int ERR_NO_PICTURE = 1601;  // /profile/icon/update or /profile/photo/del names no picture of this user
    static final int ERR_PHONE = 1602;       // not an 11-digit phone number
    static final int ERR_CODE = 1603;        // no code sent to that phone, or a wrong code

    private final AppServer s;
    /** picture path -> uname of the uploader */
    private final Map<String, String> owners = new HashMap<>();
    /** uname -> the ID sides uploaded (index 1 and 2) */
    private final Map<String, String[]> idents = new HashMap<>();
    /** "pharea phnum" -> the code last sent */
    private final Map<String, Integer> codes = new HashMap<>();
    private final Random random = new Random();
    private long next = 1;

    private ProfileRoutes(AppServer s) {
        this.s = s;
    }

    static void register(AppServer s) {
        ProfileRoutes r = new ProfileRoutes(s);
        s.profileRoutes = r;
        s.route("/v2/upload/pic/photo", false, q -> r.upload(q, "/pic/photo/", 0));
        s.route("/v2/upload/pic/icon", false, q -> r.upload(q, "/pic/icon/", -1));
        s.route("/v2/upload/pic/ident/1", false, q -> r.upload(q, "/pic/ident/", 1));
        s.route("/v2/upload/pic/ident/2", false, q -> r.upload(q, "/pic/ident/", 2));
        s.route("/profile/icon/update", false, q -> r.setIcon(q.me, AppServer.str(q.in, "path")));
        s.route("/profile/photo/del", false, q -> r.deletePhoto(q.me, AppServer.str(q.in, "path")));
        s.route("/user/phone/bind", false, q -> r.bindPhone(q.in));
        s.route("/user/phone/verify", false, q -> r.verifyPhone(q.me, q.in));
    }

    /** Stores the "file" part and serves it back; kind 0 = photo, -1 = avatar, 1/2 = ID side. */
    private AppServer.Answer upload(AppServer.Request q, String dir, int kind) {
        byte[] data = MediaRoutes.filePart(q.contentType, q.raw);
        if (data == null || data.length == 0) {
            return AppServer.errno(MediaRoutes.ERR_NO_FILE, "no file");
        }
        String path = dir + q.me.uname + "_" + (next++) + ".jpg";
        owners.put(path, q.me.uname);
        s.route(path, true, g -> new AppServer.Answer(200, "", "image/jpeg", data));
        if (kind == 0) {
            List<String> photos = new ArrayList<>(q.me.photos == null ? List.of() : Arrays.asList(q.me.photos));
            photos.add(path);
            q.me.photos = photos.toArray(new String[0]);
        } else if (kind > 0) {
            String[] sides = idents.computeIfAbsent(q.me.uname, k -> new String[3]);
            sides[kind] = path;
            if (sides[1] != null && sides[2] != null) {
                q.me.v3_status = 1;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("path", path);
        return AppServer.json(o);
    }

    private AppServer.Answer setIcon(Member me, String path) {
        if (path == null || !path.startsWith("/pic/icon/") || !me.uname.equals(owners.get(path))) {
            return AppServer.errno(ERR_NO_PICTURE, "upload the picture first");
        }
        me.icon = path;
        me.icon_status = 1;
        return AppServer.ok();
    }

    private AppServer.Answer deletePhoto(Member me, String path) {
        List<String> photos = new ArrayList<>(me.photos == null ? List.of() : Arrays.asList(me.photos));
        if (path == null || !photos.remove(path)) {
            return AppServer.errno(ERR_NO_PICTURE, "no such photo");
        }
        me.photos = photos.toArray(new String[0]);
        return AppServer.ok();
    }

    private AppServer.Answer bindPhone(JsonObject in) {
        String phone = AppServer.str(in, "phnum");
        if (phone == null || !phone.matches("[0-9]{11}")) {
            return AppServer.errno(ERR_PHONE, "phone number: 11 digits");
        }
        codes.put(AppServer.str(in, "pharea") + " " + phone, 1000 + random.nextInt(9000));
        return AppServer.ok();
    }

    private AppServer.Answer verifyPhone(Member me, JsonObject in) {
        Integer code = codes.get(AppServer.str(in, "pharea") + " " + AppServer.str(in, "phnum"));
        if (code == null || code != AppServer.integer(in, "verifycode", -1)) {
            return AppServer.errno(ERR_CODE, "wrong code");
        }
        me.v2_status = 2;
        if (!me.earned.containsKey("v2")) {
            me.award("v2", s.coinConfig.get("v2"));
        }
        return AppServer.ok();
    }

    /** The code last sent to phone (area 86), or null. */
    Integer code(String phone) {
        return codes.get("86 " + phone);
    }
}
