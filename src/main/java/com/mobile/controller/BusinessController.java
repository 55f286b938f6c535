package com.mobile.controller;

import android.content.Context;

import com.mobile.jni.Client_DVR_TIME;
import com.mobile.jni.HardPlayInfo;
import com.mobile.jni.LogonHostInfo;
import com.mobile.jni.PlayInfo;
import com.mobile.jni.SystemConfig;
import com.mobile.po.Channel;
import com.mobile.po.Host;
import com.mobile.po.RecodeFile;
import com.mobile.po.SurfaceViewEx;
import com.mobile.show.ScrollBarView;

import java.util.ArrayList;
import java.util.List;

// SKELETON: signatures fixed by the first commit's callers; bodies to be written (issue 3).
public class BusinessController {
	private static BusinessController instance;

	public static synchronized void init(Context context) { instance = new BusinessController(); }
	public static BusinessController getInstance() { return instance; }

	public interface MainNotifyListener {
		public void MainNotifyFun(int fd, int eventID, String data, int size, Object user);
	}

	public int startTask(int fd) { return -1; }
	public int stopTask(int fd) { return 0; }
	public int stopTaskEx(int fd) { return 0; }
	public void setMainNotifyListener(MainNotifyListener l) { }

	public SystemConfig getSystemConfig() { return null; }
	public int setSystemConfig(SystemConfig c) { return -1; }
	public String getSystemConfigEx(String key) { return null; }
	public int setSystemConfigEx(String key, String value) { return -1; }
	public int addRecordFile(String fileName, String image, Client_DVR_TIME start, Client_DVR_TIME stop, int size, String channelId, int type, String path) { return -1; }
	public int deleteRecordFile(int id) { return -1; }
	public String getVideoDecrypt(int type, String id) { return null; }
	public int setVideoDecrypt(int type, String id, String password) { return -1; }
	public int getProtectionMode() { return 0; }

	public boolean isUserLogin() { return false; }
	public int logout() { return -1; }
	public boolean isP2pRegister() { return false; }
	public int getAuthInfo(String name, String password, ScrollBarView v) { return -1; }
	public int getReceiveAlarmEnable(ScrollBarView v) { return -1; }
	public int setReceiveAlarmEnable(int enable, ScrollBarView v) { return -1; }
	public int getLastestVersion(int systemType, ScrollBarView v) { return -1; }

	public int sdkLogonHost(String hostId) { return -1; }
	public int sdkLogonHostByType(String hostId, int connType, LogonHostInfo info) { return -1; }
	public int sdkLogoffHost(int fd) { return -1; }
	public int sdkIsLogon(int fd) { return -1; }
	public int sdkGetConfigEx(int fd, int channel, int type, Host host, ScrollBarView v) { return -1; }
	public int sdkFindFile(int fd, int channel, int type, String cardNum, Client_DVR_TIME start, Client_DVR_TIME stop, ScrollBarView v) { return -1; }
	public String getFluent(String hostId, int channelNo) { return null; }
	public int setSurfaceView(int id, SurfaceViewEx v) { return -1; }
	public SurfaceViewEx getSurfaceViewEx(int id) { return null; }
	public int sdkHardplayStart(int fd, int index, HardPlayInfo info, Object obj1, Object obj2) { return -1; }
	public int sdkHardplayStartEx(int fd, int index, HardPlayInfo info, Object obj1, Object obj2) { return -1; }
	public int sdkHardplayControl(int playfd, int cmd, Object in, int inLen, int[] out) { return -1; }
	public int sdkHardplayStop(int playfd) { return -1; }
	public int sdkHardplayCapturePic(int playfd, int format, String path) { return -1; }

	public int sdkPlayOpenFile(int index, PlayInfo info, String fileName) { return -1; }
	public int sdkPlayPlay(int fd) { return -1; }
	public int sdkPlayPause(int fd) { return -1; }
	public int sdkPlayStop(int fd) { return -1; }
	public int sdkPlayCloseFile(int fd) { return -1; }
	public int sdkPlayOpenAudio(int fd) { return -1; }
	public int sdkPlayGetPlayTime(int fd) { return -1; }
	public int sdkPlayGetPos(int fd) { return -1; }
	public int sdkPlayGetTotalTime(int fd) { return -1; }
	public int sdkPlaySetPos(int fd, int pos) { return -1; }
	public int sdkPlayCapturePic(int fd, int format, String path) { return -1; }
	public int sdkLocalPlayVideoDecrypt(int fd, String password) { return -1; }

	// ---- contract added for the missing screens (issue 3 fills the bodies, issue 4 calls them) ----
	/** Sign in to the cloud. Task; reply {"ret":0} on success, else {"ret":code} (-1 unknown account, -2 wrong password). Success loads the account's devices and registers P2P. */
	public int login(String account, String password, ScrollBarView v) { return -1; }
	/** The signed-in account's devices (empty before login). */
	public ArrayList<Host> getHostList() { return new ArrayList<Host>(); }
	/** The channels of one of the account's or a public device. */
	public ArrayList<Channel> getChannelList(String hostId) { return new ArrayList<Channel>(); }
	/** 1 online, 0 offline. */
	public int getHostOnline(String hostId) { return 0; }
	/** Task; reply {"ret":0,"content":[{"id","caption","online":0|1}]} : the public devices. */
	public int getPublicHosts(ScrollBarView v) { return -1; }
	/** Task; reply {"ret":0,"content":[{"id","hostId","channelId","alarmType","alarmTime":"yyyy-MM-dd HH:mm:ss"}]} newest first. */
	public int getAlarmList(ScrollBarView v) { return -1; }
	/** Task; reply {"ret":0}: deletes the account's alarm messages with these ids. */
	public int deleteAlarms(List<String> ids, ScrollBarView v) { return -1; }
	/** Local record files (pictures type 1, videos type 0), newest first; count per page, page from 1. */
	public ArrayList<RecodeFile> getRecordFileList(int count, int page) { return new ArrayList<RecodeFile>(); }
	/** Task: P2P registration with the cloud for the signed-in account. Reply {"ret":0} once registered (isP2pRegister() then true), else {"ret":code} and event 2. stopTask cancels a pending attempt. */
	public int registerP2p(ScrollBarView v) { return -1; }
}
