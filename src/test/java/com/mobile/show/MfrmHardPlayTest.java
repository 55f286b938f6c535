package com.mobile.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.Screens;
import com.mobile.controller.BusinessController;
import com.mobile.gxgd.R;
import com.mobile.jni.Client_DVR_TIME;
import com.mobile.po.Host;
import com.mobile.util.Values;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Remote playback (MfrmHardPlay) against the example world: P2P-10001 "Shop front". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MfrmHardPlayTest {
	private ActivityController<MfrmHardPlay> ctl;
	private MfrmHardPlay a;

	private static BusinessController bc() {
		return BusinessController.getInstance();
	}

	/** Lets background work finish and runs what it posted to the main thread. */
	private static void run(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void signIn(String account, String password) throws Exception {
		ScrollBarView none = new ScrollBarView((fd, buf, len, user) -> { });
		bc().startTask(bc().login(account, password, none));
		run(300);
		bc().startTask(bc().registerP2p(none));
		run(300);
	}

	/** As the Mine tab does: log the device in, then open the channel with the logon fd. */
	private void openFile(String hostId, int ch) throws Exception {
		signIn("demo", "demo1234");
		int[] logon = {-1};
		bc().setMainNotifyListener((fd, ev, d, s, u) -> logon[0] = ev == 3 ? fd : -1);
		bc().sdkLogonHost(hostId);
		run(100);
		Intent i = intent(hostId, ch);
		i.putExtra("bundle_Login", logon[0]);
		start(i);
	}

	/** As the Alarm tab does. */
	private void openAlarm(String account, String password, String hostId, int hour, int minute) throws Exception {
		signIn(account, password);
		Calendar now = Calendar.getInstance();
		Client_DVR_TIME t = new Client_DVR_TIME();
		t.year = now.get(Calendar.YEAR);
		t.month = now.get(Calendar.MONTH) + 1;
		t.day = now.get(Calendar.DAY_OF_MONTH);
		t.hour = hour;
		t.minute = minute;
		Intent i = intent(hostId, 1);
		i.putExtra("from", "alarm");
		i.putExtra("bundle_alarmtime", t);
		i.putExtra("alarm_type", 1);
		start(i);
	}

	private static Intent intent(String hostId, int ch) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MfrmHardPlay.class);
		for (Host h : bc().getHostList()) {
			if (h.getStrId().equals(hostId)) {
				i.putExtra("bundle_Host", h);
			}
		}
		i.putExtra("bundle_Channel", bc().getChannelList(hostId).get(ch - 1));
		return i;
	}

	private void start(Intent i) throws Exception {
		close();
		ShadowToast.reset();
		ctl = Robolectric.buildActivity(MfrmHardPlay.class, i).setup();
		a = ctl.get();
		run(300);
	}

	private void click(int id) throws Exception {
		a.findViewById(id).performClick();
		run(300);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private String s(int id) {
		return a.getString(id);
	}

	private List<String> rows() {
		LinearLayout list = a.findViewById(R.id.layout_List);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			LinearLayout box = (LinearLayout) ((LinearLayout) list.getChildAt(i)).getChildAt(0);
			out.add(((TextView) box.getChildAt(1)).getText().toString());
		}
		return out;
	}

	private void row(int i) throws Exception {
		((LinearLayout) a.findViewById(R.id.layout_List)).getChildAt(i).performClick();
	}

	/** Plays on for the given seconds of the looper's clock, which the stand-in's player follows. */
	private void play(int seconds) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		run(1200);
	}

	private void seek(int percent) throws Exception {
		SeekBar bar = a.findViewById(R.id.seek_timeline);
		bar.setProgress(percent);
		a.onStopTrackingTouch(bar);
		run(1200);
	}

	private int progress() {
		return ((SeekBar) a.findViewById(R.id.seek_timeline)).getProgress();
	}

	private static void set(Object o, String name, int value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.setInt(o, value);
	}

	@After
	public void close() {
		if (ctl != null && !a.isDestroyed()) {
			ctl.pause().stop().destroy();
		}
	}

	@Test
	public void fileModeListsTheDayNewestFirstAndPlaysARow() throws Exception {
		openFile("P2P-10001", 1);
		assertEquals(List.of("10:30:00 / 10:45:00", "08:00:00 / 08:20:00"), rows());
		assertEquals(s(R.string.sharpness_Low) + '\uFE40', text(R.id.setResolutionBtn));
		row(0);
		assertTrue(shown(R.id.videoLoading));
		run(300);
		assertTrue(!shown(R.id.videoLoading));
		assertEquals("00:15:00", text(R.id.local_time_All));
		play(90);
		assertEquals("00:01:30", text(R.id.local_time_During));
		assertEquals(10, progress());
		Screens.shot(a, "hardplay_file");

		click(R.id.local_play);
		play(60);
		assertEquals("00:01:30", text(R.id.local_time_During));
		click(R.id.local_play);
		play(9);
		assertEquals("00:01:39", text(R.id.local_time_During));
		seek(50);
		assertEquals("00:07:30", text(R.id.local_time_During));
		assertEquals(50, progress());

		click(R.id.local_next);
		assertEquals("00:20:00", text(R.id.local_time_All));
		click(R.id.local_next);
		assertEquals(s(R.string.local_last_file), toast());
		click(R.id.local_pre);
		assertEquals("00:15:00", text(R.id.local_time_All));
		click(R.id.local_pre);
		assertEquals(s(R.string.local_first_file), toast());
		seek(100);
		assertEquals(0, progress());
		assertEquals("00:00:00", text(R.id.local_time_During));
	}

	@Test
	public void seekDropsSamplesShortOfAPendingSeek() throws Exception {
		openFile("P2P-10001", 1);
		row(0);
		play(90);
		set(a, "iSetPosStatus", 1);
		set(a, "iSetPostion", 70);
		run(1200);
		((SeekBar) a.findViewById(R.id.seek_timeline)).setProgress(70);
		run(1200);
		assertEquals(70, progress());
		set(a, "iCurrentPos", 5);
		set(a, "iSetPosStatus", -1);
		run(1200);
		assertEquals(70, progress());
		set(a, "iCurrentPos", 50);
		run(1200);
		assertEquals(10, progress());
	}

	@Test
	public void daySwitchRules() throws Exception {
		openFile("P2P-10001", 1);
		String today = text(R.id.local_timeShow);
		click(R.id.local_nextDay);
		assertEquals(s(R.string.local_querydate_error), toast());
		assertEquals(today, text(R.id.local_timeShow));
		click(R.id.local_lastDay);
		assertEquals(List.of("18:00:00 / 18:05:00", "07:00:00 / 07:30:00"), rows());
		click(R.id.local_nextDay);
		assertEquals(today, text(R.id.local_timeShow));
		assertEquals(2, rows().size());

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		pick(day);
		assertEquals(s(R.string.local_querydate_error), toast());
		day.add(Calendar.DATE, -4);
		pick(day);
		assertEquals(s(R.string.hardplay_query_null), toast());
		assertEquals(0, rows().size());
		assertTrue(!today.equals(text(R.id.local_timeShow)));
	}

	private void pick(Calendar day) throws Exception {
		click(R.id.local_timeShow);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(300);
	}

	@Test
	public void volumeBarSetsTheMediaVolume() throws Exception {
		openFile("P2P-10001", 1);
		row(0);
		run(300);
		AudioManager audio = (AudioManager) a.getSystemService(Activity.AUDIO_SERVICE);
		assertTrue(!shown(R.id.local_seeksoundline));
		click(R.id.voice_Btn);
		assertTrue(shown(R.id.local_seeksoundline));
		((SeekBar) a.findViewById(R.id.local_seeksoundline)).setProgress(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(R.id.voice_Btn);
		assertTrue(!shown(R.id.local_seeksoundline));
	}

	@Test
	public void fullScreenTurnsToLandscapeAndBack() throws Exception {
		openFile("P2P-10001", 1);
		click(R.id.local_fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		ctl.configurationChange();
		run(300);
		assertTrue(!shown(R.id.layout_Title));
		assertEquals(a.getWindow().getDecorView().getWidth(), a.findViewById(R.id.layout_View).getWidth());
		Screens.shot(a, "hardplay_fullscreen");
		click(R.id.local_fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertTrue(shown(R.id.layout_Title));
	}

	@Test
	public void captureWritesAPictureAndTellsTheMediaTab() throws Exception {
		List<Integer> told = new ArrayList<Integer>();
		MfrmMainframe.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told.add(msg.what);
			}
		};
		openFile("P2P-10001", 1);
		row(0);
		play(5);
		click(R.id.local_shortcut);
		File[] pictures = new File(Values.PICTURE_PATH).listFiles();
		assertEquals(1, pictures.length);
		assertTrue(pictures[0].getName().startsWith("Shop front-Door-"));
		assertEquals(pictures[0].getPath(), bc().getRecordFileList(100, 1).get(0).getStrFileName());
		close();
		run(100);
		assertEquals(List.of(7), told);
	}

	@Test
	public void resolutionPopupRestartsInTheChosenQuality() throws Exception {
		openFile("P2P-10001", 1);
		row(0);
		play(30);
		click(R.id.setResolutionBtn);
		assertEquals(s(R.string.sharpness_Low) + '\uFE3F', text(R.id.setResolutionBtn));
		PopupWindow popup = (PopupWindow) field("popupWindow");
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.HD).performClick();
		run(1200);
		assertEquals(s(R.string.sharpness_High) + '\uFE40', text(R.id.setResolutionBtn));
		assertEquals("00:00:00", text(R.id.local_time_During));
	}

	private Object field(String name) throws Exception {
		Field f = MfrmHardPlay.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(a);
	}

	@Test
	public void alarmModeLogsInAndPlaysAMinuteAroundTheAlarm() throws Exception {
		openAlarm("demo", "demo1234", "P2P-10001", 8, 10);
		assertTrue(!shown(R.id.layout_Time) && !shown(R.id.local_pre) && !shown(R.id.local_next));
		assertEquals("00:01:00", text(R.id.local_time_All));
		play(10);
		assertEquals("00:00:10", text(R.id.local_time_During));
		seek(50);
		assertEquals("00:00:30", text(R.id.local_time_During));
		Screens.shot(a, "hardplay_alarm");
	}

	@Test
	public void alarmModeRefusals() throws Exception {
		openAlarm("nop2p", "nop2p123", "P2P-10001", 8, 10);
		assertEquals(s(R.string.register_failed), toast());
		openAlarm("demo", "demo1234", "P2P-10004", 8, 10);
		assertEquals(s(R.string.login_failed), toast());
		assertTrue(!a.isFinishing());
		run(2500);
		assertTrue(a.isFinishing());
	}

	@Test
	public void encryptedChannelAsksOnceAndKeepsTheWorkingPassword() throws Exception {
		openFile("P2P-10001", 2);
		assertEquals(s(R.string.sharpness_High) + '\uFE40', text(R.id.setResolutionBtn));
		row(0);
		run(300);
		a.onClickDialogConfirm("");
		assertEquals(s(R.string.passwordnotnull), toast());
		a.onClickDialogConfirm("wrong");
		run(300);
		assertEquals(s(R.string.decryptionfail), toast());
		assertTrue(shown(R.id.videopwdlinear));
		a.onClickDialogConfirm("till2026");
		run(300);
		assertTrue(!shown(R.id.videopwdlinear) && !shown(R.id.videoLoading));
		play(5);
		assertEquals("00:00:05", text(R.id.local_time_During));

		start(intent("P2P-10001", 2).putExtra("bundle_Login", bc().sdkLogonHost("P2P-10001")));
		row(0);
		play(5);
		assertEquals("00:00:05", text(R.id.local_time_During));
	}

	@Test
	public void deviceEvents() throws Exception {
		openFile("P2P-10002", 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
		run(300);
		assertEquals(s(R.string.login_disconnect), toast());
		openAlarm("demo", "demo1234", "P2P-10003", 8, 10);
		assertEquals(s(R.string.connect_full), toast());
		run(2500);
		assertTrue(!a.isFinishing());
		openAlarm("busy", "busy1234", "P2P-10006", 8, 10);
		assertEquals(s(R.string.connect_full), toast());
		openAlarm("busy", "busy1234", "P2P-10005", 8, 10);
		assertEquals(s(R.string.playback_full), toast());
		run(2500);
		assertTrue(!a.isFinishing());
	}
}
