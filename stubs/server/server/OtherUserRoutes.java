/*
 * Part of the stand-in for the app's own server (stubs/server): another user's profile as the app
 * reads it (praise counts and received gifts added to /profile/info), praise, the gift catalogue and
 * sending a gift for score.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import server.Model.Member;

final class OtherUserRoutes {
    static final int ERR_PRAISE_LIMIT = 6000;                    // SendPraiseTask: "今天赞的次数已用完"
    static final int ERR_NO_SCORE = 5000, ERR_AVATAR_REJECTED = 5010; // OgleFragment.handleOgleResult
    static final int ERR_NO_GIFT = 5001;

    /** The gift catalogue (json.OgleModel): id, name, cost (score), award, popularity, img. */
    static final Object[][] GIFTS = {
            {1, "玫瑰", 10, 1, 10}, {2, "巧克力", 30, 3, 30}, {3, "香水", 60, 6, 60}, {4, "钻戒", 100, 10, 100}};

    private final AppServer s;
    /** receiver uname -> praise typeid -> count */
    private final Map<String, Map<Integer, Integer>> praise = new HashMap<>();
    /** "sender>receiver" -> the day of the last praise (one praise of a user a day) */
    private final Map<String, LocalDate> praisedOn = new HashMap<>();
    /** receiver uname -> gift id -> count */
    private final Map<String, Map<Integer, Integer>> gifts = new HashMap<>();

    private OtherUserRoutes(AppServer s) {
        this.s = s;
    }

    static void register(AppServer s) {
        OtherUserRoutes r = new OtherUserRoutes(s);
        s.route("/profile/info", false, q -> r.profile(q.me, q.query));
        s.route("/feeds/praise/send", false, q -> r.praise(q.me, q.in));
        s.route("/gift/info", false, q -> r.giftList());
        s.route("/credits/gift/send", false, q -> r.sendGift(q.me, q.in));
    }

    private Member byJid(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        return s.members.get(at < 0 ? jid : jid.substring(0, at));
    }

    /** AppServer's Profile with praise_total, praise_list [{typeid,count}] and gifts [OgleModel + count]. */
    private AppServer.Answer profile(Member me, Map<String, String> q) {
        AppServer.Answer a = s.profileInfo(me, q);
        JsonObject o = a.json();
        if (o.get("errno").getAsInt() != 0) {
            return a;
        }
        String uname = o.get("jid").getAsString().split("@")[0];
        JsonArray list = new JsonArray();
        int total = 0;
        for (Map.Entry<Integer, Integer> e : praise.getOrDefault(uname, Map.of()).entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("typeid", e.getKey());
            t.addProperty("count", e.getValue());
            list.add(t);
            total += e.getValue();
        }
        o.addProperty("praise_total", total);
        o.add("praise_list", list);
        JsonArray got = new JsonArray();
        for (Map.Entry<Integer, Integer> e : gifts.getOrDefault(uname, Map.of()).entrySet()) {
            JsonObject g = gift(e.getKey());
            g.addProperty("count", e.getValue());
            got.add(g);
        }
        o.add("gifts", got);
        return AppServer.json(o);
    }

    /** Body {jid, typeid 1..6}; one praise of the same user a day (server clock), else 6000. */
    private AppServer.Answer praise(Member me, JsonObject in) {
        Member to = byJid(AppServer.str(in, "jid"));
        int type = AppServer.integer(in, "typeid", 0);
        if (to == null) {
            return AppServer.errno(AppServer.ERR_NO_USER, "no such user");
        }
        if (type < 1 || type > 6) {
            return AppServer.errno(AppServer.ERR_EMPTY, "typeid: 1-6");
        }
        LocalDate today = LocalDate.now(s.clock);
        if (today.equals(praisedOn.get(me.uname + ">" + to.uname))) {
            return AppServer.errno(ERR_PRAISE_LIMIT, "praised today");
        }
        praisedOn.put(me.uname + ">" + to.uname, today);
        praise.computeIfAbsent(to.uname, k -> new LinkedHashMap<>()).merge(type, 1, Integer::sum);
        return AppServer.ok();
    }

    private static JsonObject gift(int id) {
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

    /** json.Ogles {errno, gifts}. */
    private AppServer.Answer giftList() {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        JsonArray list = new JsonArray();
        for (Object[] g : GIFTS) {
            list.add(gift((int) g[0]));
        }
        o.add("gifts", list);
        return AppServer.json(o);
    }

    /**
     * Body {jid, giftid, giftName, point, award}: the catalogue's cost comes off the sender's score
     * (5000 when it is short; 5010 when the sender's avatar was rejected) and the receiver's profile
     * lists the gift. Answers OgleApi.SendResult {errno, point}.
     */
    private AppServer.Answer sendGift(Member me, JsonObject in) {
        Member to = byJid(AppServer.str(in, "jid"));
        JsonObject g = gift(AppServer.integer(in, "giftid", 0));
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
        gifts.computeIfAbsent(to.uname, k -> new LinkedHashMap<>()).merge(g.get("id").getAsInt(), 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("point", cost);
        return AppServer.json(o);
    }
}
