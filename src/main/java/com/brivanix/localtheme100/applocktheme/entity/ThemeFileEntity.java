/*
 * An immutable pair of an asset file name and a theme id, made Parcelable so that a list of them
 * can ride in an Intent extra; the tests check what a service was handed by reading its toString
 * text.
 */
package com.brivanix.localtheme100.applocktheme.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One asset of a theme: its file name and the theme folder it stands in.
 */
public class ThemeFileEntity implements Parcelable {
	private final String fileName;
	private final String themeId;

	public ThemeFileEntity(String fileName, String themeId) {
		this.fileName = fileName;
		this.themeId = themeId;
	}

	public String getFileName() {
		return fileName;
	}

	public String getThemeId() {
		return themeId;
	}

	@Override
	public String toString() {
		return "ThemeFileEntity [fileName=" + fileName + ", themeId=" + themeId + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(themeId);
	}

	public static final Parcelable.Creator<ThemeFileEntity> CREATOR = new Parcelable.Creator<ThemeFileEntity>() {
		@Override
		public ThemeFileEntity createFromParcel(Parcel source) {
			// Reads must follow the order of writeToParcel: fileName, then themeId. Java evaluates
			// the arguments left to right, so swapping the two writes would swap the fields.
			return new ThemeFileEntity(source.readString(), source.readString());
		}

		@Override
		public ThemeFileEntity[] newArray(int size) {
			return new ThemeFileEntity[size];
		}
	};
}
