/*
 * Part of the stand-in for the app's own server (stubs/server): the visitor feed as the app reads it
 * (api/DynamicApi, the talk list's first row): GET /feeds/info?type=&offset=&count= answers
 * json.DynamicInfos {errno, total, list:[DynamicCell {uid, nickname, icon, feedtype, createtime}]},
 * the members who looked at the caller's profile (/profile/info with t=look), the latest look first,
 * createtime = the time of that look. Type 0 is all, 2 the looks; type 1 (praise) has no entries here.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.Model.Member;

final class FeedRoutes {
    private FeedRoutes() {
    }

    static void register(AppServer s) {
        s.route("/feeds/info", false, r -> {
            int type = Integer.parseInt(r.query().getOrDefault("type", "0"));
            int offset = Integer.parseInt(r.query().getOrDefault("offset", "0"));
            int count = Integer.parseInt(r.query().getOrDefault("count", "20"));
            List<Map.Entry<String, Long>> looks = new ArrayList<>(type == 1 ? List.of() : r.me().visitors.entrySet());
            Collections.reverse(looks);
            JsonArray list = new JsonArray();
            for (int i = offset; i < looks.size() && list.size() < count; i++) {
                Member m = s.members.get(looks.get(i).getKey());
                JsonObject cell = new JsonObject();
                cell.addProperty("uid", m.id);
                cell.addProperty("nickname", m.nickname);
                cell.addProperty("icon", m.icon == null ? "" : m.icon);
                cell.addProperty("feedtype", 2);
                cell.addProperty("createtime", s.time(looks.get(i).getValue()));
                list.add(cell);
            }
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.addProperty("total", looks.size());
            o.add("list", list);
            return AppServer.json(o);
        });
    }
}
