/*
 * Serializable pairing of a name with a list of Phone objects. toString prints the list through
 * the list's own toString.
 */
package com.alravan.jy.contact;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactWaysInfo implements Serializable
{

	private String name;
	private ArrayList<Phone> list;

	public ArrayList<Phone> getList()
	{
		return list;
	}

	public String getName()
	{
		return name;
	}

	public void setList( ArrayList<Phone> list )
	{
		this.list = list;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		return "ContactWaysInfo [list=" + list + ", name=" + name + "]";
	}

}
