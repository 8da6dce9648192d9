/*
 * Holds a user profile, including praise tags, gifts, status and location, and builds full media
 * URLs by putting the CDN host in front of the stored relative paths. No thumbnail suffix is added
 * here, and getCity and getHometown return a fixed string without reading the numeric city and
 * hometown fields.
 */
package com.alravan.jy.json;

import android.text.TextUtils;

import com.alravan.jy.json.statu.Statu;

import java.util.List;

public class Profile extends Entity {
	public DemondAnother qualification;
	public Link link;
	public int praise_total;
	public List<ZanTag> praise_list;
	public String lasttime;
	public String jid;
	public String tags;
	public int gender;
	public String birthday;
	public int height;
	public int edu;
	public String university;
	public int trade;
	public int incoming;
	public int house;
	public int marriage;
	public String company;
	public String[] photos;
	public String nickname;
	public String biography;
	public String audio1;
	public Integer audio1_len;
	public String audio2;
	public Integer audio2_len;
	public Double lon;
	public Double lat;
	public String icon;

	public Integer city;
	public Integer hometown;

	public int authlevel;
	public List<OgleModel> gifts;

	public String createtime;
	public Statu status;

	public String getCity() {
		return "北京";
	}

	public String getHometown(){
		return "北京";
	}

	/**
	 * A null or empty icon is returned as it is, and a value starting with "http" is taken as
	 * already absolute; only other values get the host prefix.
	 */
	public String getIconUrl() {
		return TextUtils.isEmpty(icon) || icon.startsWith("http") ? icon
				: "http://cdn.example" + icon;
	}

	/**
	 * Returns photos.length + 1 entries: the prefixed icon first, then each photo prefixed in
	 * order, so two photos give three URLs. The icon is prefixed here without the checks that
	 * getIconUrl applies.
	 */
	public String[] getIconsUrl() {
		String icon1 = "http://cdn.example" + icon;
		String[] re;
		if (photos == null) {
			re = new String[] { icon1 };
		} else {
			int len = photos.length + 1;
			re = new String[len];
			re[0] = icon1;
			for (int i = 1; i < len; ++i) {
				re[i] = "http://cdn.example" + photos[i - 1];
			}
		}

		return re;
	}

	/**
	 * A null or empty audio path comes back unchanged instead of becoming a bare host.
	 */
	public String getAudio1Url() {
		return TextUtils.isEmpty(audio1) ? audio1
				: "http://cdn.example" + audio1;
	}

	public String getAudio2Url() {
		return TextUtils.isEmpty(audio2) ? audio2
				: "http://cdn.example" + audio2;
	}

}
