/*
 * Uploads local files (avatar, voice clips, ID pictures, gallery photos) to a resource server. For
 * the avatar and audio it then registers the returned server path with the profile service. On
 * success it mirrors the change into SelfProfileManager and AppPrefs. uploadFile posts the file,
 * parses a Path reply, copies the reply's errno into the static lastErrno and returns the path
 * only on errno 0. Each public upload method resets lastErrno to 404 before starting and returns
 * it at the end, so the field is shared by every method and every call.
 */
package com.alravan.jy.api;

import android.text.TextUtils;
import android.util.Log;

import com.alravan.common.json.JsonUtils;
import com.alravan.jy.http.HttpUtils;
import com.alravan.jy.http.bean.response.Result;
import com.alravan.jy.json.Path;
import com.alravan.jy.json.SetPath;
import com.alravan.util.AppPrefs;
import com.alravan.util.DebugLog;
import com.alravan.util.FileUploader;

import java.io.File;

final public class ResourceUploader
{

    /**
     * This takes two steps: upload the image, then post the returned path to the icon update
     * endpoint. The result is the errno of the last step reached. For example, upload errno 0 and
     * update errno 0 give 0, while upload errno 7 gives 7 and no update call is made.
     */
    public static int uploadIcon(String path)
    {
        String fileName = fileName(path);
        lastErrno = 404;
        String headPath = null;
        if (null != fileName)
        {
            String url = "https://res.dating.example/v2/upload/pic/icon";
            String inmemout2 = uploadFile(url, 2, path, fileName);
            headPath = inmemout2;
            Log.d("resourceAPI", "the headpath=" + inmemout2);
            if (headPath != null)
            {
                SetPath p = new SetPath();
                p.path = headPath;
                int errno = 404;
                if (( headPath) != null)
                {
                    Log.d("resourceAPI", "set path:" + JsonUtils.toJson(p));
                    String set = HttpUtils.post("https://love.dating.example/profile/icon/update", JsonUtils.toJson(p));
                    Log.d("resourceAPI", "the set=" + set);
                    Result r = JsonUtils.fromJson(set, Result.class);
                    if (r != null)
                    {
                        errno = r.errno;
                    }
                }
                // The update call's errno replaces the upload's errno; it stays 404 if the update
                // reply did not parse.
                lastErrno = errno;
            }

            if (lastErrno == 0)
            {
                SelfProfileManager.getInstance().setIcon(headPath);
                AppPrefs.saveHeadPic("file://" + path);
            }
        }
        return lastErrno;
    }


    /**
     * msgType 1 makes uploadFile send the file as audio/amr. The returned server path is then
     * registered, together with audioLen, under the same audioIndex via postPath.
     */
    public static int uploadAudio(String path, int audioIndex, int audioLen)
    {
        String fileName = fileName(path);
        lastErrno = 404;
        if (fileName != null)
        {
            String outMem = uploadFile("https://res.dating.example/v2/upload/audio/mono/" + audioIndex, 1, path, fileName);
            // A null or empty server path skips registration, so lastErrno keeps what uploadFile
            // left there.
            if (!TextUtils.isEmpty(outMem))
            {
                lastErrno = 404;
                String url = "https://love.dating.example/profile/audio/add/" + audioIndex;
                lastErrno = postPath(url, outMem, audioLen);
            }

            if (lastErrno == 0)
            {
                SelfProfileManager.getInstance().setAudio(path, audioIndex, audioLen);
                // Indexes 1 and 2 also record the local file in separate prefs. Other indexes
                // update only the profile, where setAudio treats every index other than 1 as the
                // second slot.
                switch (audioIndex)
                {
                    case 1:
                        AppPrefs.saveDubai(path);
                        break;
                    case 2:
                        AppPrefs.saveBiaobai(path);
                        break;
                }
            }
        }
        return lastErrno;
    }

