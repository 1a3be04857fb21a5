/*
 * Asserts nothing: it walks the launch chain under Robolectric and leaves its output on the
 * console and in one PNG.
 */
package com.cymetra.mybarber;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import barberweb.BarberServer;

import com.cymetra.mybarber.app.activity.LoadingActivity;

/**
 * Starts the app: the backend replacement on this machine, then the launcher as Android launches
 * it, following the screens it opens. Prints each screen and saves the last one as
 * target/screen.png. Run with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		System.out.println("Server: " + BarberServer.get().getWebPath());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the launcher through create, start and resume, as a device launch would.
		Activity screen = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		// At most five hops, stopping at the first screen that starts no other.
		for (int i = 0; i < 5; i++) {
			// Runs the work the current screen has queued on the main looper, which may include
			// starting the next screen.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next == null) break;
			// Needs an explicit component in the intent; the class named there is built with that
			// intent and set up.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
		}
		View root = screen.getWindow().getDecorView();
		// No real window supplies a size, so the root is measured and laid out at exactly 480x800
		// before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// With the NATIVE graphics mode, the draw produces real pixels in the bitmap.
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png.getAbsolutePath());
	}
}
