/*
 * Service object reached through init and getInstance, which returns null until init has run.
 * Asynchronous requests become a Task keyed by a new SDK fd: a request method returns the fd, the
 * caller passes it to startTask, the Work runs on a daemon pool thread, and the reply is posted to
 * the task's ScrollBarView on the main thread unless stopTask removed it first. SDK events go to
 * the one MainNotifyListener on the main thread, and device online changes go to
 * MfrmMainframe.handler. Settings, record files and video passwords are kept in SQLite; device,
 * cloud and player calls go straight to NetSdk.
 */
package com.mobile.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.mobile.jni.Client_DVR_TIME;
import com.mobile.jni.HardPlayInfo;
import com.mobile.jni.LogonHostInfo;
import com.mobile.jni.NetSdk;
import com.mobile.jni.PlayInfo;
import com.mobile.jni.SystemConfig;
import com.mobile.po.Channel;
import com.mobile.po.Host;
import com.mobile.po.RecodeFile;
import com.mobile.po.SurfaceViewEx;
import com.mobile.show.MfrmMainframe;
import com.mobile.show.ScrollBarView;
import com.mobile.util.Enum.ConnType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 业务中心: 任务 (后台执行, 回复在主线程交给 ScrollBarView), SDK 事件 (主线程交给唯一的
 * MainNotifyListener), 本地存储 (SQLite), 登录与 P2P 注册状态, 设备、云平台和播放调用转交 SDK.
 */
public class BusinessController {
	private static final String TAG = "BusinessController";
	/**
	 * Null until init; each init call replaces it with a new controller, NetSdk and database
	 * helper, and holders of the old one keep using it.
	 */
	private static BusinessController instance;

	private final NetSdk sdk;
	private final Db db;
	/**
	 * Task replies and SDK events are posted through this handler so those callbacks run on the UI
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Cached pool: a started task reuses an idle thread or gets a new one, so long tasks do not
	 * wait behind each other; threads are named TAG and are daemons.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, TAG);
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Tasks by fd from newTask until the reply is delivered or stopTask removes them; an fd
	 * missing here has finished, been stopped or never existed.
	 */
	private final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();
	private final Map<Integer, SurfaceViewEx> surfaceViews = new ConcurrentHashMap<Integer, SurfaceViewEx>();
	private final SdkListener events = new SdkListener();
	/**
	 * The single event listener; setting another replaces it, and while it is null SDK events are
	 * dropped.
	 */
	private volatile MainNotifyListener mainNotifyListener;
	/**
	 * Non-null only after a login task succeeds and until logout; isUserLogin tests it.
	 */
	private volatile String account;
	private volatile boolean p2pRegistered;

	public static synchronized void init(Context context) { instance = new BusinessController(context); }
	public static BusinessController getInstance() { return instance; }

	public interface MainNotifyListener {
		/**
		 * This class passes data.length() as size (0 for null data) and always passes null for
		 * user.
		 */
		public void MainNotifyFun(int fd, int eventID, String data, int size, Object user);
	}

	/**
	 * The NetSdk is built with the shared SdkListener, so its callbacks enter through onEvent and
	 * onHostOnline.
	 */
	private BusinessController(Context context) {
		db = new Db(context);
		sdk = new NetSdk(events);
	}

