/*
 * Sends status requests (add, delete, comment, praise, unread check, timeline, user timeline) on
 * AsyncTasks and hands the response text to an OnStatuSendComplete listener on the main thread.
 * requestAsyn updates a shared listener field and starts a SendStatuAsyn, which picks a URL from
 * the numeric code and posts the JSON through statuSend. uploadMultiStatu instead hands files and
 * images to a MultipartPostTask and forwards its message. A null result from a status request
 * shows an alert Crouton on App.currentActivity rather than reaching the listener.
 */
package com.alravan.jy.http;

import android.os.AsyncTask;

import com.alravan.jy.App;
import com.alravan.jy.api.ObjectFileCache;
import com.alravan.jy.json.statu.StatuInterface;
import com.alravan.jy.task.MultipartPostTask;
import com.alravan.jy.task.PostCallback;
import com.alravan.util.DeviceInfoCollector;
import com.github.kevinsawicki.http.HttpRequest;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Single shared instance. Each asynchronous request answers the listener that was current when
 * it started.
 */
public class StatuUtils extends ObjectFileCache {
	/**
	 * Request codes for requestAsyn; each selects one endpoint in doInBackground, travelling there
	 * as a decimal string.
	 */
	public static final int SENDTEXTSTATU = 1;
	public static final int DELETESTATU = 2;
	public static final int COMMENTSTATU = 3;
	public static final int PRAISESTATU = 4;
	public static final int CHECKSTATU = 5;
	public static final int FILTERSTATU = 6;
	public static final int SINGLESTATU = 7;
	private static StatuUtils statuUtils = new StatuUtils();
	/**
	 * Public, so callers can also replace the listener directly without going through requestAsyn.
	 */
	public OnStatuSendComplete onStatuSendComplete;
	
	public interface OnStatuSendComplete{
		void onComplete(String strings);
	}
	
	private StatuUtils(){
		
	}
	
	public static StatuUtils getInstance(){
		return statuUtils;
	}
	
	/**
	 * Blocks the calling thread until the body is read, so it is called here only from
	 * doInBackground; the status code is not inspected, so an error body is returned like a
	 * success.
	 */
	final String statuSend(String url,final String postBody){
		HttpRequest request = HttpRequest
				.post(url)
				.header("LANG", "zh_CN")
				.header("Content-Type", "application/json")
				.header("User-Agent", DeviceInfoCollector.getUserAgent())
				.header("Cookie", "uss=" + App.getUss()).acceptGzipEncoding()
				.uncompress(true).send(postBody);
		return request.body("UTF-8");
	}
	/**
	 * 异步请求
	 * @param i 不同请求传入不同数字常量
	 * @param statu 请求对象
	 * @param onComplete 处理异步结果的接口对象
	 */
	public void requestAsyn(int i,final StatuInterface statu,OnStatuSendComplete onComplete){
			System.out.println("往服务器发送的json:   "+statu.toJson());
		// A null onComplete keeps the previous listener instead of clearing it. A non-null one
		// replaces it for later requests only.
		if (onComplete!=null) this.onStatuSendComplete =onComplete;
		// The code is passed as a string because all AsyncTask params share one type;
		// doInBackground parses it back with Integer.parseInt.
		new SendStatuAsyn().execute(i+"",statu.toJson());
	}
	class SendStatuAsyn extends AsyncTask<String, String, String>{
		/**
		 * Initialized while requestAsyn constructs the task, after that method has updated the
		 * outer field.
		 */
		private final OnStatuSendComplete onComplete = onStatuSendComplete;
		@Override
		protected String doInBackground(String... params) {
			String string =null;
			String url = null;
			// An unknown code matches no case and url stays null.
			switch (Integer.parseInt(params[0])) {
			case SENDTEXTSTATU:
				url = "https://love.backend.example/statuses/add";
				break;
			case DELETESTATU:
				url = "https://love.backend.example/statuses/del";
				break;
			case COMMENTSTATU:
				url = "https://love.backend.example/statuses/comment";
				break;
			case PRAISESTATU:
				url = "https://love.backend.example/statuses/praise";
				break;
			case CHECKSTATU:
				url = "https://love.backend.example/statuses/unread";
				break;
			case FILTERSTATU:
				url = "https://love.backend.example/statuses/timeline";
				break;
			case SINGLESTATU:
				url = "https://love.backend.example/statuses/user_timeline";
				break;
			}
			// If sending throws, string stays null, so onPostExecute shows the network error
			// instead of calling the listener.
			try {
				string = statuSend(url, params[1]);
			} catch (Exception e) {
			}
			return string;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the Crouton and the listener may touch views.
			if (result == null) {
				App.getInstance();
				Crouton.makeText(App.currentActivity, "网络异常,请检查联网", Style.ALERT).show();
			} else if (onComplete!=null) {
				onComplete.onComplete(result);
			}
		}
	}
	/** 上传文件接口
	 * @param files
	 * @param images
	 */
	public void uploadMultiStatu(String[] files,String[] images,final OnStatuSendComplete complete){
		// getNewtorkStatus is inherited; a negative value makes the listener get a fixed message
		// at once and no task is started.
		if (getNewtorkStatus()<0) {
			if (complete!=null) complete.onComplete("网络不可用");
		}else{
		MultipartPostTask task = new MultipartPostTask(files,  images,
				"https://res.backend.example/v2/upload/status/add_mix_data", App.getUss());
		// Forwards the task's message to complete only when one was given; the returned null is
		// ignored here.
		task.setCallback(new PostCallback() {
			
			@Override
			public String onComplete(String msg) {
				if (complete!=null) complete.onComplete(msg);
				return null;
			}
		});
		task.execute();
		}
		
	}

}
