/*
 * Builds and sends a multipart/form-data POST by hand over HttpURLConnection, then hands the
 * response text to a PostCallback on the UI thread. Each string in files becomes a text/plain part
 * named file0, file1 and so on, with the string itself as content. Each existing file in images
 * becomes a part that carries the file's name and bytes. A closing boundary ends the body, and the
 * response lines are joined into one string. The callback must be set before the task finishes,
 * because onPostExecute reads it only then.
 */
package com.alravan.jy.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MultipartPostTask extends AsyncTask {

	private PostCallback callback;

	public final void setCallback(PostCallback callback) {
		this.callback = callback;
	}

	private String[] files;
	private String[] images;
	private String url;
	private String cookie;

	public MultipartPostTask(String[] files, String[] images, String url,
			String cookie) {
		this.files = files;
		this.images = images;
		this.url = url;
		this.cookie = cookie;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return postMultipart(files, images, url, cookie);
	}

	@Override
	protected final void onPostExecute(Object o) {
		String result = (String) o;
		super.onPostExecute(result);
		if (callback != null) {
			callback.onComplete(result);
		}
	}

	private String postMultipart(String[] files, String[] images, String url,
			String cookie) {
		String result = "";
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			connection.setRequestMethod("POST");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent",
					"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");

			connection.setRequestProperty("Charsert", "UTF-8");
			connection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary="
							+ "---------7d4a6d158c9");
			// The cookie value is sent as the "uss" cookie.
			connection.setRequestProperty("Cookie", "uss=" + cookie);

			outputStream = new DataOutputStream(connection.getOutputStream());

			// The closing marker is CRLF, "--", the boundary, "--" and CRLF, written once after
			// all parts.
			final StringBuilder sb2 = new StringBuilder();
			sb2.append("\r\n");
			sb2.append("--");
			sb2.append("---------7d4a6d158c9");
			sb2.append("--");
			sb2.append("\r\n");
			byte[] end_data = sb2.toString().getBytes();// 标志请求结束标识
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					// Each text part is written as its header, the string's bytes and a trailing
					// CRLF.
					final String file = files[i];
					final String strFileInfo = "Content-Disposition: form-data;name=\"file"
							+ i
							+ "\";filename=\""
							+ ("content" + i)
							+ "\"\r\n";
					final byte[] infoBtyes = ("-----------7d4a6d158c9"
							+ "\r\n"
							+ strFileInfo + "Content-Type:text/plain\r\n\r\n")
							.getBytes("utf-8");

					outputStream.write(infoBtyes);
					// 内容
					outputStream.write(file.getBytes());

					// 发送一个回车符
					outputStream.write("\r\n".getBytes());
				}
			}

			int length;
			if (images != null) {
				for (int i = 0, len = images.length; i < len; ++i) {
					final String filePath = images[i];
					// Empty or missing paths are skipped, but the index still counts them, so part
					// names keep array positions: images {"", "/x.jpg"} yields a part named file1.
					if (TextUtils.isEmpty(filePath)) {
						continue;
					}
					final File file = new File(filePath);
					if (!file.exists()) {
						continue;
					}

					final StringBuilder sb = new StringBuilder();
					sb.append("--");
					sb.append("---------7d4a6d158c9");
					sb.append("\r\n");
					sb.append("Content-Disposition: form-data;name=\"file"
							+ i
							+ "\";filename=\""
							+ file.getName()
							+ "\"\r\n");
					// Only paths ending in "jpg" are labelled image/jpeg; every other file is sent
					// as audio/amr.
					if (filePath.endsWith("jpg")) {
						sb.append("Content-Type:image/jpeg\r\n\r\n");
					} else {
						sb.append("Content-Type:audio/amr\r\n\r\n");
					}

					final byte[] data = sb.toString().getBytes();

					outputStream.write(data);

					// The file is copied in 1024-byte chunks, and the stream is closed in the
					// finally block even if a write fails.
					DataInputStream in = new DataInputStream(new FileInputStream(
							file));
					try {
						final byte[] bufferOut = new byte[1024];
						while ((length = in.read(bufferOut)) != -1) {
							outputStream.write(bufferOut, 0, length);
						}

						outputStream.write("\r\n".getBytes());
					} finally {
						in.close();
					}
				}

			}

			outputStream.write(end_data);
			outputStream.flush();

			// The body is flushed and closed before getInputStream reads the server's response.
			outputStream.close();

			final BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(connection.getInputStream()));
			String line;
			result = "";
			while ((line = bufferedReader.readLine()) != null) {
				System.out.println("---------    " + line);
				// Lines are joined without separators, so a two-line reply "a" and "b" becomes
				// "ab".
				result += line;
			}
		} catch (Exception e) {
			// On an exception, the result keeps whatever was read so far, which is an empty string
			// if the failure came before the response.
			System.out.println("发送POST请求出现异常！" + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * A field rather than a local, and written only inside postMultipart.
	 */
	private OutputStream outputStream;

}
