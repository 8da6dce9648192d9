/*
 * Part of the stand-in for the app's own server (stubs/server): the own profile's pictures and the
 * phone verification (V2).
 * Pictures are multipart uploads of one part "file" answered with json.Path {errno, path}
 * (AppServer.upload; served back at that path: the app prefixes http://images.example for the avatar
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class ProfileRoutes {
    static final int ERR_NO_PICTURE = 1601;  // /profile/icon/update or /profile/photo/del names no picture of this user
    static final int ERR_PHONE = 1602;       // not an 11-digit phone number
    static final int ERR_CODE = 1603;        // no code sent to that phone, or a wrong code

    /** "pharea phnum" -> the code last sent */
    private final Map<String, Integer> codes = new HashMap<>();
    private final Random random = new Random();

    static void register(AppServer s) {
        ProfileRoutes p = new ProfileRoutes();
        s.profile = p;
        s.route("/v2/upload/pic/photo", false, r -> s.upload(r, "/pic/photo/", ".jpg", "image/jpeg", path -> {
            List<String> photos = new ArrayList<>(Arrays.asList(r.me().photos));
            photos.add(path);
            r.me().photos = photos.toArray(new String[0]);
        }));
        s.route("/v2/upload/pic/icon", false, r -> s.upload(r, "/pic/icon/", ".jpg", "image/jpeg", path -> { }));
        for (String side : new String[] {"1", "2"}) {
            s.route("/v2/upload/pic/ident/" + side, false, r -> s.upload(r, "/pic/ident/" + side + "/", ".jpg", "image/jpeg", path -> {
                if (s.hasUpload(r.me(), "/pic/ident/1/") && s.hasUpload(r.me(), "/pic/ident/2/")) {
                    r.me().v3_status = 1;
                }
            }));
        }
        s.route("/profile/icon/update", false, r -> {
            String path = AppServer.str(r.in(), "path");
            if (!s.uploadedBy(r.me(), path, "/pic/icon/")) {
                return AppServer.errno(ERR_NO_PICTURE, "upload the picture first");
            }
            r.me().icon = path;
            r.me().icon_status = 1;
            return AppServer.ok();
        });
        s.route("/profile/photo/del", false, r -> {
            List<String> photos = new ArrayList<>(Arrays.asList(r.me().photos));
            if (!photos.remove(AppServer.str(r.in(), "path"))) {
                return AppServer.errno(ERR_NO_PICTURE, "no such photo");
            }
            r.me().photos = photos.toArray(new String[0]);
            return AppServer.ok();
        });
        s.route("/user/phone/bind", false, r -> {
            String phone = AppServer.str(r.in(), "phnum");
            if (phone == null || !phone.matches("[0-9]{11}")) {
                return AppServer.errno(ERR_PHONE, "phone number: 11 digits");
            }
            p.codes.put(AppServer.str(r.in(), "pharea") + " " + phone, 1000 + p.random.nextInt(9000));
            return AppServer.ok();
        });
        s.route("/user/phone/verify", false, r -> {
            Integer code = p.codes.get(AppServer.str(r.in(), "pharea") + " " + AppServer.str(r.in(), "phnum"));
            if (code == null || code != AppServer.integer(r.in(), "verifycode", -1)) {
                return AppServer.errno(ERR_CODE, "wrong code");
            }
            r.me().v2_status = 2;
            if (!r.me().earned.containsKey("v2")) {
                r.me().award("v2", s.coinConfig.get("v2"));
            }
            return AppServer.ok();
        });
    }

    /** The code last sent to phone (area 86), or null. */
    Integer code(String phone) {
        return codes.get("86 " + phone);
    }
}
