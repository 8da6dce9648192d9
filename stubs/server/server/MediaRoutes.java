/*
 * Part of the stand-in for the app's own server (stubs/server): uploaded voice and picture files.
 * Chat attachments (/v2/upload/msg/pic, /v2/upload/msg/audio) and the voice intro
 * (/v2/upload/audio/mono/{1,2}, then /profile/audio/add/{1,2}) are multipart uploads of one part
 * "file"; the answer is json.Path {errno, path} (AppServer.upload). Each stored file is served back at
 * its path, on any host (the app prefixes http://static.example, http://file.app.example or http://cdn.example).
 */
package server;

final class MediaRoutes {
    static final int ERR_NOT_UPLOADED = 1502; // /profile/audio/add names no voice file this user uploaded

    private MediaRoutes() {
    }

    static void register(AppServer s) {
        s.route("/v2/upload/msg/pic", false, r -> s.upload(r, "/msg/pic/", ".jpg", "image/jpeg", path -> { }));
        s.route("/v2/upload/msg/audio", false, r -> s.upload(r, "/msg/audio/", ".amr", "audio/amr", path -> { }));
        for (int i = 1; i <= 2; i++) {
            String dir = "/audio/mono/" + i + "/";
            boolean intro = i == 1;
            s.route("/v2/upload/audio/mono/" + i, false, r -> s.upload(r, dir, ".amr", "audio/amr", path -> { }));
            // json.SetPath {path, len}: the voice intro (1) or the confession (2) of the profile
            s.route("/profile/audio/add/" + i, false, r -> {
                String path = AppServer.str(r.in(), "path");
                if (!s.uploadedBy(r.me(), path, dir)) {
                    return AppServer.errno(ERR_NOT_UPLOADED, "upload the voice first");
                }
                int len = AppServer.integer(r.in(), "len", 0);
                if (intro) {
                    r.me().audio1 = path;
                    r.me().audio1_len = len;
                } else {
                    r.me().audio2 = path;
                    r.me().audio2_len = len;
                }
                return AppServer.ok();
            });
        }
    }
}