	/** SDK 事件转到主线程; 设备在线状态的变化转给 MfrmMainframe.handler (what 8) */
	private class SdkListener implements NetSdk.Listener {
		@Override
		public void onEvent(final int fd, final int event, final String data) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					MainNotifyListener l = mainNotifyListener;
					if (l != null) {
						l.MainNotifyFun(fd, event, data, data == null ? 0 : data.length(), null);
					}
				}
			});
		}

		@Override
		public void onHostOnline(String hostId, int online) {
			Handler h = MfrmMainframe.handler;
			if (h != null) {
				Message msg = h.obtainMessage(8);
				Bundle data = new Bundle();
				data.putString("hostID", hostId);
				data.putInt("isOnLine", online);
				msg.setData(data);
				h.sendMessage(msg);
			}
		}
	}

	// ---------------------------------------------------------------- tasks

	private interface Work {
		/**
		 * Runs on a pool thread with the task's own fd; the returned string becomes the reply, and
		 * a thrown exception becomes an empty reply.
		 */
		String run(int fd) throws Exception;
	}

	private static class Task {
		final ScrollBarView view;
		final Work work;
		/**
		 * Set by stopTask and read both on the pool thread and in the posted reply, hence
		 * volatile.
		 */
		volatile boolean stopped;
		/**
		 * Set once by startTask, so a second start of the same fd returns -1.
		 */
		boolean started;

		Task(ScrollBarView view, Work work) {
			this.view = view;
			this.work = work;
		}
	}

	/**
	 * Registers the Work under a fresh SDK fd without starting it; the caller must hand the
	 * returned fd to startTask. A null view gives -1 and no task, since the reply would have
	 * nowhere to go.
	 */
	private int newTask(ScrollBarView v, Work work) {
		if (v == null) {
			return -1;
		}
		int fd = sdk.newFd();
		tasks.put(fd, new Task(v, work));
		return fd;
	}

	public int startTask(final int fd) {
		final Task task = tasks.get(fd);
		if (task == null || task.started) {
			return -1;
		}
		task.started = true;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (task.stopped) {
					return;
				}
				String reply;
				try {
					reply = task.work.run(fd);
				} catch (Exception e) {
					Log.e(TAG, "task " + fd + ": " + e);
					// A failure still produces a reply, an empty string of length 0, so the view
					// hears back either way.
					reply = "";
				}
				final String buf = reply;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked again on the main thread because stopTask may run while the work
						// is in flight; removing the entry here frees the fd and makes the reply
						// one-shot.
						if (!task.stopped && tasks.remove(fd) == task) {
							task.view.MessageNotify(fd, buf, buf.length(), 0);
						}
					}
				});
			}
		});
		return 0;
	}

	/**
	 * Removes the task and marks it stopped, so a pending run is skipped and a finished run's
	 * reply is dropped; work already executing is not interrupted and its side effects still
	 * happen. Returns -1 for an unknown or already finished fd.
	 */
	public int stopTask(int fd) {
		Task task = tasks.remove(fd);
		if (task == null) {
			return -1;
		}
		task.stopped = true;
		return 0;
	}

	public int stopTaskEx(int fd) { return stopTask(fd); }

	public void setMainNotifyListener(MainNotifyListener l) { mainNotifyListener = l; }

	// ---------------------------------------------------------------- storage

	private static class Db extends SQLiteOpenHelper {
		/**
		 * Database surveillance.db at schema version 1; onUpgrade does nothing, so raising the
		 * version keeps the old tables unchanged.
		 */
		Db(Context context) {
			super(context, "surveillance.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE system_config (id INTEGER PRIMARY KEY, link_mix_channel INTEGER, mobile_net_notify INTEGER,"
					+ " mobile_net_flow INTEGER, alarm_push INTEGER, auto_check_update INTEGER)");
			db.execSQL("CREATE TABLE system_config_ex (key TEXT PRIMARY KEY, value TEXT)");
			db.execSQL("CREATE TABLE record_file (id INTEGER PRIMARY KEY AUTOINCREMENT, file_name TEXT, image TEXT, start_time TEXT,"
					+ " stop_time TEXT, size INTEGER, channel_id TEXT, type INTEGER, path TEXT)");
			db.execSQL("CREATE TABLE video_decrypt (type INTEGER, id TEXT, password TEXT, PRIMARY KEY (type, id))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Insert-or-replace: a row with the same primary key is replaced. Returns 0 on success and -1,
	 * after logging, when SQLite returns -1 or throws, so callers see a code instead of an
	 * exception.
	 */
	private int replace(String table, ContentValues values) {
		try {
			return db.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1 ? -1 : 0;
		} catch (RuntimeException e) {
			Log.e(TAG, table + ": " + e);
			return -1;
		}
	}

	/**
	 * First column of the first row, or null when there is no row; the cursor is closed even when
	 * reading throws.
	 */
	private String queryString(String sql, String... args) {
		Cursor c = db.getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 系统参数; 未保存过时移动网络提醒和报警推送是开的 (与云平台新账号一致) */
	public SystemConfig getSystemConfig() {
		// These defaults apply only when no row with id 1 exists; other fields keep whatever
		// SystemConfig starts with.
		SystemConfig config = new SystemConfig();
		config.setMobile_net_notify(1);
		config.setAlarm_push(1);
		Cursor c = db.getReadableDatabase().rawQuery("SELECT link_mix_channel, mobile_net_notify, mobile_net_flow, alarm_push,"
				+ " auto_check_update FROM system_config WHERE id = 1", null);
		try {
			if (c.moveToFirst()) {
				config.setLinkMixChannel(c.getInt(0));
				config.setMobile_net_notify(c.getInt(1));
				config.setMobile_net_flow(c.getInt(2));
				config.setAlarm_push(c.getInt(3));
				config.setAuto_check_update(c.getInt(4));
			}
		} finally {
			c.close();
		}
		return config;
	}

	public int setSystemConfig(SystemConfig c) {
		if (c == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("link_mix_channel", c.getLinkMixChannel());
		values.put("mobile_net_notify", c.getMobile_net_notify());
		values.put("mobile_net_flow", c.getMobile_net_flow());
		values.put("alarm_push", c.getAlarm_push());
		values.put("auto_check_update", c.getAuto_check_update());
		return replace("system_config", values);
	}

	public String getSystemConfigEx(String key) {
		return key == null ? null : queryString("SELECT value FROM system_config_ex WHERE key = ?", key);
	}

	public int setSystemConfigEx(String key, String value) {
		if (key == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		return replace("system_config_ex", values);
	}

	/**
	 * Zero-padded fixed-width text, so string order matches time order, which the start_time sort
	 * in getRecordFileList relies on; Locale.US keeps the digits ASCII. A null time is stored as
	 * NULL.
	 */
	private static String timeText(Client_DVR_TIME t) {
		return t == null ? null : String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", t.year, t.month, t.day, t.hour, t.minute, t.second);
	}

	/** 本地录像/图片记录 (type 0 录像, 1 图片); 成功返回 0 */
	public int addRecordFile(String fileName, String image, Client_DVR_TIME start, Client_DVR_TIME stop, int size, String channelId, int type, String path) {
		// No id is given, so AUTOINCREMENT makes each call a new row, even for the same file.
		ContentValues values = new ContentValues();
		values.put("file_name", fileName);
		values.put("image", image);
		values.put("start_time", timeText(start));
		values.put("stop_time", timeText(stop));
		values.put("size", size);
		values.put("channel_id", channelId);
		values.put("type", type);
		values.put("path", path);
		return replace("record_file", values);
	}

	/** 删除记录及其文件; 记录不存在返回 -1 */
	public int deleteRecordFile(int id) {
		String[] args = {String.valueOf(id)};
		// Gathers path, image and file_name, skipping nulls and duplicates so a file named in two
		// columns is deleted once.
		Cursor c = db.getReadableDatabase().rawQuery("SELECT path, image, file_name FROM record_file WHERE id = ?", args);
		List<String> files = new ArrayList<String>();
		try {
			if (!c.moveToFirst()) {
				return -1;
			}
			for (int i = 0; i < 3; i++) {
				if (c.getString(i) != null && !files.contains(c.getString(i))) {
					files.add(c.getString(i));
				}
			}
		} finally {
			c.close();
		}
		// The row is deleted first and the files only after that, so a failed delete leaves the
		// row and its files in place; files that cannot be removed are only logged and the result
		// is still 0.
		if (db.getWritableDatabase().delete("record_file", "id = ?", args) != 1) {
			return -1;
		}
		for (String f : files) {
			File file = new File(f);
			if (file.isFile() && !file.delete()) {
				Log.e(TAG, "cannot delete " + f);
			}
		}
		return 0;
	}

	public String getVideoDecrypt(int type, String id) {
		return id == null ? null : queryString("SELECT password FROM video_decrypt WHERE type = ? AND id = ?", String.valueOf(type), id);
	}

	public int setVideoDecrypt(int type, String id, String password) {
		if (id == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("id", id);
		values.put("password", password);
		return replace("video_decrypt", values);
	}

	/** 布防模式, 保存在 SystemConfigEx "PROTECTION_MODE" (默认 0) */
	public int getProtectionMode() {
		try {
			// A missing key gives null, which parseInt rejects with NumberFormatException, so
			// unset and non-numeric values both give 0.
			return Integer.parseInt(getSystemConfigEx("PROTECTION_MODE"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- cloud

	public boolean isUserLogin() { return account != null; }

	public int logout() {
		// Local sign-in and P2P state are cleared once the SDK call returns; the result is 0 every
		// time it returns.
		sdk.logout();
		account = null;
		p2pRegistered = false;
		return 0;
	}

	public boolean isP2pRegister() { return p2pRegistered; }

	/**
	 * Runs on a task thread. A failure also raises event 2 with the code as text, so the main
	 * listener learns of it as well: ret -3 stores false, posts event 2 with "-3" and returns
	 * {"ret":-3}.
	 */
	private String register(int fd) {
		int ret = sdk.registerP2p();
		p2pRegistered = ret == 0;
		if (ret != 0) {
			events.onEvent(fd, 2, String.valueOf(ret));
		}
		return "{\"ret\":" + ret + "}";
	}

	/**
	 * Each cloud request from here to getLastestVersion wraps one blocking SDK call in a Task; the
	 * view receives the SDK's string as the reply once startTask runs it.
	 */
	public int getAuthInfo(final String name, final String password, ScrollBarView v) {
		return newTask(v, new Work() {
			@Override
			public String run(int fd) {
				return sdk.authInfo(name, password);
			}
		});
	}

	public int getReceiveAlarmEnable(ScrollBarView v) {
		return newTask(v, new Work() {
			@Override
			public String run(int fd) {
				return sdk.getAlarmPush();
			}
		});
	}

	public int setReceiveAlarmEnable(final int enable, ScrollBarView v) {
		return newTask(v, new Work() {
			@Override
			public String run(int fd) throws Exception {
				return sdk.setAlarmPush(enable);
			}
		});
	}

	public int getLastestVersion(final int systemType, ScrollBarView v) {
		return newTask(v, new Work() {
			@Override
			public String run(int fd) throws Exception {
				return sdk.latestVersion(systemType);
			}
		});
	}

	// ---------------------------------------------------------------- devices

	public int sdkLogonHost(String hostId) { return hostId == null ? -1 : sdk.logonById(hostId); }

	/**
	 * DDNS hosts log on with the address in info (-1 without info); any other connection type logs
	 * on by host id, which gives -1 when that is null.
	 */
	public int sdkLogonHostByType(String hostId, int connType, LogonHostInfo info) {
		if (connType == ConnType.DDNS.getValue()) {
			return info == null ? -1 : sdk.logonByAddress(info);
		}
		return sdkLogonHost(hostId);
	}

	public int sdkLogoffHost(int fd) { return sdk.logoff(fd); }
	public int sdkIsLogon(int fd) { return sdk.isLogon(fd); }

	public int sdkGetConfigEx(final int fd, int channel, final int type, Host host, ScrollBarView v) {
		// Returns -1 before making a task unless the device fd is logged on; the Work queries with
		// the device fd, while the reply is keyed by the new task fd.
		if (sdk.isLogon(fd) != 0) {
			return -1;
		}
		return newTask(v, new Work() {
			@Override
			public String run(int taskFd) throws Exception {
				return sdk.getConfig(fd, type);
			}
		});
	}

	public int sdkFindFile(final int fd, final int channel, int type, String cardNum, final Client_DVR_TIME start, final Client_DVR_TIME stop, ScrollBarView v) {
		if (sdk.isLogon(fd) != 0 || start == null || stop == null) {
			return -1;
		}
		return newTask(v, new Work() {
			@Override
			public String run(int taskFd) throws Exception {
				return sdk.findFile(fd, channel, start, stop);
			}
		});
	}

	public String getFluent(String hostId, int channelNo) { return sdk.fluent(hostId, channelNo); }

	public int setSurfaceView(int id, SurfaceViewEx v) {
		if (v == null) {
			return -1;
		}
		surfaceViews.put(id, v);
		return 0;
	}

	public SurfaceViewEx getSurfaceViewEx(int id) { return surfaceViews.get(id); }

	public int sdkHardplayStart(int fd, int index, HardPlayInfo info, Object obj1, Object obj2) {
		try {
			return sdk.hardplayStart(fd, info);
		} catch (Exception e) {
			Log.e(TAG, "sdkHardplayStart: " + e);
			return -1;
		}
	}

	public int sdkHardplayStartEx(int fd, int index, HardPlayInfo info, Object obj1, Object obj2) { return sdkHardplayStart(fd, index, info, obj1, obj2); }
	public int sdkHardplayControl(int playfd, int cmd, Object in, int inLen, int[] out) { return sdk.hardplayControl(playfd, cmd, in); }
	public int sdkHardplayStop(int playfd) { return sdk.hardplayStop(playfd); }
	public int sdkHardplayCapturePic(int playfd, int format, String path) { return sdk.capture(playfd, path); }

	// ---------------------------------------------------------------- local player (times in ms, positions in percent)

	public int sdkPlayOpenFile(int index, PlayInfo info, String fileName) { return sdk.openFile(fileName); }
	public int sdkPlayPlay(int fd) { return sdk.play(fd); }
	public int sdkPlayPause(int fd) { return sdk.pause(fd); }
	public int sdkPlayStop(int fd) { return sdk.stop(fd); }
	public int sdkPlayCloseFile(int fd) { return sdk.close(fd); }
	public int sdkPlayOpenAudio(int fd) { return sdk.openAudio(fd); }
	public int sdkPlayGetPlayTime(int fd) { return sdk.playTime(fd); }
	public int sdkPlayGetPos(int fd) { return sdk.pos(fd); }
	public int sdkPlayGetTotalTime(int fd) { return sdk.totalTime(fd); }
	public int sdkPlaySetPos(int fd, int pos) { return sdk.setPos(fd, pos); }
	public int sdkPlayCapturePic(int fd, int format, String path) { return sdk.capture(fd, path); }
	public int sdkLocalPlayVideoDecrypt(int fd, String password) { return sdk.localDecrypt(fd, password); }

	// ---------------------------------------------------------------- cloud: account, devices, alarms, P2P
	/** Sign in to the cloud. Task; reply {"ret":0} on success, else {"ret":code} (-1 unknown account, -2 wrong password). Success loads the account's devices and registers P2P. The account name is kept in SystemConfigEx "ACCOUNT". */
	public int login(final String account, final String password, ScrollBarView v) {
		return newTask(v, new Work() {
			@Override
			public String run(int fd) {
				int ret = sdk.login(account, password);
				if (ret != 0) {
					return "{\"ret\":" + ret + "}";
				}
				// account is set only after the SDK accepts, so isUserLogin stays false for a
				// failed attempt; P2P registration then runs in the same task and its outcome goes
				// to isP2pRegister and event 2, while this reply stays {"ret":0}.
				BusinessController.this.account = account;
				setSystemConfigEx("ACCOUNT", account);
				register(fd);
				return "{\"ret\":0}";
			}
		});
	}
	/** The signed-in account's devices (empty before login). */
	public ArrayList<Host> getHostList() {
		ArrayList<Host> list = new ArrayList<Host>();
		try {
			// Any SDK or JSON error stops the loop and returns the hosts parsed so far, possibly
			// none, after logging.
			JSONArray hosts = sdk.hosts();
			for (int i = 0; i < hosts.length(); i++) {
				JSONObject o = hosts.getJSONObject(i);
				Host host = new Host();
				host.setStrId(o.getString("id"));
				host.setStrCaption(o.getString("caption"));
				host.setiConnType(o.getInt("conn"));
				host.setiSubConnType(o.getInt("subConn"));
				host.setiDevTypeId(o.getInt("devType"));
				host.setiChannelCount(o.getInt("channels"));
				host.setUsername(o.getString("user"));
				host.setPassword(o.getString("password"));
				host.setAddress(o.getString("address"));
				host.setiPort(o.getInt("port"));
				list.add(host);
			}
		} catch (Exception e) {
			Log.e(TAG, "getHostList: " + e);
		}
		return list;
	}
	/** The channels of one of the account's or a public device. */
	public ArrayList<Channel> getChannelList(String hostId) {
		ArrayList<Channel> list = new ArrayList<Channel>();
		try {
			JSONArray channels = sdk.channels(hostId);
			for (int i = 0; i < channels.length(); i++) {
				Channel channel = new Channel();
				// The id joins the host id and the SDK's channel number, while iNum is zero-based:
				// ch 3 of host "abc" gives id "abc_3" and iNum 2.
				int ch = channels.getJSONObject(i).getInt("ch");
				channel.setStrId(hostId + "_" + ch);
				channel.setStrCaption(channels.getJSONObject(i).getString("caption"));
				channel.setiNum(ch - 1);
				list.add(channel);
			}
		} catch (Exception e) {
			Log.e(TAG, "getChannelList: " + e);
		}
		return list;
	}
	/** 1 online, 0 offline. */
	public int getHostOnline(String hostId) { return sdk.online(hostId); }
	/** Task; reply {"ret":0,"content":[{"id","caption","online":0|1}]} : the public devices. */
	public int getPublicHosts(ScrollBarView v) {
		return newTask(v, new Work() {
			@Override
			public String run(int fd) throws Exception {
				return sdk.publicHosts();
			}
		});
	}
	/** Task; reply {"ret":0,"content":[{"id","hostId","channelId","alarmType","alarmTime":"yyyy-MM-dd HH:mm:ss"}]} newest first. */
	public int getAlarmList(ScrollBarView v) {
		return newTask(v, new Work() {
			@Override
			public String run(int fd) throws Exception {
				return sdk.alarms();
			}
		});
	}
	/** Task; reply {"ret":0}: deletes the account's alarm messages with these ids. */
	public int deleteAlarms(List<String> ids, ScrollBarView v) {
		// Copied now, so later changes to the caller's list do not reach the pending task; null
		// becomes an empty list.
		final List<String> copy = ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
		return newTask(v, new Work() {
			@Override
			public String run(int fd) {
				return sdk.deleteAlarms(copy);
			}
		});
	}
	/** Local record files (pictures type 1, videos type 0), newest first; count per page, page from 1. */
	public ArrayList<RecodeFile> getRecordFileList(int count, int page) {
		ArrayList<RecodeFile> list = new ArrayList<RecodeFile>();
		// A count of 0 or below, or a page below 1, gives an empty list without a query.
		if (count <= 0 || page < 1) {
			return list;
		}
		Cursor c = db.getReadableDatabase().rawQuery("SELECT id, file_name, image, type, start_time, channel_id FROM record_file"
				+ " ORDER BY start_time DESC, id DESC LIMIT ? OFFSET ?", new String[] {String.valueOf(count), String.valueOf((page - 1) * count)});
		try {
			while (c.moveToNext()) {
				RecodeFile file = new RecodeFile();
				file.setStrId(c.getString(0));
				file.setStrFileName(c.getString(1));
				file.setStrImage(c.getString(2));
				file.setiFileType(c.getInt(3));
				file.setStrStartTime(c.getString(4));
				file.setStrChannelId(c.getString(5));
				list.add(file);
			}
		} finally {
			c.close();
		}
		return list;
	}
	/** Task: P2P registration with the cloud for the signed-in account. Reply {"ret":0} once registered (isP2pRegister() then true), else {"ret":code} and event 2. stopTask cancels a pending attempt. */
	public int registerP2p(ScrollBarView v) {
		return newTask(v, new Work() {
			@Override
			public String run(int fd) {
				return register(fd);
			}
		});
	}
}
