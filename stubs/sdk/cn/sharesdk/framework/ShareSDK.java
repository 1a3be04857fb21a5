/*
 * Stand-in for the ShareSDK framework (cn.sharesdk.framework.ShareSDK), which no registry
 * serves. No network work. Every platform answers "not signed in" until a test signs a user in
 * with signInForTest; nothing in the app calls that hook.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	// platform name -> {user id, user name, gender} of the user a test signed in
	static HashMap<String, String[]> users = new HashMap<String, String[]>();

	/**
	 * Empty here; the real ShareSDK.initSDK sets up the framework before any platform is used.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}

	/**
	 * Test hook: from now on the platform called platformName has this signed-in user
	 * (isValid() is true, getDb() answers with it, showUser() completes with it).
	 * A null userId signs the platform out again.
	 */
	public static void signInForTest(String platformName, String userId, String userName, String gender) {
		if (userId == null) {
			users.remove(platformName);
		} else {
			users.put(platformName, new String[] { userId, userName, gender });
		}
	}
}
