/*
 * Parcelable.Creator for MemoSettings: createFromParcel builds one through the Parcel constructor,
 * and newArray returns a MemoSettings array typed as Object[].
 */
package com.valdarex.model.calendar2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 테마 Creator 클래스
 */
final class ThemeCreator implements Parcelable.Creator {
	@Override
	public Object createFromParcel(Parcel source) {
		return createTheme(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newThemeArray(size);
	}

	public MemoSettings createTheme(Parcel source) {
		return new MemoSettings(source);
	}

	public MemoSettings[] newThemeArray(int size) {
		return new MemoSettings[size];
	}
}
