/*
 * Keeps the signed-in user's own profile as one in-memory User and mirrors it through the
 * inherited saveObject/readObject, under a key built from the account jid passed through
 * stripAtSuffix. loadMyProfile fills the memory copy either from that cache or from the profile,
 * match-info and coins endpoints. Other methods post changes (basic info, match requirements,
 * phone binding) and, on errno 0, patch the memory copy and write it back. Network methods return
 * 404 when a call fails or its reply does not parse. addPhoto, removePhoto, setIcon and setAudio
 * read currentUser directly, so a profile must be in memory before they are called.
 */
package com.alravan.jy.api;

import android.text.TextUtils;
import android.util.Log;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.App;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.jy.json.BasicInfo;
import com.alravan.jy.json.Bind;
import com.alravan.jy.json.BindVerify;
import com.alravan.jy.json.Coins;
import com.alravan.jy.json.DemondAnother;
import com.alravan.jy.json.MyCoins;
import com.alravan.jy.json.User;
import com.alravan.util.AppPrefs;
import com.alravan.util.AppUtils;
import com.alravan.util.DeviceInfoCollector;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

final public class SelfProfileManager extends ObjectFileCache
{
    private static SelfProfileManager instance = null;

    /**
     * Holds the memory copy of the profile. It is null until loadMyProfile or saveMyProfile sets
     * it, and it is cleared again at the start of a full refresh.
     */
    private User currentUser;

    private SelfProfileManager()
    {
        currentUser = null;
    }

    private static void saveUser(String uname, User user)
    {
        saveObject(user, profileKey(uname));
    }

    private static User loadUser(String uname)
    {
        return (User) readObject(profileKey(uname));
    }

    /**
     * One cache entry per account: for account name "u1" the key is "alravan_my_profile_u1".
     */
    private static String profileKey(String uname)
    {
        return "alravan_my_profile_" + uname;
    }

    /**
     * Lazily creates the single instance; the method is synchronized so that concurrent first
     * calls share one object.
     */
    public static synchronized SelfProfileManager getInstance()
    {
        if (instance == null)
        {
            instance = new SelfProfileManager();
        }
        return instance;
    }

    /**
     * Sets the given bit of binding (1 Weibo, 2 Renren, see User.isWeiboBind) and keeps the other
     * bits. Memory only, not saved to the cache. Does nothing when no profile is loaded.
     */
    final public void markBound(int bit)
    {
        if (currentUser != null)
        {
            currentUser.binding |= bit;
        }
    }

    /**
     * Sends a GET to the award endpoint. On errno 0, the awarded points are added to the memory
     * score only; the change is not cached and myCoins is not touched. It returns the reply's
     * errno.
     */
    public final int awardCoins()
    {
        int errno = 404;
        try
        {
            HttpRequest request = HttpRequest.get((CharSequence) "https://passport.dating.example/credits/award/v1");
            request.header("LANG", "zh_CN").header("Content-Type", "application/json");
            request.header("User-Agent", DeviceInfoCollector.getUserAgent());
            request.header("Cookie", "uss=" + App.getUss());
            request.acceptGzipEncoding().uncompress(true);
            Coins coins = JsonUtils.fromJson(request.body("UTF-8"), Coins.class);
            if (coins != null)
            {
                if (coins.errno == 0 && currentUser != null)
                {
                    currentUser.score += coins.point;
                }
                return coins.errno;
            }
        }
        catch (Exception e)
        {
            Log.d("ManageSelf", "error", e);
        }
        return errno;
    }

    /**
     * Posts the phone number and area code. A reply that parses to null makes result.errno throw
     * inside the try, which is logged and leaves 404.
     */
    public static int bindPhone(String phNum, String pharea)
    {
        int errno = 404;
        try
        {
            Bind req = new Bind();
            req.pharea = pharea;
            req.phnum = phNum;
            String response = HttpUtils.post("https://passport.dating.example/user/phone/bind", JsonUtils.toJson(req));
            Log.d("ManageSelf", "v2=" + response);
            Result result = JsonUtils.fromJson(response, Result.class);
            errno = result.errno;
        }
        catch (Exception e)
        {
            Log.e("ManageSelf", "bind", e);
        }
        return errno;
    }


    /**
     * Reply handling matches bindPhone, with the received code added to the body. Neither method
     * changes the local binding bits.
     */
    public static int verifyPhone(String phNum, String pharea, int verifyCode)
    {
        int errno = 404;
        try
        {
            BindVerify req = new BindVerify();
            req.pharea = pharea;
            req.phnum = phNum;
            req.verifycode = verifyCode;
            String response = HttpUtils.post("https://passport.dating.example/user/phone/verify", JsonUtils.toJson(req));
            Result result = JsonUtils.fromJson(response, Result.class);
            errno = result.errno;
        }
        catch (Exception e)
        {
            Log.e("ManageSelf", "bind", e);
        }
        return errno;
    }


