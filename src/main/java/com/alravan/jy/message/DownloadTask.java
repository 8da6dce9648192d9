/*
 * Downloads a message attachment into a new local media file and reports the result through the
 * shared CallbackHolder. run checks the URL and creates an image file for content type 2 or an
 * audio file for type 1. It then GETs the URL with user-agent and session-cookie headers and
 * writes the body into the file. Reporting happens in the finally block, so early returns and
 * exceptions also reach the callback.
 */
package com.alravan.jy.message;

import android.webkit.URLUtil;

import com.alravan.jy.App;
import com.alravan.jy.httpmsg.data.AlravanMsg;
import com.alravan.util.DeviceInfoCollector;
import com.alravan.util.MediaFileUtils;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;

final class DownloadTask implements Runnable {

    private CallbackHolder holder;
    private AlravanMsg msg;
    private String url;

    public DownloadTask(CallbackHolder holder, AlravanMsg msg, String url) {
        this.holder = holder;
        this.msg = msg;
        this.url = url;
    }
    
    /**
     * Reads holder.callback at call time, so the callback present when the download ends is the
     * one used; if none is set, nothing is reported. file is dereferenced only on success, after
     * the download has written into it.
     */
    private void notifyResult(boolean success, File file) {
        if (holder.callback != null) {
            if (success) {
                holder.callback.onSendSuccess(msg, file.getAbsolutePath());
            } else {
                holder.callback.onSendFailed(msg);
            }
        }
    }

    @Override
    public final void run() {
        File target = null;
        boolean success = false;
        try {
            boolean isUrl = URLUtil.isValidUrl(url);
            if (!isUrl) {
                return;
            }

            // Any other content type leaves target null and ends as a failure at the check below.
            switch (msg.getContentType()) {
            case 2:
                target = MediaFileUtils.createImageFile();
                break;
            case 1:
                target = MediaFileUtils.createAudioFile();
                break;
            default:
                break;
            }

            if (target == null || !target.exists() || !target.isFile()) {
                // 资源文件创建失败
                return;
            }

            HttpRequest request = HttpRequest.get((CharSequence) url)
                                    .header("LANG", "")
                                    .header("User-Agent", DeviceInfoCollector.getUserAgent())
                                    .header("Cookie", "" + App.getUss())
                                    .acceptGzipEncoding()
                                    .uncompress(true);
            // ok() holds only for HTTP 200; any other code, like an exception, ends as a failure.
            success = request.receive(target).ok();
        } catch (Exception e) {
            success = false;
        }finally{
            notifyResult(success, target);
        }
    }
    
}
