/*
 * Serializable value object for one contact: its ids, names, update and sync timestamps, a sync
 * mark, a header photo id and the list of ContactWay entries attached to it. equals and hashCode
 * both look only at abPersonID, so instances can act as keys in hash-based collections.
 */
package com.alravan.jy.contact;

import java.io.Serializable;
import java.util.ArrayList;

public class Contact implements Serializable
{

	
	public static String getVERInfo()
	{
		return "$Date$,$Author$,$Revision$";
	}
	
	private static final long serialVersionUID = -3079428718183115690L;

	private long contactID;

	private long abPersonID;

	private long updateTime;

	private String firstName;

	private String lastName;

	private String fullName;

	private long syncTime;

	private int syncMark;

	private long headerPhotoResID;

	/**
	 * Starts as an empty list. The getter returns this same list, so callers can add to it
	 * directly, and the setter replaces it outright, null included.
	 */
	private ArrayList<ContactWay> contactWayList = new ArrayList<ContactWay>();

	
	

	@Override
	public boolean equals(Object obj)
	{
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		if( getClass() != obj.getClass() )
			return false;
		Contact other = ( Contact ) obj;
		// Only abPersonID decides equality, so two contacts with different contactID or names but
		// the same abPersonID are equal.
		if( abPersonID != other.abPersonID )
			return false;
		return true;
	}

	public long getAbPersonID()
	{
		return abPersonID;
	}

	public long getContactID()
	{
		return contactID;
	}

	public ArrayList<ContactWay> getContactWayList()
	{
		return contactWayList;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public String getFullName()
	{
		return fullName;
	}

	public long getHeaderPhotoResID()
	{
		return headerPhotoResID;
	}

	public String getLastName()
	{
		return lastName;
	}

	public int getSyncMark()
	{
		return syncMark;
	}

	public long getSyncTime()
	{
		return syncTime;
	}

	public long getUpdateTime()
	{
		return updateTime;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int the same way Long.hashCode does, then applies the usual
		// 31-based step. For abPersonID 5 the result is 31 + 5 = 36. Keep it in step with equals.
		result = prime * result + ( int ) ( abPersonID ^ ( abPersonID >>> 32 ) );
		return result;
	}

	public void setAbPersonID( long abPersonID )
	{
		this.abPersonID = abPersonID;
	}

	public void setContactID( long contactID )
	{
		this.contactID = contactID;
	}

	public void setContactWayList( ArrayList<ContactWay> contactWayList )
	{
		this.contactWayList = contactWayList;
	}

	public void setFirstName( String firstName )
	{
		this.firstName = firstName;
	}

	public void setFullName( String fullName )
	{
		this.fullName = fullName;
	}

	public void setHeaderPhotoResID( long headerPhotoResID )
	{
		this.headerPhotoResID = headerPhotoResID;
	}

	public void setLastName( String lastName )
	{
		this.lastName = lastName;
	}

	public void setSyncMark( int syncMark )
	{
		this.syncMark = syncMark;
	}

	public void setSyncTime( long syncTime )
	{
		this.syncTime = syncTime;
	}

	public void setUpdateTime( long updateTime )
	{
		this.updateTime = updateTime;
	}

	@Override
	public String toString()
	{
		// The output leaves out contactWayList.
		StringBuffer buffer = new StringBuffer();
		buffer.append( " [ " );
		buffer.append( "contactID=" + this.contactID ).append( " , " );
		buffer.append( "abPersonID=" + this.abPersonID ).append( " , " );
		buffer.append( "updateTime=" + this.updateTime ).append( " , " );
		buffer.append( "firstName=" + this.firstName ).append( " , " );
		buffer.append( "lastName=" + this.lastName ).append( " , " );
		buffer.append( "fullName=" + this.fullName ).append( " , " );
		buffer.append( "syncTime=" + this.syncTime ).append( " , " );
		buffer.append( "syncMark=" + this.syncMark ).append( " , " );
		buffer.append( "headerPhotoResID=" + this.headerPhotoResID );
		buffer.append( "]" );
		return buffer.toString();
	}

}
