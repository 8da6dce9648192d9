/*
 * Holds a user record in which many fields are boxed Integers, so null and 0 are different values,
 * and derives display data from it. The copy constructor, fillDataFromBasicInfo and toBasicInfo
 * move sets of fields between User and BasicInfo. equals and hashCode compare the same thirty
 * fields. The two count methods measure how much of the profile is filled in, and
 * BASE_INFO_SUB_COUNT and INFO_TOTAL_COUNT hold their maxima. The URL helpers put the CDN host in
 * front of stored relative paths, and icons and photos also pass through
 * AppUtils.addThumbnailSuffix.
 */
package com.alravan.jy.json;

import android.text.TextUtils;

import com.alravan.util.AppUtils;

import java.util.Arrays;

public class User extends Entity {
	
	/**
	 * 用户状态
	 */
	public Integer v1_status;// 用户实名认证状态
	public Integer v2_status;// 用户公司认证状态 
	public Integer v3_status;// 用户头像认证状态 
	public DemondAnother qualification;// 用户验证信息

	/**
	 * Bit set read by isWeiboBind (bit 0) and isRenrenBind (bit 1).
	 */
	public Integer binding;
	public Link link;// 用户绑定社交网络信息
	/*
	 * 用户基本信息
	 */
	public int gender;// 用户性别 1 - 男性；2- 女性
	public Integer authlevel;// 用户头像认证状态
	public String tags;// 用户类型tag
	public Double lon;// 用户经度
	public Double lat;// 用户纬度
	public String nickname;// 用户昵称
	public String biography;// 用户个人简介
	public String birthday;// 用户生日
	public Integer height;// 用户身高
	public Integer edu;// 用户学历
	public Integer hometown;// 用户籍贯
	public Integer city;// 用户所在城市
	public Integer marriage;// 用户婚姻状态
	public String university;// 用户毕业院校
	public Integer trade;// 用户行业
	public String company;// 用户所在公司
	public Integer incoming;// 用户收入
	public Integer house;// 用户房产
	public String icon;// 用户主头像链接
	public Integer icon_status;// 用户头像审核状态 0 - 未上传；1 - 待审核；2 -已审核；3-被拒绝
	public String[] photos;// 用户头像
	public String audio1;// 用户语音自我介绍
	public Integer audio1_len;// 用户语音语音自我介绍时间
	public String audio2;// 用户语音好友眼中的自己
	public Integer audio2_len;// 用户语音好友眼中自己的时间
	public Integer score;//用户身价
	
	/**
	 * Copies errno and every field that equals compares. The copy is by reference, so the copy and
	 * the source share one photos array, and for a plain User u, new User(u).equals(u) holds.
	 * qualification and link are not copied. A null argument leaves every field at its default, as
	 * the no-argument constructor does.
	 */
	public User(User user){
		if(user != null){
			this.errno = user.errno;
			this.gender = user.gender;
			this.tags = user.tags;
			this.authlevel = user.authlevel;
			this.v1_status = user.v1_status;
			this.v2_status = user.v2_status;
			this.v3_status = user.v3_status;
			this.binding = user.binding;
			this.lon = user.lon;
			this.lat = user.lat;
			this.nickname = user.nickname;
			this.biography = user.biography;
			this.birthday = user.birthday;
			this.height = user.height;
			this.edu = user.edu;
			this.hometown = user.hometown;
			this.city = user.city;
			this.marriage = user.marriage;
			this.university = user.university;
			this.trade = user.trade;
			this.company = user.company;
			this.incoming = user.incoming;
			this.house = user.house;
			this.icon = user.icon;
			this.icon_status = user.icon_status;
			this.photos = user.photos;
			this.audio1 = user.audio1;
			this.audio1_len = user.audio1_len;
			this.audio2 = user.audio2;
			this.audio2_len = user.audio2_len;
			this.score = user.score;
		}
	}
    /**
     * Leaves every field at its default, so boxed fields are null and gender is 0.
     */
    public User(){
    }

