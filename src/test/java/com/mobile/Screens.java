package com.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.controller.BusinessController;
import com.mobile.gxgd.R;
import com.mobile.jni.Client_DVR_TIME;
import com.mobile.show.MfrmLogin;
import com.mobile.show.MfrmMainframe;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: what a screen shows, as text and as a PNG under target/screenshots; signing in
 * from the launcher; waiting on the main looper for what background threads post there.
 */
public class Screens {

	/** The texts of the visible TextViews (buttons included), one per line. */
	public static String text(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Draws the window into target/screenshots/NAME.png (needs @GraphicsMode(NATIVE)). */
	public static File shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static BusinessController bc() {
		return BusinessController.getInstance();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main thread until the condition holds (at most 5 s), then tells whether it does. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		return condition.getAsBoolean();
	}

	/** Idles the main thread through MS of real time. */
	public static void run(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** The launcher's sign-in screen after a tap on its button. */
	public static MfrmLogin login(String account, String password) {
		MfrmLogin login = Robolectric.buildActivity(MfrmLogin.class).setup().get();
		((EditText) login.findViewById(R.id.loginAccount)).setText(account);
		((EditText) login.findViewById(R.id.loginPassword)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
		idle();
		return login;
	}

	/** Signs in from the launcher and opens the main frame that it starts. */
	public static MfrmMainframe signIn(String account, String password) throws InterruptedException {
		MfrmLogin login = login(account, password);
		assertTrue(until(login::isFinishing));
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MfrmMainframe.class.getName(), next.getComponent().getClassName());
		MfrmMainframe main = Robolectric.buildActivity(MfrmMainframe.class, next).setup().get();
		idle();
		return main;
	}

	/** Types into the video password dialog, if one is showing, and confirms; that dialog, or null. */
	public static Dialog password(String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		((EditText) d.findViewById(R.id.videoEncryptPassword)).setText(password);
		d.findViewById(R.id.videoEncryptConfirm).performClick();
		return d;
	}

	public static Client_DVR_TIME time(int year, int month, int day, int hour) {
		Client_DVR_TIME t = new Client_DVR_TIME();
		t.year = year;
		t.month = month;
		t.day = day;
		t.hour = hour;
		return t;
	}
}
