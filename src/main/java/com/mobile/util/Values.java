/*
 * Static fields set when the class loads; the two flags and the screen size are not final and can
 * be reassigned at run time.
 */
package com.mobile.util;

import android.content.res.Resources;
import android.os.Environment;

import com.mobile.util.Enum.AppVersionType;

/** 全局配置与运行时标志 */
public class Values {
	/** 保留的用户名, 不可用作授权码名称 */
	public static final String Username = "admin";
	public static final int APP_VERSION_TYPE = AppVersionType.AppTypeGxgd.getValue();
	/**
	 * Both paths end in a slash so a file name can be appended directly.
	 */
	public static final String PICTURE_PATH = Environment.getExternalStorageDirectory().getPath() + "/surveillance/picture/";
	public static final String RECORDFILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/surveillance/record/";
	/** 混合通道联动 */
	public static boolean link_mix_channel = false;
	/** 移动网络提醒 */
	public static boolean mobileNet_notify = true;
	/** 屏幕宽高 (像素) */
	public static int SCREEN_WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
	/**
	 * System resources give whole-display metrics without a Context, read once here.
	 */
	public static int SCREEN_HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;
}
