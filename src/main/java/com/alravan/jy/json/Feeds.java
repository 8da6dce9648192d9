/*
 * Represents one feed entry with user id, nickname, icon path, type id and creation time.
 * isFeedComplete reports whether all five fields are set. equals compares uid, nickname, typeid
 * and createtime, and hashCode sums the hashes of uid, typeid and createtime, so equal entries
 * hash alike.
 */
package com.alravan.jy.json;

import java.io.Serializable;

public class Feeds extends Entity implements Serializable {
	private Long uid;
	private String nickname;
	private String icon;
	private Long typeid;
	private String createtime;

	public boolean isFeedComplete() {
		if (uid != null && nickname != null && icon != null
				&& typeid != null && createtime != null) {
			return true;
		}
		return false;

	}
	
	@Override
	public boolean equals(Object o2) {
		if (this == o2) {
			return true;
		} else if (o2 == null || !(o2 instanceof Feeds)) {
			return false;
		} else {
			// Because this uses instanceof, subclass instances can compare equal. The fields are
			// read without null checks, so isFeedComplete should hold on both sides first.
			Feeds cell = (Feeds) o2;
			boolean b = uid.longValue() == cell.getUid().longValue() ? true
					: false;
			boolean name = nickname.equals(cell.getNickname()) ? true : false;
			boolean type = typeid.longValue() == cell.getTypeid()
					.longValue() ? true : false;
			boolean create = createtime.equals(cell.getCreatetime()) ? true
					: false;

			return b && name && type && type && create;

		}

	}

	@Override
	public int hashCode() {
		// The hashes are added rather than mixed; for example, uid 3L and typeid 2L contribute 3 +
		// 2 before createtime's hash is added.
		return uid.hashCode() + typeid.hashCode() + createtime.hashCode();
	}
	
	public String getCreatetime() {
		return createtime;
	}
	
	/**
	 * Prefixes the stored relative path with the same fixed file host that DynamicCell uses.
	 */
	public String getIcon() {
		String name = "http://file.ishuangshuang.com" + icon;
		return name;
	}
	
	public String getNickname() {
		return nickname;
	}

	public Long getTypeid() {
		return typeid;
	}

	public Long getUid() {
		return uid;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setTypeid(Long typeid) {
		this.typeid = typeid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

}
