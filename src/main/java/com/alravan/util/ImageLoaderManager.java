package com.alravan.util;

import android.app.ActivityManager;
import android.content.Context;

import com.alravan.jy.App;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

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
				.offOutOfMemoryHandling()
				.memoryCache(new LRULimitedMemoryCache(Math.round(0.25f * 1024f * 1024f * ((ActivityManager) context
										.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass())))
				.discCache(new UnlimitedDiscCache(cacheDir)).defaultDisplayImageOptions(displayOptions)
				.enableLogging().build();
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
}
