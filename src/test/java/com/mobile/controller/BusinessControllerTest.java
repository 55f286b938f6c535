/*
 * Exercises the business controller singleton through Robolectric. Each login returns a handle
 * whose task, once started, sends one reply through the ScrollBarView callback, and these tests
 * record which looper that reply ran on. Device logon events reach the main-notify listener and
 * MfrmMainframe.handler only when the main looper is idled. Settings, extended keys, decrypt
 * passwords and record files are read back after the controller is re-initialised, and deleting a
 * record also removes its file. Every call goes through bc() from Screens, and the replies list
 * belongs to the test instance.
 */
package com.mobile.controller;

import static com.mobile.Screens.bc;
import static com.mobile.Screens.run;
import static com.mobile.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mobile.Screens;
import com.mobile.jni.Client_DVR_TIME;
import com.mobile.jni.SystemConfig;
import com.mobile.po.RecodeFile;
import com.mobile.show.MfrmMainframe;
import com.mobile.show.ScrollBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BusinessControllerTest {
	/**
	 * Each entry is "<fd> main|other <reply>", so a single list comparison checks the handle, the
	 * thread and the payload together.
	 */
	private final List<String> replies = new ArrayList<String>();
	/**
	 * This view is passed to every login, and its listener feeds replies, so the count and order
	 * of replies are visible to the assertions.
	 */
	private final ScrollBarView view = new ScrollBarView(new ScrollBarView.MessageCallBackListener() {
		@Override
		public void MessageNotify(int fd, String buf, int len, int user) {
			replies.add(fd + (Looper.myLooper() == Looper.getMainLooper() ? " main " : " other ") + buf);
		}
	});

	/** Runs the main looper until n replies have come (or 5 s), then a little longer. */
	private void await(int n) throws InterruptedException {
		// until waits for the count, then run(100) keeps the looper going so that any extra reply
		// arrives and makes the exact list equality fail.
		until(() -> replies.size() >= n);
		run(100);
	}

	/**
	 * Year and month are fixed so callers vary only the day and the hour; day 2 at 9 is later than
	 * day 1 at 8, which the record ordering below depends on.
	 */
	private static Client_DVR_TIME time(int day, int hour) {
		return Screens.time(2026, 12, day, hour);
	}

	@Test
	public void taskRepliesOnceOnTheMainThreadAndNeverAfterStop() throws Exception {
		// A wrong password still yields a non-zero handle; the failure arrives later as a reply,
		// not as the return value.
		int bad = bc().login("demo", "wrong", view);
		assertNotEquals(0, bad);
		// The first start returns 0; once its single reply has been delivered the handle is spent,
		// so starting it again returns -1.
		assertEquals(0, bc().startTask(bad));
		await(1);
		assertEquals(List.of(bad + " main {\"ret\":-2}"), replies);
		assertFalse(bc().isUserLogin());
		assertEquals(-1, bc().startTask(bad));

		// Two logins give distinct handles; stopping the first before the looper runs means only
		// good's reply (ret 0) may appear.
		int stopped = bc().login("demo", "demo1234", view);
		int good = bc().login("demo", "demo1234", view);
		assertTrue(stopped > 0 && good > 0 && stopped != good && stopped != bad);
		assertEquals(0, bc().startTask(stopped));
		assertEquals(0, bc().stopTask(stopped));
		assertEquals(0, bc().startTask(good));
		await(2);
		assertEquals(List.of(bad + " main {\"ret\":-2}", good + " main {\"ret\":0}"), replies);
		assertTrue(bc().isUserLogin() && bc().isP2pRegister());
		// After its reply the good handle is finished, so stopping it again fails with -1.
		assertEquals(-1, bc().stopTask(good));
		assertEquals(-1, bc().getAlarmList(null));

		// Logout clears both login and P2P registration and empties the host list.
		assertTrue(bc().logout() >= 0);
		assertFalse(bc().isUserLogin() || bc().isP2pRegister());
		assertTrue(bc().getHostList().isEmpty());
	}

	@Test
	public void eventsReachTheCurrentListenerOnTheMainThread() throws Exception {
		final List<String> events = new ArrayList<String>();
		bc().setMainNotifyListener(new BusinessController.MainNotifyListener() {
			@Override
			public void MainNotifyFun(int fd, int eventID, String data, int size, Object user) {
				events.add(fd + ":" + eventID + ":" + data + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
			}
		});
		// Replaces the main frame's static handler so that online-state messages (what, hostID,
		// isOnLine) land in the same list as listener events, in arrival order.
		MfrmMainframe.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				events.add(msg.what + " " + msg.getData().getString("hostID") + " " + msg.getData().getInt("isOnLine"));
			}
		};
		int login = bc().login("demo", "demo1234", view);
		bc().startTask(login);
		await(1);
		int shop = bc().sdkLogonHost("P2P-10001");
		int garage = bc().sdkLogonHost("P2P-10004");
		// Logon events are posted rather than delivered during the call, so nothing is seen until
		// the looper is idled.
		assertTrue(events.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(shop + ":3:", garage + ":4:408"), events);
		assertEquals(0, bc().sdkIsLogon(shop));

		int warehouse = bc().sdkLogonHost("P2P-10002");
		// Advancing 600 s of looper time lets this host's delayed events fire: event 3, then
		// handler message 8 with isOnLine 0, then event 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600));
		assertEquals(List.of(shop + ":3:", garage + ":4:408", warehouse + ":3:", "8 P2P-10002 0", warehouse + ":5:"), events);
		assertEquals(0, bc().getHostOnline("P2P-10002"));

		// With the listener cleared, another logon must add nothing, so the count stays at the
		// five entries above.
		bc().setMainNotifyListener(null);
		bc().sdkLogonHost("P2P-10001");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, events.size());
	}

	@Test
	public void storageSurvivesANewController() {
		SystemConfig defaults = bc().getSystemConfig();
		assertEquals(1, defaults.getMobile_net_notify());
		assertEquals(1, defaults.getAlarm_push());
		assertEquals(0, defaults.getAuto_check_update());
		assertNull(bc().getSystemConfigEx("AUTHINFO"));

		SystemConfig c = new SystemConfig();
		c.setLinkMixChannel(1);
		c.setMobile_net_flow(2);
		c.setAlarm_push(1);
		assertEquals(0, bc().setSystemConfig(c));
		// The value contains a single quote, so this checks that it is stored and read back
		// unchanged.
		assertEquals(0, bc().setSystemConfigEx("AUTHINFO", "{\"auth_name\":\"a'b\"}"));
		// Decrypt passwords are keyed by both the first argument and the host_channel id, so
		// reading with 1 instead of 0 returns null below.
		assertEquals(0, bc().setVideoDecrypt(0, "P2P-10001_2", "till2026"));
		assertEquals(0, bc().addRecordFile("a.jpg", "a.jpg", time(1, 8), time(1, 8), 1, "ch", 1, "a.jpg"));

		// Re-initialising builds a new controller over the same application storage, so every read
		// below comes from persisted data; net notify reads 0 because the whole SystemConfig was
		// stored, and its unset field is 0.
		BusinessController.init(RuntimeEnvironment.getApplication());
		SystemConfig read = bc().getSystemConfig();
		assertEquals(1, read.getLinkMixChannel());
		assertEquals(0, read.getMobile_net_notify());
		assertEquals(2, read.getMobile_net_flow());
		assertEquals(1, read.getAlarm_push());
		assertEquals("{\"auth_name\":\"a'b\"}", bc().getSystemConfigEx("AUTHINFO"));
		assertEquals("till2026", bc().getVideoDecrypt(0, "P2P-10001_2"));
		assertNull(bc().getVideoDecrypt(1, "P2P-10001_2"));
		assertEquals(1, bc().getRecordFileList(10, 1).size());
	}

	@Test
	public void deletingARecordRemovesItsFile() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File older = new File(dir, "older.jpg");
		File newer = new File(dir, "newer.mp4");
		assertTrue(older.createNewFile() && newer.createNewFile());
		bc().addRecordFile(older.getPath(), older.getPath(), time(1, 8), time(1, 8), 0, "ch", 1, older.getPath());
		bc().addRecordFile(newer.getPath(), newer.getPath(), time(2, 9), time(2, 10), 0, "ch", 0, newer.getPath());

		// With a page size of 10, page 1 holds both records, newest first; with a page size of 1,
		// page 2 holds only the older one.
		List<RecodeFile> list = bc().getRecordFileList(10, 1);
		assertEquals(newer.getPath(), list.get(0).getStrFileName());
		assertEquals(0, list.get(0).getiFileType());
		assertEquals(older.getPath(), bc().getRecordFileList(1, 2).get(0).getStrFileName());

		// Index 1 is the older record, given the newest-first order.
		int id = Integer.parseInt(list.get(1).getStrId());
		assertEquals(0, bc().deleteRecordFile(id));
		assertFalse(older.exists());
		assertTrue(newer.exists());
		assertEquals(1, bc().getRecordFileList(10, 1).size());
		// Deleting the same id a second time returns -1 because the row is already gone.
		assertEquals(-1, bc().deleteRecordFile(id));
	}
}
