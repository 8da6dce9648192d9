/*
 * Represents one activity entry with user id, nickname, icon path, feed type, creation time and
 * optional info, all reached through getters and setters. isDynamicComplete checks that the five
 * identifying fields are non-null. equals compares uid, nickname, feedtype and createtime, and
 * also feedinfo when the type equals DYNAMIC_TYPE_ZAN. hashCode sums the hashes of uid, feedtype
 * and createtime.
 */
package com.alravan.jy.json;

import java.io.Serializable;

public class DynamicCell extends Entity implements Serializable {

	/**
	 * These are type codes; equals compares feedtype against DYNAMIC_TYPE_ZAN by long value.
	 */
	public static final Long DYNAMIC_TYPE_ALL = new Long(0);
	public static final Long DYNAMIC_TYPE_ZAN = new Long(1);
	public static final Long DYNAMIC_TYPE_KAN = new Long(2);

	private Long uid;
	private String nickname;
	private String icon;
	private Integer feedtype;
	private String createtime;
	private String feedinfo;

	/**
	 * feedinfo is not required, but the other five fields must be set. equals and hashCode read
	 * uid, nickname, feedtype and createtime without null checks, so this should hold before those
	 * methods are used.
	 */
	public boolean isDynamicComplete() {
		if (uid != null && nickname != null && icon != null && feedtype != null && createtime != null) {
			return true;
		}
		return false;

	}

	@Override
	public boolean equals(Object o2) {
		if (this == o2) {
			return true;
		} else if (o2 == null || !(o2 instanceof DynamicCell)) {
			return false;
		} else {
			DynamicCell cell = (DynamicCell) o2;
			boolean b = uid.longValue() == cell.getUid().longValue() ? true
					: false;
			boolean name = nickname.equals(cell.getNickname()) ? true : false;
			boolean type = feedtype.longValue() == cell.getFeedtype()
					.longValue() ? true : false;
			boolean create = createtime.equals(cell.getCreatetime()) ? true
					: false;

			// feedinfo is compared only for type 1 entries, where two null values count as equal;
			// other types ignore it.
			if (feedtype.longValue() == DYNAMIC_TYPE_ZAN.longValue()) {
				boolean ff = (feedinfo == null ? cell.getFeedinfo() == null : feedinfo.equals(cell.getFeedinfo())) ? true : false;
				return b && name && type && type && create && ff;
			} else {
				return b && name && type && type && create;
			}

		}
	}

	@Override
	public int hashCode() {
		// This uses a subset of the fields equals checks, so equal cells always get the same hash,
		// and type 1 cells that differ only in feedinfo also share a hash.
		return uid.hashCode() + feedtype.hashCode() + createtime.hashCode();
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getFeedinfo() {
		return feedinfo;
	}

	public Integer getFeedtype() {
		return feedtype;
	}

	/**
	 * Returns the stored icon path prefixed with a fixed file-server host, so setIcon expects a
	 * path relative to that host.
	 */
	public String getIcon() {
		String name = "http://file.ishuangshuang.com" + icon;
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public Long getUid() {
		return uid;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setFeedinfo(String feedinfo) {
		this.feedinfo = feedinfo;
	}

	public void setFeedtype(Integer feedtype) {
		this.feedtype = feedtype;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

}
