/*
 * Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform), which no registry serves.
 * Signed in only when a test has called ShareSDK.signInForTest for this platform's name;
 * otherwise showUser cancels. Listener calls are posted to the main thread, as after a real
 * sign-in screen.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_SHOW_USER = 1;

	private String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public boolean isValid() {
		return ShareSDK.users.get(name) != null;
	}

	public PlatformDb getDb() {
		return new PlatformDb(ShareSDK.users.get(name));
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		// account is ignored and the answer is always the user signed in by signInForTest, whereas
		// the real ShareSDK looks up the named account (null meaning oneself).
		final String[] user = ShareSDK.users.get(name);
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (user == null) {
					l.onCancel(Platform.this, ACTION_SHOW_USER);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("id", user[0]);
					map.put("name", user[1]);
					map.put("gender", user[2]);
					l.onComplete(Platform.this, ACTION_SHOW_USER, map);
				}
			}
		});
	}
}
