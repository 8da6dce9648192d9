/*
 * Part of the stand-in for the app's own server (stubs/server): today's recommendations of the
 * match tab (a.fetchRecommendList, a.dislikeUser) and the block of a user (a.blockUser).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import server.Model.Member;

/**
 * GET /recommended/list: json.RecList {errno, list: [RecUser {id, icon, nickname, authlevel}]}, the
 * registered members who fit the asker's partner conditions (Member.match, saved by /profile/match;
 * the rule is SearchRoutes.fits), oldest account first, leaving out the asker and the members the
 * asker disliked or blocked. With no conditions saved: errno 1001 and no list.
 * POST /recommended/dislike: json.DisLike {id} leaves that member out of the asker's
 * recommendations; json.PullBlack {uname, type} (type = the reason picked) blocks that member: out
 * of the asker's recommendations and search. Answer {errno}: 1003 for an unknown member, 1204 when
 * the body names none.
 */
final class MatchRoutes {
    private MatchRoutes() {
    }

    static void register(AppServer s) {
        s.route("/recommended/list", false, r -> {
            Member me = r.me();
            if (me.match == null) {
                return AppServer.errno(AppServer.ERR_NO_MATCH, "no partner conditions");
            }
            JsonArray list = new JsonArray();
            for (Member m : s.members.values()) {
                if (m != me && !me.disliked.contains(m.uname) && !me.blocked.contains(m.uname)
                        && SearchRoutes.fits(m, me.match, LocalDate.now(s.clock))) {
                    JsonObject u = new JsonObject();
                    u.addProperty("id", m.id);
                    u.addProperty("icon", m.icon);
                    u.addProperty("nickname", m.nickname);
                    u.addProperty("authlevel", m.authlevel == null ? 0 : m.authlevel);
                    list.add(u);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.add("list", list);
            return AppServer.json(o);
        });
        s.route("/recommended/dislike", false, r -> {
            String uname = AppServer.str(r.in(), "uname");
            if (uname == null && !r.in().has("id")) {
                return AppServer.errno(AppServer.ERR_EMPTY, "id or uname needed");
            }
            Member m = uname != null ? s.members.get(uname) : s.byId(r.in().get("id").getAsLong());
            if (m == null) {
                return AppServer.errno(AppServer.ERR_NO_USER, "no such user");
            }
            (uname != null ? r.me().blocked : r.me().disliked).add(m.uname); // PullBlack blocks, DisLike dislikes
            return AppServer.ok();
        });
    }
}
