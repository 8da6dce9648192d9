/*
 * Uploads images through ResourceUploader, with the mode choosing the call. Mode 1 uploads an icon
 * from args[0], mode 2 two identity pictures from args[0] and args[1], and mode 3 a photo from
 * args[0]. The result is the uploader's integer code, or -1 for any other mode, and it is reported
 * under R.id.taskUploadImg.
 */
package com.alravan.jy.task;

import com.alravan.jy.R;
import com.alravan.jy.api.ResourceUploader;
import com.alravan.util.DebugLog;
import com.alravan.util.ProgressTask;
import com.alravan.util.ResultCallback;

public final class ImageUploadTask extends
        ProgressTask<String, Integer> {

    private int mode;

    public ImageUploadTask(int mode, ResultCallback<Integer> callback, int resId) {
        super(callback, resId);
        this.mode = mode;
    }

    @Override
    protected final int getResultCode() {
        return R.id.taskUploadImg;
    }

    @Override
    protected final void runInBackground(Object... args) {

        // The cast needs the task to be run with a String array.
        final String[] args2 = (String[]) args;
        // With no arguments the task returns without setting any result.
        if (args2 == null || args2.length == 0)
            return;

        String message = "i'm hard working .... " + args2[0];
        DebugLog.log();

        int result = -1;

        switch (mode) {
        case 1:
            result = ResourceUploader.uploadIcon(args2[0]);
            break;
        case 2:
            // Mode 2 needs at least two arguments, and modes 2 and 3 drop the first seven
            // characters of each path before uploading.
            result = ResourceUploader.uploadIdentPics(args2[0].substring(7), args2[1].substring(7));
            break;
        case 3:
            result = ResourceUploader.uploadPhoto(args2[0].substring(7));
            break;
        }
        String resultMessage = "upload img result code = " + result;
        DebugLog.log();
        setResult(result);
    }

}
