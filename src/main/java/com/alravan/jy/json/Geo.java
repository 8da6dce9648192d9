/*
 * Holds a longitude and a latitude as nullable Doubles, so an unset coordinate stays null.
 */
package com.alravan.jy.json;

public class Geo {

	public Double lon;
	public Double lat;
}
