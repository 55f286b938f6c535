/*
 * Integer command codes 1 to 11 for the playback player; they are plain int constants, not an
 * enum, so nothing limits a passed value to these.
 */
package com.mobile.util;

/** 回放播放器控制命令 */
public class P2PClientTypes {
	public static final int PLAYER_PLAY = 1;
	public static final int PLAYER_PAUSE = 2;
	public static final int PLAYER_OPEN_AUDIO = 3;
	public static final int PLAYER_CLOSE_AUDIO = 4;
	public static final int PLAYER_SET_POS = 5;
	public static final int PLAYER_GET_PLAY_TIME = 6;
	public static final int PLAYER_BY_FILE_GET_POS = 7;
	public static final int PLAYER_BY_TIME_GET_PLAY_TIME = 8;
	public static final int PLAYER_BY_TIME_GET_POS = 9;
	public static final int PLAYER_GET_HARDPLAY_TOTAL_TIME = 10;
	public static final int PLAYER_SET_DECRYPT_KEY = 11;
}
