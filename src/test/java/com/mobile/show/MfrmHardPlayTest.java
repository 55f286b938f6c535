/*
 * Opens remote playback (MfrmHardPlay) either from the main frame's Mine tab or from a hand-built
 * alarm intent, then drives its controls and reads its views. start() closes any previous
 * playback, builds a new activity with window focus and waits for the progress circle to hide;
 * close() also runs after each test. Playback time follows the main looper's clock, so play()
 * advances that clock and expect() polls the timer text. Some tests set private fields by
 * reflection to reach seek states.
 */
package com.mobile.show;

import static com.mobile.Screens.bc;
import static com.mobile.Screens.run;
import static com.mobile.Screens.time;
import static com.mobile.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.Screens;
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

/** Remote playback (MfrmHardPlay), opened as a user does, against the example world. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MfrmHardPlayTest {
	/**
	 * Set by signIn; openFile reuses it, so a test signs in only once unless openAlarm signs in
	 * again.
	 */
	private MfrmMainframe main;
	private ActivityController<MfrmHardPlay> ctl;
	private MfrmHardPlay a;

	/** From the launcher: sign in, then the main frame. */
	private void signIn(String account, String password) throws Exception {
		main = Screens.signIn(account, password);
		// For an account that never registers, until gives up after its wait and the test
		// continues, which alarmModeRefusals relies on.
		until(bc()::isP2pRegister);
	}

	private void openFile(int channel) throws Exception {
		openFile(0, channel);
	}

	/** Mine tab: a device's channel logs the device in and opens its playback. */
	private void openFile(int device, int channel) throws Exception {
		// Signs in lazily, so the first openFile in a test creates the main frame and later calls
		// reuse it.
		if (main == null) {
			signIn("demo", "demo1234");
		}
		ExpandableListView mine = MainframeMineView.getInstance().getView().findViewById(R.id.treeList);
		// Channels are numbered from 1, so the child index is channel - 1 under the given device
		// group.
		mine.performItemClick(null, mine.getFlatListPosition(ExpandableListView.getPackedPositionForChild(device, channel - 1)), 0);
		assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
		start(shadowOf(main).getNextStartedActivity());
	}

	/** An alarm as the Alarm tab hands it on (for devices and accounts it lists none of). */
	private void openAlarm(String account, String password, String hostId) throws Exception {
		signIn(account, password);
		Calendar now = Calendar.getInstance();
		// Alarm time is 08:10 on today's date; month is 1-based here, hence MONTH + 1.
		Client_DVR_TIME t = time(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 8);
		t.minute = 10;
		Intent i = new Intent(main, MfrmHardPlay.class).putExtra("from", "alarm").putExtra("bundle_alarmtime", t);
		// The host is taken from the controller's host list by id, and the channel is that host's
		// first channel.
		for (Host h : bc().getHostList()) {
			if (h.getStrId().equals(hostId)) {
				i.putExtra("bundle_Host", h);
			}
		}
		start(i.putExtra("bundle_Channel", bc().getChannelList(hostId).get(0)));
	}

	private void start(Intent i) throws Exception {
		// Closing first keeps only one playback activity alive, and resetting toasts means toast()
		// sees only messages from the new one.
		close();
		ShadowToast.reset();
		ctl = Robolectric.buildActivity(MfrmHardPlay.class, i).setup().windowFocusChanged(true);
		a = ctl.get();
		until(() -> !shown(R.id.circleProgressBarView));
	}

	@After
	public void close() {
		// Skips work when nothing was built or when the activity already destroyed itself, as
		// after a refusal.
		if (ctl != null && !a.isDestroyed()) {
			ctl.pause().stop().destroy();
		}
	}

	private void click(int id) throws Exception {
		a.findViewById(id).performClick();
		run(100);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the play timer to show the text. */
	private void expect(int id, String text) throws Exception {
		// Polls and then asserts, so a timeout fails with the actual text rather than silently.
		until(() -> text(id).equals(text));
		assertEquals(text, text(id));
	}

	private boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String toast() throws Exception {
		// Waits for any toast to appear before reading the latest one.
		until(() -> Screens.toast() != null);
		return Screens.toast();
	}

	private String s(int id) {
		return a.getString(id);
	}

	private List<String> rows() {
		LinearLayout list = a.findViewById(R.id.layout_List);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Each row's first child is a box whose second child holds the "start / end" text.
			LinearLayout box = (LinearLayout) ((LinearLayout) list.getChildAt(i)).getChildAt(0);
			out.add(((TextView) box.getChildAt(1)).getText().toString());
		}
		return out;
	}

	/**
	 * Does not run the looper; callers wait or run afterwards.
	 */
	private void row(int i) throws Exception {
		((LinearLayout) a.findViewById(R.id.layout_List)).getChildAt(i).performClick();
	}

	/** Plays on for seconds of the looper's clock, which the stand-in's player follows. */
	private void play(int seconds) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private SeekBar bar() {
		return a.findViewById(R.id.seek_timeline);
	}

	private void seek(int percent) throws Exception {
		bar().setProgress(percent);
		// Calls the activity's listener directly, as lifting a finger off the bar would, so the
		// seek is applied.
		a.onStopTrackingTouch(bar());
	}

	private Field field(String name) throws Exception {
		Field f = MfrmHardPlay.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void fileModeListsTheDayNewestFirstAndPlaysARow() throws Exception {
		openFile(1);
		// The day's two files are listed newest first; the resolution button shows the low label
		// plus a marker character that changes while the popup is open.
		assertEquals(List.of("10:30:00 / 10:45:00", "08:00:00 / 08:20:00"), rows());
		assertEquals(s(R.string.sharpness_Low) + '\uFE40', text(R.id.setResolutionBtn));
		row(0);
		assertTrue(shown(R.id.videoLoading));
		run(100);
		assertTrue(!shown(R.id.videoLoading));
		// The first row spans 10:30 to 10:45, so the total is 15:00, and after 90 s the bar reads
		// 90 / 900 × 100 = 10.
		assertEquals("00:15:00", text(R.id.local_time_All));
		play(90);
		expect(R.id.local_time_During, "00:01:30");
		assertEquals(10, bar().getProgress());
		Screens.shot(a, "hardplay_file");

		// While paused, neither looper time nor real time advances the timer; after resuming, 9 s
		// gives 1:39. Seeking to 50 gives 450 s, 7:30, and seeking to 100 lands back at 0 with the
		// bar at 0.
		click(R.id.local_play);
		play(60);
		run(1200);
		assertEquals("00:01:30", text(R.id.local_time_During));
		click(R.id.local_play);
		play(9);
		expect(R.id.local_time_During, "00:01:39");
		seek(50);
		expect(R.id.local_time_During, "00:07:30");
		assertEquals(50, bar().getProgress());
		seek(100);
		expect(R.id.local_time_During, "00:00:00");
		assertEquals(0, bar().getProgress());

		// Next moves to the 08:00–08:20 file (total 20:00); next again, at the last file, only
		// toasts; previous goes back, and previous at the first file toasts.
		click(R.id.local_next);
		expect(R.id.local_time_All, "00:20:00");
		click(R.id.local_next);
		assertEquals(s(R.string.local_last_file), toast());
		click(R.id.local_pre);
		expect(R.id.local_time_All, "00:15:00");
		ShadowToast.reset();
		click(R.id.local_pre);
		assertEquals(s(R.string.local_first_file), toast());
	}

	@Test
	public void seekDropsSamplesShortOfAPendingSeek() throws Exception {
		openFile(1);
		row(0);
		play(90);
		expect(R.id.local_time_During, "00:01:30");
		// Sets a pending seek to 70 by reflection; while status is 1, timer samples leave the bar
		// at 70. With status -1, a current position of 5, which is short of 70, is still dropped.
		// After the position is set to 50, the bar returns to the playback progress of 10.
		field("iSetPosStatus").setInt(a, 1);
		field("iSetPostion").setInt(a, 70);
		run(1200);
		bar().setProgress(70);
		run(1200);
		assertEquals(70, bar().getProgress());
		field("iCurrentPos").setInt(a, 5);
		field("iSetPosStatus").setInt(a, -1);
		run(1200);
		assertEquals(70, bar().getProgress());
		field("iCurrentPos").setInt(a, 50);
		assertTrue(until(() -> bar().getProgress() == 10));
	}

	@Test
	public void daySwitchRules() throws Exception {
		openFile(1);
		String today = text(R.id.local_timeShow);
		// Next day from today is refused and keeps the date; previous day loads two rows, and next
		// day then returns to today's two rows.
		click(R.id.local_nextDay);
		assertEquals(s(R.string.local_querydate_error), toast());
		assertEquals(today, text(R.id.local_timeShow));
		click(R.id.local_lastDay);
		until(() -> rows().size() > 0);
		assertEquals(List.of("18:00:00 / 18:05:00", "07:00:00 / 07:30:00"), rows());
		click(R.id.local_nextDay);
		until(() -> rows().size() > 0);
		assertEquals(today, text(R.id.local_timeShow));
		assertEquals(2, rows().size());
		ShadowToast.reset();
		// A positive dx swipes toward the next day, which is refused today; a negative dx moves to
		// the previous day.
		swipe(150);
		assertEquals(s(R.string.local_querydate_error), toast());
		assertEquals(today, text(R.id.local_timeShow));
		swipe(-150);
		until(() -> rows().size() > 0);
		assertEquals(List.of("18:00:00 / 18:05:00", "07:00:00 / 07:30:00"), rows());
		swipe(150);
		until(() -> rows().size() > 0);
		assertEquals(today, text(R.id.local_timeShow));
		assertEquals(2, rows().size());

		// Picking tomorrow is refused; a day three days back has no files, so it toasts, empties
		// the list and still changes the shown date.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 1);
		pick(day);
		assertEquals(s(R.string.local_querydate_error), toast());
		day.add(Calendar.DATE, -4);
		pick(day);
		assertEquals(s(R.string.hardplay_query_null), toast());
		assertEquals(0, rows().size());
		assertTrue(!today.equals(text(R.id.local_timeShow)));

		// On device 1, after playing a row, moving to the previous day leaves one row, and play
		// then starts that day's one-hour file.
		openFile(1, 1);
		row(1);
		click(R.id.local_lastDay);
		until(() -> rows().size() == 1);
		click(R.id.local_play);
		expect(R.id.local_time_All, "01:00:00");
	}

	/** A sideways swipe of dx px on the date bar, from its free space left of the date. */
	private void swipe(int dx) throws Exception {
		View bar = a.findViewById(R.id.layout_Time);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// Touches halfway between the previous-day button's right edge and the date text's left
		// edge, in window coordinates, so no button takes the touch.
		float x = at[0] + (a.findViewById(R.id.local_lastDay).getRight() + a.findViewById(R.id.local_timeShow).getLeft()) / 2f;
		float y = at[1] + bar.getHeight() / 2f;
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y, 0));
		run(100);
	}

	private void pick(Calendar day) throws Exception {
		click(R.id.local_timeShow);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		ShadowToast.reset();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
	}

	@Test
	public void volumeBarSetsTheMediaVolume() throws Exception {
		openFile(1);
		row(0);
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
		openFile(1);
		// Full screen requests landscape; the test applies the land qualifier and a configuration
		// change itself. After that the title hides and the video layout height is -1
		// (MATCH_PARENT).
		click(R.id.local_fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		ctl.configurationChange();
		run(100);
		assertTrue(!shown(R.id.layout_Title));
		assertEquals(-1, a.findViewById(R.id.layout_View).getLayoutParams().height);
		Screens.shot(a, "hardplay_fullscreen");
		click(R.id.local_fullscreen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		assertTrue(shown(R.id.layout_Title));
	}

	@Test
	public void captureWritesAPictureAndTheMediaTabShowsIt() throws Exception {
		openFile(1);
		row(0);
		play(5);
		click(R.id.local_shortcut);
		// Capture stores a record whose path starts with PICTURE_PATH, the host caption, "-", the
		// channel caption and "-", and whose file exists.
		String picture = bc().getRecordFileList(100, 1).get(0).getStrFileName();
		assertTrue(picture.startsWith(Values.PICTURE_PATH + "Shop front-Door-") && new File(picture).isFile());
		// After returning and closing playback, the media tab's first day group shows the new
		// picture.
		click(R.id.local_btn_return);
		close();
		run(100);
		ExpandableListView media = MainframeMediaView.getInstance().getView().findViewById(R.id.treeList);
		assertEquals(1, media.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void resolutionPopupRestartsInTheChosenQuality() throws Exception {
		openFile(1);
		row(0);
		play(30);
		expect(R.id.local_time_During, "00:00:30");
		// Opening the popup switches the button's marker; choosing HD changes the label back to
		// the closed marker and restarts playback from 0:00.
		click(R.id.setResolutionBtn);
		assertEquals(s(R.string.sharpness_Low) + '\uFE3F', text(R.id.setResolutionBtn));
		PopupWindow popup = (PopupWindow) field("popupWindow").get(a);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.HD).performClick();
		assertEquals(s(R.string.sharpness_High) + '\uFE40', text(R.id.setResolutionBtn));
		expect(R.id.local_time_During, "00:00:00");
	}

	@Test
	public void alarmModeLogsInAndPlaysAMinuteAroundTheAlarm() throws Exception {
		signIn("demo", "demo1234");
		// Alarm row 1 opens playback in alarm mode: the date bar and previous/next are hidden, the
		// span is one minute, and seeking to 50 gives 0:30.
		main.findViewById(R.id.tabFragmentIndicator).findViewWithTag(2).performClick();
		ListView alarms = MainframeAlarmView.getInstance().getView().findViewById(R.id.listList);
		assertTrue(until(() -> alarms.getCount() == 4));
		alarms.performItemClick(null, 1, 0);
		start(shadowOf(main).getNextStartedActivity());
		assertTrue(!shown(R.id.layout_Time) && !shown(R.id.local_pre) && !shown(R.id.local_next));
		expect(R.id.local_time_All, "00:01:00");
		play(10);
		expect(R.id.local_time_During, "00:00:10");
		seek(50);
		expect(R.id.local_time_During, "00:00:30");
		Screens.shot(a, "hardplay_alarm");
	}

	@Test
	public void alarmModeRefusals() throws Exception {
		// An account that never registers gives register_failed; an unreachable host gives
		// login_failed, and the activity finishes a little later rather than at once.
		openAlarm("nop2p", "nop2p123", "P2P-10001");
		assertEquals(s(R.string.register_failed), toast());
		openAlarm("demo", "demo1234", "P2P-10004");
		assertEquals(s(R.string.login_failed), toast());
		assertTrue(!a.isFinishing());
		assertTrue(until(a::isFinishing));
	}

	/** Types into the password dialog, if one is showing, and confirms. */
	private boolean password(String pwd) throws Exception {
		// Screens.password returns null when no password dialog is showing.
		if (Screens.password(pwd) == null) {
			return false;
		}
		run(100);
		return true;
	}

	@Test
	public void encryptedChannelAsksOnceAndKeepsTheWorkingPassword() throws Exception {
		// Channel 2 defaults to high quality; an empty password, then a wrong one, each toast and
		// keep the prompt, and the right one hides both the prompt and the loading view. Reopening
		// the channel asks nothing, because the working password is kept.
		openFile(2);
		assertEquals(s(R.string.sharpness_High) + '\uFE40', text(R.id.setResolutionBtn));
		row(0);
		run(100);
		assertTrue(password(""));
		assertEquals(s(R.string.passwordnotnull), toast());
		assertTrue(password("wrong"));
		assertEquals(s(R.string.decryptionfail), toast());
		assertTrue(shown(R.id.videopwdlinear));
		assertTrue(password("till2026"));
		assertTrue(!shown(R.id.videopwdlinear) && !shown(R.id.videoLoading));
		play(5);
		expect(R.id.local_time_During, "00:00:05");

		openFile(2);
		row(0);
		run(100);
		assertTrue(!password("till2026"));
		play(5);
		expect(R.id.local_time_During, "00:00:05");
	}

	@Test
	public void deviceEvents() throws Exception {
		// After 600 s on device 1, channel 1 toasts a disconnect; full hosts toast connect_full or
		// playback_full without finishing within 2.5 s, while a stopped playback finishes the
		// activity.
		openFile(1, 1);
		play(600);
		assertEquals(s(R.string.login_disconnect), toast());
		openAlarm("demo", "demo1234", "P2P-10003");
		assertEquals(s(R.string.connect_full), toast());
		openAlarm("busy", "busy1234", "P2P-10006");
		assertEquals(s(R.string.connect_full), toast());
		openAlarm("busy", "busy1234", "P2P-10005");
		assertEquals(s(R.string.playback_full), toast());
		run(2500);
		assertTrue(!a.isFinishing());
		openFile(2, 1);
		play(60);
		assertEquals(s(R.string.net_err_playback_stoped), toast());
		run(2500);
		assertTrue(a.isFinishing());
	}
}
