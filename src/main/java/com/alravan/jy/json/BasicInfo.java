/*
 * Carries a user's basic profile fields with value equality over all thirteen of them. Strings are
 * compared null-safely and ints by value. hashCode mixes the same thirteen fields, so equal
 * objects always hash alike.
 */
package com.alravan.jy.json;

public class BasicInfo {

	public String biography;
	public String birthday;
	public int city;
	public String company;
	public int edu;
	public int height;
	public int hometown;
	public int house;
	public int incoming;
	public int marriage;
	public String nickname;
	public int trade;
	public String university;

	@Override
	public boolean equals(Object object) {
		if (this == object)
			return true;
		if (object == null)
			return false;
		// This checks for the exact class rather than using instanceof, so a subclass instance is
		// never equal to a plain BasicInfo.
		if (getClass() != object.getClass())
			return false;
		BasicInfo other = (BasicInfo) object;
		// Two null strings count as equal, while a null on only one side makes the objects
		// unequal; each string field below follows this pattern.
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
		if (city != other.city)
			return false;
		if (company == null) {
			if (other.company != null)
				return false;
		} else if (!company.equals(other.company))
			return false;
		if (edu != other.edu)
			return false;
		if (height != other.height)
			return false;
		if (hometown != other.hometown)
			return false;
		if (house != other.house)
			return false;
		if (incoming != other.incoming)
			return false;
		if (marriage != other.marriage)
			return false;
		if (nickname == null) {
			if (other.nickname != null)
				return false;
		} else if (!nickname.equals(other.nickname))
			return false;
		if (trade != other.trade)
			return false;
		if (university == null) {
			if (other.university != null)
				return false;
		} else if (!university.equals(other.university))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step multiplies the running value by 31 and adds the next field's hash, with null
		// adding 0 and int overflow wrapping silently; for example, with biography and birthday
		// null and city 5, result goes 1 → 31 → 961 → 29796 before company is added.
		result = prime * result
				+ ((biography == null) ? 0 : biography.hashCode());
		result = prime * result
				+ ((birthday == null) ? 0 : birthday.hashCode());
		result = prime * result + city;
		result = prime * result + ((company == null) ? 0 : company.hashCode());
		result = prime * result + edu;
		result = prime * result + height;
		result = prime * result + hometown;
		result = prime * result + house;
		result = prime * result + incoming;
		result = prime * result + marriage;
		result = prime * result
				+ ((nickname == null) ? 0 : nickname.hashCode());
		result = prime * result + trade;
		result = prime * result
				+ ((university == null) ? 0 : university.hashCode());
		return result;
	}

}
