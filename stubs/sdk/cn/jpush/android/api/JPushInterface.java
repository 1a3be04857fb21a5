/*
 * Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), which no registry
 * serves. No push service and no network work: it only keeps the alias and tags last set, so
 * a test can see what the app registered for push.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
	/** The extra of a pushed notification's intent that holds its text. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	public static String alias;
	public static Set<String> tags;

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags;
	}
}
