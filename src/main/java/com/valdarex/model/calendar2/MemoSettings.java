/*
 * Holds one memo text style (flag bits, size, line spacing, colors, name and options) and moves it
 * between a database cursor, a Parcel and a TextView. Both cursor constructors read fixed column
 * positions. writeToParcel and readFromParcel must keep the same field order. applyTo turns the
 * flags and values into typeface, scale, size, spacing and shadow. The static CREATOR rebuilds
 * instances from a Parcel through the Parcel constructor.
 */
package com.valdarex.model.calendar2;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.widget.TextView;

import com.valdarex.model.common.DisplayUtils;
import com.valdarex.model.processor.DateUtils;

public final class MemoSettings implements Parcelable{
	/**
	 * Database row id. A positive value makes equals match by id alone.
	 */
	public int id;
	public String name;
	// style bits: 1 bold, 2 italic, 4 thin, 8 wide
	public int styleFlags;
	public int textSize;
	public float lineSpacing;
	public int textColor;
	public int shadowColor;
	public String options;
	
	/**
	 * Defaults give 18 sp black text with no shadow. id stays 0, so equals compares fields for
	 * such objects.
	 */
	public MemoSettings() {
		textSize = 18;
		textColor = Color.BLACK;
		shadowColor = Color.TRANSPARENT;
	}
	
	public MemoSettings(Parcel parcel) {
		readFromParcel(parcel);
	}
	
	public MemoSettings(Cursor cursor) {
		// _id, style, name, size, linespacing, color, shadowcolor, options
		id = cursor.getInt(0);
		styleFlags = cursor.getInt(1);
		name = cursor.getString(2);
		textSize = cursor.getInt(3);
		lineSpacing = cursor.getFloat(4);
		textColor = cursor.getInt(5);
		shadowColor = cursor.getInt(6);
		options = cursor.getString(7);
	}
	
	/**
	 * Takes the id from the caller instead of column 0 and reads the other columns from the same
	 * positions as the single-argument constructor.
	 */
	public MemoSettings(int id, Cursor cursor) {
		this.id = id;
		styleFlags = cursor.getInt(1);
		name = cursor.getString(2);
		textSize = cursor.getInt(3);
		lineSpacing = cursor.getFloat(4);
		textColor = cursor.getInt(5);
		shadowColor = cursor.getInt(6);
		options = cursor.getString(7);
	}
	
	@Override
	public boolean equals(Object another) {
		// Any non-null argument other than this is cast, so a non-MemoSettings object throws
		// ClassCastException.
		if (another != null && another != this) {
			MemoSettings thema = (MemoSettings) another;
			// A matching positive id decides equality before any field is compared. Otherwise
			// every style field must match.
			if (thema.id > 0 && thema.id == id) {
				return true;
			}
			if (thema.styleFlags != styleFlags || thema.textSize != textSize || thema.lineSpacing != lineSpacing
					|| thema.textColor != textColor || thema.shadowColor != shadowColor) {
				return false;
			}
			if (!DateUtils.equalsOrDefault(thema.name, name, true) || !DateUtils.equalsOrDefault(thema.options, options, true)) {
				return false;
			}
			return true;
		}
		// Reached only for null, which gives false, or for this, which gives true.
		return another == this;
	}

	public boolean isBold() {
		return (styleFlags & 1) > 0;
	}
	
	public boolean isItalic() {
		return (styleFlags & 2) > 0;
	}
	
	public boolean isThin() {
        return (styleFlags & 4) > 0;
    }

    public boolean isWide() {
        return (styleFlags & 8) > 0;
    }

    /**
     * Sets the given bits, e.g. addStyle(3) on 8 gives 11 (bold, italic and wide).
     */
    public void addStyle(int style) {
        styleFlags |= style;
    }

    /**
     * Clears only the given bits, e.g. removeStyle(2) on 11 leaves 9.
     */
    public void removeStyle(int style) {
        styleFlags &= ~style;
    }
	
