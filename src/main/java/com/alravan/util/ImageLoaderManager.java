package com.alravan.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.alravan.jy.App;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * Lazily created holder that configures the shared ImageLoader once; callers reach it through
 * getInstance().getImageLoader().
 */
public final class ImageLoaderManager {
	private static ImageLoaderManager instance;
	
	private ImageLoader imageLoader;
	
	private File cacheDir;
	
	private DisplayImageOptions displayOptions;
	
	private ImageLoaderManager() {
		// The disk cache lives in the pictures directory and is not limited in size.
		cacheDir = MediaFileUtils.getPicturesDir();
		
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
					
		Context context = App.getInstance().getApplicationContext();
		// memory cache gets a quarter of the app's memory class (in MB)
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCache(new LRULimitedMemoryCache(Math.round(0.25f * 1024f * 1024f * ((ActivityManager) context
										.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass())))
				.discCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(displayOptions)
				.writeDebugLogs().build();
		// This runs once per process because the constructor only runs on the first getInstance().
		// With a 64 MB memory class, the cache gets 0.25 * 1024 * 1024 * 64 = 16,777,216 bytes.
		imageLoader.init(config);
	}
	
	public static synchronized ImageLoaderManager getInstance() {		
		if (instance == null) {
			instance = new ImageLoaderManager();
		}
		
		return instance;
	}
	
	public final ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * The first bitmap of url in the memory cache (any size), or null.
	 */
	public static Bitmap getCacheImageFromMemory(String url) {
		java.util.List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(url,
				getInstance().imageLoader.getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}

	/**
	 * The bitmap of url from the memory cache, else decoded from the disk cache; null when neither
	 * holds it.
	 */
	public static Bitmap getCacheImage(String url) {
		Bitmap bitmap = getCacheImageFromMemory(url);
		if (bitmap == null) {
			File file = DiskCacheUtils.findInCache(url, getInstance().imageLoader.getDiskCache());
			if (file != null) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}
		}
		return bitmap;
	}

	/**
	 * Whether displayImage(url, imageView) can show url at once from the memory cache.
	 */
	public static boolean isImageOnCache(String url, ImageView imageView) {
		return getCacheImageFromMemory(url) != null;
	}

	/**
	 * The disk cache file of url (it exists only once the image was loaded).
	 */
	public static File getDiskPath(String url) {
		return getInstance().imageLoader.getDiskCache().get(url);
	}
}
