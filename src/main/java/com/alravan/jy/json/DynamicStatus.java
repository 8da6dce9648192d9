/*
 * Extends Result with one status post: its id, picture, type, text, creation time, praise and
 * comment counts, audio and length, the posting user's Profile, and location with distance.
 */
package com.alravan.jy.json;

import com.alravan.jy.http.bean.response.Result;

import java.io.Serializable;

public class DynamicStatus extends Result implements Serializable {

	private static final long serialVersionUID = 7858457659927340081L;

	public long id;
	public String pic;
	public int type;
	public String content;
	public long createtime;
	public int praise_count;
	public int comment_count;
	public String audio;
	public String audio_length;
	
	public Profile user;
	
	public double lat;
	public double lon;
	public float distance;

	public String getPic() {
		return pic;
	}
	
	
}
