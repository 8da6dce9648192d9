/*
 * Holds a set of optional partner criteria, each null when unset, on top of the errno inherited
 * through Entity. getCount reports how many criteria groups are set. isEmpty treats errno 1001 as
 * meaning no criteria at all, and in that case getCount returns 0 whatever the fields hold. equals
 * and hashCode cover the ten criteria fields but neither errno nor cacheKey.
 */
package com.alravan.jy.json;

import android.text.TextUtils;

public class DemondAnother extends Entity {

	/**
	 * Matches the eight groups getCount can count (gender, age, height, lowestEdu, trade,
	 * marriage, minIncoming, more), so it is the largest value getCount can return.
	 */
	public static final int TOTAL_COUNT = 8;

	public Integer gender;
	public Integer maxAge;
	public Integer minAge;
	public Integer maxHeight;
	public Integer minHeight;
	public Integer lowestEdu;
	public Integer trade;
	public Integer marriage;
	public Integer minIncoming;
	public String more;

	/**
	 * Copies errno and all ten criteria fields from another instance, but not cacheKey; a null
	 * argument leaves everything unset. The Integer and String values are immutable, so the two
	 * objects can share them without one changing the other.
	 */
	public DemondAnother(DemondAnother another) {
		super();
		if (another != null) {
			this.errno = another.errno;
			this.gender = another.gender;
			this.maxAge = another.maxAge;
			this.minAge = another.minAge;
			this.maxHeight = another.maxHeight;
			this.minHeight = another.minHeight;
			this.lowestEdu = another.lowestEdu;
			this.trade = another.trade;
			this.marriage = another.marriage;
			this.minIncoming = another.minIncoming;
			this.more = another.more;
		}
	}

	public DemondAnother() {
		super();
	}

	/**
	 * errno 为 1001 时视为没有任何要求
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		return errno == 1001;
	}

	public int getCount() {
		int count = 0;
		// The count is skipped entirely when errno is 1001; otherwise, for example, gender 1,
		// minHeight 160 and a non-empty more give 3.
		if (!isEmpty()) {
			if (gender != null) {
				count++;
			}
			// The age bounds count once together, so minAge 20 with maxAge null adds 1, and
			// setting both also adds only 1; the height bounds below work the same way.
			if (maxAge != null || minAge != null) {
				count++;
			}
			if (maxHeight != null || minHeight != null) {
				count++;
			}
			if (lowestEdu != null) {
				count++;
			}
			if (trade != null) {
				count++;
			}
			if (marriage != null) {
				count++;
			}
			if (minIncoming != null) {
				count++;
			}
			// A null or zero-length more adds nothing.
			if (!TextUtils.isEmpty(more)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		// This needs the exact class, and because errno is not compared, two objects with the same
		// criteria are equal even when only one has errno 1001.
		if (getClass() != object.getClass())
			return false;
		DemondAnother other = (DemondAnother) object;
		if (gender == null) {
			if (other.gender != null)
				return false;
		} else if (!gender.equals(other.gender))
			return false;
		if (lowestEdu == null) {
			if (other.lowestEdu != null)
				return false;
		} else if (!lowestEdu.equals(other.lowestEdu))
			return false;
		if (marriage == null) {
			if (other.marriage != null)
				return false;
		} else if (!marriage.equals(other.marriage))
			return false;
		if (maxAge == null) {
			if (other.maxAge != null)
				return false;
		} else if (!maxAge.equals(other.maxAge))
			return false;
		if (maxHeight == null) {
			if (other.maxHeight != null)
				return false;
		} else if (!maxHeight.equals(other.maxHeight))
			return false;
		if (minAge == null) {
			if (other.minAge != null)
				return false;
		} else if (!minAge.equals(other.minAge))
			return false;
		if (minHeight == null) {
			if (other.minHeight != null)
				return false;
		} else if (!minHeight.equals(other.minHeight))
			return false;
		if (minIncoming == null) {
			if (other.minIncoming != null)
				return false;
		} else if (!minIncoming.equals(other.minIncoming))
			return false;
		if (more == null) {
			if (other.more != null)
				return false;
		} else if (!more.equals(other.more))
			return false;
		if (trade == null) {
			if (other.trade != null)
				return false;
		} else if (!trade.equals(other.trade))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// This uses the same 31-multiplier scheme over the same ten fields that equals compares,
		// with null adding 0, so equal objects hash alike.
		result = prime * result + ((gender == null) ? 0 : gender.hashCode());
		result = prime * result
				+ ((lowestEdu == null) ? 0 : lowestEdu.hashCode());
		result = prime * result
				+ ((marriage == null) ? 0 : marriage.hashCode());
		result = prime * result + ((maxAge == null) ? 0 : maxAge.hashCode());
		result = prime * result
				+ ((maxHeight == null) ? 0 : maxHeight.hashCode());
		result = prime * result + ((minAge == null) ? 0 : minAge.hashCode());
		result = prime * result
				+ ((minHeight == null) ? 0 : minHeight.hashCode());
		result = prime * result
				+ ((minIncoming == null) ? 0 : minIncoming.hashCode());
		result = prime * result + ((more == null) ? 0 : more.hashCode());
		result = prime * result + ((trade == null) ? 0 : trade.hashCode());
		return result;
	}

}
