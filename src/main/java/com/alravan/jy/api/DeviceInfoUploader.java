/*
 * Serializes an AndroidDevInfo to JSON and posts it with a zh_CN LANG header, the collected user
 * agent and the session cookie, then reads the reply as a Result and returns its errno. The lazily
 * built singleton holds no fields, and uploadDeviceInfo is static, so it works without
 * getInstance.
 */
package com.alravan.jy.api;

import android.util.Log;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.App;
import com.alravan.jy.data.AndroidDevInfo;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.util.DeviceInfoCollector;
import com.github.kevinsawicki.http.HttpRequest;

/**
 * 上传设备信息的API
 */
final public class DeviceInfoUploader
{
    private static DeviceInfoUploader instance;

    public static synchronized DeviceInfoUploader getInstance()
    {
        if (instance == null)
        {
            instance = new DeviceInfoUploader();
        }
        return instance;
    }

    /**
     * Returns the errno from the server's reply, or 404 when the request fails or the body gives
     * no Result.
     */
    public static int uploadDeviceInfo(AndroidDevInfo devInfo)
    {
        String postData = JsonUtils.toJson(devInfo);
        String responseString = null;

        try
        {
            HttpRequest request = HttpRequest.post((CharSequence) "https://stat.dating.example/info/dev/android");
            request.header("LANG", "zh_CN").header("Content-Type", "application/json");
            request.header("User-Agent", DeviceInfoCollector.getUserAgent());
            request.header("Cookie", "uss=" + App.getUss());
            request.acceptGzipEncoding().uncompress(true);
            request.send((CharSequence) postData);
            responseString = request.body("UTF-8");
        }
        catch (Exception e)
        {
            Log.d("UploadDeviceInfoAPI", "error", e);
        }

        // This runs even after the request threw; the null body then goes to the parser, and
        // either a null result or an exception ends at 404.
        try
        {
            Result r = JsonUtils.fromJson(responseString, Result.class);
            if (r != null)
            {
                return r.errno;
            }
        }
        catch (Exception e)
        {
            Log.d("UploadDeviceInfoAPI", "json", e);
        }
        return 404;
    }
}