    /**
     * Combines the same fields as equals using the 31-multiplier scheme. A null field adds 0, and
     * photos is hashed by content through Arrays.hashCode, so equal users give equal hashes.
     * errno, qualification and link take no part.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((audio1 == null) ? 0 : audio1.hashCode());
		result = prime * result
				+ ((audio1_len == null) ? 0 : audio1_len.hashCode());
		result = prime * result + ((audio2 == null) ? 0 : audio2.hashCode());
		result = prime * result
				+ ((audio2_len == null) ? 0 : audio2_len.hashCode());
		result = prime * result
				+ ((authlevel == null) ? 0 : authlevel.hashCode());
		result = prime * result + ((binding == null) ? 0 : binding.hashCode());
		result = prime * result
				+ ((biography == null) ? 0 : biography.hashCode());
		result = prime * result
				+ ((birthday == null) ? 0 : birthday.hashCode());
		result = prime * result + ((city == null) ? 0 : city.hashCode());
		result = prime * result + ((company == null) ? 0 : company.hashCode());
		result = prime * result + ((edu == null) ? 0 : edu.hashCode());
		result = prime * result + gender;
		result = prime * result + ((height == null) ? 0 : height.hashCode());
		result = prime * result
				+ ((hometown == null) ? 0 : hometown.hashCode());
		result = prime * result + ((house == null) ? 0 : house.hashCode());
		result = prime * result + ((icon == null) ? 0 : icon.hashCode());
		result = prime * result
				+ ((icon_status == null) ? 0 : icon_status.hashCode());
		result = prime * result
				+ ((incoming == null) ? 0 : incoming.hashCode());
		result = prime * result + ((lat == null) ? 0 : lat.hashCode());
		result = prime * result + ((lon == null) ? 0 : lon.hashCode());
		result = prime * result
				+ ((marriage == null) ? 0 : marriage.hashCode());
		result = prime * result
				+ ((nickname == null) ? 0 : nickname.hashCode());
		result = prime * result + Arrays.hashCode(photos);
		result = prime * result + ((score == null) ? 0 : score.hashCode());
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		result = prime * result + ((trade == null) ? 0 : trade.hashCode());
		result = prime * result
				+ ((university == null) ? 0 : university.hashCode());
		result = prime * result
				+ ((v1_status == null) ? 0 : v1_status.hashCode());
		result = prime * result
				+ ((v2_status == null) ? 0 : v2_status.hashCode());
		result = prime * result
				+ ((v3_status == null) ? 0 : v3_status.hashCode());
		return result;
	}

	/**
	 * Compares field by field: a null field matches only null, and photos is compared element by
	 * element. Because of the getClass check, a subclass instance never equals a plain User, even
	 * when all fields match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		User other = (User) obj;
		if (audio1 == null) {
			if (other.audio1 != null)
				return false;
		} else if (!audio1.equals(other.audio1))
			return false;
		if (audio1_len == null) {
			if (other.audio1_len != null)
				return false;
		} else if (!audio1_len.equals(other.audio1_len))
			return false;
		if (audio2 == null) {
			if (other.audio2 != null)
				return false;
		} else if (!audio2.equals(other.audio2))
			return false;
		if (audio2_len == null) {
			if (other.audio2_len != null)
				return false;
		} else if (!audio2_len.equals(other.audio2_len))
			return false;
		if (authlevel == null) {
			if (other.authlevel != null)
				return false;
		} else if (!authlevel.equals(other.authlevel))
			return false;
		if (binding == null) {
			if (other.binding != null)
				return false;
		} else if (!binding.equals(other.binding))
			return false;
		if (biography == null) {
			if (other.biography != null)
				return false;
		} else if (!biography.equals(other.biography))
			return false;
		if (birthday == null) {
			if (other.birthday != null)
				return false;
		} else if (!birthday.equals(other.birthday))
			return false;
		if (city == null) {
			if (other.city != null)
				return false;
		} else if (!city.equals(other.city))
			return false;
		if (company == null) {
			if (other.company != null)
				return false;
		} else if (!company.equals(other.company))
			return false;
		if (edu == null) {
			if (other.edu != null)
				return false;
		} else if (!edu.equals(other.edu))
			return false;
		if (gender != other.gender)
			return false;
		if (height == null) {
			if (other.height != null)
				return false;
		} else if (!height.equals(other.height))
			return false;
		if (hometown == null) {
			if (other.hometown != null)
				return false;
		} else if (!hometown.equals(other.hometown))
			return false;
		if (house == null) {
			if (other.house != null)
				return false;
		} else if (!house.equals(other.house))
			return false;
		if (icon == null) {
			if (other.icon != null)
				return false;
		} else if (!icon.equals(other.icon))
			return false;
		if (icon_status == null) {
			if (other.icon_status != null)
				return false;
		} else if (!icon_status.equals(other.icon_status))
			return false;
		if (incoming == null) {
			if (other.incoming != null)
				return false;
		} else if (!incoming.equals(other.incoming))
			return false;
		if (lat == null) {
			if (other.lat != null)
				return false;
		} else if (!lat.equals(other.lat))
			return false;
		if (lon == null) {
			if (other.lon != null)
				return false;
		} else if (!lon.equals(other.lon))
			return false;
		if (marriage == null) {
			if (other.marriage != null)
				return false;
		} else if (!marriage.equals(other.marriage))
			return false;
		if (nickname == null) {
			if (other.nickname != null)
				return false;
		} else if (!nickname.equals(other.nickname))
			return false;
		if (!Arrays.equals(photos, other.photos))
			return false;
		if (score == null) {
			if (other.score != null)
				return false;
		} else if (!score.equals(other.score))
			return false;
		if (tags == null) {
			if (other.tags != null)
				return false;
		} else if (!tags.equals(other.tags))
			return false;
		if (trade == null) {
			if (other.trade != null)
				return false;
		} else if (!trade.equals(other.trade))
			return false;
		if (university == null) {
			if (other.university != null)
				return false;
		} else if (!university.equals(other.university))
			return false;
		if (v1_status == null) {
			if (other.v1_status != null)
				return false;
		} else if (!v1_status.equals(other.v1_status))
			return false;
		if (v2_status == null) {
			if (other.v2_status != null)
				return false;
		} else if (!v2_status.equals(other.v2_status))
			return false;
		if (v3_status == null) {
			if (other.v3_status != null)
				return false;
		} else if (!v3_status.equals(other.v3_status))
			return false;
		return true;
	}

	/**
	 * The null test comes first because comparing a null Integer with 2 would unbox it and throw
	 * NullPointerException. Null, 0, 1, 3 and any other value give false.
	 */
	public boolean isV1() {
		return v1_status != null && v1_status == 2;
	}

