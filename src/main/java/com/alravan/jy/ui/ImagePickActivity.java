package com.alravan.jy.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alravan.jy.R;
import com.alravan.jy.ui.bean.TextCount;
import com.alravan.jy.ui.fragment.UrlSelectListener;
import com.alravan.util.AppUtils;
import com.alravan.util.MediaFileUtils;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

public abstract class ImagePickActivity extends OauthActivity implements UrlSelectListener {

    /**
     * Holds the image being worked on. Codes 1, 3 and 6 read it as the captured camera file.
     */
    private String lastImagePath;
    private static final String TAG = "ImagePickActivity";

    @Override
    public final void onUrlSelected(String imgUrl) {
        // Records the path that codes 1, 3 and 6 later read back as the captured file.
        Log.d(TAG, "onCameraFileOk imgUrl:" + imgUrl);
        lastImagePath = imgUrl;
    }

    // Request codes 7, 8 and 9 crop an avatar, a life photo and an id photo.
    private void doCropPhoto(Uri uri, int requestCode) {
        Log.d(TAG, "doCropPhoto requestCode:" + requestCode);
        try {
            // Only codes 7 to 9 set an aspect, an output size and an output target. Any other code
            // starts the crop with scale and crop only.
            boolean hasTarget = false;
            // A new image file is created on every call, including calls where hasTarget stays
            // false.
            Uri targetUri = Uri.fromFile(MediaFileUtils.createImageFile());
            Intent intent = new Intent("com.alravan.jy.action.CROP");
            Uri action = uri;
            intent.setDataAndType(action, "image/*");
            intent.putExtra("scale", true);
            intent.putExtra("crop", "true");

            // Codes 7 and 8 crop to a 1:1 square of 640 by 640. Code 9 crops to 4:3 at 320 by 240.
            if (requestCode == 7 || requestCode == 8) {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 640);
                intent.putExtra("outputY", 640);
                hasTarget = true;
            } else if (requestCode == 9) {
                intent.putExtra("aspectX", 4);
                intent.putExtra("aspectY", 3);
                intent.putExtra("outputX", 320);
                intent.putExtra("outputY", 240);
                hasTarget = true;
            }
            if (hasTarget) {
                // Asks the crop activity to write its result to targetUri instead of returning
                // bitmap data in the result intent.
                intent.putExtra("return-data", false);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, targetUri);
            }
            // The crop result comes back under the same code and is handled by the 7, 8 and 9
            // branches below.
            startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            Toast.makeText(ImagePickActivity.this, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    protected abstract void onAvatarPicked(String imgUrl);

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent imageReturnedIntent) {
        // Results other than RESULT_OK are dropped, and super is not called for them.
        if (resultCode == Activity.RESULT_OK) {
            // Camera codes read no intent data; they crop the file at lastImagePath.
            if (requestCode == 1) {
                Log.d(TAG, "onActivityResult AVATAR_FROM_CAMERA");
                doCropPhoto(Uri.fromFile(new File(lastImagePath)), 7);

            } else if (requestCode == 3) {
                Log.d(TAG, "onActivityResult LIFE_FROM_CAMERA");

                Log.d(TAG, "file path:" + lastImagePath);
                File file = new File(lastImagePath);
                // Only code 3 checks for an empty path. The existence and null URI checks only log
                // and never change the flow.
                if (!TextUtils.isEmpty(lastImagePath)) {
                    if (!file.exists()) {
                        Log.d(TAG, "file not exist");
                    } else {
                        Log.d(TAG, "file exist");
                    }
                    Uri uri = Uri.fromFile(file);
                    if (uri == null) {
                        Log.d(TAG, "uri is null");
                    }
                    doCropPhoto(Uri.fromFile(new File(lastImagePath)), 8);
                }



            } else if (requestCode == 6) {
                Log.d(TAG, "onActivityResult ID_FROM_CAMERA");
                doCropPhoto(Uri.fromFile(new File(lastImagePath)), 9);

            } else {
                // Gallery codes need the returned intent. A null intent returns silently, before
                // the crop starts and before super is called.
                if (requestCode == 2 ||
                        requestCode == 4 ||
                        requestCode == 5) {
                    if (imageReturnedIntent == null) {
                        return;
                    } else {
                        // An empty path or a file that does not exist shows file_invalid and
                        // returns without cropping.
                        lastImagePath = AppUtils.getPathFromUri(ImagePickActivity.this, imageReturnedIntent);
                        if (TextUtils.isEmpty(lastImagePath)) {
                            Log.d(TAG, "gallery return url null");
                            Crouton.makeText(ImagePickActivity.this, getString(R.string.file_invalid), Style.INFO).show();
                            return;
                        }
                        if (!new File(lastImagePath).exists()) {
                            Log.d(TAG, "gallery return url file not exist");
                            Crouton.makeText(ImagePickActivity.this, getString(R.string.file_invalid), Style.INFO).show();
                            return;
                        }
                        Log.d(TAG, "gallery return url:" + lastImagePath);
                        if (requestCode == 2) {
                            Log.d(TAG, "onActivityResult AVATAR_FROM_GALLERY");
                            doCropPhoto(Uri.fromFile(new File(lastImagePath)), 7);
                        } else if (requestCode == 4) {
                            Log.d(TAG, "onActivityResult LIFE_FROM_GALLERY");
                            doCropPhoto(Uri.fromFile(new File(lastImagePath)), 8);
                        } else if (requestCode == 5) {
                            Log.d(TAG, "onActivityResult ID_FROM_GALLERY");
                            doCropPhoto(Uri.fromFile(new File(lastImagePath)), 9);
                        }
                    }

                } else if (requestCode == 7) {
                    // The crop result's URI string is read from the intent's action and then
                    // parsed in resolveImagePath.
                    lastImagePath = resolveImagePath(
                            imageReturnedIntent.getAction(), 7);
                    onAvatarPicked("file://" + lastImagePath);
                } else if (requestCode == 8) {
                    lastImagePath = resolveImagePath(
                            imageReturnedIntent.getAction(), 8);
                    onLifePicked("file://" + lastImagePath);
                } else if (requestCode == 9) {
                    Log.d(TAG, "identifier img was picked " + imageReturnedIntent.getAction());
                    lastImagePath = resolveImagePath(
                            imageReturnedIntent.getAction(), 9);
                    onIdPicked("file://" + lastImagePath);
                }
                // Reached for the gallery and crop codes and for unknown codes, but never for
                // camera codes 1, 3 and 6.
                super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
            }
        }
    }

