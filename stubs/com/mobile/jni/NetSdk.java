/*
 * Stand-in for the vendor's native network SDK (a JNI library that cannot be had here): the
 * cloud platform client, the DVR device client and the remote and local video players. It plays
 * each part in-process and opens no network connection. Its data is a small JSON "world" file
 * whose path is the system property "netsdk.world" (stubs/world.json is the example):
 * - the cloud: accounts and sign-in, each account's devices with their channels, online state,
 *   public devices, alarm messages, the alarm-push switch, the latest app version, P2P
 *   registration (the account's "p2p": false makes it fail);
 * - the licence server behind the authorization code: it ALWAYS refuses (-11 unknown name,
 *   -12 wrong password, -15 otherwise), so no key exists;
 * - the devices: logon by id (P2P, with the credentials the account saved) or by address and
 *   port (DDNS), basic info, file search, playback by file and by time, capture, video keys;
 * - the local .mp4 player (NetSdkPlayer does the clock-following playback and the capture).
 * Events go to one Listener, from the calling thread.
 */
package com.mobile.jni;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.mobile.util.P2PClientTypes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class NetSdk {

	/** Receives the SDK's events and the cloud's online-state pushes. */
	public interface Listener {
		void onEvent(int fd, int event, String data);
		void onHostOnline(String hostId, int online);
	}

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final int KB_PER_SECOND = 64; // recordings at 512 kbit/s

	private final AtomicInteger nextFd = new AtomicInteger(1);
	private final Listener listener;
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> devices = new HashMap<String, JSONObject>();
	private final JSONObject world;
	private final Map<Integer, Logon> logons = new HashMap<Integer, Logon>();
	private final Map<Integer, NetSdkPlayer> players = new HashMap<Integer, NetSdkPlayer>();
	private final Handler cloudPush = new Handler(Looper.getMainLooper());
	private JSONObject session;

	private static class Logon {
		String hostId;
		boolean alive;
	}

	public NetSdk(Listener listener) {
		this.listener = listener;
		JSONObject w = new JSONObject();
		String path = System.getProperty("netsdk.world");
		try {
			if (path != null && new File(path).isFile()) {
				w = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
			}
			JSONArray a = w.optJSONArray("accounts");
			for (int i = 0; a != null && i < a.length(); i++) {
				accounts.put(a.getJSONObject(i).getString("name"), a.getJSONObject(i));
			}
			JSONArray d = w.optJSONArray("devices");
			for (int i = 0; d != null && i < d.length(); i++) {
				devices.put(d.getJSONObject(i).getString("id"), d.getJSONObject(i));
			}
		} catch (Exception e) {
			throw new IllegalStateException("netsdk.world " + path + ": " + e);
		}
		world = w;
	}

	/** A new descriptor, never 0; shared by logons, players and the caller's tasks. */
	public int newFd() {
		return nextFd.getAndIncrement();
	}

	// ---------------------------------------------------------------- cloud

	/** 0 signed in, -1 unknown account, -2 wrong password. */
	public synchronized int login(String name, String password) {
		JSONObject account = name == null ? null : accounts.get(name);
		if (account == null) {
			return -1;
		}
		if (!account.optString("password").equals(password)) {
			return -2;
		}
		logout();
		session = account;
		final Object token = account;
		for (final String id : accountDeviceIds()) {
			final JSONObject device = devices.get(id);
			if (device != null && device.has("offlineAfter")) {
				cloudPush.postAtTime(new Runnable() {
					public void run() {
						setOnline(id, 0);
					}
				}, token, SystemClock.uptimeMillis() + device.optLong("offlineAfter") * 1000);
			}
			if (device != null && device.has("netErrorAfter")) {
				cloudPush.postAtTime(new Runnable() {
					public void run() {
						dropLogons(id, 23);
					}
				}, token, SystemClock.uptimeMillis() + device.optLong("netErrorAfter") * 1000);
			}
		}
		return 0;
	}

	public synchronized void logout() {
		if (session != null) {
			cloudPush.removeCallbacksAndMessages(session);
		}
		session = null;
	}

	/** 0 registered, -3 not signed in, -7 the P2P server refused the account. */
	public synchronized int registerP2p() {
		if (session == null) {
			return -3;
		}
		return session.optBoolean("p2p", true) ? 0 : -7;
	}

	private List<String> accountDeviceIds() {
		List<String> ids = new ArrayList<String>();
		JSONArray list = session == null ? null : session.optJSONArray("devices");
		for (int i = 0; list != null && i < list.length(); i++) {
			ids.add(list.optJSONObject(i).optString("id"));
		}
		return ids;
	}

	private JSONObject accountEntry(String hostId) {
		JSONArray list = session == null ? null : session.optJSONArray("devices");
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optJSONObject(i).optString("id").equals(hostId)) {
				return list.optJSONObject(i);
			}
		}
		return null;
	}

	/** The signed-in account's devices: [{id, caption, conn, subConn, devType, channels, online, user, password, address, port}]. */
	public synchronized JSONArray hosts() throws JSONException {
		JSONArray out = new JSONArray();
		for (String id : accountDeviceIds()) {
			JSONObject d = devices.get(id);
			if (d == null) {
				continue;
			}
			JSONObject entry = accountEntry(id);
			out.put(new JSONObject().put("id", id).put("caption", d.optString("caption", id))
					.put("conn", d.optInt("conn")).put("subConn", d.optInt("subConn")).put("devType", d.optInt("devType"))
					.put("channels", d.optJSONArray("channels") == null ? 0 : d.optJSONArray("channels").length())
					.put("online", d.optInt("online")).put("user", entry.optString("user"))
					.put("password", entry.optString("password")).put("address", d.optString("address"))
					.put("port", d.optInt("port")));
		}
		return out;
	}

	/** Channels of a device: [{ch (from 1), caption}]. */
	public synchronized JSONArray channels(String hostId) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject d = hostId == null ? null : devices.get(hostId);
		JSONArray chs = d == null ? null : d.optJSONArray("channels");
		for (int i = 0; chs != null && i < chs.length(); i++) {
			JSONObject c = chs.getJSONObject(i);
			out.put(new JSONObject().put("ch", c.getInt("ch")).put("caption", c.optString("caption", "CH" + c.getInt("ch"))));
		}
		return out;
	}

	public synchronized int online(String hostId) {
		JSONObject d = hostId == null ? null : devices.get(hostId);
		return d == null ? 0 : d.optInt("online");
	}

	/** The cloud reports a device's new online state; a device going offline drops its logons (event 5). */
	public void setOnline(String hostId, int online) {
		synchronized (this) {
			JSONObject d = devices.get(hostId);
			if (d == null || d.optInt("online") == online) {
				return;
			}
			try {
				d.put("online", online);
			} catch (JSONException e) {
				return;
			}
		}
		listener.onHostOnline(hostId, online);
		if (online == 0) {
			dropLogons(hostId, 5);
		}
	}

	/** The links to a device break: its live logons and their players end, each logon gets the event (5 disconnected, 23 network error). */
	private void dropLogons(String hostId, int event) {
		List<Integer> dropped = new ArrayList<Integer>();
		synchronized (this) {
			for (Map.Entry<Integer, Logon> e : logons.entrySet()) {
				if (e.getValue().alive && e.getValue().hostId.equals(hostId)) {
					e.getValue().alive = false;
					dropped.add(e.getKey());
				}
			}
			for (NetSdkPlayer p : players.values()) {
				if (dropped.contains(p.logonFd)) {
					p.dead = true;
				}
			}
		}
		for (int fd : dropped) {
			listener.onEvent(fd, event, "");
		}
	}

	public synchronized String publicHosts() throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray ids = world.optJSONArray("public");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject d = devices.get(ids.getString(i));
			if (d != null) {
				out.put(new JSONObject().put("id", ids.getString(i)).put("caption", d.optString("caption"))
						.put("online", d.optInt("online")));
			}
		}
		return new JSONObject().put("ret", 0).put("content", out).toString();
	}

	/** Reply {"ret":0,"content":[alarms newest first]}, or {"ret":-3} when not signed in. */
	public synchronized String alarms() throws JSONException {
		if (session == null) {
			return "{\"ret\":-3}";
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray alarms = session.optJSONArray("alarms");
		for (int i = 0; alarms != null && i < alarms.length(); i++) {
			JSONObject a = alarms.getJSONObject(i);
			list.add(new JSONObject().put("id", a.getString("id")).put("hostId", a.getString("device"))
					.put("channelId", a.getString("device") + "_" + a.getInt("ch")).put("alarmType", a.optInt("type"))
					.put("alarmTime", format(parseTime(a.getString("time")))));
		}
		java.util.Collections.sort(list, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) {
				return y.optString("alarmTime").compareTo(x.optString("alarmTime"));
			}
		});
		return new JSONObject().put("ret", 0).put("content", new JSONArray(list)).toString();
	}

	public synchronized String deleteAlarms(List<String> ids) {
		if (session == null) {
			return "{\"ret\":-3}";
		}
		JSONArray alarms = session.optJSONArray("alarms");
		for (int i = alarms == null ? -1 : alarms.length() - 1; i >= 0; i--) {
			if (ids != null && ids.contains(alarms.optJSONObject(i).optString("id"))) {
				alarms.remove(i);
			}
		}
		return "{\"ret\":0}";
	}

	public synchronized String getAlarmPush() {
		if (session == null) {
			return "{\"ret\":-3}";
		}
		return "{\"ret\":0,\"content\":{\"enable\":" + session.optInt("alarmPush") + "}}";
	}

	public synchronized String setAlarmPush(int enable) throws JSONException {
		if (session == null) {
			return "{\"ret\":-3}";
		}
		session.put("alarmPush", enable == 0 ? 0 : 1);
		return "{\"ret\":0}";
	}

	/** The latest version published for this system type, or content "null". */
	public String latestVersion(int systemType) throws JSONException {
		JSONArray versions = world.optJSONArray("versions");
		for (int i = 0; versions != null && i < versions.length(); i++) {
			JSONObject v = versions.getJSONObject(i);
			if (v.optInt("systemType") == systemType) {
				JSONObject content = new JSONObject().put("version", v.getString("version")).put("filePath", v.getString("filePath"));
				return new JSONObject().put("ret", 0).put("content", content).toString();
			}
		}
		return "{\"ret\":0,\"content\":\"null\"}";
	}

	/** The licence server: it never grants a key. */
	public String authInfo(String name, String password) {
		JSONArray licences = world.optJSONArray("licences");
		int ret = -11;
		for (int i = 0; licences != null && i < licences.length(); i++) {
			JSONObject l = licences.optJSONObject(i);
			if (l.optString("name").equals(name)) {
				ret = l.optString("password").equals(password) ? -15 : -12;
			}
		}
		return "{\"ret\":" + ret + "}";
	}

	// ---------------------------------------------------------------- devices

	/** Logon through P2P with the credentials the account saved for the device. */
	public synchronized int logonById(String hostId) {
		JSONObject entry = accountEntry(hostId);
		return logon(entry == null ? null : hostId, entry == null ? null : entry.optString("user"),
				entry == null ? null : entry.optString("password"));
	}

	/** Logon to a DDNS device by its address and port. */
	public synchronized int logonByAddress(LogonHostInfo info) {
		for (JSONObject d : devices.values()) {
			if (info != null && d.optInt("conn") == 1 && d.optString("address").equals(info.nvs_ip) && d.optInt("port") == info.port) {
				return logon(d.optString("id"), info.username, info.password);
			}
		}
		return logon(null, null, null);
	}

	/** Event 3 when the device takes the logon; else 4 with 404 unknown, 408 offline, 401 refused, or the device's full code. */
	private int logon(String hostId, String user, String password) {
		int fd = newFd();
		Logon l = new Logon();
		l.hostId = hostId == null ? "" : hostId;
		logons.put(fd, l);
		JSONObject d = hostId == null ? null : devices.get(hostId);
		String full = d == null ? "" : d.optString("full");
		if (d == null) {
			listener.onEvent(fd, 4, "404");
		} else if (d.optInt("online") == 0) {
			listener.onEvent(fd, 4, "408");
		} else if (!d.optString("user").equals(user) || !d.optString("password").equals(password)) {
			listener.onEvent(fd, 4, "401");
		} else if (full.equals("406") || full.equals("486")) {
			listener.onEvent(fd, 4, full);
		} else if (full.equals("30")) {
			listener.onEvent(fd, 30, "");
		} else {
			l.alive = true;
			listener.onEvent(fd, 3, "");
		}
		return fd;
	}

	public synchronized int logoff(int fd) {
		if (logons.remove(fd) == null) {
			return -1;
		}
		for (NetSdkPlayer p : players.values()) {
			if (p.logonFd == fd) {
				p.dead = true;
			}
		}
		return 0;
	}

	/** 0 while the logon stands, else -1. */
	public synchronized int isLogon(int fd) {
		Logon l = logons.get(fd);
		return l != null && l.alive ? 0 : -1;
	}

	private JSONObject device(int fd) {
		Logon l = logons.get(fd);
		return l != null && l.alive ? devices.get(l.hostId) : null;
	}

	private static JSONObject channel(JSONObject device, int ch) {
		JSONArray chs = device == null ? null : device.optJSONArray("channels");
		for (int i = 0; chs != null && i < chs.length(); i++) {
			if (chs.optJSONObject(i).optInt("ch") == ch) {
				return chs.optJSONObject(i);
			}
		}
		return null;
	}

	/** Type 16: the device's basic information. */
	public synchronized String getConfig(int fd, int type) throws JSONException {
		JSONObject d = device(fd);
		if (d == null) {
			return "{\"ret\":-1}";
		}
		if (type != 16) {
			return "{\"ret\":-2}";
		}
		JSONArray chs = d.optJSONArray("channels");
		JSONObject content = new JSONObject().put("dev_type", d.optInt("devType")).put("product_id", d.optString("productId"))
				.put("video_ch_num", chs == null ? 0 : chs.length()).put("alarmin_num", d.optInt("alarmIn"))
				.put("alarmout_num", d.optInt("alarmOut")).put("kernel_version", d.optString("kernel"));
		return new JSONObject().put("ret", 0).put("content", content).toString();
	}

	/** The channel's recordings as {start, stop, type, name}, oldest first. */
	private static List<Object[]> recordings(String hostId, JSONObject channel) throws JSONException {
		List<Object[]> out = new ArrayList<Object[]>();
		JSONArray recs = channel == null ? null : channel.optJSONArray("recordings");
		for (int i = 0; recs != null && i < recs.length(); i++) {
			JSONObject r = recs.getJSONObject(i);
			long start = parseTime(r.getString("start"));
			String name = hostId + "_ch" + String.format(Locale.US, "%02d", channel.getInt("ch")) + "_"
					+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(start)) + ".mp4";
			out.add(new Object[] {start, parseTime(r.getString("stop")), r.optInt("type"), name});
		}
		return out;
	}

	/** The bare array of the recordings of channel ch (from 1) overlapping [start, stop]. */
	public synchronized String findFile(int fd, int ch, Client_DVR_TIME start, Client_DVR_TIME stop) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject d = device(fd);
		long from = toMillis(start), to = toMillis(stop);
		for (Object[] r : recordings(d == null ? "" : d.optString("id"), channel(d, ch))) {
			long s = (Long) r[0], e = (Long) r[1];
			if (s <= to && e >= from) {
				out.put(new JSONObject().put("filename", r[3]).put("filetype", r[2]).put("ch", ch)
						.put("size", (int) ((e - s) / 1000 * KB_PER_SECOND)).put("starttime", format(s)).put("endtime", format(e)));
			}
		}
		return out.toString();
	}

	/** {"quality":n,"stream":m} of a channel (from 1), or null for an unknown one. */
	public synchronized String fluent(String hostId, int ch) {
		JSONObject c = channel(hostId == null ? null : devices.get(hostId), ch);
		return c == null ? null : "{\"quality\":" + c.optInt("quality", 3) + ",\"stream\":" + c.optInt("stream", 1) + "}";
	}

	/** Playback by file (m_iType 0) or by time (1) on a logon; -1 when nothing is recorded there. */
	public int hardplayStart(int fd, HardPlayInfo info) throws JSONException {
		int pfd;
		NetSdkPlayer p;
		String full;
		synchronized (this) {
			JSONObject d = device(fd);
			JSONObject c = info == null ? null : channel(d, info.m_iChannel);
			if (c == null) {
				return -1;
			}
			long from = -1, to = -1;
			long winFrom = info.m_iType == 1 ? toMillis(info.m_iStarttime) : 0;
			long winTo = info.m_iType == 1 ? toMillis(info.m_iStoptime) : 0;
			for (Object[] r : recordings(d.optString("id"), c)) {
				long s = (Long) r[0], e = (Long) r[1];
				if (info.m_iType == 0 && r[3].equals(info.filename)) {
					from = s;
					to = e;
				} else if (info.m_iType == 1 && s < winTo && e > winFrom) {
					from = from == -1 ? Math.max(s, winFrom) : Math.min(from, Math.max(s, winFrom));
					to = Math.max(to, Math.min(e, winTo));
				}
			}
			if (from == -1) {
				return -1;
			}
			pfd = newFd();
			p = new NetSdkPlayer(to - from, c.optInt("width", 704), c.optInt("height", 576), c.has("key") ? c.optString("key") : null);
			p.logonFd = fd;
			p.rangeStart = from;
			full = d.optString("full");
			p.dead = full.equals("410");
			players.put(pfd, p);
			p.play();
		}
		if (p.dead) {
			listener.onEvent(pfd, 4, full);
			return pfd;
		}
		if (info.m_iType == 1) {
			listener.onEvent(fd, 19, String.valueOf(p.total / 1000));
		}
		listener.onEvent(pfd, p.locked ? 26 : 14, "");
		return pfd;
	}

	/** The P2PClientTypes commands on a remote playback. */
	public int hardplayControl(int pfd, int cmd, Object in) {
		NetSdkPlayer p;
		synchronized (this) {
			p = players.get(pfd);
		}
		if (p == null || p.logonFd == 0) {
			return -1;
		}
		switch (cmd) {
		case P2PClientTypes.PLAYER_PLAY:
			p.play();
			return 0;
		case P2PClientTypes.PLAYER_PAUSE:
			p.pause();
			return 0;
		case P2PClientTypes.PLAYER_OPEN_AUDIO:
		case P2PClientTypes.PLAYER_CLOSE_AUDIO:
			p.audio = cmd == P2PClientTypes.PLAYER_OPEN_AUDIO;
			return 0;
		case P2PClientTypes.PLAYER_SET_POS:
			VodControl v = in instanceof VodControl ? (VodControl) in : null;
			if (v == null || (v.type == 1 && v.time == null)) {
				return -1;
			}
			p.seek(v.type == 1 ? toMillis(v.time) - p.rangeStart : p.total * v.position / 100);
			if (!p.locked && !p.dead) {
				listener.onEvent(pfd, 15, "");
			}
			return 0;
		case P2PClientTypes.PLAYER_GET_PLAY_TIME:
		case P2PClientTypes.PLAYER_BY_TIME_GET_PLAY_TIME:
			return (int) p.now();
		case P2PClientTypes.PLAYER_BY_FILE_GET_POS:
		case P2PClientTypes.PLAYER_BY_TIME_GET_POS:
			return p.pos();
		case P2PClientTypes.PLAYER_GET_HARDPLAY_TOTAL_TIME:
			return (int) p.total;
		case P2PClientTypes.PLAYER_SET_DECRYPT_KEY:
			return decrypt(pfd, p, in instanceof String ? (String) in : null, 14);
		default:
			return -1;
		}
	}

	private int decrypt(int fd, NetSdkPlayer p, String key, int thenEvent) {
		boolean wasLocked = p.locked;
		if (!p.unlock(key)) {
			listener.onEvent(fd, 27, "");
			return -1;
		}
		if (wasLocked && thenEvent != 0) {
			listener.onEvent(fd, thenEvent, "");
		}
		return 0;
	}

	public synchronized int hardplayStop(int pfd) {
		NetSdkPlayer p = players.get(pfd);
		if (p == null || p.logonFd == 0) {
			return -1;
		}
		players.remove(pfd);
		return 0;
	}

	public int capture(int fd, String path) {
		NetSdkPlayer p;
		synchronized (this) {
			p = players.get(fd);
		}
		return p == null ? -1 : p.capture(path);
	}

	// ---------------------------------------------------------------- local player

	/** Opens a local .mp4: its length and picture size read from the file; a "<file>.key" beside it holds its password. */
	public int openFile(String fileName) {
		File file = fileName == null ? null : new File(fileName);
		if (file == null || !file.isFile()) {
			return -1;
		}
		long total;
		int width = 0, height = 0;
		try (IsoFile iso = new IsoFile(file)) {
			MovieBox moov = iso.getMovieBox();
			MovieHeaderBox mvhd = moov == null ? null : moov.getMovieHeaderBox();
			if (mvhd == null || mvhd.getTimescale() <= 0) {
				return -1;
			}
			total = mvhd.getDuration() * 1000 / mvhd.getTimescale();
			for (TrackBox t : moov.getBoxes(TrackBox.class)) {
				if (width == 0 && t.getTrackHeaderBox() != null && t.getTrackHeaderBox().getWidth() > 0) {
					width = (int) t.getTrackHeaderBox().getWidth();
					height = (int) t.getTrackHeaderBox().getHeight();
				}
			}
		} catch (Exception e) {
			return -1;
		}
		String key = null;
		File keyFile = new File(fileName + ".key");
		try {
			if (keyFile.isFile()) {
				key = new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8).trim();
			}
		} catch (java.io.IOException e) {
			return -1;
		}
		NetSdkPlayer p = new NetSdkPlayer(total, width > 0 ? width : 640, height > 0 ? height : 480, key);
		synchronized (this) {
			int fd = newFd();
			players.put(fd, p);
			return fd;
		}
	}

	private synchronized NetSdkPlayer local(int fd) {
		NetSdkPlayer p = players.get(fd);
		return p != null && p.logonFd == 0 ? p : null;
	}

	/** Plays; an encrypted file still locked raises event 26 and waits for its key. */
	public int play(int fd) {
		NetSdkPlayer p = local(fd);
		if (p == null) {
			return -1;
		}
		p.play();
		if (p.locked) {
			listener.onEvent(fd, 26, "");
		}
		return 0;
	}

	public int pause(int fd) {
		NetSdkPlayer p = local(fd);
		if (p == null) {
			return -1;
		}
		p.pause();
		return 0;
	}

	public int stop(int fd) {
		NetSdkPlayer p = local(fd);
		if (p == null) {
			return -1;
		}
		p.pause();
		p.seek(0);
		return 0;
	}

	public synchronized int close(int fd) {
		return local(fd) != null && players.remove(fd) != null ? 0 : -1;
	}

	public int openAudio(int fd) {
		NetSdkPlayer p = local(fd);
		if (p == null) {
			return -1;
		}
		p.audio = true;
		return 0;
	}

	/** Milliseconds played. */
	public int playTime(int fd) {
		NetSdkPlayer p = local(fd);
		return p == null ? -1 : (int) p.now();
	}

	/** Percent played. */
	public int pos(int fd) {
		NetSdkPlayer p = local(fd);
		return p == null ? -1 : p.pos();
	}

	/** Milliseconds in the file. */
	public int totalTime(int fd) {
		NetSdkPlayer p = local(fd);
		return p == null ? -1 : (int) p.total;
	}

	/** Seeks to a percent of the file. */
	public int setPos(int fd, int percent) {
		NetSdkPlayer p = local(fd);
		if (p == null || percent < 0 || percent > 100) {
			return -1;
		}
		p.seek(p.total * percent / 100);
		return 0;
	}

	/** 0 when the password opens the file (or it needs none); else -1 and event 27. */
	public int localDecrypt(int fd, String password) {
		NetSdkPlayer p = local(fd);
		return p == null ? -1 : decrypt(fd, p, password, 0);
	}

	// ---------------------------------------------------------------- times

	/** "yyyy-MM-dd HH:mm:ss", or "today HH:mm:ss" / "today-N HH:mm:ss" counted from the current day. */
	static long parseTime(String text) throws JSONException {
		try {
			if (text.startsWith("today")) {
				String[] parts = text.split(" ");
				Calendar c = Calendar.getInstance();
				if (parts[0].length() > 5) {
					c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].substring(5)));
				}
				text = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime()) + " " + parts[1];
			}
			return new SimpleDateFormat(TIME, Locale.US).parse(text).getTime();
		} catch (ParseException | RuntimeException e) {
			throw new JSONException("bad time " + text);
		}
	}

	static String format(long millis) {
		return new SimpleDateFormat(TIME, Locale.US).format(new Date(millis));
	}

	static long toMillis(Client_DVR_TIME t) {
		if (t == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
		return c.getTimeInMillis();
	}
}