	public boolean isV2() {
		return v2_status != null && v2_status == 2;
	}

	public boolean isV3() {
		return v3_status != null && v3_status == 2;
	}

	/**
	 * Tests bit 0. For example, binding 3 (binary 11) makes both this method and isRenrenBind
	 * true, binding 2 makes only isRenrenBind true, and null makes both false.
	 */
	public boolean isWeiboBind() {
		return binding == null ? false : (binding & 1) == 1;
	}

	/**
	 * Tests bit 1 with mask 2, so binding values 2, 3, 6 and 7 all return true.
	 */
	public boolean isRenrenBind() {
		return binding == null ? false : (binding & (1 << 1)) == (1 << 1);
	}

	/**
	 * A null or empty icon yields null, not a bare host. Otherwise the CDN path goes through
	 * AppUtils.addThumbnailSuffix with type 2.
	 */
	public String getIconUrl() {
		if (TextUtils.isEmpty(icon)) {
			return null;
		}

		String add = AppUtils.addThumbnailSuffix("http://cdn.example"
				+ icon, 2);
		return add;
	}

	/**
	 * A null or empty audio1 is returned unchanged; any other value gets the host prefix and,
	 * unlike icons, no thumbnail suffix.
	 */
	public String getAudio1Url() {
		return TextUtils.isEmpty(audio1) ? audio1 : "http://cdn.example"
				+ audio1;
	}

	/**
	 * Same rule as getAudio1Url, applied to audio2.
	 */
	public String getAudio2Url() {
		return TextUtils.isEmpty(audio2) ? audio2 : "http://cdn.example"
				+ audio2;
	}

	/**
	 * The first entry comes from getIconUrl and may be null. Each photo is prefixed and passed
	 * through AppUtils.addThumbnailSuffix with type 2, giving photos.length + 1 entries.
	 */
	public String[] getIconsUrl() {
		String icon1 = getIconUrl();
		String[] re;
		if (photos == null) {
			re = new String[] { icon1 };
		} else {
			int len = photos.length + 1;
			re = new String[len];
			re[0] = icon1;
			for (int i = 1; i < len; ++i) {
				re[i] = AppUtils.addThumbnailSuffix(
						"http://cdn.example" + photos[i - 1],
						2);
			}
		}

		return re;
	}

