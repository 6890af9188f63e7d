/*
 * Stores values encrypted with AesCipher in a private preferences file named after the app
 * package, and decrypts them on read. One editor is created in the constructor and reused, and
 * each write commits at once. Longs are kept as encrypted decimal strings and parsed back on read.
 */
package com.valdarex.model.processor.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.text.TextUtils;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.PackageNameHelper;

public class CkyCryptPreference extends Preference {
	private SharedPreferences sharedPrefs;
	private SharedPreferences.Editor editor;
	
	public CkyCryptPreference(Context context) {
		super(context);
		sharedPrefs = context.getSharedPreferences(PackageNameHelper.getAppPackageName(context)+".preferences", Context.MODE_PRIVATE);
		editor = sharedPrefs.edit();
	}
	
	public void remove(String preferenceKey) {
		editor.remove(preferenceKey);
		editor.commit();
	}
	
	private String encrypt(String plainText) {
		String result = plainText;
		try {
			result = AesCipher.encrypt(plainText);
		}
		catch(Exception ex) {
			ErrorLogger.logException(ex);
		}
		return result;
	}
	
	public void putLong(String preferenceKey, long preferenceValue) {
		editor.putString(preferenceKey, encrypt(String.valueOf(preferenceValue)));
		editor.commit();
	}
	
	/**
	 * A missing or empty entry gives defValue, but a failed decryption gives null, since
	 * AesCipher.decrypt returns null then.
	 */
	public String getString(String preferenceKey, String defValue) {
		String result = defValue;
		String encryptedText = sharedPrefs.getString(preferenceKey, null);
		if(TextUtils.isEmpty(encryptedText) == false) {
			try {
				result = AesCipher.decrypt(encryptedText);
			}
			catch(Exception ex) {
				ErrorLogger.logException(ex);
			}
		}
		return result;
	}
	
	public long getLong(String preferenceKey, long defValue) {
		// defValue is passed twice: as the text used when the key is absent and as the fallback
		// for parsing.
		return DateUtils.parseLongOrDefault(getString(preferenceKey, String.valueOf(defValue)), defValue);
	}
}
