/*
 * Loads one page of dynamic feed entries. When the network type is negative and start is zero, it
 * reads the cached first page. Otherwise it requests the feed at that offset, caches any non-null
 * first page, and turns a null reply into an empty DynamicInfos.
 */
package com.alravan.jy.api;

import com.alravan.jy.json.DynamicCell;
import com.alravan.jy.json.DynamicInfos;
import com.alravan.jy.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public final class DynamicApi extends com.alravan.jy.api.ObjectFileCache {
    /**
     * Compared by int value against start to detect the first page.
     */
    private static Long zeroId = new Long(0L);

    public static DynamicInfos getDynamicInfos(Long start, String que_mine) {
        Long type = DynamicCell.DYNAMIC_TYPE_ALL;
        new NoOpLogger((byte) 0);
        DynamicInfos infos = null;
        Map<String, Object> params = null;
        // Offline with a nonzero start still goes to the network, and an offline cache miss
        // returns null because readObject finds no file.
        if (getNewtorkStatus() < 0 && start.intValue() == zeroId.intValue()) {
            infos = (DynamicInfos) readObject(dynamicCacheKey(que_mine));
        } else {
            params = new HashMap<String, Object>();
            params.put("type", type);
            params.put("offset", start);
            infos = HttpUtils.get("https://api.dating-app.example/feeds/info",
                    params, DynamicInfos.class);
            if (infos != null && start.intValue() == zeroId.intValue()) {

                saveObject(infos, dynamicCacheKey(que_mine));
            }
            if (infos == null)
                infos = new DynamicInfos();
        }
        return infos;
    }

    /**
     * For example, "x" gives "alravan_xindong_dynamics_x".
     */
    private static String dynamicCacheKey(String mysuffixtory) {
        return "alravan_xindong_dynamics_" + mysuffixtory;
    }
}
