/*
 * Small stateless helpers: the installed versionCode, a mail-format check and date text for
 * DatePicker values.
 */
package com.cymetra.mybarber.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;
import java.util.regex.Pattern;

public class MyUtil {

	/**
	 * The local part allows word characters, dots, plus and hyphen; the domain needs at least one
	 * dot, so a host with no dot fails.
	 */
	private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * The application's versionCode.
	 */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Whether the text looks like a mail address.
	 */
	public static boolean verifyMail(String mail) {
		return mail != null && MAIL.matcher(mail).matches();
	}

	/**
	 * The date as yyyy-MM-dd; month counts from 0, as DatePicker gives it.
	 */
	public static String formatDate(int year, int month, int day) {
		// Locale.US keeps the digits ASCII whatever the device locale; month 0 becomes 01, and
		// year 7 pads to 0007.
		return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
	}
}
