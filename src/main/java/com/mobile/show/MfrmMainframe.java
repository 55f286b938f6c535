/*
 * Hosts the main tabbed screen: four tab views in a ViewPager, a title bar, selection and delete
 * bars for the media and alarm tabs, and checks on version updates and on the stored
 * authorization. Work that goes through BusinessController returns an fd. The task is then
 * started, and its JSON reply comes back through ScrollBarView into MessageCallBack, which matches
 * the fd against the ones kept in fields to choose a branch. The static handler receives integer
 * message codes that switch tabs, show or hide the selection bars and refresh the tab views.
 * Authorization data lives as JSON under the AUTHINFO system config key. It is refreshed on each
 * resume, turns off alarm push once the limit time has passed, and shows a toast when 15 or fewer
 * days remain.
 */
package com.mobile.show;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mobile.base.BasicFragmentActivity;
import com.mobile.controller.BusinessController;
import com.mobile.controller.MfrmAddDeviceController;
import com.mobile.controller.MfrmSmartDevBootGuideController;
import com.mobile.controller.MfrmSmartSelectProtectionModeController;
import com.mobile.gxgd.R;
import com.mobile.jni.SystemConfig;
import com.mobile.util.CustomUtils;
import com.mobile.util.Enum.AppVersionType;
import com.mobile.util.ExitApplication;
import com.mobile.util.Values;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MfrmMainframe extends BasicFragmentActivity implements MainframeNavbarLayout.OnTabClickListener, View.OnClickListener{

	
	
	private String TAG = "MfrmMainframe";

	/**
	 * Compared with the integer flags read from SystemConfig; a flag that is neither 0 nor 1
	 * leaves the matching Values field unchanged.
	 */
	private static final int OFF = 0;
	private static final int OPEN = 1;
	/**
	 * Time of the last back press that showed the exit toast, in epoch milliseconds; it starts at
	 * 0, so the first press never counts as a double press.
	 */
	private long lastCall_ACTION_BACT_Time =0;
	private final long DOUBLE_CLICK_TIME_DELAY =2000;
	
	private ViewPager mViewPager;
	private MainframeNavbarLayout tabFragmentIndicator;
	private LinearLayout titleLayout,visitorLayout;
	private RelativeLayout selectLayout,deleteVideoLayout,alarmLayout,alarmDeleteMsgLayout;
	private Button selectAll,deselectAll,alarmSelectAll,alarmDeselectAll;
	/**
	 * Page ids that are stored in checkChildPage and matched in dispatchTouchEvent; publicPage has
	 * no touch forwarding there.
	 */
	private static int minePage = 1;
	private static int mediaPage = 2;
	private static int alarmPage = 3;
	private static int publicPage = 4;
	/**
	 * Starts on minePage, so touches go to the mine view until a tab-switch message changes it.
	 */
	private int checkChildPage = 1;
	/**
	 * Public static so they can be reached without an instance; both are assigned in initVaraible,
	 * handler with a MyHandler and con with this activity.
	 */
	public static Context con;
	public static Handler handler;
	private ImageButton add_Device_Btn,menu_Btn,visitorLogoutBtn,protectionMode_Btn;
	public static int iScreenWidth,iScreenHeight;
	private boolean isMediaViewSelectedAll=false,isAlarmViewSelectedAll = false; 
	/**
	 * Request code for the protection mode screen started in onClick; onActivityResult does not
	 * check it.
	 */
	private static int protectionModeTypePage = 0;
	private int protectionModeType = 0;
	/**
	 * One gate shared by the media and alarm delete bars; a delete click does nothing while it is
	 * false.
	 */
	private boolean allowClick = false;
	/**
	 * fd of the pending version check; -1 means none, and any other value is stopped before a new
	 * check starts.
	 */
	public static int mfrmSettingfd;
	private String newVersion = null ;
	private String oldVersion = null;
	private ScrollBarView scrollBarView;
	/**
	 * fd matched in MessageCallBack; this class only reads it, and it is never assigned in this
	 * class.
	 */
	public static int logonFd;
	private CircleProgressBarView circleProgressBarView;
	/**
	 * These fds start at -1, meaning no task; each is replaced whenever its request is sent again.
	 */
	private int setAlarmEnablefd = -1;
	private int getAuthInfofd = -1;
	private String authName;
	private String authPassword;
	
	/**
	 * Order matters here: scrollBarView must exist before getSysData may start a version check
	 * with it, and initVaraible must run before any code that touches views or the handler.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainframe);
		setGuideResId(R.drawable.guided_mainframe, R.drawable.guided_mainframe1);
		scrollBarView = new ScrollBarView(new MessageCallBack());
		isUserLogin();
		initVaraible();
		addListener();
		getSysData();
		showProtectionModeBtn();
		takeRemainDaysToast();
	}

	/**
	 * Cancels any earlier check, then asks for the latest version of this app type. The reply
	 * arrives in MessageCallBack under mfrmSettingfd.
	 */
	public void getLastestVersion(){
		if(mfrmSettingfd != -1){
			BusinessController.getInstance().stopTask(mfrmSettingfd);
			mfrmSettingfd = -1;
		}
		// Maps each known app version type to a system_type code for the request; a type that
		// matches none keeps 0.
		int system_type = 0; 
		if(Values.APP_VERSION_TYPE == AppVersionType.AppTypeTiandy.getValue()){
			system_type = 1;
		}else if(Values.APP_VERSION_TYPE == AppVersionType.AppTypeOem.getValue()){
			system_type = 0;
		}else if(Values.APP_VERSION_TYPE == AppVersionType.AppTypeSmart.getValue()){
			system_type = 2;
		}else if(Values.APP_VERSION_TYPE == AppVersionType.AppTypeGxgd.getValue()){
				system_type = 5;
		}
		mfrmSettingfd = BusinessController.getInstance().getLastestVersion(system_type,scrollBarView);
		// A -1 fd means the task could not be created, so only a toast is shown and nothing is
		// started.
		if(mfrmSettingfd==-1)
		{
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_modifyFail),Toast.LENGTH_SHORT);
            toast.show();
		}else{
			int ret = BusinessController.getInstance().startTask(mfrmSettingfd);
			if(ret!=0){
				Log.e(TAG, "starTask != 0");
			}
		}
	}
	
	/**
	 * Copies the stored mobile network and mixed channel flags into Values, resumes push when the
	 * user is logged in, and starts a version check when auto check is set to 1. With no config it
	 * only logs.
	 */
	private void getSysData(){
		SystemConfig sysConfig =BusinessController.getInstance().getSystemConfig();
		if(sysConfig == null){
			Log.e(TAG, "sysConfig == null");
		}else{
			int mobileNet_notify = sysConfig.getMobile_net_notify();
			sysConfig.getAlarm_push();
			int link_mix_channel = sysConfig.getLinkMixChannel();
			
			if(mobileNet_notify==OPEN){
				Values.mobileNet_notify = true;
			}else if(mobileNet_notify==OFF){
				Values.mobileNet_notify = false;
			}
			
			if(link_mix_channel == OPEN){
				Values.link_mix_channel = true;
			}else if(link_mix_channel == OFF){
				Values.link_mix_channel = false;
			}
			
			// Push is resumed only for a logged-in user whose push is stopped; otherwise the push
			// state is left alone.
			if(isUserLogin()&&JPushInterface.isPushStopped(getApplicationContext()))
			{
				JPushInterface.resumePush(getApplicationContext());
			}
			
			int auto_check_update = sysConfig.getAuto_check_update();
			
			if(auto_check_update==1)
			{
				getLastestVersion();
			}
		}	
	}
	
	
	
	
	/**
	 * getAuthInfo returns false whenever no request was started, so no reply will come back; the
	 * mine view is then refreshed here so it still shows the stored state.
	 */
	private void updateAuthInfo(){
			if(!getAuthInfo()){
				if(MainframeMineView.getInstance() != null){
					MainframeMineView.getInstance().refreshMine();
				}
			}
	}
	
	/**
	 * Reads the stored AUTHINFO JSON and, when it holds a non-empty auth_name and auth_password,
	 * starts a request to fetch the authorization limit. Returns true only when that task has
	 * started. The reply is handled in MessageCallBack under getAuthInfofd.
	 */
	private boolean getAuthInfo(){
		boolean result = false;
		
		String authInfoJson = BusinessController.getInstance().getSystemConfigEx("AUTHINFO");
		if(null == authInfoJson || "".equals(authInfoJson)){
			Log.e(TAG, "null == authInfoJson");
		}else{
			try {
				// getString throws JSONException when a key is missing; the catch below turns that
				// into a false result.
				JSONObject jsonObject = new JSONObject(authInfoJson);
				authName = jsonObject.getString("auth_name");
				authPassword = jsonObject.getString("auth_password");
				if(null == authName || null == authPassword || "".equals(authName) || "".equals(authPassword)){
					Log.e(TAG, "null == authName || null == authPassword");
				}else{
					
					// Stops any auth request still running, so only the newest reply is matched to
					// getAuthInfofd.
					if(getAuthInfofd != -1){
						BusinessController.getInstance().stopTask(getAuthInfofd);
						getAuthInfofd = -1;
					}
					// The spinner is shown before the task is created, so each failure path below
					// has to hide it again.
					circleProgressBarView.showProgressBar();
					getAuthInfofd = BusinessController.getInstance().getAuthInfo(authName, authPassword, scrollBarView);
					if(getAuthInfofd == -1){
						if(null != circleProgressBarView){
							circleProgressBarView.hideProgressBar();
						}
					}else{
						int ret = BusinessController.getInstance().startTask(getAuthInfofd);
						if(ret != 0){
							if(null != circleProgressBarView){
								circleProgressBarView.hideProgressBar();
							}
						}else{
							result = true;
						}
					}
					
				
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return result;
		
	}
	
	/**
	 * Takes the whole auth reply and its ret value. It saves the top-level limit field as the new
	 * auth time and returns true only when that field was read. A ret of -1, or a null or empty
	 * reply, gives false at once.
	 */
	private boolean getAuthInfoFromJson(String json, int ret){
		boolean result = false;
		if(ret != -1 && null != json && !"".equals(json)){
			try {
				JSONObject jsonObject = new JSONObject(json);
				String authTime = jsonObject.getString("limit");
				if(null == authTime){
					Log.e(TAG, "authTime == null");
				}else{
					saveAuthInfoToLoacl(authTime);
					result = true;
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Log.e(TAG, "ret == -1 || null == json");
		}
		
		return result;
	}
	
	/**
	 * Writes auth_name, auth_password and the new auth_time back under AUTHINFO, which replaces
	 * the earlier entry. It then refreshes the mine view, and turns off alarm push if that time
	 * has already passed.
	 */
	private void saveAuthInfoToLoacl(String authTime){
		if(null != authTime){
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("auth_name", authName);
				jsonObject.put("auth_password", authPassword);
				jsonObject.put("auth_time", authTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON is saved before the time is parsed, so a time in a format that does not
			// parse is still stored, but push is then not changed.
			BusinessController.getInstance().setSystemConfigEx("AUTHINFO", jsonObject.toString());
			if(null != MainframeMineView.getInstance()){
				MainframeMineView.getInstance().refreshMine();
			}
			
			try {
				// Parsed with the device's default time zone; the string must match year-month-day
				// then 24-hour time, with dashes and colons.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date authDate = formatter.parse(authTime);
				// A limit at or before the current time counts as expired.
				if(authDate.getTime() <= System.currentTimeMillis()){
					closeAlarmPush();
				}
				
				
			} catch (ParseException e) {
				
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the authorization is checked again each time.
		updateAuthInfo();
		takeRemainDaysToast();
		
		
	}
	
	
	
	/**
	 * Asks for alarm receiving to be turned off with enable = 0. The spinner is shown only after
	 * the task has started, and the setAlarmEnablefd branch of MessageCallBack hides it again.
	 */
	private void closeAlarmPush() {
		int enable = 0;
		if(setAlarmEnablefd != -1){
			BusinessController.getInstance().stopTask(setAlarmEnablefd);
			setAlarmEnablefd = -1;
		}
		setAlarmEnablefd = BusinessController.getInstance().setReceiveAlarmEnable(enable, scrollBarView);
		if(setAlarmEnablefd ==-1){
			Log.e(TAG, "setAlarmEnablefd == -1");
		}else{
			int ret = BusinessController.getInstance().startTask(setAlarmEnablefd);
			if(ret!=0){
				Log.e(TAG, "startTask != 0");
			}else{
				if(null != circleProgressBarView){
					circleProgressBarView.showProgressBar();
					circleProgressBarView.hideTextView();
				}
				
			}
		}
		
	}
	
	
	private boolean isUserLogin(){
		return BusinessController.getInstance().isUserLogin();
	}

	/**
	 * Handles the same message codes as MyHandler for tab switches, selection bars, reloads and
	 * host updates. Here it toggles visitorLayout rather than titleLayout, and host updates go
	 * only to the public view.
	 */
	private class visitorHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For code 1, arg1 is the tab index 0 to 3, in the same order as the fragments added
			// in initVaraible.
			if(msg.what == 1){
				if(msg.arg1 ==0){
					add_Device_Btn.setVisibility(View.VISIBLE);
					checkChildPage = minePage;
				}else if(msg.arg1 == 1){
					add_Device_Btn.setVisibility(View.INVISIBLE);
					checkChildPage = mediaPage;
				}else if(msg.arg1 == 2){
					add_Device_Btn.setVisibility(View.INVISIBLE);
					checkChildPage = alarmPage;
				}else if(msg.arg1 == 3){
					add_Device_Btn.setVisibility(View.INVISIBLE);
					checkChildPage = publicPage;
				}
				
				operate();
				if(msg.arg1 == 3){
					if(MainframePublicView.getInstance()!=null){
						MainframePublicView.getInstance().isFirstRefreshAllHosts();
					}
				}
			}else if(msg.what == 2){
				// Code 2 opens the media selection bar with delete greyed out and disabled until
				// code 4 arrives.
				selectLayout.setVisibility(View.VISIBLE);
				deleteVideoLayout.setVisibility(View.VISIBLE);
				deleteVideoLayout.setBackgroundColor(getResources().getColor(R.color.gray));
				allowClick = false;
				visitorLayout.setVisibility(View.GONE);
			}else if(msg.what == 3){
				selectLayout.setVisibility(View.GONE);
				deleteVideoLayout.setVisibility(View.GONE);
				visitorLayout.setVisibility(View.VISIBLE);
			}else if(msg.what == 4){
				deleteVideoLayout.setBackgroundColor(getResources().getColor(R.color.navigation_bar_bg));
				deleteVideoLayout.setClickable(true);
				allowClick = true;
			}else if(msg.what == 8){
				if(MainframePublicView.getInstance()!=null)
				{
					String hostid = msg.getData().getString("hostID");
					int isonline = msg.getData().getInt("isOnLine");
					MainframePublicView.getInstance().updateOnlineHost(hostid,isonline);
				}
			}
			else if(msg.what == 9){
				if(MainframePublicView.getInstance()!=null)
				{
					String hostid = msg.getData().getString("hostID");
					int isonline = msg.getData().getInt("isOnLine");
					MainframePublicView.getInstance().updateOnlineHost(hostid,isonline);
				}
			}
			else if(msg.what == 7){
				if(MainframeMediaView.getInstance()!=null)
				{
					MainframeMediaView.getInstance().getRecordFiles(100,1);
					MainframeMediaView.getInstance().operateListView();
				}
				
			}
			else if (msg.what ==13) {
				selectAll.setText(getResources().getString(R.string.videoData_deselectAll));
				isMediaViewSelectedAll=true;
				allowClick = true;
			}else if (msg.what ==14) {
				selectAll.setText(getResources().getString(R.string.videoData_selectAll));
				isMediaViewSelectedAll=false;
				allowClick = false;
			}
			else if(msg.what == 15){
				if(MainframePublicView.getInstance()!=null)
				{
					String hostid = msg.getData().getString("hostID");
					MainframePublicView.getInstance().updateBitmapForHost(hostid);
				}
			}
			
		}
	}
	
	
	/**
	 * Finds the views, hides every selection, delete and visitor bar, reads the current protection
	 * mode and installs MyHandler. Then it registers the four tab views at indices 0 to 3 and
	 * binds the tab bar to the ViewPager.
	 */
	@SuppressLint({ "NewApi", "HandlerLeak" })
	private void initVaraible(){
		
		titleLayout = (LinearLayout)findViewById(R.id.titleLayout);
		selectLayout = (RelativeLayout)findViewById(R.id.selectLayout);
		deleteVideoLayout = (RelativeLayout)findViewById(R.id.deleteVideoLayout);
		alarmLayout = (RelativeLayout)findViewById(R.id.alarmLayout);
		alarmDeleteMsgLayout = (RelativeLayout)findViewById(R.id.alarmDeleteMsgLayout);
		visitorLayout = (LinearLayout)findViewById(R.id.visitorLayout);
		
		// All optional bars start hidden; the handler messages and operate later show or hide
		// them.
		selectLayout.setVisibility(View.GONE);
		deleteVideoLayout.setVisibility(View.GONE);
		alarmLayout.setVisibility(View.GONE);
		alarmDeleteMsgLayout.setVisibility(View.GONE);
		visitorLayout.setVisibility(View.GONE);
		
		selectAll = (Button)findViewById(R.id.selectAll);
		deselectAll = (Button)findViewById(R.id.deselectAll);
		alarmSelectAll = (Button)findViewById(R.id.alarmSelectAll);
		alarmDeselectAll = (Button)findViewById(R.id.alarmDeselectAll);
		mViewPager = (ViewPager)findViewById(R.id.viewPager);
		tabFragmentIndicator = (MainframeNavbarLayout)findViewById(R.id.tabFragmentIndicator);
		add_Device_Btn = (ImageButton)findViewById(R.id.addDeviceBtn);
		menu_Btn= (ImageButton)findViewById(R.id.menuBtn);
		visitorLogoutBtn = (ImageButton)findViewById(R.id.visitorLogoutBtn);
		protectionMode_Btn = (ImageButton)findViewById(R.id.protectionMode);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		protectionModeType = BusinessController.getInstance().getProtectionMode();
		titleLayout.setVisibility(View.VISIBLE);
		
		// The static handler is replaced each time this activity is created, so messages always
		// reach the newest instance.
		handler=new MyHandler();
		con = this;
		
		// Indices 0 to 3 here match the arg1 values that MyHandler code 1 maps to minePage,
		// mediaPage, alarmPage and publicPage. A failed step is only logged, and setup goes on.
		if(!tabFragmentIndicator.addFragment(0,MainframeMineView.class))
           Log.d(TAG, "!addFragment()");
		if(!tabFragmentIndicator.addFragment(1,MainframeMediaView.class))
           Log.d(TAG, "!addFragment()");
		if(!tabFragmentIndicator.addFragment(2,MainframeAlarmView.class))
           Log.d(TAG, "!addFragment()");
		if(!tabFragmentIndicator.addFragment(3,MainframePublicView.class))
           Log.d(TAG, "!addFragment()");
		
		if(!tabFragmentIndicator.setTabContainerView(R.layout.layout_mainframe_tabindicator))
           Log.d(TAG, "!setTabContainerView()");

		if(!tabFragmentIndicator.setTabSliderView(R.layout.layout_mainframe_tab_slider))
           Log.d(TAG, "!setTabSliderView()");

		if(!tabFragmentIndicator.setViewPager(mViewPager))
           Log.d(TAG, "!setViewPager()");
		
	}
	
	/**
	 * Sends every button and bar click to onClick; tab clicks go to onTabClick.
	 */
	private void addListener(){
		tabFragmentIndicator.setOnTabClickListener(this);
		add_Device_Btn.setOnClickListener(this);
		menu_Btn.setOnClickListener(this);
		visitorLogoutBtn.setOnClickListener(this);
		protectionMode_Btn.setOnClickListener(this);
		selectAll.setOnClickListener(this);
		deselectAll.setOnClickListener(this);
		deleteVideoLayout.setOnClickListener(this);
		alarmSelectAll.setOnClickListener(this);
		alarmDeselectAll.setOnClickListener(this);
		alarmDeleteMsgLayout.setOnClickListener(this);
	}
	
	
	@Override
	public void onTabClick(View v) {
	
	}

	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.addDeviceBtn:
				
			// Adding a device needs a valid authorization time; otherwise only a toast is shown.
			if(CustomUtils.checkAuthTimeIsValidity()){
				Intent intent = new Intent();
				// The AppTypeSmart and AppTypeGxgd types open the boot guide screen; every other
				// type opens the plain add device screen.
				if(Values.APP_VERSION_TYPE==AppVersionType.AppTypeSmart.getValue()||Values.APP_VERSION_TYPE==AppVersionType.AppTypeGxgd.getValue()){
					intent.setClass(this, MfrmSmartDevBootGuideController.class);
				}else{
					intent.setClass(this, MfrmAddDeviceController.class);
				}
				
				startActivity(intent);
			}else{
				Toast toast = Toast.makeText(this, getResources().getString(R.string.auth_code_is_empty_or_expire),Toast.LENGTH_SHORT);
	            toast.show();
	            
			}
			break;
		case R.id.menuBtn:
			Intent menuIntent = new Intent(this,MdlglMenu.class);
			startActivity(menuIntent);
			break;
		case R.id.protectionMode:
				
			if(CustomUtils.checkAuthTimeIsValidity()){
				Intent protectionModeIntent = new Intent();
				protectionModeIntent.setClass(this, MfrmSmartSelectProtectionModeController.class);
				// Started for a result; the chosen mode comes back in onActivityResult.
				startActivityForResult(protectionModeIntent, protectionModeTypePage);
			}else{
				Toast toast = Toast.makeText(this, getResources().getString(R.string.auth_code_is_empty_or_expire),Toast.LENGTH_SHORT);
	            toast.show();
	            
			}
			break;
		case R.id.selectAll:
			// Toggles select all for the media tab. Selecting enables the delete bar and flips the
			// button text, and deselecting clears the selection through cancelAll(false) and
			// disables delete.
			if(!isMediaViewSelectedAll){
				MainframeMediaView.getInstance().selctAll(true);
				deleteVideoLayout.setBackgroundColor(getResources().getColor(R.color.navigation_bar_bg));
				selectAll.setText(getResources().getString(R.string.videoData_deselectAll));
				isMediaViewSelectedAll=true;
				allowClick = true;
			}else{
				selectAll.setText(getResources().getString(R.string.videoData_selectAll));
				MainframeMediaView.getInstance().cancelAll(false);
				deleteVideoLayout.setBackgroundColor(getResources().getColor(R.color.click_result));
				isMediaViewSelectedAll = false;
				allowClick = false;
			}
			
			break;
		case R.id.deselectAll:
			// Leaves media selection mode only while the media view reports it is displaying its
			// selection menu.
			if (MainframeMediaView.getInstance().getDisplay()) {
				operate();
			}
			break;
		case R.id.visitorLogoutBtn:
			logout();
			break;
		case R.id.alarmSelectAll:
			// Same toggle for the alarm tab, except that deselecting goes through selctAll(false).
			if(!isAlarmViewSelectedAll){
				MainframeAlarmView.getInstance().selctAll(true);
				alarmDeleteMsgLayout.setBackgroundColor(getResources().getColor(R.color.navigation_bar_bg));
				alarmSelectAll.setText(getResources().getString(R.string.videoData_deselectAll));
				isAlarmViewSelectedAll=true;
				allowClick = true;
			}else{
				MainframeAlarmView.getInstance().selctAll(false);
				alarmSelectAll.setText(getResources().getString(R.string.videoData_selectAll));
				alarmDeleteMsgLayout.setBackgroundColor(getResources().getColor(R.color.click_result));
				isAlarmViewSelectedAll = false;
				allowClick = false;
			}
			
			break;
		case R.id.alarmDeselectAll:
			if (MainframeAlarmView.getInstance().getDisplay()) {
				operate();
			}
			break;
		case R.id.deleteVideoLayout:
			// A delete only asks the view to confirm; the actual removal is left to the tab view.
			if(allowClick){
				MainframeMediaView.getInstance().confirmDelete();
			}
			break;
		case R.id.alarmDeleteMsgLayout:
			if(allowClick){
				MainframeAlarmView.getInstance().confirmDelete();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Refreshed on every focus change, so the static size stays 0 until this window first
		// gains focus.
		iScreenWidth=getWindowManager().getDefaultDisplay().getWidth();
		iScreenHeight=getWindowManager().getDefaultDisplay().getHeight();
	}

	
	/**
	 * Sets only the first state; MyHandler code 1 sets this button again on each tab switch.
	 */
	private void showProtectionModeBtn(){
		if(Values.APP_VERSION_TYPE==AppVersionType.AppTypeSmart.getValue()||Values.APP_VERSION_TYPE==AppVersionType.AppTypeGxgd.getValue()){
			protectionMode_Btn.setVisibility(View.VISIBLE);
		}else{
			protectionMode_Btn.setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent it = new Intent();
		boolean result=false;
		// Only the first back event counts, so holding the key does not repeat it; every other key
		// is left to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0)
		{
		
			// A back press first leaves an open media or alarm selection mode before it can count
			// toward leaving the app.
			if(MainframeMediaView.getInstance().getDisplay())
			{
				operate();
			}
			
			else if(MainframeAlarmView.getInstance().getDisplay())
			{
				operate();
			}
			else
			{
				long ACTION_BACT_CurrentTime = System.currentTimeMillis();
				
				// Double press within 2000 ms: for example, a first press at 10000 ms shows the
				// toast and stores 10000, and a second at 11500 ms gives a gap of 1500, which is
				// 2000 or less, so the task moves to the background. The activity is not finished.
				if ((ACTION_BACT_CurrentTime - lastCall_ACTION_BACT_Time)<=DOUBLE_CLICK_TIME_DELAY)
				{
					moveTaskToBack(false);
				}
				else
				{
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.clickagain_for_exit),Toast.LENGTH_SHORT);
		            toast.show();
					lastCall_ACTION_BACT_Time= ACTION_BACT_CurrentTime;
				}   
			
				
			}
			// The back key is consumed in every branch, so the superclass never handles it.
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/**
	 * Leaves selection mode on both the media and alarm tabs. It hides their menus and every bar,
	 * shows the title, clears the media selection and resets both select-all buttons and flags. It
	 * runs on every tab switch and whenever a back or deselect press leaves a selection mode.
	 */
	public void operate()
	{
		MainframeMediaView.getInstance().HideMenu();
		MainframeAlarmView.getInstance().HideMenu();
		titleLayout.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.GONE);
		deleteVideoLayout.setVisibility(View.GONE);
		alarmLayout.setVisibility(View.GONE);
		alarmDeleteMsgLayout.setVisibility(View.GONE);
		visitorLayout.setVisibility(View.GONE);
		MainframeMediaView.getInstance().cancelAll(false);
		selectAll.setText(getResources().getString(R.string.videoData_selectAll));
		alarmSelectAll.setText(getResources().getString(R.string.videoData_selectAll));
		isMediaViewSelectedAll = false;
		isAlarmViewSelectedAll = false;
	}

	/**
	 * Logs overall memory, then the dirty and PSS memory totals of each running process.
	 */
	public void getMem(Context context){     
	        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);         
	        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();         
	        am.getMemoryInfo(mi);      
	        Log.i(TAG, " memoryInfo.availMem " + mi.availMem + "n" );           
	        Log.i(TAG, " memoryInfo.lowMemory " + mi.lowMemory+ "n" );           
	        Log.i(TAG, " memoryInfo.threshold " + mi.threshold+ "n" );                  
	        List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses(); 
	        // A TreeMap so that processes are logged in ascending pid order.
	        Map<Integer,String> pidMap = new TreeMap<Integer,String>(); 
	        
	        for (ActivityManager.RunningAppProcessInfo rapi : procList) {
	            pidMap.put(rapi.pid, rapi.processName); 
	        }
	        
	        Collection<Integer> keys = pidMap.keySet(); 
	        
	        for (int key : keys) {
	        	// Each pid is queried on its own, so each result lines up with one name in pidMap.
	        	int pids[] = new int[1];
	            pids[0] = key;
	            android.os.Debug.MemoryInfo[] memoryInfoArray = am.getProcessMemoryInfo(pids);
	            for(android.os.Debug.MemoryInfo pidMemoryInfo: memoryInfoArray) {
	                Log.i(TAG,String.format("** MEMINFO in pid %d [%s] **n",
	                        pids[0],
	                        pidMap.get(pids[0])));
	                Log.i(TAG," pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty()+ "n" );                          
	                Log.i(TAG," pidMemoryInfo.getTotalPss(): " + pidMemoryInfo.getTotalPss()+ "n" );          
	                Log.i(TAG," pidMemoryInfo.getTotalSharedDirty(): " + pidMemoryInfo.getTotalSharedDirty() + "n" );           
	            }
	        }
	    }  
	/**
	 * Asks for confirmation before logging out. On success it opens the login screen and then
	 * closes all tracked activities through ExitApplication.
	 */
	protected void logout() {
		RelativeLayout.LayoutParams wrap_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.title, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(con);
		builder.setCustomTitle(relativeLayout);
		builder.setMessage(getResources().getString(R.string.account_exitHintContent));
		builder.setPositiveButton(getResources().getString(R.string.setting_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int mfrmAccountMangerfd = BusinessController.getInstance().logout();
				// A -1 result from logout means failure; the user stays on this screen and sees a
				// toast.
				if(mfrmAccountMangerfd == -1){
					Toast toast = Toast.makeText(MfrmMainframe.this, getResources().getString(R.string.logoutFail),Toast.LENGTH_SHORT);
					toast.show();
					Log.e(TAG, "mfrmAccountMangerfd =-1");
				}else{
					// The login screen is started before finishall runs, so the app still has a
					// screen to show.
					Intent it = new Intent(MfrmMainframe.this,MfrmLogin.class);
					startActivity(it);
					ExitApplication.getInstance().finishall();
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	 @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 if(checkChildPage == minePage){
			 MainframeMineView.getInstance().onTouch(ev);
		 }else if(checkChildPage == mediaPage){
			 MainframeMediaView.getInstance().onTouch(ev);
		 }else if(checkChildPage == alarmPage){
			 MainframeAlarmView.getInstance().onTouch(ev);
		 }
		return super.dispatchTouchEvent(ev);
	}
	 
	 
	/**
	 * Compares dotted numeric versions part by part and returns true only if newVersion is higher.
	 * For example, old 1.2.9 against new 1.3: part 0 is equal, then in part 1 3 is greater than 2,
	 * so the result is true. For 1.2 against 1.2.0 every part is equal, so the result is false,
	 * and a null on either side also gives false.
	 */
	private boolean isNewVersion(String oldVersion,String newVersion){
		boolean result = false;
		if(null != oldVersion && null != newVersion){
			   String[] oldVerArray = oldVersion.split("\\.");
			   String[] newVerArray = newVersion.split("\\.");
			   
			   // A part that one version lacks counts as 0, so 1.2 is older than 1.2.1.
					   for(int i=0;i<Math.max(oldVerArray.length, newVerArray.length);i++){
						   int newPart = i < newVerArray.length ? Integer.parseInt(newVerArray[i]) : 0;
						   int oldPart = i < oldVerArray.length ? Integer.parseInt(oldVerArray[i]) : 0;
						   // The first part that differs decides the result; equal parts move on
						   // to the next index.
						   if(newPart > oldPart){
							   result = true;
							   break;
						   }else if (newPart < oldPart){
							   result = false;
							   break;
						   }else{
							   result = false;
							   continue;
						   }
						   
					   }
			 
		   }
		 
		return result;
	}
	 /**
	  * Sends each task reply to one branch by comparing its fd with the stored fds in a fixed
	  * order, where the first match wins. A reply whose fd matches none is only logged. JSON and
	  * resource errors are caught and printed, so a bad reply does not reach the caller.
	  */
	 private class MessageCallBack implements ScrollBarView.MessageCallBackListener {

			@Override
			public void MessageNotify(int fd, String buf, int len, int user) {
				try {
					if(mfrmSettingfd == fd){
						// An empty version reply shows a toast and offers no update.
						if(buf == null || buf.equals("")){
							Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.setting_dialogToast),Toast.LENGTH_SHORT);
							toast.show();
						}
						else{
							JSONObject jsonObject = new JSONObject(buf);
							int ret = jsonObject.getInt("ret");
							// Only ret 0 is looked at further; content holding the literal text
							// null means the server has no version record.
							if(ret == 0){
								String content = jsonObject.getString("content");
								if(content.equals("null")){
								}
								else{
									JSONObject object = new JSONObject(content);
									newVersion = object.getString("version");
									String filePath = object.getString("filePath");
									// The installed version is read at reply time and compared
									// with the one offered; the dialog appears only when the
									// offered one is higher.
									oldVersion = CustomUtils.getVersion(MfrmMainframe.this);
									
									if(isNewVersion(oldVersion, newVersion)){
										AlertDialog alertDialog = new AlertDialog.Builder(MfrmMainframe.this).setTitle(R.string.version_update)
												.setMessage(getResources().getText(R.string.sure_update_versions)+"("+newVersion+")").setIcon(R.drawable.info)
							        			.setPositiveButton(R.string.yes, new okOclick(filePath))
							        			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
													}
												}).create();
										alertDialog.show();
									}
								}
							}
						}
					}else if(logonFd == fd){
						if (null == buf || "".equals(buf)) {
							Log.e(TAG, "MessageNotify buf == null");
						} else {
							JSONObject jsonObject = new JSONObject(buf);
							// The logon reply is parsed only to read ret, and nothing acts on it;
							// a malformed reply still throws and is caught below.
							@SuppressWarnings("unused")
							int ret = jsonObject.getInt("ret");
								
						}
					}else if(setAlarmEnablefd == fd){
						// The spinner started by closeAlarmPush is hidden whatever the reply says.
						if(null != circleProgressBarView){
							circleProgressBarView.hideProgressBar();
						}
						if(buf == null || buf.equals("")){
							Log.e(TAG, "buf == null");
						}else{
							JSONObject jsonObject = new JSONObject(buf);
							int ret = jsonObject.getInt("ret");
							if(ret != 0){
								Log.e(TAG, "setAlarmEnablefd  ret != 0");
							}
						}
					}else if(fd == getAuthInfofd){
						if(null != circleProgressBarView){
							circleProgressBarView.hideProgressBar();
						}
						if(buf == null || buf.equals("")){
							Log.e(TAG, "buf == null");
						}else{
							// ret and the full reply are handed on, so the limit field is read
							// from the top level of the response.
							JSONObject jsonObject = new JSONObject(buf);
							int ret = jsonObject.getInt("ret");
							
							// If no limit could be saved, the mine view is refreshed here, because
							// saveAuthInfoToLoacl, which normally refreshes it, did not run.
							if(!getAuthInfoFromJson(jsonObject.toString(), ret)){
								if(null!=MainframeMineView.getInstance()){
									MainframeMineView.getInstance().refreshMine();
								}
							}
							
							
						}
					}else{
						Log.e(TAG, "MessageNotify fd");
					}
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		
		}
	 
	 
	 /**
	  * Holds the download URL from the version reply and, on confirm, queues the package download
	  * with the system DownloadManager.
	  */
	 public class okOclick implements DialogInterface.OnClickListener{

		 private String filePath;
		 
		 public okOclick(String filePath){
			 this.filePath = filePath;
		 }
			
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				DownloadManager dManager = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
				Uri uri = Uri.parse(filePath);
				DownloadManager.Request request = new DownloadManager.Request(uri);
				String folderName = "Download";
				File file = new File(folderName);
				if (!(file.exists() && file.isDirectory())) {
					file.mkdirs();
				}
				// The file name is the last path segment of the URL; for example, a/b/name.apk is
				// saved as name.apk in the public Download folder.
				String [] strings = filePath.split("/");
				request.setDestinationInExternalPublicDir(folderName, strings[strings.length-1]);
				request.setDescription(con.getResources().getString(R.string.app_name) + con.getResources().getString(R.string.new_versions_download));
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setMimeType("application/vnd.android.package-archive");
				request.allowScanningByMediaScanner();
				request.setVisibleInDownloadsUi(true);
				// If the system downloads provider is disabled in any of the three disabled
				// states, enqueue is skipped and a toast is shown.
				int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
				if(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED||state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED||state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER){
					Toast.makeText(MfrmMainframe.this, getResources().getString(R.string.auto_update), Toast.LENGTH_SHORT).show();
				}else{
					try{
						long refernece = dManager.enqueue(request);
						//把当前的id保存起来
						SharedPreferences sPreferences = getSharedPreferences("downloadcomplete", 0);
						sPreferences.edit().putLong("refernece", refernece).commit();
					}catch (Exception e){
						e.printStackTrace();
					}
				}
				
			}

	 }
	 
	 /**
	  * The activity's message router. Code 1 switches tabs, with arg1 as the index. Codes 2 to 4
	  * and 10 to 12 open, close and enable the media and alarm selection bars. Codes 5 and 6 show
	  * and hide the spinner, 7 reloads record files, 8, 9 and 15 update a host in the mine and
	  * public views, 13 and 14 set the media select-all state, and 16 refreshes the authorization.
	  */
	 private class MyHandler extends Handler{
		 
		 @Override
		public void handleMessage(Message msg) {

			 super.handleMessage(msg);
			 
			 if(msg.what==1){
				 // Only the mine tab shows the add device and protection mode buttons, and
				 // switching to it also checks the authorization again.
				 if(msg.arg1 ==0){
					 add_Device_Btn.setVisibility(View.VISIBLE);
					 protectionMode_Btn.setVisibility(View.VISIBLE);
				 checkChildPage = minePage;
				 updateAuthInfo();
				 }else if(msg.arg1 == 1){
					 add_Device_Btn.setVisibility(View.INVISIBLE);
					 protectionMode_Btn.setVisibility(View.INVISIBLE);
					 checkChildPage = mediaPage;
				 }else if(msg.arg1 == 2){
					 add_Device_Btn.setVisibility(View.INVISIBLE);
					 protectionMode_Btn.setVisibility(View.INVISIBLE);
					 checkChildPage = alarmPage;
				 }else if(msg.arg1 == 3){
					 add_Device_Btn.setVisibility(View.INVISIBLE);
					 protectionMode_Btn.setVisibility(View.INVISIBLE);
					 checkChildPage = publicPage;
				 }
				 
				// Every tab switch leaves any open selection mode before the new tab loads.
				operate();
				// The alarm and public tabs get a first-load refresh when their view exists.
				if(msg.arg1 == 2){
					if(null != MainframeAlarmView.getInstance()){
						MainframeAlarmView.getInstance().isFirstRefreshAlarms();
					}
				}else{
					if(msg.arg1 == 3){
						if(null != MainframePublicView.getInstance()){
							MainframePublicView.getInstance().isFirstRefreshAllHosts();
						}
						
					}
				}
			 }else if(msg.what == 2){
				 selectLayout.setVisibility(View.VISIBLE);
				 deleteVideoLayout.setVisibility(View.VISIBLE);
				 deleteVideoLayout.setBackgroundColor(getResources().getColor(R.color.gray));
				 allowClick = false;
				 titleLayout.setVisibility(View.GONE);
			 }else if(msg.what == 3){
				 selectLayout.setVisibility(View.GONE);
				 deleteVideoLayout.setVisibility(View.GONE);
				 titleLayout.setVisibility(View.VISIBLE);
			 }else if(msg.what == 4){
				 deleteVideoLayout.setBackgroundColor(getResources().getColor(R.color.navigation_bar_bg));
				 deleteVideoLayout.setClickable(true);
				 allowClick = true;
			 }else if(msg.what==5){
				 if(null != circleProgressBarView){
					 circleProgressBarView.hideTextView();
					 circleProgressBarView.showProgressBar();
				 }
				
			 }else if(msg.what==6){
				 if(null != circleProgressBarView){
					 circleProgressBarView.hideProgressBar();
				 }
			 }else if(msg.what == 7){
				 if(MainframeMediaView.getInstance()!=null)
					{
						MainframeMediaView.getInstance().getRecordFiles(100,1);
						MainframeMediaView.getInstance().operateListView();
					}
				 
			 }else if(msg.what == 8){
					// Host updates need both the mine and public views; if either is null the
					// message is dropped.
					if(MainframeMineView.getInstance()!=null&&MainframePublicView.getInstance()!=null)
					{
						String hostid = msg.getData().getString("hostID");
						int isonline = msg.getData().getInt("isOnLine");
						MainframeMineView.getInstance().updateOnlineHost(hostid,isonline);
						MainframePublicView.getInstance().updateOnlineHost(hostid,isonline);
					}
				}
			 else if(msg.what == 9){
					if(MainframeMineView.getInstance()!=null&&MainframePublicView.getInstance()!=null)
					{
						String hostid = msg.getData().getString("hostID");
						int isonline = msg.getData().getInt("isOnLine");
						MainframeMineView.getInstance().updateOnlineHost(hostid,isonline);
						MainframePublicView.getInstance().updateOnlineHost(hostid,isonline);
					}
				}
			 else if(msg.what == 10){
				 alarmLayout.setVisibility(View.VISIBLE);
				 alarmDeleteMsgLayout.setVisibility(View.VISIBLE);
				 alarmDeleteMsgLayout.setBackgroundColor(getResources().getColor(R.color.gray));
				 allowClick = false;
				 titleLayout.setVisibility(View.GONE);
				 alarmSelectAll.setText(getResources().getString(R.string.videoData_selectAll));
				 // Opening the alarm bar always starts with nothing selected, so the button text
				 // and flag are reset.
				 isAlarmViewSelectedAll = false;
			 }else if(msg.what == 11){
				 alarmLayout.setVisibility(View.GONE);
				 alarmDeleteMsgLayout.setVisibility(View.GONE);
				 titleLayout.setVisibility(View.VISIBLE);
			 }else if(msg.what == 12){
				 alarmDeleteMsgLayout.setBackgroundColor(getResources().getColor(R.color.navigation_bar_bg));
				 alarmDeleteMsgLayout.setClickable(true);
				 allowClick = true;
			 }else if (msg.what ==13) {
					selectAll.setText(getResources().getString(R.string.videoData_deselectAll));
					isMediaViewSelectedAll=true;
					allowClick = true;
				}else if (msg.what ==14) {
					selectAll.setText(getResources().getString(R.string.videoData_selectAll));
					isMediaViewSelectedAll=false;
					allowClick = false;
				}
			 else if(msg.what == 15){
					if(MainframeMineView.getInstance()!=null&&MainframePublicView.getInstance()!=null)
					{
						String hostid = msg.getData().getString("hostID");
						MainframeMineView.getInstance().updateBitmapForHost(hostid);
						MainframePublicView.getInstance().updateBitmapForHost(hostid);
					}
				}else if(msg.what == 16){
					updateAuthInfo();
				}
		 }
		 }
	 
	 	@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a result with extras is read; RESULT_OK stores the returned protectionModeType,
			// and any other code is ignored.
			if(null != data && null != data.getExtras()){
				switch (resultCode) {
				case RESULT_OK:
					int modeType = data.getExtras().getInt("protectionModeType");
					 if(protectionModeType != modeType){
						 protectionModeType = modeType;
					 }
					 
					break;

				default:
					break;
				}
			}else{
				Log.e(TAG, "data == null");
			}
			
		}
	 	
	 	/**
	 	 * Shows a toast with the days left when the stored auth_time is 0 to 15 whole days away.
	 	 * Any parse or JSON error is caught, and then no toast is shown.
	 	 */
	 	private void takeRemainDaysToast(){
	 		
	 			String authInfoJson = BusinessController.getInstance().getSystemConfigEx("AUTHINFO");
	 			if(null == authInfoJson || "".equals(authInfoJson)){
	 				Log.e(TAG, "null == authInfoJson");
	 			}else{
					try {
						JSONObject jsonObject = new JSONObject(authInfoJson);
						 String authTime = jsonObject.getString("auth_time");
						 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					     Date authDate = formatter.parse(authTime);
						 long limitTime = authDate.getTime();
						 long currentTime = System.currentTimeMillis();
						 // Integer division drops partial days; for example, 3.5 days left gives 3
						 // and a toast of 4. The division truncates toward zero, so any time less
						 // than one day away, and any up to one day past, gives 0 and a toast of
						 // 1.
						 int remainDays = (int) ((limitTime-currentTime)/(1000*60*60*24));
						 if(remainDays <= 15 && remainDays >= 0 ){
							 int overplus=remainDays+1;
							 Toast.makeText(this,
									 getResources().getString(R.string.account)+overplus+getResources().getString(R.string.dueday),
									 Toast.LENGTH_SHORT).show();
						 }
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
					
				 }
				 
	 	}
	 
}
