/*
 * Serializable record of one way to reach a contact, such as a phone number. It points back to its
 * contact through contactID and abPersonID and has its own contactWayID. It also carries a
 * registration type, a type code, a label name, the value, a value version number and a sync flag.
 * Contact keeps a list of these.
 */
package com.alravan.jy.contact;

import java.io.Serializable;

public class ContactWay implements Serializable{
	
	public static String getVERInfo()
	{
		return "$Date$,$Author$,$Revision$";
	}
	/**
	 * The type code for a phone entry; it is the only type constant this class defines.
	 */
	public final static int	type_phone = 2;
	
	// id unique contactWay info
	private long abPersonID;
	/**
	 * Together with abPersonID, this ties the entry to the owning Contact.
	 */
	private long contactID;
	private long contactWayID;

	// communication way type
	private int regType;
	private int type;
	
	// val name
	private String name;
	
	// communication way val
	private String value;
	/**
	 * An integer kept alongside value and printed by toString.
	 */
	private int valueVerson;

	// is sync contact info from network
	private boolean isSync;
	
	public long getAbPersonID() {
		return abPersonID;
	}
	public long getContactID() {
		return contactID;
	}
	public long getContactWayID() {
		return contactWayID;
	}
	public String getName() {
		return name;
	}
	public int getRegType() {
		return regType;
	}
	public int getType() {
		return type;
	}
	public String getValue() {
		return value;
	}
	public int getValueVerson() {
		return valueVerson;
	}
	public boolean isSync() {
		return isSync;
	}
	public void setAbPersonID(long abPersonID) {
		this.abPersonID = abPersonID;
	}
	public void setContactID(long contactID) {
		this.contactID = contactID;
	}
	public void setContactWayID(long contactWayID) {
		this.contactWayID = contactWayID;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRegType(int regType) {
		this.regType = regType;
	}
	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setValueVerson(int valueVerson) {
		this.valueVerson = valueVerson;
	}
	@Override
	public String toString() {
		return "ContactWay [contactWayID=" + contactWayID + ", contactID="
				+ contactID + ", abPersonID=" + abPersonID + ", regType="
				+ regType + ", type=" + type + ", name=" + name + ", value="
				+ value + ", valueVerson=" + valueVerson + ", isSync=" + isSync
				+ "]";
	}

}
