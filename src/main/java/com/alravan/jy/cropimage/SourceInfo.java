package com.alravan.jy.cropimage;

/**
 * What the media store knows of the picked image: its file, place, times and rotation.
 */
public final class SourceInfo {
	public String path;
	public double latitude;
	public double longitude;
	public long dateTaken;
	public long dateModified;
	public String uriString;
	/** Rotation in degrees. */
	public int orientation;

	public boolean hasLatLong() {
		return latitude != 0.0 || longitude != 0.0;
	}
}
