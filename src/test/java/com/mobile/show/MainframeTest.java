/*
 * Drives the main frame as a user would, with Robolectric and native graphics. Tests sign in
 * through Screens, switch tabs by clicking indicator children found by tag, and check started
 * intents, toasts, dialogs and view visibility. Most helpers end with idle() so that posted work
 * settles before assertions. The tests cover sign-in refusals and the guide overlay, opening
 * channels and DDNS details from the Mine tree, the alarm and public lists, day-grouped media with
 * multi-select deletion, alarm playback, refused actions, the menu and logout. Screens.shot
 * captures the screen at chosen states.
 */
package com.mobile.show;

import static com.mobile.Screens.idle;
import static com.mobile.Screens.login;
import static com.mobile.Screens.time;
import static com.mobile.Screens.toast;
import static com.mobile.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mobile.Screens;
import com.mobile.controller.BusinessController;
import com.mobile.controller.MfrmDDNSDeviceDetailsController;
import com.mobile.gxgd.R;
import com.mobile.jni.Client_DVR_TIME;
import com.mobile.po.Channel;
import com.mobile.po.Host;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main frame's jobs, run as a user would from the launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainframeTest {

	/**
	 * Pops the next started activity and checks its class; if nothing was started, the null intent
	 * throws when its component is read.
	 */
	private static Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * After sign-in the content frame holds the main layout plus a guide image as child 1. The
	 * first click leaves both children in place and the second removes the guide, so dismissing it
	 * takes two taps.
	 */
	private static MfrmMainframe signIn() throws InterruptedException {
		MfrmMainframe main = Screens.signIn("demo", "demo1234");
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		View guide = content.getChildAt(1);
		assertTrue(guide instanceof ImageView);
		guide.performClick();
		assertEquals(2, content.getChildCount());
		guide.performClick();
		assertEquals(1, content.getChildCount());
		return main;
	}

	/**
	 * Indicator children are tagged with their page index; the tests use 1 for media, 2 for alarms
	 * and 3 for public.
	 */
	private static void tab(MfrmMainframe main, int page) {
		main.findViewById(R.id.tabFragmentIndicator).findViewWithTag(page).performClick();
		idle();
	}

	/**
	 * Calls onKeyDown directly so the activity's own back handling runs, including the
	 * press-again-to-exit toast.
	 */
	private static void back(MfrmMainframe main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/**
	 * Confirms whichever alert dialog was shown last by clicking its positive button.
	 */
	private static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Converts a group/child pair into the flat position that performItemClick and the long-click
	 * listener expect.
	 */
	private static int flat(ExpandableListView list, int group, int child) {
		return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
	}

	/**
	 * Finds a group by host caption so that tests do not depend on host order, and fails with the
	 * caption if it is missing.
	 */
	private static int group(ExpandableListView list, String caption) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (((Host) adapter.getGroup(i)).getStrCaption().equals(caption)) {
				return i;
			}
		}
		throw new AssertionError(caption);
	}

	/**
	 * The unchecked cast lets callers assign the result straight to a ListView or
	 * ExpandableListView.
	 */
	private static <T> T view(MainframePageView page, int id) {
		return (T) page.getView().findViewById(id);
	}

	/**
	 * Invokes the list's long-click listener directly with a null view and id 0; this is how the
	 * tests enter selection mode.
	 */
	private static void longPress(AdapterView<?> list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		idle();
	}

	@Test
	public void signInRefusesEmptyAndWrongThenShowsGuideOnce() throws Exception {
		// An empty password toasts at once, but the wrong password's toast arrives later, so the
		// test waits for the second toast and then checks that no activity was started.
		MfrmLogin empty = login("demo", "");
		assertEquals(empty.getString(R.string.login_input_empty), toast());
		MfrmLogin wrong = login("demo", "nope");
		assertTrue(until(() -> ShadowToast.shownToastCount() == 2));
		assertNull(shadowOf(wrong).getNextStartedActivity());
		Screens.shot(wrong, "login");

		MfrmMainframe main = signIn();
		assertTrue(Screens.text(main).contains("Shop front"));
		Screens.shot(main, "mainframe_mine");

		// A second main frame built after the guide was dismissed has only the main layout, so the
		// guide does not return.
		MfrmMainframe again = Robolectric.buildActivity(MfrmMainframe.class).setup().get();
		assertEquals(1, ((ViewGroup) again.findViewById(android.R.id.content)).getChildCount());
	}

	@Test
	public void mineChannelLogsInPlaysAndLogsOffDdnsOpensDetails() throws Exception {
		final MfrmMainframe main = signIn();
		ExpandableListView mine = view(MainframeMineView.getInstance(), R.id.treeList);
		// Clicking channel 0 of the shop host logs the device in asynchronously, and only then
		// starts playback, so the test waits for the intent.
		mine.performItemClick(null, flat(mine, group(mine, "Shop front"), 0), 0);
		assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent play = next(main, MfrmHardPlay.class);
		assertEquals("P2P-10001", ((Host) play.getSerializableExtra("bundle_Host")).getStrId());
		assertEquals("Door", ((Channel) play.getSerializableExtra("bundle_Channel")).getStrCaption());
		int fd = play.getIntExtra("bundle_Login", -1);
		// The handle passed as bundle_Login is also held in the static logonFd; a cancelled result
		// from playback resets it to -1 and logs the device off.
		assertEquals(fd, MfrmMainframe.logonFd);
		shadowOf(main).receiveResult(play, Activity.RESULT_CANCELED, null);
		assertEquals(-1, MfrmMainframe.logonFd);
		assertFalse(BusinessController.getInstance().sdkIsLogon(fd) == 1);

		// A host whose login fails shows login_failed; a full host shows connect_full and hides
		// the progress circle; neither starts an activity.
		mine.performItemClick(null, flat(mine, group(mine, "Garage"), 0), 0);
		assertTrue(until(() -> main.getString(R.string.login_failed).equals(toast())));
		assertNull(shadowOf(main).getNextStartedActivity());
		mine.performItemClick(null, flat(mine, group(mine, "Car park"), 0), 0);
		assertTrue(until(() -> main.getString(R.string.connect_full).equals(toast())));
		assertEquals(View.GONE, main.findViewById(R.id.circleProgressBarView).getVisibility());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Clicking the DDNS host's group row itself, not a child, opens its details screen with
		// the host under "basic".
		mine.performItemClick(null, mine.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group(mine, "Office NVR"))), 0);
		Intent details = next(main, MfrmDDNSDeviceDetailsController.class);
		assertEquals("DDNS-20001", ((Host) details.getSerializableExtra("basic")).getStrId());
	}

	@Test
	public void tabsMoveTheButtonsAndLoadAlarmsAndPublicDevices() throws Exception {
		MfrmMainframe main = signIn();
		final ListView alarms = view(MainframeAlarmView.getInstance(), R.id.listList);
		final ListView publics = view(MainframePublicView.getInstance(), R.id.listList);
		assertEquals(0, alarms.getCount());
		// The alarm tab hides the add and protection buttons while keeping their space, and loads
		// four alarms asynchronously.
		tab(main, 2);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.addDeviceBtn).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.protectionMode).getVisibility());
		assertTrue(until(() -> alarms.getCount() == 4));
		Screens.shot(main, "mainframe_alarms");
		tab(main, 3);
		assertTrue(until(() -> publics.getCount() == 2));
		assertTrue(Screens.text(main).contains("Town square"));
		Screens.shot(main, "mainframe_public");
		// Returning to tab 0 shows the add button again.
		tab(main, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.addDeviceBtn).getVisibility());
	}

	/**
	 * Makes an empty file and a record for it: the day comes from "yyyy-mm-dd" and the hour is the
	 * name length, so "a.jpg" gets hour 5 and "bb.mp4" hour 6. Callers pass 1 as the type for
	 * pictures and 0 for videos.
	 */
	private static void addFile(String name, String day, int type) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		file.createNewFile();
		String[] p = day.split("-");
		Client_DVR_TIME t = time(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), name.length());
		String path = file.getPath();
		BusinessController.getInstance().addRecordFile(path, path, t, t, 1, "P2P-10001_1", type, path);
	}

	@Test
	public void mediaGroupsByDayOpensAFileAndDeletesTheSelection() throws Exception {
		MfrmMainframe main = signIn();
		addFile("a.jpg", "2026-03-02", 1);
		addFile("bb.mp4", "2026-03-02", 0);
		addFile("c.jpg", "2026-03-01", 1);
		MfrmMainframe.handler.sendEmptyMessage(7);
		tab(main, 1);
		ExpandableListView media = view(MainframeMediaView.getInstance(), R.id.treeList);
		// Two day groups with the later day first: group 0 holds a.jpg and bb.mp4, and group 1
		// holds c.jpg.
		assertEquals(2, media.getExpandableListAdapter().getGroupCount());
		assertEquals(2, media.getExpandableListAdapter().getChildrenCount(0));
		Screens.shot(main, "mainframe_media");

		// Opening group 1, child 0 passes both positions and a record list with two entries to
		// local playback.
		media.performItemClick(null, flat(media, 1, 0), 0);
		Intent open = next(main, MfrmLocalPlay.class);
		assertEquals(1, open.getIntExtra("bundle_groupPosition", -1));
		assertEquals(0, open.getIntExtra("bundle_childPosition", -1));
		assertEquals(2, ((java.util.List<?>) open.getSerializableExtra("bundle_Record")).size());

		Button selectAll = (Button) main.findViewById(R.id.selectAll);
		// The long press enters selection mode with item 0,0 selected and swaps the title bar for
		// the delete bar. Selecting 0,1 and 1,0 then covers all three items, so the button offers
		// deselect-all; tapping 1,0 again deselects it, and the button reverts.
		longPress(media, flat(media, 0, 0));
		assertEquals(View.GONE, main.findViewById(R.id.titleLayout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.deleteVideoLayout).getVisibility());
		media.performItemClick(null, flat(media, 0, 1), 0);
		media.performItemClick(null, flat(media, 1, 0), 0);
		idle();
		assertEquals(main.getString(R.string.videoData_deselectAll), selectAll.getText().toString());
		Screens.shot(main, "mainframe_media_selected");
		media.performItemClick(null, flat(media, 1, 0), 0);
		idle();
		assertEquals(main.getString(R.string.videoData_selectAll), selectAll.getText().toString());
		// Back leaves selection mode rather than exiting, and restores the title bar.
		back(main);
		assertFalse(MainframeMediaView.getInstance().getDisplay());
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleLayout).getVisibility());

		// Select-all, delete and confirm remove every record and its file, empty the list and
		// leave selection mode.
		longPress(media, flat(media, 0, 0));
		click(main, R.id.selectAll);
		click(main, R.id.deleteVideoLayout);
		confirm();
		assertTrue(BusinessController.getInstance().getRecordFileList(100, 1).isEmpty());
		assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg").exists());
		assertEquals(0, media.getExpandableListAdapter().getGroupCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleLayout).getVisibility());

		// A downward drag of 270 px (y from 150 to 420) reloads the list, which picks up d.jpg as
		// a single day group.
		addFile("d.jpg", "2026-03-03", 1);
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 420, 0));
		assertEquals(1, media.getExpandableListAdapter().getGroupCount());

		// The first back press only toasts; the second moves the task to the back.
		back(main);
		assertEquals(main.getString(R.string.clickagain_for_exit), toast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		back(main);
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void alarmOpensPlaybackAtItsTimeAndDeletesTheSelection() throws Exception {
		MfrmMainframe main = signIn();
		tab(main, 2);
		final ListView alarms = view(MainframeAlarmView.getInstance(), R.id.listList);
		assertTrue(until(() -> alarms.getCount() == 4));
		alarms.performItemClick(null, 0, 0);
		Intent play = next(main, MfrmHardPlay.class);
		assertEquals("alarm", play.getStringExtra("from"));
		assertEquals("P2P-10001", ((Host) play.getSerializableExtra("bundle_Host")).getStrId());
		assertEquals("Till", ((Channel) play.getSerializableExtra("bundle_Channel")).getStrCaption());
		Client_DVR_TIME time = (Client_DVR_TIME) play.getSerializableExtra("bundle_alarmtime");
		assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, time.month);
		assertEquals(9, time.hour);
		assertEquals(2, play.getIntExtra("alarm_type", 0));

		longPress(alarms, 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.alarmLayout).getVisibility());
		click(main, R.id.alarmSelectAll);
		click(main, R.id.alarmDeleteMsgLayout);
		confirm();
		assertTrue(until(() -> alarms.getCount() == 0));
		assertEquals(View.GONE, main.findViewById(R.id.alarmLayout).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.titleLayout).getVisibility());
	}

	@Test
	public void addDeviceAndModeRefusedMenuOpensSettingsLogoutReturnsToSignIn() throws Exception {
		MfrmMainframe main = signIn();
		// With no auth info stored, both add-device and protection mode refuse with the same toast
		// and start nothing.
		String refused = main.getString(R.string.auth_code_is_empty_or_expire);
		click(main, R.id.addDeviceBtn);
		assertEquals(refused, toast());
		// Resetting toasts makes the second check see only the protection-mode toast.
		ShadowToast.reset();
		click(main, R.id.protectionMode);
		assertEquals(refused, toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		click(main, R.id.menuBtn);
		// The menu activity is built from the intent the main frame started, and its settings
		// button opens MfrmSetting.
		MdlglMenu menu = Robolectric.buildActivity(MdlglMenu.class, next(main, MdlglMenu.class)).setup().get();
		Screens.shot(menu, "menu");
		click(menu, R.id.menuSettingBtn);
		next(menu, MfrmSetting.class);

		// Logout sits on the public tab; confirming it opens sign-in, finishes the main frame and
		// clears the user login.
		tab(main, 3);
		click(main, R.id.visitorLogoutBtn);
		confirm();
		next(main, MfrmLogin.class);
		assertTrue(main.isFinishing());
		assertFalse(BusinessController.getInstance().isUserLogin());

		// After signing in again, collapsing group 0 and then dragging down leaves it expanded,
		// showing that the reload restores expansion.
		MfrmMainframe again = Screens.signIn("demo", "demo1234");
		ExpandableListView mine = view(MainframeMineView.getInstance(), R.id.treeList);
		mine.collapseGroup(0);
		again.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 150, 0));
		again.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 420, 0));
		assertTrue(mine.isGroupExpanded(0));
	}
}
