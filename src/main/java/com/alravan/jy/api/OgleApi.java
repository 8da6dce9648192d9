/*
 * Calls remote HTTP endpoints for match info, profiles, the gift list and search. Each request
 * carries LANG, a JSON content type, the device user agent and a uss cookie from App.getUss(), and
 * the reply is parsed with JsonUtils. Profile and gift lookups read the serialized file cache when
 * offline; when online, gifts and getProfileByUser with save set write it. Search keeps state on
 * the singleton: a refreshing getSearchResults posts the query for an id list, fills searchIds and
 * an equal-length searchInfos of nulls, then loads details for one window. Calls without refresh
 * serve from searchInfos and reload windows that come up short or still hold nulls. setQuery has
 * to come before getSearchResults, which dereferences query.
 */
package com.alravan.jy.api;

import android.text.TextUtils;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.jy.json.DemondAnother;
import com.alravan.jy.json.OgleModel;
import com.alravan.jy.json.Ogles;
import com.alravan.jy.json.Profile;
import com.alravan.jy.json.SearchInfo;
import com.alravan.jy.json.SearchInfoBody;
import com.alravan.jy.json.SearchInfos;
import com.alravan.jy.json.SearchList;
import com.alravan.common.json.JsonUtils;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.util.AppUtils;
import com.alravan.util.DeviceInfoCollector;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OgleApi extends ObjectFileCache {

    /**
     * Shared instance created by the first getInstance call; all search state lives on it.
     */
    private static OgleApi instance;

    /**
     * Ids from the last refreshed search list, in server order; searchInfos holds the loaded
     * detail at the same index, or null until that index is loaded.
     */
    private ArrayList<Long> searchIds;
    /**
     * errno of the last parsed search reply; 404 before any reply parses, and 0 when a requested
     * start is past the end of the ids.
     */
    private int errCode;
    private ArrayList<SearchInfo> searchInfos;
    /**
     * Posted as the search list body; getSearchResults overwrites its order and, for distance
     * order, its lat and lon.
     */
    private SearchQuery query;

    private OgleApi() {
        new HashMap<>();
        searchIds = new ArrayList<Long>();
        errCode = 404;
        searchInfos = new ArrayList<SearchInfo>();
        query = null;
    }

    /**
     * An empty or null uName throws before any request. Failures of the request and of parsing are
     * logged and caught, so a reply that does not parse gives null.
     */
    public static DemondAnother getMatchInfo(String uName) {
        if (TextUtils.isEmpty(uName)) {
            throw new RuntimeException("uName 不能为 空");
        }
        String json = null;
        try {
            String url = "https://api.dating-app.example/profile/match/info?u=" + uName;
            // acceptGzipEncoding asks the server for gzip and uncompress(true) makes body() decode
            // it, so json holds plain UTF-8 text.
            json = HttpRequest.get((CharSequence) url)
                    .header("LANG", "zh_CN")
                    .header("Content-Type", "application/json")
                    .header("User-Agent",
                            DeviceInfoCollector.getUserAgent())
                    .header("Cookie",
                            "uss=" + App.getUss()).acceptGzipEncoding().uncompress(true)
                    .body("UTF-8");
            Log.d("other_profile", "另一半是" + json);
        } catch (Exception e) {
            Log.d("other_profile", "error", e);
        }

        DemondAnother demond = null;
        try {
            demond = JsonUtils.fromJson(json,
                    DemondAnother.class);
        } catch (Exception e) {
            Log.d("other_profile", "json", e);
        }
        return demond;
    }

    /**
     * With a negative network type it returns the profile cached under the decimal id. Otherwise
     * it fetches by id and returns the parsed profile, and this path never writes the cache.
     * Example: jid 42 reads the file alravan_other_profile_42.
     */
    public static Profile getProfileById(final long jid,
                                         final String fromWhere, final boolean save) {
        String key = new StringBuilder(String.valueOf(jid)).toString();
        if (getNewtorkStatus() < 0) {
            return readCachedProfile(key);
        }

        String json = null;
        try {
            String url = "https://api.dating-app.example/profile/info?id=" + key
                    + "&fr=" + fromWhere;
            Log.d("other_profile", "the profile url =" + url);
            json = HttpRequest.get((CharSequence) url)
                    .header("LANG", "zh_CN")
                    .header("Content-Type", "application/json")
                    .header("User-Agent",
                            DeviceInfoCollector.getUserAgent())
                    .header("Cookie",
                            "uss=" + App.getUss()).acceptGzipEncoding().uncompress(true)
                    .body("UTF-8");
            Log.d("other_profile", "the porfile=" + json);
        } catch (Exception e) {
            Log.d("other_profile", "error", e);
        }

        Profile profile = null;
        try {
            profile = JsonUtils.fromJson(json, Profile.class);
            if (profile != null) {
                TextUtils.isEmpty(profile.jid);
            }
        } catch (Exception e) {
            Log.d("other_profile", "json", e);
        }
        return profile;
    }

    /**
     * Offline it reads the profile cached under uName. Online the query string carries u, fr and,
     * when look is true, t=look; uName abc, fromWhere home and look true give
     * u=abc&fr=home&t=look.
     */
    public static Profile getProfileByUser(final String uName,
                                           final String fromWhere, final boolean save, final boolean look) {
        Profile profile;
        if (getNewtorkStatus() < 0) {
            profile = readCachedProfile(uName);
        } else {
            String json = null;
            try {
                String url = "https://api.dating-app.example/profile/info?u=" + uName
                        + "&fr=" + fromWhere
                        + (look ? "&t=look" : "");
                Log.d("other_profile", "the profile url =" + url);
                json = HttpRequest
                        .get((CharSequence) url)
                        .header("LANG", "zh_CN")
                        .header("Content-Type",
                                "application/json")
                        .header("User-Agent",
                                DeviceInfoCollector.getUserAgent())
                        .header("Cookie",
                                "uss=" + App.getUss()).acceptGzipEncoding().uncompress(true)
                        .body("UTF-8");
                Log.d("other_profile", "the porfile=" + json);
            } catch (Exception e) {
                Log.d("other_profile", "error", e);
            }

            profile = null;
            try {
                profile = JsonUtils.fromJson(json,
                        Profile.class);
                // With save set, a second request fills qualification before serialization so the
                // cached copy includes it, and SessionProfileUpdater then runs on a new thread
                // with that same object. An exception here is logged and the parsed profile is
                // still returned.
                if (profile != null && save) {
                    final Profile p = profile;
                    p.qualification = OgleApi.getMatchInfo(uName);
                    saveObject(p, profileCacheKey(uName));
                    new Thread(new SessionProfileUpdater(p, uName)).start();
                }
            } catch (Exception e) {
                Log.d("other_profile", "json", e);
            }
        }
        return profile;
    }

    /**
     * Posts the ids as a JSON Long array and returns the parsed SearchInfos, or null when the
     * request or parsing fails. errCode changes only when parsing yields an object, since reading
     * errno from null throws into the catch.
     */
    private SearchInfos fetchSearchInfos(List<Long> ids) {
        String json = null;
        try {
            SearchInfoBody body = new SearchInfoBody();
            body.ids = new Long[ids.size()];
            for (int i = 0; i < ids.size(); i++) {
                body.ids[i] = ids.get(i);
            }
            String inofsbody = JsonUtils.toJson(body);
            Log.i("searchAPI", "inofsbody=" + inofsbody);
            json = HttpRequest
                    .post((CharSequence) "https://api.dating-app.example/search/infos")
                    .header("LANG", "zh_CN")
                    .header("Content-Type",
                            "application/json")
                    .header("User-Agent",
                            DeviceInfoCollector.getUserAgent())
                    .header("Cookie",
                            "uss=" + App.getUss()).acceptGzipEncoding().uncompress(true)
                    .send((CharSequence) inofsbody)
                    .body("UTF-8");
            Log.i("searchAPI", "infos=" + json);
        } catch (Exception e) {
            Log.i("searchAPI", "error", e);
        }
        SearchInfos bodies = null;
        try {
            bodies = JsonUtils.fromJson(json,
                    SearchInfos.class);
            errCode = bodies.errno;
        } catch (Exception e) {
            Log.i("searchAPI", "json", e);
        }
        return bodies;
    }

    /**
     * Offline it returns the list cached under cache_gift_list, or null if there is none. Online,
     * a request exception returns the cached list instead. A null reply becomes a new Ogles whose
     * list is returned, and a non-null reply has its list written to the cache first.
     */
    public static List<OgleModel> getGiftList() {
        Ogles ogles = null;
        if (!AppUtils.isNetworkConnected()) {
            ArrayList<OgleModel> list = (ArrayList<OgleModel>) readObject("cache_gift_list");
            if (list != null) {
                ogles = new Ogles();
                ogles.setList(list);
            }
        } else {
            try {
                ogles = HttpUtils.get("https://api.dating-app.example/gift/info",
                        null, Ogles.class);
            } catch (Exception e) {
                return (ArrayList<OgleModel>) readObject("cache_gift_list");
            }
            if (ogles == null) {
                ogles = new Ogles();
            } else {
                saveObject(ogles.getList(), "cache_gift_list");
            }
        }
        if (ogles == null) {
            return null;
        }
        return ogles.getList();
    }

    /**
     * Loads the infos for ids[start, start+limit) and stores them into searchInfos at the same
     * positions. It returns either the whole slice or an empty list. An empty list comes back when
     * start is past the end (errCode set to 0), when the fetch fails, or when not every position
     * could be filled.
     */
    private List<SearchInfo> loadSearchInfos(ArrayList<Long> ids, int start,
                                             int limit) {
        List<SearchInfo> infos = new ArrayList<SearchInfo>();
        if (start >= ids.size()) {
            errCode = 0;
            return infos;
        }
        // Clamps the window to the end of the ids: 20 ids, start 16 and limit 16 give limit 4,
        // covering indexes 16 to 19.
        if (start + limit > ids.size()) {
            limit = ids.size() - start;
        }
        SearchInfos infoBody = fetchSearchInfos(ids.subList(start, start
                + limit));
        if (infoBody == null || infoBody.errno != 0) {
            if (limit != infos.size())
                infos.clear();
            return infos;
        }
        int addedcount = 0;
        // Walks the window in id order, so result index k matches searchIds index start + k; each
        // detail is looked up by id in the reply's map.
        for (long l : ids.subList(start, start + limit)) {
            // Stops at the first index not inside searchInfos, since set at that index would throw
            // IndexOutOfBoundsException.
            if (searchInfos.size() > start + addedcount) {
                searchInfos.set(start + addedcount, infoBody.map.get(l));
                addedcount++;
                infos.add(infoBody.map.get(l));
            } else
                break;
        }

        // Entries already stored into searchInfos stay there even when the result is emptied.
        if (addedcount != limit) {
            infos.clear();
        }
        return infos;
    }
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static OgleApi getInstance() {
        if (instance == null) {
            instance = new OgleApi();
        }
        return instance;
    }

    /**
     * For example, "abc" gives "alravan_other_profile_abc".
     */
    private static String profileCacheKey(String key) {
        return "alravan_other_profile_" + key;
    }

    private static Profile readCachedProfile(String key) {
        Profile profile = (Profile) readObject(profileCacheKey(key));
        return profile;
    }

    /**
     * Posts the current query from buildSearchBody and returns the parsed SearchList, or null on
     * failure; as in fetchSearchInfos, errCode changes only when a reply parses.
     */
    private SearchList fetchSearchList() {
        String inofsbody = null;
        try {
            inofsbody = HttpRequest
                    .post((CharSequence) "https://api.dating-app.example/search/list")
                    .header("LANG", "zh_CN")
                    .header("Content-Type",
                            "application/json")
                    .header("User-Agent",
                            DeviceInfoCollector.getUserAgent())
                    .header("Cookie",
                            "uss=" + App.getUss()).acceptGzipEncoding().uncompress(true)
                    .send((CharSequence) buildSearchBody())
                    .body("UTF-8");
            Log.i("searchAPI", "list =" + inofsbody);
        } catch (Exception e) {
            Log.i("searchAPI", "error", e);
        }
        SearchList s = null;
        try {
            s = JsonUtils.fromJson(inofsbody, SearchList.class);
            errCode = s.errno;
        } catch (Exception e) {
            Log.i("searchAPI", "json", e);
        }
        return s;
    }

    /**
     * Serializes query to JSON, returning an empty string when toJson throws.
     */
    private String buildSearchBody() {
        String searchBody = "";
        try {
            searchBody = JsonUtils.toJson(query);
        } catch (Exception e) {
            Log.i("searchAPI", "searchBody", e);
        }
        Log.i("searchAPI", "the search=" + searchBody);
        return searchBody;
    }

    /**
     * Always runs a refreshing search from start 0 with limit 16, so each call restarts the search
     * and replaces the cached ids and details.
     */
    public SearchResponse getSearchPage(final int pageindex, final int number,
                                        final int curentFriendCount,
                                        final int orderType) {
        SearchResponse response = new SearchResponse();
        response.searchInfos = new ArrayList<SearchInfo>();
        // Reset before the search so total reads 404 when no reply in this call parsed.
        errCode = 404;
        // For order type 3 without a valid location, this is null.
        response.searchInfos = getSearchResults(0, 16,
                ObjectFileCache.REFRESH, orderType);
        // total is errCode as the search left it, the errno of the last parsed reply.
        response.total = errCode;
        return response;
    }


    /**
     * Clears the loaded details, so a following call without refresh finds searchInfos empty and
     * returns an empty list; searchIds are kept until the next refresh.
     */
    public void setQuery(SearchQuery query) {
        this.query = query;
        searchInfos.clear();

    }

    /**
     * Synchronized because every path reads or writes searchIds, searchInfos, errCode and query.
     * Order types 0 to 3 map to login, time, pop and distance, and any other value maps to time.
     */
    public synchronized List<SearchInfo> getSearchResults(
            final int start, final int limit, final int refreshFlag,
            final int orderType) {
        List<SearchInfo> infos = new ArrayList<SearchInfo>();
        switch (orderType) {
            case 0:
                query.order = "login";
                break;
            case 1:
                query.order = "time";
                break;
            case 2:
                query.order = "pop";
                break;
            case 3:
                query.order = "distance";
                // Distance order needs a valid last location. Without one, the method returns null
                // rather than an empty list, and query keeps order distance with its previous lat
                // and lon.
                com.baidu.location.a location = App.getInstance().getLastLocation();
                if (location != null && AppUtils.isLocationValid(location)) {
                    query.lat = location.a();
                    query.lon = location.b();
                } else {
                    return null;
                }
                break;
            default:
                query.order = "time";
                break;

        }
        // Any flag other than NO_REFRESH (0) refreshes, so both REFRESH and TRY_REFRESH take this
        // path.
        if (refreshFlag != 0) {
            int i = 0;
            SearchList searchList = null;
            searchInfos.clear();
            searchIds.clear();

            searchList = fetchSearchList();
            if (searchList == null || searchList.errno != 0) {
                return infos;
            }
            // One null per id keeps searchInfos the same length as searchIds, which
            // loadSearchInfos needs for set by index.
            for (i = 0; i < searchList.list.length; i++) {
                searchIds.add(searchList.list[i]);
                searchInfos.add(i, null);
            }
            infos = loadSearchInfos(searchIds, start, limit);
            return infos;
        }
        // Without refresh the page comes from searchInfos; a start at or past its size returns an
        // empty list without a request.
        if (start >= searchInfos.size()) {
            return infos;
        }
        int exStart = start > searchInfos.size() ? searchInfos.size() - 1
                : start;
        // exLimit is an end index clamped to the size: size 20, start 16 and limit 16 give indexes
        // 16 to 19, four entries, so the check below reloads them.
        int exLimit = (exStart + limit) > searchInfos.size() ? searchInfos
                .size() : (exStart + limit);
        infos.addAll(searchInfos.subList(exStart, exLimit));
        // reload when the cached page is short or still has unloaded entries
        if (infos.size() != limit || infos.contains(null)) {
            if (start > searchInfos.size()) {
                infos.clear();
                errCode = 0;
            } else {
                infos.clear();
                // The reload asks for exactly the cached window, so in the example above
                // loadSearchInfos requests four ids and returns them only if all four positions
                // fill.
                infos.addAll(loadSearchInfos(searchIds, exStart, exLimit
                        - exStart));
            }
        }
        return infos;
    }

    public SearchQuery getQuery() {
        return query;
    }

    /**
     * Result extended with an OgleModel and an int point.
     */
    public static class SendResult extends Result {
        public OgleModel model;
        public int point;
    }
}
