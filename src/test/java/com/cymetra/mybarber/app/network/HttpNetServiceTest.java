/*
 * Sends request objects the way the screens do and parses the JSON replies with Gson. request
 * registers a receiver for the action code+"zx", broadcasts an HttpConnRunnable under
 * HttpNetService.ServiceFilter, and waits until the receiver fills its one-slot array. Register
 * ("3") and login ("1") are checked, where code "0" means success, along with the push alias and
 * tags set after login. Image upload and download go through HttpProtocol, and the test also
 * checks that HttpNetService drops its receiver and shuts its pools on destroy.
 */
package com.cymetra.mybarber.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cymetra.mybarber.TestSupport;
import cn.jpush.android.api.JPushInterface;

import com.cymetra.mybarber.app.network.request.LoginRequest;
import com.cymetra.mybarber.app.network.request.RegisterRequest;
import com.cymetra.mybarber.app.network.response.LoginResponse;
import com.cymetra.mybarber.app.network.response.RegisterResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;

/** Requests go the app's way: a parcelled HttpConnRunnable broadcast to HttpNetService, the reply broadcast back. */
@RunWith(RobolectricTestRunner.class)
public class HttpNetServiceTest {
	private Application app;

	@Before
	public void setUp() {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	/** Sends the request as the screens do and waits for the "<code>zx" reply. */
	private String request(String code, Object request) throws Exception {
		// A one-element array lets the anonymous receiver hand its result back. The receiver is
		// never unregistered, so it stays for the rest of the test.
		final String[] result = new String[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = intent.getStringExtra("Result");
			}
		}, new IntentFilter(code + "zx"));
		Intent intent = new Intent(HttpNetService.ServiceFilter);
		// The runnable travels as an extra; 0 and code are passed as given.
		intent.putExtra(HttpNetService.HTTP_POOL_PARAM_KEYWORD, new HttpConnRunnable(app, 0, code, request));
		app.sendBroadcast(intent);
		TestSupport.waitFor(() -> result[0] != null);
		return result[0];
	}

	private LoginRequest login(String account, String password) {
		LoginRequest login = new LoginRequest();
		login.setAccount(account);
		login.setPassword(password);
		return login;
	}

	@Test
	public void registerThenLogin() throws Exception {
		RegisterRequest register = new RegisterRequest();
		register.setAccount("13800000001");
		register.setPassword("secret1");
		register.setType(1);
		// Code "0" means the account was created; info is then compared with the login's.
		RegisterResponse registered = new Gson().fromJson(request("3", register), RegisterResponse.class);
		assertEquals("0", registered.getCode());

		LoginResponse response = new Gson().fromJson(request("1", login("13800000001", "secret1")), LoginResponse.class);
		assertEquals("0", response.getCode());
		// Login answers with the same info that registration gave.
		assertEquals(registered.getInfo(), response.getInfo());
		assertEquals("13800000001", response.getAccount().getAccount());
		assertEquals(1, response.getAccount().getAccountType());
		// The alias is set some time after the reply, hence the wait. The tag accounttype1 follows
		// from account type 1.
		TestSupport.waitFor(() -> JPushInterface.alias != null);
		assertEquals(String.valueOf(response.getAccount().getId()), JPushInterface.alias);
		assertTrue(JPushInterface.tags.contains("accounttype1"));

		// A second registration of the same account fails with a non-empty reason.
		RegisterResponse again = new Gson().fromJson(request("3", register), RegisterResponse.class);
		assertTrue(!"0".equals(again.getCode()) && again.getInfo().length() > 0);
	}

	@Test
	public void wrongPasswordFailsWithTheServersReason() throws Exception {
		RegisterRequest register = new RegisterRequest();
		register.setAccount("13800000002");
		register.setPassword("secret2");
		request("3", register);
		// The failure reason comes from the server and mentions the password.
		LoginResponse response = new Gson().fromJson(request("1", login("13800000002", "wrong!")), LoginResponse.class);
		assertTrue(!"0".equals(response.getCode()));
		assertTrue(response.getInfo().contains("密码"));
	}

	@Test
	public void anUploadedImageGetsItsIdAndIsServedBack() throws Exception {
		File photo = new File(app.getCacheDir(), "photo.png");
		// A 40 by 30 red bitmap is written as a real PNG for upload.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		String id = HttpProtocol.postImage(photo.getPath(), "workimage");
		// The id is 32 uppercase hex characters. The last assertion shows it equals the MD5 of the
		// copy kept under that id.
		assertTrue(id, id.matches("[0-9A-F]{32}"));
		InputStream in = new URL(HttpProtocol.downImageUrl + "?fileId=" + id).openStream();
		byte[] served = in.readAllBytes();
		in.close();
		assertTrue(served.length > 0);
		assertEquals(id, com.eltalor.util.PictureUtil.getFileMD5(new File("mnt/sdcard/com.barber/images/" + id)).toUpperCase());
	}

	@Test
	public void aDestroyedServiceLeavesNoReceiverAndShutsItsPools() {
		Intent request = new Intent(HttpNetService.ServiceFilter);
		// Receivers already registered are counted first, so only the service's own one is
		// measured.
		int before = shadowOf(app).getReceiversForIntent(request).size();
		ServiceController<HttpNetService> controller = Robolectric.buildService(HttpNetService.class).create();
		assertEquals(before + 1, shadowOf(app).getReceiversForIntent(request).size());
		controller.destroy();
		assertEquals(before, shadowOf(app).getReceiversForIntent(request).size());
		// The executors are private fields read by reflection, so these names must match the
		// service's fields.
		for (String pool : new String[] { "mHighPool", "mNormalPool", "mLowPool" }) {
			assertTrue(pool, ((ExecutorService) ReflectionHelpers.getField(controller.get(), pool)).isShutdown());
		}
	}
}
