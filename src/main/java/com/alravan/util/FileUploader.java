package com.alravan.util;

import android.os.Bundle;
import android.util.Log;

import com.alravan.jy.App;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

public final class FileUploader {

	static {
		System.getProperty("line.separator");
	}

	/**
	 * Sends one file at path as a multipart POST and returns the response text. The file is not
	 * checked for existence before building the request.
	 */
	public static String uploadFile(final String url, final String path, String mime){
		String result = null;
		HttpRequest request = HttpRequest.post(url);
		ArrayList<File> files = new ArrayList<File>();
	    
		File file = new File(path);
		files.add(file);
		
	    request.header("User-Agent", "FX Android");
	    request.header("LANG", "zh_CN");
	    /**
	     * add the verify cookie here.
	     */
	    Bundle 	verifyCookiePack = getCookieBundle();
		if (verifyCookiePack != null) {
			Set<String> keys = verifyCookiePack.keySet();
			// Each bundle entry becomes one request header. With the single uss cookie this is one
			// Cookie header.
			for(String key:keys){
				request.header(key, verifyCookiePack.getString(key));
			}
		}
		// the parts go after the headers: writing the first part opens the connection
		buildPostEntities(request, files, mime);
		
		Log.d("fuck","the code="+request.code());
		result = request.body();
		return result;
	}
	
	/**
	 * Formats the uss value as a Cookie header, stored as header name to value. Returns null when
	 * there is no uss, and the upload then goes without a cookie.
	 */
	private static Bundle getCookieBundle() {
		Bundle bundle = new Bundle();

		String mUss = App.getUss();
		if(mUss!=null){
			bundle.putString("Cookie", "uss=" + mUss);
			return bundle;
		}
		
		return null;
	}
	
	private static HttpRequest buildPostEntities(HttpRequest postEntities, ArrayList<File> files, String mime){
		// A null mime falls back to application/octet-stream. Each file goes under form field
		// "file" with its own name.
		final String contentType = (mime != null ? mime : "application/octet-stream");
		for(File file : files){
			postEntities.part("file", file.getName(), contentType, file);
		}
		return postEntities;
	}
}
