/*
 * Serializable phone number split into an area code (pharea), a local number (phnum) and a name.
 * ContactPhone fills the first two from a single string.
 */
package com.alravan.jy.contact;

import java.io.Serializable;

public class Phone implements Serializable
{

	private static final long serialVersionUID = 59585478823615921L;
	private String pharea;
	private String phnum;
	private String name;

	public String getName()
	{
		return name;
	}

	public String getPharea()
	{
		return pharea;
	}

	public String getPhnum()
	{
		return phnum;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public void setPharea( String pharea )
	{
		this.pharea = pharea;
	}

	public void setPhnum( String phnum )
	{
		this.phnum = phnum;
	}

}