	/**
	 * Copies every style field but not id, so the target keeps its own row identity. Null or self
	 * leaves it unchanged.
	 */
	public void copyFrom(MemoSettings origin) {
		if (origin != null && origin != this) {
			styleFlags = origin.styleFlags;
			name = (origin.name != null) ? new String(origin.name) : null;
			textSize = origin.textSize;
			lineSpacing = origin.lineSpacing;
			textColor = origin.textColor;
			shadowColor = origin.shadowColor;
			options = (origin.options != null) ? new String(origin.options) : null;
		}
	}
	
	public void applyTo(TextView textView) {
		applyTo(textView, false);
	}

	/**
	 * When sizeToBeChanged is true, the view keeps its current text size.
	 */
	public void applyTo(TextView textView, boolean sizeToBeChanged) {
		textView.setTextColor(textColor);

		// Bold and italic combine: flags 3 give BOLD_ITALIC, 1 gives BOLD, 2 gives ITALIC, and
		// none gives NORMAL. The thin and wide bits don't change the typeface.
		int style = Typeface.NORMAL;
		if (this.isBold()) {
			style = isItalic() ? Typeface.BOLD_ITALIC : Typeface.BOLD;
		}
		else if (this.isItalic()){
			style = Typeface.ITALIC;
		}
		textView.setTypeface(Typeface.DEFAULT, style);

		// Wide wins over thin when both bits are set, so flags 12 give scale 1.15.
		float scale = 1.0f;
		if (isWide()) {
			scale = 1.15f;
		}
		else if (isThin()) {
			scale = 0.85f;
		}
		if (textView.getTextScaleX() != scale) {
			textView.setTextScaleX(scale);
		}

		if (!sizeToBeChanged) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize); // pixel이 아닌 sp 단위로 셋팅
		}

		// Line spacing is a multiplier clamped to at least 1, so the unset value 0 gives normal
		// spacing.
		textView.setLineSpacing(1f, Math.max(1f, lineSpacing));

		// A non-transparent shadow gets radius 0.5 and offsets from DisplayUtils. Otherwise the
		// shadow is cleared, so a reused view loses any earlier one.
		if (shadowColor != Color.TRANSPARENT) {
			textView.setShadowLayer(0.5f, DisplayUtils.dp08, DisplayUtils.dp08Secondary, shadowColor);
		}
		else {
			textView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
		}
	}

	/**
	 * Builds a comma-separated label, e.g. flags 11 give "BOLD,ITALIC,WIDE". Wide again hides
	 * thin, and no bits give "NORMAL".
	 */
	public String getStyleName() {
		String styleName = null;
		if (isBold()) {
			styleName = isItalic() ? "BOLD,ITALIC" :  "BOLD";
		}
		else if (isItalic()) {
			styleName = "ITALIC";
		}

		if (isWide()) {
			styleName = (styleName == null) ? "WIDE" : (styleName + ",WIDE");
		}
		else if (isThin()) {
			styleName = (styleName == null) ? "THIN" : (styleName + ",THIN");
		}

		if (styleName == null) {
			styleName = "NORMAL";
		}
		return styleName; 
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id is written as a long and cast back to int in readFromParcel. Both methods must keep
		// this exact field order.
		dest.writeLong(id);
		dest.writeInt(styleFlags);
		dest.writeString(name);
		dest.writeInt(textSize);
		dest.writeFloat(lineSpacing);
		dest.writeInt(textColor);
		dest.writeInt(shadowColor);
		dest.writeString(options);
	}
	
	private void readFromParcel(Parcel source) {
		id = (int) source.readLong();
		styleFlags = source.readInt();
		name = source.readString();
		textSize = source.readInt();
		lineSpacing = source.readFloat();
		textColor = source.readInt();
		shadowColor = source.readInt();
		options = source.readString();
	}
	
	/**
	 * Needed by Parcelable. ThemeCreator builds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new ThemeCreator();

	@Override
	public String toString() {
		return String.format("폰트이름:%s 스타일:%d 사이즈:%d 색상:%d 그림자:%d 옵션:%s",
			name, styleFlags, textSize, textColor, shadowColor, options);
	}
}
