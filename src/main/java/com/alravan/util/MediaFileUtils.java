/*
 * Reads an audio file's duration and an image's EXIF rotation, and creates uniquely named .jpg and
 * .amr files. Storage goes to the app's external Pictures or Music directory when external storage
 * is mounted, and to the app cache directory otherwise. The mount state is checked again on every
 * directory lookup.
 */
package com.alravan.util;

import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.os.Environment;

import com.alravan.jy.App;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.IOException;

public final class MediaFileUtils {

	static {
		new HashCodeFileNameGenerator();
		new Md5FileNameGenerator();
	}

	private static String musicDirectory = Environment.DIRECTORY_MUSIC;
    private static String pictureDirectory = Environment.DIRECTORY_PICTURES;
    /**
     * Overwritten by each getStorageDir call and read only right after that assignment.
     */
    private static boolean externalStorageMounted = false;

    /**
     * Returns the duration in milliseconds, or 0 when the file is missing or preparing it fails.
     */
    public static int getAudioDurationMs(File file) {
		int dTime = 0;
		MediaPlayer mediaPlayer = new MediaPlayer();
		if (file.exists()) {
			try {
				mediaPlayer.setDataSource(file.getAbsolutePath());
				mediaPlayer.prepare();
				dTime = mediaPlayer.getDuration();
			} catch (Exception ex) {
			} finally {
				// Runs after a prepare attempt whether it succeeded or not, so the native player
				// is freed on the failure path too.
				mediaPlayer.release();
			}
		}
		return dTime;
	}

	public static int getImageRotation(String filePath) {
		ExifInterface exifReader = null;
		try {
			exifReader = new ExifInterface(filePath);
		} catch (IOException e) {
		}
		int degree = 0;
		// An unreadable file yields rotation 0.
		if (exifReader == null) {
			return degree;
		}

		int orientation = exifReader.getAttributeInt(
				ExifInterface.TAG_ORIENTATION, -1);

		// A missing tag (-1) and every other orientation, such as flips or normal, leave degree at
		// 0.
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
		}

		return degree;
	}

    public static File createImageFile() {
        String suffix = ".jpg";
        File storageDir = getStorageDir(pictureDirectory);

        return createTempFile(suffix, storageDir);
    }

    private static File createTempFile(String suffix, File storageDir) {
        File imageFile = null;
        if (storageDir == null) {
            // getExternalFilesDir can return null, which arrives here and is reported as this
            // exception.
            throw new NullPointerException("Dir can not be null!");
        }

        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        try {
            // The name becomes "fx_", then the username, then "_", random digits and the suffix;
            // the prefix meets File.createTempFile's three-character minimum. An IOException
            // returns null.
            imageFile = File.createTempFile(
                        "fx_"
                        + App.getInstance().getUsername() + "_",
                        suffix,
                        storageDir
                    );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imageFile;
    }

	public static File createAudioFile() {
		String suffix = ".amr";
		File storageDir = getStorageDir(musicDirectory);

        return createTempFile(suffix, storageDir);
	}

    /**
     * When storage is not mounted, both pictures and music go straight into the cache directory
     * with no subfolder.
     */
    private static File getStorageDir(String directory) {
        File storageDir;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            externalStorageMounted = true;
        } else {
            externalStorageMounted = false;
        }

        App app = App.getInstance();
        if(externalStorageMounted) {
            storageDir = app.getExternalFilesDir(directory);
        } else {
            storageDir = app.getCacheDir();
        }
        return storageDir;
    }

    public static File getPicturesDir() {
        return getStorageDir(pictureDirectory);
    }
}
