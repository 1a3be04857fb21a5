/*
 * Static helpers that read and write single values in one private SharedPreferences file named by
 * BARBER_SETTING, plus the key names callers pass to them. Each method looks the file up again
 * from the given Context, does one get or put, and writes with commit. A put is therefore on disk
 * when it returns, and a later get from any caller sees it. A null Context turns every put into a
 * no-op and makes each get return a fallback that differs from its missing-key default, as the
 * getters below spell out.
 */
package com.cymetra.app.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	public static final String CountryCode = "country_code";
	public static final String CountryName = "country_name";
	public static final String CurrentVersionCode = "curret_version_code";
	public static final String CountryVersionCode = "country_version_code";
	public static final String LoginAccount="login_account";
	public static final String LoginPassword="login_password";
	public static final String LoginSource="login_source";
	public static final String AutoLogin="auto_login";
	public static final String QQOpenId="qq_openid";
	public static final String QQAccessToken="qq_access_token";
	public static final String QQExpiresIn="qq_expires_in";
	public static final String SinaUid="sina_uid";
	public static final String QQOpenIdNew="qq_open_id";
	public static final String LoginUid="login_uid";

	public static final String UserType="user_type";
	public static final String HAIR_TYPE="hair_type";
	public static final String FIRST_USING="first_use";



	public static final String BARBER_SETTING = "barber_settings";
	/**
	 * Holds only the last file looked up; every method reassigns it before use, so nothing depends
	 * on its earlier value.
	 */
	private static SharedPreferences preferences;

	public static void putString(Context context, String key, String value) {
		if (context != null) {
			preferences = context.getSharedPreferences(BARBER_SETTING,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, value);
			// commit writes synchronously on the calling thread, and its boolean result is
			// dropped, so a failed write goes unnoticed by the caller.
			editor.commit();
		}
	}

	public static void putBoolean(Context context, String key, boolean value) {
		if (context != null) {
			preferences = context.getSharedPreferences(BARBER_SETTING,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}

	}

	/**
	 * Returns the empty string for a missing key but null when context is null, so a caller that
	 * checks only for empty text still needs a null check.
	 */
	public static String getString(Context context, String key) {
		if (context != null) {
			preferences = context.getSharedPreferences(BARBER_SETTING,
					Context.MODE_PRIVATE);
			String returnValue = preferences.getString(key, "");
			return returnValue;
		}
		return null;
	}

	public static boolean getBoolean(Context context, String key) {
		boolean returnValue = false;

		if (context != null) {
			preferences = context.getSharedPreferences(BARBER_SETTING,
					Context.MODE_PRIVATE);

			returnValue = preferences.getBoolean(key, false);
		}
		return returnValue;
	}

	public static void putInt(Context context, String key, int value) {
		if (context != null) {
			preferences = context.getSharedPreferences(BARBER_SETTING,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(key, value);
			editor.commit();
		}

	}

	public static void putLong(Context context, String key, long value) {
		if (context != null) {
			preferences = context.getSharedPreferences(BARBER_SETTING,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(key, value);
			editor.commit();
		}

	}

	/**
	 * A missing key yields -1 while a null context yields 0, so a stored 0 looks the same to the
	 * caller as having no context.
	 */
	public static long getLong(Context context, String key) {
		if (context != null) {
			preferences = context.getSharedPreferences(BARBER_SETTING,
					Context.MODE_PRIVATE);
			long returnValue = preferences.getLong(key, -1);
			return returnValue;
		}
		return 0;
	}

	/**
	 * Same split as getLong: -1 for a missing key, 0 when context is null.
	 */
	public static int getInt(Context context, String key) {

		int returnValue = 0;
		if (context != null) {
			preferences = context.getSharedPreferences(BARBER_SETTING,
					Context.MODE_PRIVATE);

			returnValue = preferences.getInt(key, -1);
		}
		return returnValue;
	}

}
