/*
 * The application object keeps a static reference to itself, initializes BusinessController and
 * listens to every activity's lifecycle to hold a list of live activities, added on create and
 * removed on destroy, so finishall can close them all at once. Only those two callbacks do work.
 */
package com.mobile.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.mobile.controller.BusinessController;

import java.util.ArrayList;
import java.util.List;

/** 应用类: 记录存活的界面以便一次全部关闭, 并初始化 BusinessController */
public class ExitApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static ExitApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before BusinessController.init runs, so getInstance already returns this object from
		// there on.
		instance = this;
		BusinessController.init(this);
		registerActivityLifecycleCallbacks(this);
	}

	/** 关闭所有界面 */
	public void finishall() {
		// Loops over a copy, so the list may change while activities finish.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
