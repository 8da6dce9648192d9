/*
 * Part of the stand-in for the app's own server (stubs/server): praise of another user, the gift
 * catalogue and sending a gift for score. /profile/info (AppServer) lists the praise and gifts received.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;

import server.Model.Member;

final class OtherUserRoutes {
    static final int ERR_PRAISE_LIMIT = 6000;                    // SendPraiseTask: "今天赞的次数已用完"
    static final int ERR_NO_SCORE = 5000, ERR_AVATAR_REJECTED = 5010; // OgleFragment.handleOgleResult
    static final int ERR_NO_GIFT = 5001;

    /** The gift catalogue (json.OgleModel): id, name, cost (score), award, popularity. */
    private static final Object[][] GIFTS = {
            {1, "玫瑰", 10, 1, 10}, {2, "巧克力", 30, 3, 30}, {3, "香水", 60, 6, 60}, {4, "钻戒", 100, 10, 100}};

    private OtherUserRoutes() {
    }

    static void register(AppServer s) {
        // body {jid, typeid 1..6}; one praise of the same user a day (server clock), else 6000
        s.route("/feeds/praise/send", false, r -> {
            Member me = r.me(), to = s.byJid(AppServer.str(r.in(), "jid"));
            int type = AppServer.integer(r.in(), "typeid", 0);
            if (to == null) {
                return AppServer.errno(AppServer.ERR_NO_USER, "no such user");
            }
            if (type < 1 || type > 6) {
                return AppServer.errno(AppServer.ERR_EMPTY, "typeid: 1-6");
            }
            LocalDate today = LocalDate.now(s.clock);
            if (today.equals(me.praised.put(to.uname, today))) {
                return AppServer.errno(ERR_PRAISE_LIMIT, "praised today");
            }
            to.praise.merge(type, 1, Integer::sum);
            return AppServer.ok();
        });
        s.route("/gift/info", false, r -> { // json.Ogles {errno, gifts}
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            JsonArray list = new JsonArray();
            for (Object[] g : GIFTS) {
                list.add(gift((int) g[0]));
            }
            o.add("gifts", list);
            return AppServer.json(o);
        });
        // body {jid, giftid, giftName, point, award}: the catalogue's cost comes off the sender's score
        // (5000 when it is short; 5010 when the sender's avatar was rejected) and the receiver's profile
        // lists the gift. Answers OgleApi.SendResult {errno, point}.
        s.route("/credits/gift/send", false, r -> {
            Member me = r.me(), to = s.byJid(AppServer.str(r.in(), "jid"));
            JsonObject g = gift(AppServer.integer(r.in(), "giftid", 0));
            if (to == null) {
                return AppServer.errno(AppServer.ERR_NO_USER, "no such user");
            }
            if (g == null) {
                return AppServer.errno(ERR_NO_GIFT, "no such gift");
            }
            if (me.icon_status != null && me.icon_status == 3) {
                return AppServer.errno(ERR_AVATAR_REJECTED, "avatar rejected");
            }
            int cost = g.get("cost").getAsInt();
            if (me.total() < cost) {
                return AppServer.errno(ERR_NO_SCORE, "score not enough");
            }
            me.award("gift", -cost);
            to.gifts.merge(g.get("id").getAsInt(), 1, Integer::sum);
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.addProperty("point", cost);
            return AppServer.json(o);
        });
    }

    /** One gift of the catalogue as json.OgleModel, or null. */
    static JsonObject gift(int id) {
        for (Object[] g : GIFTS) {
            if ((int) g[0] == id) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("name", (String) g[1]);
                o.addProperty("cost", (int) g[2]);
                o.addProperty("award", (int) g[3]);
                o.addProperty("popularity", (int) g[4]);
                o.addProperty("img", "http://file.example/gift/" + id + ".png");
                o.addProperty("type", 0);
                return o;
            }
        }
        return null;
    }
}
