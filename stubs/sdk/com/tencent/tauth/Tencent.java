/*
 * Stand-in for the Tencent QQ sign-in SDK (com.tencent.tauth.Tencent), which no registry serves.
 * No network work. There is no signed-in user until a test calls signInForTest (nothing in the
 * app does): login and reAuth cancel, isSessionValid is false, and requestAsync answers with a
 * non-zero "ret". Listener calls are posted to the main thread, as after a real sign-in screen.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	// "ret" of a request made without a signed-in session
	private static final int RET_NOT_SIGNED_IN = 100030;

	private static String testOpenId;
	private static String testAccessToken;
	private static String testExpiresIn;
	private static String testNickname;
	private static String testGender;

	private String openId;
	private String accessToken;
	private String expiresIn;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Test hook: from now on signing in gives this QQ user (login completes with openid,
	 * access_token and expires_in; get_simple_userinfo answers nickname and gender, e.g. "男").
	 * A null openId signs the user out again.
	 */
	public static void signInForTest(String openId, String accessToken, String expiresIn, String nickname, String gender) {
		testOpenId = openId;
		testAccessToken = accessToken;
		testExpiresIn = expiresIn;
		testNickname = nickname;
		testGender = gender;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		final boolean signedIn = testOpenId != null;
		if (signedIn) {
			openId = testOpenId;
			accessToken = testAccessToken;
			expiresIn = testExpiresIn;
		}
		post(new Runnable() {
			public void run() {
				if (!signedIn) {
					listener.onCancel();
					return;
				}
				try {
					JSONObject values = new JSONObject();
					values.put("openid", testOpenId);
					values.put("access_token", testAccessToken);
					values.put("expires_in", testExpiresIn);
					listener.onComplete(values);
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
		expiresIn = null;
	}

	/**
	 * The real SDK checks for a set, unexpired token; here only an openId and accessToken equal to
	 * signInForTest's count, whatever setOpenId or setAccessToken stored.
	 */
	public boolean isSessionValid() {
		return testOpenId != null && testOpenId.equals(openId) && testAccessToken != null
				&& testAccessToken.equals(accessToken);
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	/**
	 * Empty here; the real SDK hands the sign-in screen's result to the login listener, which
	 * login calls itself in this stub.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Answers the user-info request (nickname, gender) of the signed-in user. */
	public void requestAsync(String graphPath, Bundle params, String httpMethod, final IRequestListener listener,
			final Object state) {
		// graphPath, params and httpMethod are ignored here, so every request answers as
		// get_simple_userinfo, unlike the real SDK.
		final boolean valid = isSessionValid();
		post(new Runnable() {
			public void run() {
				try {
					JSONObject response = new JSONObject();
					if (valid) {
						response.put("ret", 0);
						response.put("nickname", testNickname);
						response.put("gender", testGender);
					} else {
						response.put("ret", RET_NOT_SIGNED_IN);
					}
					listener.onComplete(response, state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
