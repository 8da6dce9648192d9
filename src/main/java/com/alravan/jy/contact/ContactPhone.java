/*
 * Phone subclass with static helpers for Chinese mainland numbers: stripping a +86 prefix,
 * checking for exactly 11 digits, checking mobile prefixes, and splitting a string into area code
 * and local number.
 */
package com.alravan.jy.contact;

import java.util.regex.Pattern;

public class ContactPhone extends Phone
{

	public static final String AREA_CODE_CHINA_MAINLAND = "86";

	private static final long serialVersionUID = 4641845597247577423L;
	
	/**
	 * Requires 11 digits starting 13x, 15x with x not 4, or 18x. For example, "13812345678"
	 * matches and "15412345678" does not.
	 */
	private static final Pattern CHINA_MOBILE_PATTERN = Pattern
			.compile( "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$" );


	public static String getSinglePhone( String phone )
	{
		String ret = phone;
		if( phone == null )
		{
			ret = null;
		}
		else if( phone.startsWith( "+86" ) )
		{
			ret = phone.substring( 3 );
		}
		return ret;
	}

	public static boolean isChinaMobileNo( String num )
	{
		if( num == null )
			return false;
		return CHINA_MOBILE_PATTERN.matcher( num ).matches();
	}

	public static Boolean isValidPhone( String phone )
	{
		return match( "[0-9]{11,11}", phone );
	}

	public static Boolean isValidPhone( String code, String phone )
	{
		boolean isMatch = isValidPhone( phone );
		// The mobile-prefix check applies only when the area code is "86". Other codes need only
		// the 11-digit test.
		if( isMatch && code.equals( AREA_CODE_CHINA_MAINLAND ) )
		{
			isMatch = isChinaMobileNo( phone );
		}
		return isMatch;
	}

	public static Boolean match( String rule, String text )
	{
		return Pattern.compile( rule ).matcher( text ).matches();
	}

	public ContactPhone( String phone )
	{
		setContactPhone( phone );
	}

	public void setContactPhone( String phone )
	{
		// "+8613812345678" gives area "86" and number "13812345678". The two characters after the
		// plus are always taken as the area. Without a plus, the area defaults to 86.
		if( phone.startsWith( "+" ) )
		{
			this.setPhnum( phone.substring( 3 ) );
			this.setPharea( phone.substring( 1, 3 ) );
		}
		else
		{
			this.setPharea( AREA_CODE_CHINA_MAINLAND );
			this.setPhnum( phone );
		}
	}

}
