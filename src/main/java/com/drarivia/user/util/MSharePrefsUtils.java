package com.drarivia.user.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MSharePrefsUtils {

	/**
	 * Cached on the first call, so later calls write to that first file whatever share_name they
	 * pass.
	 */
	public static SharedPreferences prefs;

	/**
	 * Only runs while prefs is null, so share_name matters only on the first call of the process.
	 */
	private static SharedPreferences initSharedPreferences(Context context,String share_name) {
		
		return prefs = context.getSharedPreferences(share_name, Context.MODE_PRIVATE);
	}

	/**
	 * @description :empty shared preference of app
	 * @param context
	 */
	public static void cleanSharePreferences(Context context,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.clear();
		// commit writes synchronously and its success result is ignored.
		edit.commit();
	}

	/**
	 * @description :store string value in shared preferences
	 * @param key
	 * @param value
	 *            String
	 * @param context
	 */
	public static void storePrefs(String key, String value, Context context,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * @description :store boolean value in shared preferences
	 * @param key
	 * @param value
	 *            Boolean
	 * @param context
	 */
	public static void storePrefs(String key, Boolean value, Context context,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	/**
	 * @description :store integer value in shared preferences
	 * @param key
	 * @param value
	 *            int
	 * @param context
	 */
	public static void storePrefs(String key, int value, Context context,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(key, value);
		edit.commit();
	}
	/**
	 * @param key
	 * @param context
	 * @return boolean
	 */
	public static boolean getBooleanPrefs(String key, Context context,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);
		}
		return prefs.getBoolean(key, false);
	}

	/**
	 * @param key
	 * @param context
	 * @return boolean
	 */
	public static boolean getBooleanPrefsOfFirstUsedApp(String key,	Context context,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);

		}
		// Defaults to true, so a key that was never stored reads as first use.
		return prefs.getBoolean(key, true);
	}
	/**
	 * @param key
	 * @param context
	 * @return
	 */
	public static String getStringPrefs(String key, Context context,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);
		}
		// Returns null for a missing key.
		return prefs.getString(key, null);
	}
	/**
	 * @param key
	 * @param context
	 * @return
	 */
	public static int getIntPrefs(String key, Context context,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);
		}
		return prefs.getInt(key, 0);
	}
	public static void remove(Context context,String key,String share_name) {
		if (prefs == null) {
			initSharedPreferences(context,share_name);
		}
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove(key);
		edit.commit();
	}

	
}
