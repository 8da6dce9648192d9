/*
 * Part of the stand-in for the app's own server (stubs/server), used by the tests and by the start
 * command; it is never compiled into the app. The server's in-memory records. A Member serialises
 * with gson (transient fields left out) into the shape of the app's json.User.
 */
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Model {
    private Model() {
    }

    /** One account. Public non-transient fields are json.User's fields, named as declared there. */
    public static final class Member {
        public transient long id;
        public transient String uname;           // also the jid's local part
        public transient String type;            // "ss" or the third party: "qq", "weibo", "renren"
        public transient String passwd;          // ss accounts
        public transient long createtime;        // millis
        public transient long lasttime;          // millis of the last login
        public transient Map<String, Integer> earned = new LinkedHashMap<>(); // coin source -> points
        public transient LocalDate lastCheckin;
        public transient JsonObject match;       // json.DemondAnother, or null: none set
        public transient Map<String, String> bound = new LinkedHashMap<>(); // third party -> token
        public transient Map<String, Long> visitors = new LinkedHashMap<>(); // uname that looked (t=look) -> when; latest last
        public transient Map<Integer, Integer> praise = new LinkedHashMap<>(); // praise typeid -> count received
        public transient Map<String, LocalDate> praised = new HashMap<>();   // uname praised -> the day (one a day)
        public transient Map<Integer, Integer> gifts = new LinkedHashMap<>();  // gift id -> count received
        public transient Set<String> disliked = new LinkedHashSet<>();    // unames left out of the recommendations
        public transient Set<String> blocked = new LinkedHashSet<>();     // unames blocked (PullBlack): out of recommendations and search
        public transient List<JsonObject> orders = new ArrayList<>();     // score purchases (CreditRoutes): order_id, point, money, product, channel, state

        public Integer v1_status = 0;
        public Integer v2_status = 0;
        public Integer v3_status = 0;
        public Integer binding = 0;
        public int gender;
        public Integer authlevel = 0;
        public String tags;
        public Double lon;
        public Double lat;
        public String nickname;
        public String biography;
        public String birthday;
        public Integer height;
        public Integer edu;
        public Integer hometown;
        public Integer city;
        public Integer marriage;
        public String university;
        public Integer trade;
        public String company;
        public Integer incoming;
        public Integer house;
        public String icon;
        public Integer icon_status = 0;
        public String[] photos = {};               // the app reads an array, empty when there are none
        public String audio1;
        public Integer audio1_len;
        public String audio2;
        public Integer audio2_len;
        public Integer score = 0;

        public int total() {
            int t = 0;
            for (int v : earned.values()) {
                t += v;
            }
            return t;
        }

        void award(String source, int points) {
            earned.merge(source, points, Integer::sum);
            score = total();
        }
    }

    /** One status (json.statu.Statu without the per-viewer fields). */
    public static final class Status {
        public long id;
        public String uname;
        public String content;
        public String audio;
        public String audio_length;
        public String pic;
        public double lat;
        public double lon;
        public int type;
        public long createtime;
        public final Set<String> praisedBy = new LinkedHashSet<>();
        public final List<String[]> comments = new ArrayList<>(); // {uname, text}
    }

    /** One device report (data.AndroidDevInfo as posted), with who sent it (null without a valid session). */
    public static final class DeviceReport {
        public final String uname;
        public final JsonObject info;

        DeviceReport(String uname, JsonObject info) {
            this.uname = uname;
            this.info = info;
        }
    }
}
