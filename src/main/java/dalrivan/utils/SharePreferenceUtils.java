/*
 * Reads and writes string, int, boolean and string-set values in one app-private SharedPreferences
 * file named by ConfigConstant.SP_NAME, so a value stored by any setter here is seen by the
 * matching getter anywhere in the app. Each setter opens the file, edits one key and calls
 * commit(), which writes synchronously on the calling thread; its boolean result is ignored. Each
 * getter returns the caller's default when the key is absent.
 */
package dalrivan.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

import dalrivan.constant.ConfigConstant;

public class SharePreferenceUtils {

	public static void setStringSharePerference(Context context, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(ConfigConstant.SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Per SharedPreferences, a null value removes the key, so a later get returns the caller's
		// default.
		editor.putString(key, value);
		editor.commit();
	}

	public static String getStringSharePerference(Context context, String key,
			String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(ConfigConstant.SP_NAME,
				Context.MODE_PRIVATE);
		// If the key holds a value of another type, getString throws ClassCastException instead of
		// returning the default.
		return sp.getString(key, defaultValue);
	}

	public static void setIntSharePerference(Context context, String key,
			int value) {
		SharedPreferences sp = context.getSharedPreferences(ConfigConstant.SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getIntSharePerference(Context context, String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(ConfigConstant.SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}

	public static void setBooleanSharePerference(Context context, String key,
			boolean value) {
		SharedPreferences sp = context.getSharedPreferences(ConfigConstant.SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBooleanSharePerference(Context context,
			String key, boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(ConfigConstant.SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	
	@SuppressLint("NewApi")
	public static void setArraySharePreference(Context context, String key,Set<String> set) {
		SharedPreferences sp = context.getSharedPreferences(ConfigConstant.SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// putStringSet needs API 11, which is why lint's NewApi check is suppressed here and in
		// the getter.
		editor.putStringSet(key, set);
		editor.commit();
	}
	
	@SuppressLint("NewApi")
	public static Set<String> getArraySharePreference(Context context, String key,Set<String> set) {
		SharedPreferences sp = context.getSharedPreferences(ConfigConstant.SP_NAME,
				Context.MODE_PRIVATE);
		// Callers must not modify the returned set; SharedPreferences requires edits to go through
		// a copy.
		return sp.getStringSet(key, set);
	}
}
