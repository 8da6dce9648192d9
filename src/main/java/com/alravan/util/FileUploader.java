package com.alravan.util;

import android.os.Bundle;
import android.util.Log;

import com.alravan.jy.App;
import com.alravan.jy.http.FxHttpMsgRequest;
import com.alravan.jy.httpmsg.data.HttpFilePostUploadEntity;
import com.alravan.jy.httpmsg.upload.PostUploadEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.impl.cookie.CookieSpecBase;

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
		FxHttpMsgRequest request = FxHttpMsgRequest.FxRequestFactory.createMultipartPostRequest(
				App.getInstance(), url, false, 123);
		ArrayList<File> files = new ArrayList<File>();
	    
		File file = new File(path);
		files.add(file);
		
		ArrayList<PostUploadEntity> postFiles = buildPostEntities(files, mime);
		request.setPostFiles(postFiles);
	    request.addHeader("User-Agent", "FX Android");
	    request.addHeader("LANG", "zh_CN");
	    /**
	     * add the verify cookie here.
	     */
	    Bundle 	verifyCookiePack = getCookieBundle();
		if (verifyCookiePack != null) {
			Set<String> keys = verifyCookiePack.keySet();
			// Each bundle entry becomes one request header. With the single uss cookie this is one
			// Cookie header.
			for(String key:keys){
				request.addHeader(key, verifyCookiePack.getString(key));
			}
		}
		
		FxHttpMsgRequest.FxHttpMsgResponse response = request.executeInSync();
		Log.d("fuck","the code="+response.getResponseCode());
		result = response.getResponseText();
		return result;
	}
	
	/**
	 * Formats the uss value as a Cookie header via BrowserCompatSpec, stored as header name to
	 * value. Returns null when there is no uss, and the upload then goes without a cookie.
	 */
	private static Bundle getCookieBundle() {
		Bundle bundle = new Bundle();

		String mUss = App.getUss();
		if(mUss!=null){
			Cookie verifyCookie = new BasicClientCookie("uss", mUss);
	        CookieSpecBase cookieSpecBase = new BrowserCompatSpec();
			List<Cookie> verifyCookies = new ArrayList<Cookie>();
			verifyCookies.add(verifyCookie);
			List<Header> headers = cookieSpecBase.formatCookies(verifyCookies);
			for (Header header: headers) {
				bundle.putString(header.getName(), header.getValue());
			}
			return bundle;
		}
		
		return null;
	}
	
	private static ArrayList<PostUploadEntity> buildPostEntities(ArrayList<File> files, String mime){
		ArrayList<PostUploadEntity> postEntities = new ArrayList<PostUploadEntity>();
		// A null mime falls back to application/octet-stream. Each file goes under form field
		// "file" with its own name.
		final String contentType = (mime != null ? mime : "application/octet-stream");
		for(File file : files){
			postEntities.add(new HttpFilePostUploadEntity(file, "file", file.getName(), contentType));
		}
		return postEntities;
	}
}
