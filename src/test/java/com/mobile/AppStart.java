package com.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the launcher activity named in the manifest, as
 * Android would, prints what the screen shows and writes target/screenshots/start.png.
 * Not part of the test suite (surefire excludes it unless named with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		System.out.println("== " + cls.getName() + " shows:");
		System.out.print(Screens.text(activity));
		System.out.println("== screenshot: " + Screens.shot(activity, "start").getAbsolutePath());
	}
}