	/**
	 * 必要信息数据
	 */
	public int getRequisiteInfoCount() {
		// Gives up to 9 points, the value of INFO_TOTAL_COUNT: a non-zero city, a positive house,
		// a non-empty university, company, biography or audio2, and one point for each of the
		// first three photo slots that is present and non-empty. For example, city 5, company "x"
		// and photos ["a", "", "c"] give 4. city is also counted in getBaseInfoCount.
		int count = 0;

		if (city != null && city != 0) {
			count += 1;
		}

		if (house != null && house > 0) {
			count += 1;
		}

		if (!TextUtils.isEmpty(university)) {
			count += 1;
		}

		if (!TextUtils.isEmpty(company)) {
			count += 1;
		}

		if (!TextUtils.isEmpty(biography)) {
			count += 1;
		}

		if (!TextUtils.isEmpty(audio2)) {
			count += 1;
		}

		// Each slot check tests the array length first, so a shorter array is never indexed out of
		// bounds. A fourth or later photo adds nothing.
		if (photos != null && photos.length > 0 && !TextUtils.isEmpty(photos[0])) {
			count += 1;
		}

		if (photos != null && photos.length >= 2 && !TextUtils.isEmpty(photos[1])) {
			count += 1;
		}

		if (photos != null && photos.length >= 3 && !TextUtils.isEmpty(photos[2])) {
			count += 1;
		}

		return count;
	}

	// 基本信息中的字段数量
	public static final int BASE_INFO_SUB_COUNT = 7;
	/**
	 * Equals the maximum of getRequisiteInfoCount, which has nine checks.
	 */
	public static final int INFO_TOTAL_COUNT = 9;

	/**
	 * Values stored in gender.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	/**
	 * 基本信息数据，目前有7条
	 * 
	 */
	public int getBaseInfoCount() {
		// At most 7. edu, marriage, incoming and trade count when 1 or more, so 0 means unset.
		// height and city count when non-zero. birthday counts unless AppUtils.daysSince returns -1.
		int count = 0;

		// For example, a valid birthday, edu 0, height 170, city null, marriage 2, incoming null
		// and trade 3 give 4: birthday, height, marriage and trade.
		if (AppUtils.daysSince(birthday) != -1) {
			count += 1;
		}

		if (edu != null && edu - 1 >= 0) {
			count += 1;
		}

		if (height != null && height != 0) {
			count += 1;
		}

		if (city != null && city != 0) {
			count += 1;
		}

		if (marriage != null && marriage - 1 >= 0) {
			count += 1;
		}

		if (incoming != null && incoming - 1 >= 0) {
			count += 1;
		}

		if (trade != null && trade - 1 >= 0) {
			count += 1;
		}

		return count;
	}

	/**
	 * Overwrites thirteen profile fields from info, copying them as they are with no null checks,
	 * and returns this so calls can be chained. gender, icon, photos, audio, status, binding and
	 * location are left unchanged. A null info throws NullPointerException on the first read.
	 */
	public User fillDataFromBasicInfo(BasicInfo info) {
		this.biography = info.biography;
		this.birthday = info.birthday;
		this.city = info.city;
		this.company = info.company;
		this.edu = info.edu;
		this.height = info.height;
		this.hometown = info.hometown;
		this.house = info.house;
		this.incoming = info.incoming;
		this.marriage = info.marriage;
		this.nickname = info.nickname;
		this.trade = info.trade;
		this.university = info.university;
		return this;
	}

	/**
	 * Copies the same thirteen fields into a new BasicInfo, with null strings becoming "" and null
	 * numbers becoming 0. So toBasicInfo followed by fillDataFromBasicInfo turns those nulls into
	 * "" or 0, and equals and hashCode then differ from the original user.
	 */
	public BasicInfo toBasicInfo() {
		BasicInfo aBasicInfo = new BasicInfo();

		aBasicInfo.biography = this.biography == null ? "" : this.biography;
		aBasicInfo.birthday = this.birthday == null ? "" : this.birthday;
		aBasicInfo.city = this.city == null ? 0 : this.city;
		aBasicInfo.company = this.company == null ? "" : this.company;
		aBasicInfo.edu = this.edu == null ? 0 : this.edu;
		aBasicInfo.height = this.height == null ? 0 : this.height;
		aBasicInfo.hometown = this.hometown == null ? 0 : this.hometown;
		aBasicInfo.house = this.house == null ? 0 : this.house;
		aBasicInfo.incoming = this.incoming == null ? 0 : this.incoming;
		aBasicInfo.marriage = this.marriage == null ? 0 : this.marriage;
		aBasicInfo.nickname = this.nickname == null ? "" : this.nickname;
		aBasicInfo.trade = this.trade == null ? 0 : this.trade;
		aBasicInfo.university = this.university == null ? "" : this.university;

		return aBasicInfo;
	}
}
