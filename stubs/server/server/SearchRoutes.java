/*
 * Part of the stand-in for the app's own server (stubs/server): the people search of the crowd tab
 * (api.OgleApi.fetchSearchList / fetchSearchInfos), and the filter rule the recommendations share.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import server.Model.Member;

/**
 * POST /search/list, body api.SearchQuery: the ids (json.SearchList {errno, list}) of the registered
 * members who fit the query, leaving out the asker and the members the asker blocked, in the
 * query's order: "login" last login first, "time" newest account first, "pop" most profile
 * visitors first, "distance" nearest to the query's lat/lon first (members with no location last).
 * POST /search/infos, body json.SearchInfoBody {ids}: json.SearchInfos {errno, map: id -> SearchInfo
 * {id, icon, authlevel}}; unknown ids are left out. The app pages through the ids itself.
 */
final class SearchRoutes {
    private SearchRoutes() {
    }

    static void register(AppServer s) {
        s.route("/search/list", false, r -> {
            List<Member> found = new ArrayList<>();
            for (Member m : s.members.values()) {
                if (m != r.me() && !r.me().blocked.contains(m.uname) && fits(m, r.in(), LocalDate.now(s.clock))) {
                    found.add(m);
                }
            }
            found.sort(order(AppServer.str(r.in(), "order"), r.in()));
            JsonArray list = new JsonArray();
            found.forEach(m -> list.add(m.id));
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.add("list", list);
            return AppServer.json(o);
        });
        s.route("/search/infos", false, r -> {
            JsonObject map = new JsonObject();
            for (JsonElement id : r.in().has("ids") ? r.in().getAsJsonArray("ids") : new JsonArray()) {
                Member m = s.byId(id.getAsLong());
                if (m != null) {
                    JsonObject info = new JsonObject();
                    info.addProperty("id", m.id);
                    info.addProperty("icon", m.icon);
                    info.addProperty("authlevel", String.valueOf(m.authlevel == null ? 0 : m.authlevel));
                    map.add(String.valueOf(m.id), info);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("errno", 0);
            o.add("map", map);
            return AppServer.json(o);
        });
    }

    private static Comparator<Member> order(String order, JsonObject q) {
        Comparator<Member> newest = Comparator.comparingLong((Member m) -> m.createtime).thenComparingLong(m -> m.id).reversed();
        if ("login".equals(order)) {
            return Comparator.comparingLong((Member m) -> m.lasttime).reversed().thenComparing(newest);
        }
        if ("pop".equals(order)) {
            return Comparator.comparingInt((Member m) -> m.visitors.size()).reversed().thenComparing(newest);
        }
        if ("distance".equals(order) && q.has("lat") && q.has("lon")) {
            double lat = q.get("lat").getAsDouble(), lon = q.get("lon").getAsDouble();
            return Comparator.comparingDouble((Member m) -> m.lat == null || m.lon == null ? Double.MAX_VALUE
                    : AppServer.km(lat, lon, m.lat, m.lon)).thenComparing(newest);
        }
        return newest; // "time"
    }

    /**
     * Whether m fits a SearchQuery or a DemondAnother (the same codes; 0 or absent = no limit):
     * gender; cityid (a province code, ending in 0000, takes its cities); minAge..maxAge (whole years
     * since Member.birthday); minHeight..maxHeight; marriage and trade (the member's code, 1-based);
     * lowestEdu (search_education_entries: 2 = 大专 (edu 3) or above ...) and minIncoming
     * (search_income_entries: 2 = 2000 yuan (incoming 2) or above ...), where 1 is "no limit". A
     * member who has not set a field the filter limits does not fit.
     */
    static boolean fits(Member m, JsonObject q, LocalDate today) {
        int gender = AppServer.integer(q, "gender", 0), city = AppServer.integer(q, "cityid", 0);
        if (gender != 0 && m.gender != gender) {
            return false;
        }
        if (city != 0 && (m.city == null || (city % 10000 == 0 ? m.city / 10000 * 10000 : m.city) != city)) {
            return false;
        }
        int minAge = AppServer.integer(q, "minAge", 0), maxAge = AppServer.integer(q, "maxAge", 0);
        if (minAge != 0 || maxAge != 0) {
            int age = age(m.birthday, today);
            if (age < 0 || age < minAge || (maxAge != 0 && age > maxAge)) {
                return false;
            }
        }
        if (!range(m.height, AppServer.integer(q, "minHeight", 0), AppServer.integer(q, "maxHeight", 0))) {
            return false;
        }
        int marriage = AppServer.integer(q, "marriage", 0), trade = AppServer.integer(q, "trade", 0);
        int edu = AppServer.integer(q, "lowestEdu", 0), income = AppServer.integer(q, "minIncoming", 0);
        return (marriage == 0 || (m.marriage != null && m.marriage == marriage))
                && (trade == 0 || (m.trade != null && m.trade == trade))
                && (edu <= 1 || (m.edu != null && m.edu >= edu + 1))
                && (income <= 1 || (m.incoming != null && m.incoming >= income));
    }

    private static boolean range(Integer value, int min, int max) {
        if (min == 0 && max == 0) {
            return true;
        }
        return value != null && value != 0 && value >= min && (max == 0 || value <= max);
    }

    /** Whole years from "yyyy-MM-dd" to today, or -1 when there is none. */
    static int age(String birthday, LocalDate today) {
        try {
            return java.time.Period.between(LocalDate.parse(birthday), today).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
