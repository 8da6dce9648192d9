/*
 * Serializable wrapper around a list of ContactWaysInfo groups. It also holds an int where and a
 * long time, which are set separately from the list given to the constructor.
 */
package com.alravan.jy.contact;

import java.io.Serializable;
import java.util.List;

public class ContactWayInfos implements Serializable
{

	private int where;
	private long time;
	private List<ContactWaysInfo> list;

	public ContactWayInfos( List<ContactWaysInfo> list )
	{
		this.setList( list );
	}

	public List<ContactWaysInfo> getList()
	{
		return list;
	}

	public long getTime()
	{
		return time;
	}

	public int getWhere()
	{
		return where;
	}

	public void setList( List<ContactWaysInfo> list )
	{
		this.list = list;
	}

	public void setTime( long time )
	{
		this.time = time;
	}

	public void setWhere( int where )
	{
		this.where = where;
	}

}