    /**
     * update picks the source. 1 is a full refresh from the server. 0 reads the cache only when
     * memory is empty. Any other value patches the existing memory copy in place. The method
     * returns currentUser, which a failed full refresh leaves null.
     */
    public final User loadMyProfile(int update)
    {
        String uName = AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid);
        if (1 == update)
        {
            try {
                // The copy is cleared first so that any early return below leaves no stale profile
                // in memory.
                currentUser = null;
                User ui = HttpUtils.get("https://love.dating.example/profile/own", User.class);
                App.getInstance().setCurrentUser(ui);
                if (ui != null && ui.errno == 0)
                {
                    if (TextUtils.isEmpty(uName))
                    {
                        Log.e("ManageSelf", "uName is null.");
                        return null;
                    }
                    // 更新用户头像的本地化start
                    if (ui.icon_status == 3)
                    {
                        ui.icon = AppPrefs.getHeadPic();
                    }
                    // 更新用户头像的本地化end

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("u", uName);
                    DemondAnother dash = HttpUtils.get("https://love.dating.example/profile/match/info", params, DemondAnother.class);
                    // The match info must come back. errno 0 attaches it, 1001 stores null, and
                    // any other errno or no reply at all aborts with null.
                    if (dash != null)
                    {
                        if (dash.errno == 0)
                        {
                            ui.qualification = dash;
                        } else if (dash.errno == 1001) {
                            ui.qualification = null;
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                    // 更新积分start
                    MyCoins coins = AppUtils.fetchCoins();
                    // The coin total becomes the profile score, and only after that is the profile
                    // kept in memory and cached. A coin failure therefore discards the fetched
                    // profile.
                    if (coins != null)
                    {
                        if (coins.errno == 0)
                        {
                            App.getInstance().myCoins = coins;
                            ui.score = coins.total;
                            currentUser = ui;
                            saveUser(uName, currentUser);
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                    // 获取积分 end
                }else{
                    return null;
                }
            }catch (Exception e) {
                Log.e("ManageSelf", "获取自己的profile", e);
            }
        }else if (update == 0) {
            if (currentUser == null) {
                currentUser = loadUser(uName);
            }
        } else {
            // This path copies the listed server fields onto the existing memory copy and leaves
            // qualification in place. Nothing is written to the cache, and without a memory copy
            // the fetched fields are dropped.
            try {
                String get = HttpUtils.get("https://love.dating.example/profile/own");
                Log.d("ManageSelf", "myProfile " + get);
                User vb = JsonUtils.fromJson(get, User.class);
                if (vb != null && vb.errno == 0 && currentUser != null)
                {
                    currentUser.nickname = vb.nickname;
                    currentUser.trade = vb.trade;
                    currentUser.city = vb.city;
                    currentUser.company = vb.company;
                    currentUser.gender = vb.gender;
                    currentUser.house = vb.house;
                    currentUser.icon = vb.icon;
                    currentUser.icon_status = vb.icon_status;
                    currentUser.marriage = vb.marriage;
                    currentUser.photos = vb.photos;
                    currentUser.link = vb.link;
                    currentUser.audio1 = vb.audio1;
                    currentUser.audio1_len = vb.audio1_len;
                    currentUser.audio2 = vb.audio2;
                    currentUser.audio2_len = vb.audio2_len;
                    currentUser.biography = vb.biography;
                    currentUser.binding = vb.binding;
                    currentUser.lon = vb.lon;
                    currentUser.lat = vb.lat;
                    currentUser.height = vb.height;
                    currentUser.incoming = vb.incoming;
                    currentUser.edu = vb.edu;
                    currentUser.hometown = vb.hometown;
                    currentUser.authlevel = vb.authlevel;
                    currentUser.birthday = vb.birthday;
                    currentUser.university = vb.university;
                    currentUser.v1_status  = vb.v1_status;
                    currentUser.v2_status = vb.v2_status;
                    currentUser.v3_status = vb.v3_status;
                    currentUser.tags = vb.tags;
                }

                // 更新积分
                MyCoins sc = AppUtils.fetchCoins();
                if (sc != null && sc.errno == 0)
                {
                    App.getInstance().myCoins = sc;
                    if (currentUser != null)
                    {
                        currentUser.score = sc.total;
                    }
                }
            }catch (Exception e) {
                Log.e("ManageSelf", "try refresh", e);
            }
        }
        return currentUser;
    }

    /**
     * Replaces the memory copy with the given object itself and writes it under the current
     * account's key.
     */
    public final synchronized void saveMyProfile(User user)
    {
        String uname = AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid);
        currentUser = user;
        saveUser(uname, currentUser);
    }

    /**
     * On errno 0, copies the thirteen basic fields onto the memory copy and caches it. Gender,
     * icon, photos, audio and verify statuses are left untouched.
     */
    public final int updateBasicInfo(BasicInfo u)
    {
        int errno = 404;
        try
        {
            Log.d("ManageSelf", "basic info =" + JsonUtils.toJson(u));
            String response = HttpUtils.post("https://love.dating.example/profile/update", JsonUtils.toJson(u));
            Log.d("ManageSelf", "basic info result = " + response);
            Result r = JsonUtils.fromJson(response, Result.class);
            if (r != null)
            {
                errno = r.errno;
            }
            if (errno == 0)
            {
                currentUser.nickname = u.nickname;
                currentUser.trade = u.trade;
                currentUser.city = u.city;
                currentUser.company = u.company;
                currentUser.marriage = u.marriage;
                currentUser.biography = u.biography;
                currentUser.height = u.height;
                currentUser.incoming = u.incoming;
                currentUser.edu = u.edu;
                currentUser.hometown = u.hometown;
                currentUser.birthday = u.birthday;
                currentUser.university = u.university;
                currentUser.house = u.house;
                saveUser(AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid), currentUser);
            }
        }
        catch (Exception e)
        {
            Log.e("ManageSelf", "set basic info", e);
        }
        return errno;
    }

    /**
     * On errno 0, stores the posted object itself as qualification. The cache is written only when
     * a profile is in memory.
     */
    public final int updateQualification(DemondAnother da)
    {
        int errno = 404;
        try
        {
            String response = HttpUtils.post("https://love.dating.example/profile/match", JsonUtils.toJson(da));
            Result result = JsonUtils.fromJson(response, Result.class);
            if (result != null)
            {
                errno = result.errno;
                if (errno == 0 && currentUser != null) {
                    currentUser.qualification = da;
                    saveUser(AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid), currentUser);
                }
            }
        } catch (Exception e) {
            Log.e("ManageSelf", "set basic info", e);
        }
        return errno;
    }