    /**
     * Uploads the two ID pictures in order and stops at the first failure. It returns that
     * upload's errno, or 0 when both returned a path. Nothing is registered with the profile
     * service here.
     */
    public static int uploadIdentPics(String verifyid1, String verifyid2)
    {
        lastErrno = 404;
        String fileName = fileName(verifyid1);
        if (fileName != null)
        {
            String outMem = uploadFile("https://res.dating.example/v2/upload/pic/ident/1", 2, verifyid1, fileName);
            if (null == outMem)
            {
                return lastErrno;
            }
            fileName = fileName(verifyid2);
            lastErrno = 404;
            outMem = uploadFile("https://res.dating.example/v2/upload/pic/ident/2", 2, verifyid2, fileName);
            if (null == outMem)
            {
                return lastErrno;
            }
            lastErrno = 0;
        }
        return lastErrno;
    }
    /**
     * Returns the upload's own errno. When a path comes back, the server path is appended to the
     * cached profile's photos, with no separate registration call.
     */
    public static int uploadPhoto( String path)
    {
        String fileName = fileName(path);
        lastErrno = 404;
        if (fileName != null)
        {
            String url = "https://res.dating.example/v2/upload/pic/photo";
            String outMem = uploadFile(url, 2, path, fileName);
            if (outMem != null)
            {
                SelfProfileManager.getInstance().addPhoto(outMem);
            }
        }
        String s = "upLoadPic method return code = " + lastErrno;
        DebugLog.flush();
        return lastErrno;
    }


    /**
     * Sends path and len as a SetPath body and returns the reply's errno. It returns 404 if path
     * is null, the reply does not parse, or parsing throws.
     */
    private static int postPath(String postURL, String path, int audioLen)
    {
        int errno = 404;
        SetPath p = new SetPath();
        p.path = path;
        p.len = audioLen;
        if (( path) != null)
        {
            String set = HttpUtils.post(postURL, JsonUtils.toJson(p));
            Log.d("resourceAPI", "post url is:" + postURL);
            Log.d("resourceAPI", "post body:" + JsonUtils.toJson(p));
            Log.d("resourceAPI", "the set=" + set);
            try
            {
                Result r = JsonUtils.fromJson(set, Result.class);
                if (r != null)
                {
                    errno = r.errno;
                }
            }
            catch (Exception e)
            {
                Log.w("resourceAPI", "json parse error");
            }
        }
        return errno;
    }

    // 最近一次上传或设置请求的错误码
    private static int lastErrno = 404;

    /**
     * msgType 1 selects audio/amr and any other value selects image/jpeg. lastErrno takes the
     * reply's errno whenever the reply parses and otherwise keeps what the caller set. The server
     * path is returned only for errno 0.
     */
    private static String uploadFile(String uploadConn, int msgType, String path, String fileName)
    {
        String res;
        if (1 == msgType)
        {
            res = FileUploader.uploadFile(uploadConn, path, "audio/amr");
            Log.d("resourceAPI", "upload audio res=" + res);
        }
        else
        {
            res = FileUploader.uploadFile(uploadConn, path, "image/jpeg");
            Log.d("resourceAPI", "upload img res=" + res);
        }
        String mem = null;
        try
        {
            Path outMem = JsonUtils.fromJson(res, Path.class);
            if (outMem != null && outMem.errno == 0)
            {
                mem = outMem.path;
            }
            if (outMem != null)
            {
                lastErrno = outMem.errno;
            }
        }
        catch (Exception e)
        {
            Log.e("resourceAPI", "gson", e);
        }
        String tagString = "upload resource code = ";
        String s = tagString + lastErrno;
        DebugLog.flush();
        return mem;
    }

    /**
     * Returns the last path component, e.g. "/sdcard/a.jpg" gives "a.jpg".
     */
    private static String fileName(String path)
    {
        File f = new File(path);
        return f.getName();
    }


    /**
     * Asks the server to delete the photo and, on errno 0, removes the same path from the cached
     * profile. Any exception is logged, and the errno reached so far is returned.
     */
    public static int deletePhoto(String picPath)
    {
        int errno = 404;
        try
        {
            SetPath sp = new SetPath();
            sp.path = picPath;
            String res = HttpUtils.post("https://love.dating.example/profile/photo/del", JsonUtils.toJson(sp));
            Result r = JsonUtils.fromJson(res, Result.class);
            if (r != null)
            {
                errno = r.errno;
            }
            if (errno == 0)
            {
                SelfProfileManager.getInstance().removePhoto(picPath);
            }
        }
        catch (Exception e)
        {
            Log.e("resourceAPI", "delete pic", e);
        }
        return errno;
    }
}
