package com.alravan.jy.httpmsg.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is shared to Weibo or WeChat: the share type ("sina", "wx-session", "wx-timeline"), a
 * title, a body, a link, a local image file and a thumbnail. Goes from screen to screen as an
 * intent extra.
 */
public class SharedInfo implements Parcelable {
	public String sharedType;
	public String title;
	public String body;
	public String url;
	public String localFile;
	public Bitmap thumb;

	public SharedInfo() {
	}

	private SharedInfo(Parcel in) {
		sharedType = in.readString();
		title = in.readString();
		body = in.readString();
		url = in.readString();
		localFile = in.readString();
		thumb = in.readParcelable(Bitmap.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sharedType);
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(url);
		dest.writeString(localFile);
		dest.writeParcelable(thumb, flags);
	}

	public static final Parcelable.Creator<SharedInfo> CREATOR = new Parcelable.Creator<SharedInfo>() {
		@Override
		public SharedInfo createFromParcel(Parcel in) {
			return new SharedInfo(in);
		}

		@Override
		public SharedInfo[] newArray(int size) {
			return new SharedInfo[size];
		}
	};

	@Override
	public String toString() {
		return "SharedInfo [sharedType=" + sharedType + ", title=" + title + ", body=" + body
				+ ", url=" + url + ", localFile=" + localFile + "]";
	}
}