    /**
     * Adds the delta to the memory score, then copies that total into the cached entry. For
     * example, memory 100 and delta 5 give 105 in both. If there is no cached entry, none is
     * created, and the other cached fields are kept.
     */
    public final void syncScore(int score)
    {
        if (currentUser != null)
        {
            String uName = AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid);
            currentUser.score += score;
            User u = loadUser(uName);
            if (u != null)
            {
                u.score = currentUser.score;
                saveUser(uName, u);
            }
        }
    }

    /**
     * Grows photos by one and appends the server path at the end, e.g. [a, b] plus c gives [a, b,
     * c]. photos must be non-null.
     */
    public final void addPhoto(String picPath)
    {
        String[] photos = new String[currentUser.photos.length + 1];
        for (int i = 0; i < currentUser.photos.length; i ++)
        {
            photos[i] = currentUser.photos[i];
        }
        photos[currentUser.photos.length] = picPath;
        currentUser.photos = photos;
        saveUser(AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid), currentUser);
    }

    /**
     * Builds an array one shorter and copies each entry that differs from path, so path is
     * expected to appear exactly once. For example, [a, b, c] minus b gives [a, c].
     */
    final void removePhoto(String path)
    {
        String[] photos = new String[currentUser.photos.length - 1];
        int j = 0;
        for (int i = 0; i < currentUser.photos.length; i ++)
        {
            if (0 != currentUser.photos[i].compareTo(path))
            {
                photos[j ++] = currentUser.photos[i];
            }
        }
        currentUser.photos = photos;
        saveUser(AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid), currentUser);
    }

    /**
     * Points the icon at the uploaded server path, sets icon_status to 1, and caches the result.
     */
    final void setIcon(String path)
    {
        currentUser.icon = path;
        currentUser.icon_status = 1;
        saveUser(AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid), currentUser);
    }

    /**
     * Writes the status into the cached entry and, if a profile is loaded, into the memory copy.
     * Types 1 to 3 select v1 to v3; any other type changes nothing but still rewrites the cache.
     * Nothing happens when no cached entry exists.
     */
    public final synchronized void setVerifyStatus(int type, int status)
    {
        String uname = AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid);
        User user = loadUser(uname);
        if (null != user)
        {
            switch (type)
            {
                case 1:
                    user.v1_status = status;
                    if (currentUser != null) currentUser.v1_status = status;
                    break;
                case 2:
                    user.v2_status = status;
                    if (currentUser != null) currentUser.v2_status = status;
                    break;
                case 3:
                    user.v3_status = status;
                    if (currentUser != null) currentUser.v3_status = status;
                    break;
            }
            saveUser(uname, user);
        }
    }

    /**
     * Index 1 fills audio1 and any other index fills audio2, in both cases with the caller's local
     * file path.
     */
    public final void setAudio(String audioPath, int audioIndex, int audioLen)
    {
        if (1 == audioIndex)
        {
            currentUser.audio1 = audioPath;
            currentUser.audio1_len = audioLen;
        }
        else
        {
            currentUser.audio2 = audioPath;
            currentUser.audio2_len = audioLen;
        }
        saveUser(AppUtils.stripAtSuffix(App.getInstance().getAccountInfo().jid), currentUser);
    }

    /**
     * Adjusts the memory score and mirrors it into App's myCoins total, which must be non-null.
     * Unlike syncScore, nothing is cached.
     */
    public final void addScore(int score)
    {
        if (currentUser != null)
        {
            currentUser.score += score;
            App.getInstance().myCoins.total = currentUser.score;
        }
    }


    /**
     * Works like addScore but subtracts; there is no lower bound, so the score can go negative.
     */
    public final void deductScore(int score)
    {
        if (currentUser != null)
        {
            currentUser.score -= score;
            App.getInstance().myCoins.total = currentUser.score;
        }
    }
}
