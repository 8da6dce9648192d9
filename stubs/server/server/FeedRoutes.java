/*
 * Part of the stand-in for the app's own server (stubs/server): the visitor feed as the app reads it
 * (api/DynamicApi, the talk list's first row): GET /feeds/info?type=&offset=&count= answers
 * json.DynamicInfos {errno, total, list:[DynamicCell {uid, nickname, icon, feedtype, createtime}]},
 * the members who looked at the caller's profile (/profile/info with t=look), the latest first.
 * Type 0 is all, 2 the looks; type 1 (praise) has no entries here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import server.Model.Member;

final class FeedRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss", Locale.US);

    private FeedRoutes() {
    }

    static void register(AppServer s) {
        s.route("/feeds/info", false, r -> {
            int type = number(r.query.get("type"), 0);
            int offset = number(r.query.get("offset"), 0);
            int count = number(r.query.get("count"), 20);
            List<String> looks = new ArrayList<>();
            if (type != 1) {
                List<String> latestFirst = new ArrayList<>(r.me.visitors);
                Collections.reverse(latestFirst);
                looks.addAll(new LinkedHashSet<>(latestFirst));
            }
            JsonArray list = new JsonArray();
            for (int i = offset; i < looks.size() && list.size() < count; i++) {
                Member m = s.member(looks.get(i));
                JsonObject cell = new JsonObject();
                cell.addProperty("uid", m.id);
                cell.addProperty("nickname", m.nickname);
                cell.addProperty("icon", m.icon == null ? "" : m.icon);
                cell.addProperty("feedtype", 2);
                long when = m.lasttime != 0 ? m.lasttime : m.createtime;
                cell.addProperty("createtime", TIME.format(Instant.ofEpochMilli(when).atZone(ZoneId.systemDefault())));
                list.add(cell);
            }
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.addProperty("total", looks.size());
            o.add("list", list);
            return AppServer.json(o);
        });
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
