/*
 * Robolectric tests drive the settings-related screens against BusinessController, opening each
 * activity directly or from the intent the previous screen started, then checking toasts, dialogs,
 * result codes, stored config and replies from tasks. Each action is followed by 400 ms of real
 * time with the main looper idled, so replies posted from background work arrive before
 * assertions. Several tests sign in first with the demo account; EXPIRED is a stored authorization
 * record whose expiry has passed.
 */
package com.mobile;

import static com.mobile.Screens.bc;
import static com.mobile.Screens.run;
import static com.mobile.Screens.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.mobile.controller.MfrmDDNSDeviceDetailsController;
import com.mobile.controller.MfrmSettingAuthorizationCodeController;
import com.mobile.controller.MfrmSmartConCloudFailGuideController;
import com.mobile.gxgd.R;
import com.mobile.jni.SystemConfig;
import com.mobile.po.Host;
import com.mobile.show.MdlglMenu;
import com.mobile.show.MfrmHelpWebView;
import com.mobile.show.MfrmMainframe;
import com.mobile.show.MfrmSetting;
import com.mobile.show.ScrollBarView;
import com.mobile.util.CustomUtils;
import com.mobile.util.Values;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Scanner;
import java.util.function.Function;

/** Settings, authorization code, help, version update, DDNS details, cloud-fail guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * Stored as AUTHINFO to give a code that exists but has expired, which the settings and code
	 * screens then read.
	 */
	private static final String EXPIRED = "{\"auth_name\":\"code01\",\"auth_password\":\"old\",\"auth_time\":\"2020-01-01 00:00:00\"}";

	/** Runs a task of BusinessController and returns its reply. */
	private static String reply(Function<ScrollBarView, Integer> call) throws Exception {
		// One-element array so the callback lambda can write the reply; it stays null if none
		// arrives within the wait.
		String[] out = new String[1];
		// The callback keeps its buf argument as the reply; the integer the call returns goes to
		// startTask.
		bc().startTask(call.apply(new ScrollBarView((fd, buf, len, user) -> out[0] = buf)));
		run(400);
		return out[0];
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		run(400);
		return activity;
	}

	private static MfrmSetting setting() throws Exception {
		return open(MfrmSetting.class, null);
	}

	private static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		run(400);
	}

	private static void yes(AlertDialog d) throws Exception {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(400);
	}

	@Test
	public void switchesAreSavedAndShownAgain() throws Exception {
		MfrmSetting s = setting();
		// Turning mix-channel linking on asks for confirmation first, so the dialog's positive
		// button is pressed; the other two switches change at once.
		click(s, R.id.linkMixChannelImgBtn);
		yes(ShadowAlertDialog.getLatestAlertDialog());
		click(s, R.id.netWarnImgBtn);
		click(s, R.id.autoUpdateImgBtn);
		assertTrue(Values.link_mix_channel);
		assertFalse(Values.mobileNet_notify);
		// A fresh screen must read the saved values back; auto update is left on since it is not
		// switched again.
		s = setting();
		assertEquals(1, s.link_mix_channel);
		assertEquals(0, s.mobile_net_notify);
		assertEquals(1, s.auto_check_update);
		click(s, R.id.linkMixChannelImgBtn);
		click(s, R.id.netWarnImgBtn);
		assertFalse(Values.link_mix_channel);
		assertTrue(Values.mobileNet_notify);
		// The stored config, not just the static flags, must follow the second round of switching.
		SystemConfig c = bc().getSystemConfig();
		assertEquals(0, c.getLinkMixChannel());
		assertEquals(1, c.getMobile_net_notify());
	}

	@Test
	public void alarmPushIsSwitchedOffAndRefusedWithoutValidCode() throws Exception {
		reply(v -> bc().login("demo", "demo1234", v));
		// Set after signing in so the settings screen reads the expired code and shows its expiry
		// time.
		bc().setSystemConfigEx("AUTHINFO", EXPIRED);
		MfrmSetting s = setting();
		assertTrue(Screens.text(s).contains("2020-01-01 00:00:00"));
		assertEquals(0, s.alarm_push);
		assertTrue(reply(v -> bc().getReceiveAlarmEnable(v)).contains("\"enable\":0"));
		// Without a valid code the switch is refused with a toast and the server-side setting
		// stays off.
		click(s, R.id.newsPushImgBtn);
		assertEquals(s.getString(R.string.auth_code_is_empty_or_expire), toast());
		assertTrue(reply(v -> bc().getReceiveAlarmEnable(v)).contains("\"enable\":0"));
		Screens.shot(s, "setting");
	}

	@Test
	public void alarmPushQueryFailsWhenSignedOut() throws Exception {
		// Opening settings while signed out starts an alarm push query that fails with this toast.
		assertEquals(setting().getString(R.string.cloud_not_signed_in), toast());
	}

	/** Yes on the update dialog of the cloud's version 1.0.1 queues its download. */
	private static void updateQueued(Activity a) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(d).getMessage().toString().contains("(1.0.1)"));
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		// Registers a package under the downloads provider's name before confirming, then reads
		// the download id saved under the preference key and checks the queued request's URI.
		shadowOf(a.getPackageManager()).installPackage(downloads);
		yes(d);
		long ref = a.getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://127.0.0.1:8080/app-1.0.1.apk", shadowOf(shadowOf(dm).getRequest(ref)).getUri().toString());
	}

	@Test
	public void newerVersionAtMainFrameStartThenMenuSettingsSameVersion() throws Exception {
		reply(v -> bc().login("demo", "demo1234", v));
		SystemConfig c = bc().getSystemConfig();
		// Auto check on makes the main frame query the version at start, which yields the update
		// dialog.
		c.setAuto_check_update(1);
		bc().setSystemConfig(c);
		MfrmMainframe main = open(MfrmMainframe.class, null);
		updateQueued(main);
		click(main, R.id.menuBtn);
		Activity menu = open(MdlglMenu.class, shadowOf(main).getNextStartedActivity());
		click(menu, R.id.menuSettingBtn);
		MfrmSetting s = open(MfrmSetting.class, shadowOf(menu).getNextStartedActivity());
		// Making the installed version equal to the cloud's turns the same check into the
		// up-to-date toast.
		shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionName = "1.0.1";
		click(s, R.id.verUpdateImgBtn);
		assertEquals(s.getString(R.string.setting_dialogToast), toast());
	}

	@Test
	public void newerVersionInSettingsQueuesDownload() throws Exception {
		MfrmSetting s = setting();
		// The version check here needs no sign-in.
		click(s, R.id.versionCheck);
		updateQueued(s);
	}

	@Test
	public void helpShowsTheBundledPage() throws Exception {
		MfrmSetting s = setting();
		click(s, R.id.helpLayout);
		Activity help = open(MfrmHelpWebView.class, shadowOf(s).getNextStartedActivity());
		// The WebView is taken as the content view's first child; its last loaded URL must be the
		// bundled asset.
		String url = shadowOf((WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
		assertEquals("file:///android_asset/help.html", url);
		assertTrue(new Scanner(help.getAssets().open("help.html")).useDelimiter("\\A").next().contains("Authorization code"));
	}

	@Test
	public void authCodeChecksInOrderAndTheLicenceServerRefuses() throws Exception {
		bc().setSystemConfigEx("AUTHINFO", EXPIRED);
		MfrmSetting s = setting();
		click(s, R.id.rl_auth_code);
		// The code screen is started for a result, so its intent comes from the started-for-result
		// record.
		Activity a = open(MfrmSettingAuthorizationCodeController.class, shadowOf(s).getNextStartedActivityForResult().intent);
		EditText name = a.findViewById(R.id.edittxt_name);
		EditText password = a.findViewById(R.id.edittxt_password);
		// Fields start filled from the stored AUTHINFO.
		assertEquals("code01", name.getText().toString());
		assertEquals("old", password.getText().toString());
		// Each row fixes one check, in the order the screen applies them: a blank name counts as
		// empty, the reserved name is refused whatever its case, and only a name and password the
		// licence server accepts reach the expiry check.
		Object[][] cases = {{" ", "", R.string.auth_name_can_not_be_empty}, {"Admin", "", R.string.auth_password_can_not_be_empty},
				{"Admin", "p", R.string.auth_username_can_not_be_admin}, {"nobody", "p", R.string.auth_code_account_not_exist_or_is_changed},
				{"code01", "bad", R.string.auth_code_password_error}, {"code01", "code2026", R.string.auth_code_account_has_expired_or_not_activated}};
		for (Object[] c : cases) {
			name.setText((String) c[0]);
			password.setText((String) c[1]);
			click(a, R.id.btn_save);
			assertEquals(a.getString((Integer) c[2]), toast());
		}
		// No failed save may overwrite the stored code.
		assertEquals(EXPIRED, bc().getSystemConfigEx("AUTHINFO"));
		assertFalse(CustomUtils.checkAuthTimeIsValidity());
		click(a, R.id.backImgBtn);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	private static Host ddns() throws Exception {
		reply(v -> bc().login("demo", "demo1234", v));
		for (Host h : bc().getHostList()) {
			// The first host whose id starts with DDNS; the test fails if the signed-in list has
			// none.
			if (h.getStrId().startsWith("DDNS")) {
				return h;
			}
		}
		throw new AssertionError();
	}

	@Test
	public void ddnsDetailsShowTheDeviceAndBackReturns() throws Exception {
		Activity d = open(MfrmDDNSDeviceDetailsController.class, new Intent().putExtra("basic", ddns()));
		// Labels and values come out in screen order, one per line.
		assertTrue(Screens.text(d).contains("Name\nOffice NVR\nAddress\n127.0.0.1\nPort\n3000\nDevice type\nNVR\nProduct ID\nNVR-0804\n"
				+ "Channels\n2\nAlarm inputs\n8\nAlarm outputs\n4\nKernel version\n4.0.7 build 260915\n"));
		Screens.shot(d, "ddns_details");
		click(d, R.id.backImgBtn);
		assertTrue(d.isFinishing());
	}

	@Test
	public void ddnsWrongPasswordShowsLoginFailedAndReturns() throws Exception {
		Host h = ddns();
		h.setPassword("wrong");
		Activity d = open(MfrmDDNSDeviceDetailsController.class, new Intent().putExtra("basic", h));
		assertEquals(d.getString(R.string.login_failed), toast());
		// The screen closes itself only after a delay, reached within 2.5 s.
		assertFalse(d.isFinishing());
		run(2500);
		assertTrue(d.isFinishing());
	}

	@Test
	public void cloudFailGuideReconnectFailsThenCancelAndClose() throws Exception {
		// With this account the reconnect fails and the guide stays open.
		reply(v -> bc().login("nop2p", "nop2p123", v));
		Activity g = open(MfrmSmartConCloudFailGuideController.class, null);
		click(g, R.id.afreshConnectBtn);
		assertEquals(g.getString(R.string.register_failed), toast());
		assertFalse(g.isFinishing());
		Screens.shot(g, "concloudfail");
		click(g, R.id.cancelConnectBtn);
		assertTrue(g.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(g).getResultCode());
		g = open(MfrmSmartConCloudFailGuideController.class, null);
		// The top cancel image also closes a freshly opened guide.
		click(g, R.id.cancelImgBtn);
		assertTrue(g.isFinishing());
	}

	@Test
	public void cloudFailGuideReconnectRegisters() throws Exception {
		reply(v -> bc().login("demo", "demo1234", v));
		Activity g = open(MfrmSmartConCloudFailGuideController.class, null);
		click(g, R.id.afreshConnectBtn);
		// With the demo account reconnecting succeeds, closing with OK and leaving P2P registered.
		assertTrue(g.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(g).getResultCode());
		assertTrue(bc().isP2pRegister());
	}
}