    protected abstract void onIdPicked(String imgUrl);

    protected abstract void onLifePicked(String imgUrl);

    /**
     * Codes 7 and 8 pass the path to AppUtils.compressImageMedium, and code 9 passes it to AppUtils.compressImageSmall. Their text replaces the
     * path only when count is 0. Any other code, a null result or a non-zero count returns the
     * parsed path.
     */
    private static String resolveImagePath(String imageResult, int requestCode) {
        String path = Uri.parse(imageResult).getPath();
        TextCount textCount = null;
        switch (requestCode) {
            case 7:
                textCount = AppUtils.compressImageMedium(path);
                break;
            case 8:
                textCount = AppUtils.compressImageMedium(path);
                break;
            case 9:
                textCount = AppUtils.compressImageSmall(path);
                break;
            default:
        }
        if (textCount != null && textCount.count == 0) {
            return textCount.text;
        }
        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path saved in onSaveInstanceState, so a result that arrives after
        // recreation still finds its file.
        if (savedInstanceState != null) {
            lastImagePath = savedInstanceState.getString("last_image_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Only a non-empty path is saved. Otherwise the restore in onCreate leaves lastImagePath
        // null.
        if (!TextUtils.isEmpty(lastImagePath)) {
            outState.putString("last_image_path", lastImagePath);
        }

        super.onSaveInstanceState(outState);
    }
}
