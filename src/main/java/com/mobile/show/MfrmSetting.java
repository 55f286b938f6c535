/*
 * Implements a settings screen that loads the stored system configuration and authorization info,
 * shows each option as an on/off button, and writes the options back through setSysData after most
 * clicks. Alarm-push state and the latest-version lookup are asynchronous BusinessController
 * tasks. Each task id is created, then started, and its reply comes back through scrollBarView to
 * MessageCallBack.MessageNotify, which routes it by comparing the id with the three task fields.
 * Those fields are stopped and reset to -1 before a task is issued again and in onDestroy. A newer
 * version reported by the server is offered for download through the system DownloadManager.
 */
package com.mobile.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.controller.BusinessController;
import com.mobile.controller.MfrmSettingAuthorizationCodeController;
import com.mobile.gxgd.R;
import com.mobile.jni.SystemConfig;
import com.mobile.util.CustomUtils;
import com.mobile.util.DensityUtil;
import com.mobile.util.NetworkMonitor;
import com.mobile.util.Values;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置  
 */
@SuppressLint("NewApi")
public class MfrmSetting extends Activity {

	private ImageButton backImgBtn;
	private ImageButton linkMixChannelImgBtn;
	private ImageButton netWarnImgBtn;
	private ImageButton newsPushImgBtn;
	private ImageButton autoUpdateImgBtn;
	private ImageButton helpImgBtn;
	private ImageButton               	 videoModeImgBtn;
	private RelativeLayout               videoModeLayout;
	private RelativeLayout               helpLayout;
	private ImageButton authCodeImgBtn;
	private RelativeLayout authCodeLayout;

	private TextView authTimeTxt;

	private TextView 	version;

    private String number;
	

	public  int  conStreeamType = 0;
	/**
	 * Option states as 0 (off) or 1 (on), loaded in getSysData, mirrored into the button
	 * backgrounds and written back by setSysData.
	 */
	public  int 	link_mix_channel = 0;
	public  int 	mobile_net_notify = 0;
	public  int 	mobile_net_flow = 0;
	public  int  alarm_push = 0;
	public  int  auto_check_update = 0;
	/**
	 * Index of the preselected item in R.array.show for onCreateDialog; setSysData does not send
	 * it.
	 */
	public  int  show_model = 0;

	/**
	 * Ids of pending BusinessController tasks, where -1 means none; MessageNotify matches a
	 * reply's id against the first three of these to pick its handler.
	 */
	private int mfrmSettingfd = -1;
	private int setAlarmEnablefd = -1;
	private int getAlarmEnablefd = -1;
	/**
	 * Return value of the last setSystemConfig call; -1 means saving failed and a toast was shown.
	 */
	private int mfrmSettingSetData = -1;
	private int mfrmSettingGetData = -1;

	private CircleProgressBarView circleProgressBarView;
	private ScrollBarView 	scrollBarView;  //对象
	private ArrayAdapter 	adapter 	= null;  //码流
	private NetworkMonitor networkMonitor = null;
	private final static String TAG = "MfrmSetting";
	
	private final static int OFF = 0 ;
	private final static int OPEN = 1;

	/**
	 * Request code for the authorization-code screen, checked again in onActivityResult.
	 */
	private final static int AUTHCODE = 0;

	private RelativeLayout versionCheck;
	private ImageButton verUpdateImgBtn;
	/**
	 * Filled from the version-check reply; newVersion and filePath feed the update dialog and the
	 * download.
	 */
	private String oldVersion;
	private String newVersion;
	private String filePath;
	/**
	 * Filled from the AUTHINFO JSON by getAuthInfo; authTime decides whether alarm push may be
	 * turned on.
	 */
	private String authName;
	private String authPassword;
	private String authTime;


	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
		// Every task below is given this view, so all task replies arrive in MessageCallBack.
		scrollBarView = new ScrollBarView(new MessageCallBack());
		networkMonitor = new NetworkMonitor();
        //获取要操作的对象
        initVaraible();
        // Must run after initVaraible because it writes into authTimeTxt.
        getAuthInfo();

        //添加按钮监听器
        addListener();
        //添加数据源adapter
        addAdapter();

        //获取系统参数
		getSysData();
	}

	void initVaraible() {
		backImgBtn 					= (ImageButton)findViewById(R.id.backImgBtn);
		linkMixChannelImgBtn 		= (ImageButton)findViewById(R.id.linkMixChannelImgBtn);
		netWarnImgBtn 	 			= (ImageButton)findViewById(R.id.netWarnImgBtn);
		newsPushImgBtn 	 			= (ImageButton)findViewById(R.id.newsPushImgBtn);
		autoUpdateImgBtn 	 		= (ImageButton)findViewById(R.id.autoUpdateImgBtn);
		helpImgBtn 	 				= (ImageButton)findViewById(R.id.helpImgBtn);
		authCodeImgBtn 	 			= (ImageButton)findViewById(R.id.imgbtn_auth_code);
		versionCheck 	 			= (RelativeLayout)findViewById(R.id.versionCheck);
		helpLayout     				=(RelativeLayout)findViewById(R.id.helpLayout);
		authCodeLayout				=(RelativeLayout)findViewById(R.id.rl_auth_code);
		circleProgressBarView		= (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		verUpdateImgBtn 			= (ImageButton)findViewById(R.id.verUpdateImgBtn);
		version		 				= (TextView)findViewById(R.id.version);
		// Appends the running app version in parentheses to the label text already in the layout.
		version.setText(version.getText()+"("+CustomUtils.getVersion(MfrmSetting.this)+")");
		authTimeTxt  = (TextView) findViewById(R.id.txt_auth_time);
		// The progress view stays hidden until a task is started successfully.
		circleProgressBarView.hideProgressBar();
    }

	void addListener() {
		View.OnClickListener onClick = new onClick();
		backImgBtn.setOnClickListener(onClick);
		linkMixChannelImgBtn.setOnClickListener(onClick);
		netWarnImgBtn.setOnClickListener(onClick);
		newsPushImgBtn.setOnClickListener(onClick);
		autoUpdateImgBtn.setOnClickListener(onClick);
		helpImgBtn.setOnClickListener(onClick);
		authCodeImgBtn.setOnClickListener(onClick);
		helpLayout.setOnClickListener(onClick);
		authCodeLayout.setOnClickListener(onClick);
		versionCheck.setOnClickListener(onClick);
		verUpdateImgBtn.setOnClickListener(onClick);

    }

	void addAdapter() {
		// Built from R.array.flow_control with the standard spinner layouts; nothing in this class
		// attaches it to a view.
		adapter = ArrayAdapter.createFromResource(this, R.array.flow_control, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	} 

	private void getAuthInfo() {
		// The stored value is a JSON string with auth_name, auth_password and auth_time; if it is
		// empty or fails to parse, the earlier field values are kept.
		String authInfoJson = BusinessController.getInstance().getSystemConfigEx("AUTHINFO");
		if (authInfoJson == null || "".equals(authInfoJson)) {
			Log.e(TAG, "null == authInfoJson");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(authInfoJson);
				// getString throws on a missing key, so fields read before the failing key stay
				// assigned and the expiry label is not updated.
				authName = jsonObject.getString("auth_name");
				authPassword = jsonObject.getString("auth_password");
				authTime = jsonObject.getString("auth_time");
				authTimeTxt.setText(getResources().getString(R.string.auth_code_expiration_date) + ":" + authTime);

			}catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	//获取系统参数
	private void getSysData(){
		SystemConfig sysConfig = BusinessController.getInstance().getSystemConfig();
		if (sysConfig == null || "".equals(sysConfig)) {
			Log.e(TAG,"sysConfig == null");
		} else {
			// alarm_push is read here, but its button is not set until the server query from
			// getAlarmPushEnable answers.
			link_mix_channel = sysConfig.getLinkMixChannel();
			mobile_net_notify = sysConfig.getMobile_net_notify();
			mobile_net_flow = sysConfig.getMobile_net_flow();
			alarm_push = sysConfig.getAlarm_push();
			auto_check_update = sysConfig.getAuto_check_update();
			if(link_mix_channel==1)
				linkMixChannelImgBtn.setBackgroundResource(R.drawable.turn_on);
			else
				linkMixChannelImgBtn.setBackgroundResource(R.drawable.turn_off);
			if(mobile_net_notify==1)
				netWarnImgBtn.setBackgroundResource(R.drawable.turn_on);
			else
				netWarnImgBtn.setBackgroundResource(R.drawable.turn_off);

			// The push state shown comes from the server rather than from the stored config;
			// MessageNotify sets the button when the reply arrives.
			getAlarmPushEnable();

			if(auto_check_update==1)
				autoUpdateImgBtn.setBackgroundResource(R.drawable.turn_on);
			else
				autoUpdateImgBtn.setBackgroundResource(R.drawable.turn_off);
		}
	}

	private void getAlarmPushEnable() {
		// Stops an earlier query still in flight, so only one reply can match getAlarmEnablefd.
		if (getAlarmEnablefd != -1) {
			BusinessController.getInstance().stopTask(getAlarmEnablefd);
			getAlarmEnablefd = -1;
		}
		getAlarmEnablefd = BusinessController.getInstance().getReceiveAlarmEnable(scrollBarView);
		// -1 means the task could not be created; a non-zero result from startTask means it could
		// not be started. Both cases show the same toast.
		if( getAlarmEnablefd == -1 ) {
			Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_alarmPushEnableFail), Toast.LENGTH_SHORT);
			toast.show();
		} else {
			if(BusinessController.getInstance().startTask(getAlarmEnablefd) != 0) {
				Log.e(TAG,"starTask != 0");
				Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_alarmPushEnableFail), Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// The progress view is shown only once the task is running; MessageNotify hides it
				// again.
				if(circleProgressBarView!=null){
					circleProgressBarView.showProgressBar();
					circleProgressBarView.hideTextView();
				}
				
			}
		}
	}

	/**
	 * Returns true only when auth_time parses as "yyyy-MM-dd HH:mm:ss" in the default time zone
	 * and lies strictly after now. A null value or text that does not parse yields false.
	 */
	private boolean checkAuthTimeIsValidity() {
		if (authTime == null) {
			return false;
		}
		try {
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date authDate = formatter.parse(authTime);
			if (authDate.getTime() > System.currentTimeMillis()) {
				return true;
			} else {
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sends enable=0 only when alarm_push is 1. The reply handler for setAlarmEnablefd toggles
	 * alarm_push instead of reading the sent value, so starting from 1 the toggle ends at 0.
	 */
	private void closeAlarmPush() {
		if (alarm_push == 1) {
			int enable = 0;
			if (setAlarmEnablefd != -1) {
				BusinessController.getInstance().stopTask(setAlarmEnablefd);
				setAlarmEnablefd = -1;
			}
			// Reuses setAlarmEnablefd, so the reply takes the same success path as a
			// user-initiated switch.
			setAlarmEnablefd = BusinessController.getInstance().setReceiveAlarmEnable(enable, scrollBarView);
			if( setAlarmEnablefd == -1 ) {
				Log.e(TAG, "setAlarmEnablefd == -1");
			} else {
				if(BusinessController.getInstance().startTask(setAlarmEnablefd) != 0) {
					Log.e(TAG,"starTask != 0");
				} else {
					if(circleProgressBarView!=null){
						circleProgressBarView.showProgressBar();
						circleProgressBarView.hideTextView();
					}
				}
			}
		}
	}
	
	private void setSysData(){
		// Builds a fresh config from the five option fields; show_model and conStreeamType are not
		// part of it.
		SystemConfig sysConfig = new SystemConfig();
		
		sysConfig.setLinkMixChannel(link_mix_channel);
		sysConfig.setMobile_net_notify(mobile_net_notify);
		sysConfig.setMobile_net_flow(mobile_net_flow);
		sysConfig.setAlarm_push(alarm_push);
		sysConfig.setAuto_check_update(auto_check_update);
		
		mfrmSettingSetData = BusinessController.getInstance().setSystemConfig(sysConfig);
		if( mfrmSettingSetData == -1 ){
			Toast toast=Toast.makeText(MfrmSetting.this,
					getResources().getString(R.string.saveDataFail), Toast.LENGTH_SHORT);
			toast.show();
		}
		
	}
	
	/**
	 * Turning on channel linking needs confirmation. Only "yes" sets the field, the Values flag
	 * and the button, then saves; "no" leaves everything unchanged.
	 */
	private void ConfirmOpenMultiUserPreview(){
		AlertDialog.Builder aDialog = new AlertDialog.Builder(MfrmSetting.this);
		aDialog.setTitle(R.string.account_exitHintTitle).setMessage(getResources().getText(R.string.synchronize_Control_Hint))
				.setIcon(R.drawable.info)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {		
						linkMixChannelImgBtn.setBackgroundResource(R.drawable.turn_on);
						link_mix_channel = 1;
						Values.link_mix_channel = true;
						// The click handler has already called setSysData with the old value while
						// this dialog was open, so this second save is what stores the 1.
						setSysData();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {	
					}
				}).show();	
	}

	//选择对话框
	protected Dialog onCreateDialog(){
		Dialog myDialog = null;
		
		LinearLayout titleLayout = new LinearLayout(MfrmSetting.this);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);  
	    titleLayout.setGravity(Gravity.CENTER); 		    
	    TextView show_title = new TextView(MfrmSetting.this);
		show_title.setText(getResources().getString(R.string.setting_dialogTitle));
		// The title size comes from DensityUtil using the MfrmMainframe.con context.
		show_title.setTextSize(DensityUtil.sp2px(MfrmMainframe.con, 15)); 
		show_title.setTextColor(getResources().getColor(R.color.white));
		LinearLayout.LayoutParams textViewRp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleLayout.addView(show_title ,textViewRp);
		
			
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
            
		AlertDialog.Builder multiChoiceAlertDialogBuilder = new AlertDialog.Builder(MfrmSetting.this);
		multiChoiceAlertDialogBuilder.setCustomTitle(titleLayout);
		multiChoiceAlertDialogBuilder.setSingleChoiceItems(R.array.show, show_model,
				new DialogInterface.OnClickListener() {   
				    public void onClick(DialogInterface dialog, int whichButton) {  
				    	String[] items = getResources().getStringArray(R.array.show);  
	                    String choose = items[whichButton];    
	                    // Picking an item saves at once; the confirm button below only dismisses
	                    // the dialog and shows a toast.
	                    show_model  	= whichButton;
	                    setSysData();
				     }
				});  
		multiChoiceAlertDialogBuilder.setPositiveButton(getResources().getString(R.string.setting_confirm),
			new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();		
					Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.setting_dialogSaveData), Toast.LENGTH_SHORT);
					toast.show();
				}
		});
		multiChoiceAlertDialogBuilder.setNegativeButton(getResources().getString(R.string.setting_cancel),
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();		
					}
		});
		AlertDialog  maDailog = multiChoiceAlertDialogBuilder.create();
		maDailog.show();
		return myDialog;
	}

	/**
	 * Compares dot-separated integer parts from left to right, and the first differing part
	 * decides the result. Example: old "2.0" and new "1.9" differ at part 0 with 1 < 2, giving
	 * false. Equal strings give false. A part that is not an integer makes Integer.parseInt throw
	 * NumberFormatException, which is not caught here.
	 */
	private boolean isNewVersion(String oldVer, String newVer){
		boolean verFlag = false;
		if (oldVer == null || newVer == null) {
			return verFlag;
		}
		String[] oldVerTemp= oldVer.split("\\.");
		String[] newVerTemp  = newVer.split("\\.");
		// A part that one version lacks counts as 0, so 1.2 is older than 1.2.1.
		for (int i=0; i<Math.max(oldVerTemp.length, newVerTemp.length); i++) {
			int newPart = i < newVerTemp.length ? Integer.parseInt(newVerTemp[i]) : 0;
			int oldPart = i < oldVerTemp.length ? Integer.parseInt(oldVerTemp[i]) : 0;
			if (newPart > oldPart) {
				verFlag = true;
				break;
			} else if(newPart < oldPart) {
				verFlag = false;
				break;
			} else {
				verFlag = false;
			}
		}
		return verFlag;
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event ){
		Intent intent = new Intent();
		// Only the first key-down event counts, so a held key does not repeat the action.
		if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// While the progress view is visible, Back only hides it and keeps the screen open;
			// any pending task keeps running.
			if(circleProgressBarView.getVisibility()==View.VISIBLE)
				circleProgressBarView.hideProgressBar();
			else
				this.finish();
			return true;	
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * One listener serves every clickable view and switches on the view id. Cases that reach the
	 * end of the switch save through setSysData; the back button and the early returns skip that
	 * save.
	 */
	private class onClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.backImgBtn: {			
				MfrmSetting.this.finish();
			} 
			return;

			// Turning off happens immediately; turning on goes through
			// ConfirmOpenMultiUserPreview.
			case R.id.linkMixChannelImgBtn: {
				if(link_mix_channel == 0)
					ConfirmOpenMultiUserPreview();
				else{
					linkMixChannelImgBtn.setBackgroundResource(R.drawable.turn_off);
					link_mix_channel = 0;
					Values.link_mix_channel = false;
				}
			} 
			break;

			// Flips the mobile-network warning and mirrors it into the static Values flag.
			case R.id.netWarnImgBtn: {
				if(mobile_net_notify == 1){
					netWarnImgBtn.setBackgroundResource(R.drawable.turn_off);
					mobile_net_notify = 0;
					Values.mobileNet_notify = false;
				}
				else{
					netWarnImgBtn.setBackgroundResource(R.drawable.turn_on);
					mobile_net_notify = 1;
					Values.mobileNet_notify = true;
				}
			} 
			break;

			// Alarm push can change only while the authorization time is still valid. The button
			// and alarm_push are not flipped here; the success reply in MessageNotify flips them.
			case R.id.newsPushImgBtn: {
				if(!checkAuthTimeIsValidity()) {
					if (circleProgressBarView != null) {
						circleProgressBarView.hideProgressBar();
					}
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.auth_code_is_empty_or_expire), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
				// The requested value is the opposite of the current state: 1 asks to turn push
				// off with 0, and 0 asks to turn it on with 1.
				int enable = 0;
				if(alarm_push == 1){
					//关
					enable = 0;
				} else {
					//开
					enable = 1;
				}
				// Stops any earlier set request, so a late reply from it cannot toggle the state a
				// second time.
				if (setAlarmEnablefd != -1) {
					BusinessController.getInstance().stopTask(setAlarmEnablefd);
					setAlarmEnablefd = -1;
				}
				setAlarmEnablefd = BusinessController.getInstance().setReceiveAlarmEnable(enable, scrollBarView);
				if( setAlarmEnablefd == -1 ) {
					Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_alarmPushEnableFail), Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else {
					if(BusinessController.getInstance().startTask(setAlarmEnablefd) != 0) {
						Log.e(TAG,"starTask != 0");
						Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_alarmPushEnableFail), Toast.LENGTH_SHORT);
						toast.show();
						return;
					} else {
						if(circleProgressBarView!=null){
							circleProgressBarView.showProgressBar();
							circleProgressBarView.hideTextView();
						}
						
					}
				}
			} 
			break;

			case R.id.autoUpdateImgBtn: {
				if(auto_check_update == 1){
					autoUpdateImgBtn.setBackgroundResource(R.drawable.turn_off);
					auto_check_update = 0;
				}
				else{
					autoUpdateImgBtn.setBackgroundResource(R.drawable.turn_on);
					auto_check_update = 1;
				}
			} 
			break;

			case R.id.versionCheck:
			case R.id.verUpdateImgBtn:{
				circleProgressBarView.handLerHide();
				// Only one version lookup is kept; an earlier one is stopped before a new one is
				// issued.
				if(mfrmSettingfd != -1){
					BusinessController.getInstance().stopTask(mfrmSettingfd);
					mfrmSettingfd = -1;
				}
				// The four AppVersionType values map to system types 1, 0, 2 and 5; any other
				// value keeps 0.
				int system_type = 0;
				if (Values.APP_VERSION_TYPE == com.mobile.util.Enum.AppVersionType.AppTypeTiandy.getValue()) {
					system_type = 1;
				} else if (Values.APP_VERSION_TYPE == com.mobile.util.Enum.AppVersionType.AppTypeOem.getValue()) {
					system_type = 0;
				} else if (Values.APP_VERSION_TYPE == com.mobile.util.Enum.AppVersionType.AppTypeSmart.getValue()) {
					system_type = 2;
				} else if (Values.APP_VERSION_TYPE == com.mobile.util.Enum.AppVersionType.AppTypeGxgd.getValue()) {
					system_type = 5;
				}
				// The reply is handled in the mfrmSettingfd branch of MessageNotify.
				mfrmSettingfd = BusinessController.getInstance().getLastestVersion(system_type, scrollBarView);
				if( mfrmSettingfd == -1 ) {
					Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.account_modifyFail), Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else {
					if(BusinessController.getInstance().startTask(mfrmSettingfd) != 0) {
						Log.e(TAG,"starTask != 0");
						return;
					} 
				}
			}
			break;


			case R.id.helpLayout:
			case R.id.helpImgBtn:{
				intent.setClass(MfrmSetting.this, MfrmHelpWebView.class);
				MfrmSetting.this.startActivity(intent);
			}
			break;

			case R.id.rl_auth_code:
			// Passes the stored credentials to the authorization-code screen; its result returns
			// to onActivityResult under AUTHCODE.
			case R.id.imgbtn_auth_code: {
				Bundle bundle = new Bundle();
				bundle.putString("authName", authName);
				bundle.putString("authPassword", authPassword);
				intent.putExtras(bundle);
				intent.setClass(MfrmSetting.this, MfrmSettingAuthorizationCodeController.class);
				startActivityForResult(intent, AUTHCODE);
			} break;
			default:{
			}
				break;
			}
			// Saves the current option fields after every case that breaks out of the switch.
			setSysData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful authorization change, AUTHINFO is read again so authTime and its
		// label match the new code. The progress view is shown and hidden within this same call.
		if(requestCode == AUTHCODE && resultCode == RESULT_OK) {
			if (circleProgressBarView != null) {
				circleProgressBarView.showProgressBar();
				circleProgressBarView.hideTextView();
			}
			getAuthInfo();
			circleProgressBarView.hideProgressBar();
		}
	}

	/**
	 * Replies come with a task id. The first field holding that id selects the branch, and any
	 * JSONException is caught and logged for all branches.
	 */
	private class MessageCallBack implements ScrollBarView.MessageCallBackListener {
		@Override
		public void MessageNotify(int id, String buf, int len, int user) {
			try {
				// A reply to the set request: ret 0 toggles alarm_push and its button, and any
				// other code goes to PromotForUser.
				if (setAlarmEnablefd == id) {	
					if(circleProgressBarView!=null){
						circleProgressBarView.hideProgressBar();
					}
					if (buf == null || buf.equals("")) {
						Log.e(TAG, "buf == null");
						
					} else {				
						// An empty buf only logs; the button and state stay as they were.
						JSONObject jsonObject = new JSONObject(buf);
						int ret = jsonObject.getInt("ret");
						if( ret == 0 ) {
							//设置成功
							if (alarm_push == 1) {
								newsPushImgBtn.setBackgroundResource(R.drawable.turn_off);
								alarm_push = 0;
							} else {
								newsPushImgBtn.setBackgroundResource(R.drawable.turn_on);
								alarm_push = 1;
							}
						} else {
							//设置失败
							PromotForUser.ToPromot(MfrmSetting.this, ret);
						}						
					}
					
				} else if (getAlarmEnablefd == id) {
					if (circleProgressBarView != null) {
						circleProgressBarView.hideProgressBar();
					}
					if (buf == null || buf.equals("")) {
						Log.e(TAG, "buf == null");

					} else {
						JSONObject jsonObject = new JSONObject(buf);
						int ret = jsonObject.getInt("ret");
						if (ret == 0) {
							//获取成功
							JSONObject objectContent = jsonObject.getJSONObject("content");
							// The server reports enable=1 as on. If the authorization has expired,
							// push is switched off through closeAlarmPush instead of being shown
							// as on.
							int enable = objectContent.getInt("enable");
							if (enable == 1) {
								if (!checkAuthTimeIsValidity()) {
									closeAlarmPush();
								} else {
									alarm_push = 1;
									newsPushImgBtn.setBackgroundResource(R.drawable.turn_on);
								}
							} else {
								// Any enable value other than 1 is treated as off.
								alarm_push = 0;
								newsPushImgBtn.setBackgroundResource(R.drawable.turn_off);
							}
						} else {
							//获取失败
							PromotForUser.ToPromot(MfrmSetting.this, ret);
						}
					}

				} else if ( mfrmSettingfd == id ) {
					// Hidden without a null check, unlike the other two branches.
					circleProgressBarView.hideProgressBar();
					if( buf == null || buf.equals("") ) {
						Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.setting_dialogToast), Toast.LENGTH_SHORT);
						toast.show();
					} else {
						JSONObject jsonObject = new JSONObject(buf);
						int ret = jsonObject.getInt("ret");
						if ( ret == 0 ) {
							String content = jsonObject.getString("content");
							// The content string "null" means no update information; in that case
							// nothing is shown.
							if (!content.equals("null")) {
								JSONObject object = new JSONObject(content);
								newVersion = object.getString("version");
								filePath = object.getString("filePath");
								// The installed version is compared with the server's; only a
								// strictly newer server version opens the update dialog.
								oldVersion = CustomUtils.getVersion(MfrmSetting.this);	
								if(isNewVersion(oldVersion,newVersion)){
									new AlertDialog.Builder(MfrmSetting.this)    
									.setTitle(R.string.version_update)    
									.setMessage(getResources().getText(R.string.sure_update_versions) + "(" + newVersion +")")    
									.setIcon(R.drawable.info)    
									.setPositiveButton(R.string.yes, new okOclick(filePath))
									.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {   
										public void onClick(DialogInterface dialog, int which) { 
										}  
									}).show();
								} else{
									Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.setting_dialogToast), Toast.LENGTH_SHORT);
									toast.show();
								}
							}
						} else {
							Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.setting_dialogToast), Toast.LENGTH_SHORT);
							toast.show();
							Log.e(TAG, "mfrmModifyAccountfd ret ==" + ret);
						}
					}
				}
			} catch (JSONException e) {
				Log.e(TAG,"mfrmModifyAccountfd JSONException ==" + e);
				e.printStackTrace();
			}
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(-1 != setAlarmEnablefd){
			BusinessController.getInstance().stopTask(setAlarmEnablefd);
			setAlarmEnablefd = -1;
		}
		if(-1 != getAlarmEnablefd){
			BusinessController.getInstance().stopTask(getAlarmEnablefd);
			getAlarmEnablefd = -1;
		}
		if(-1 != mfrmSettingfd){
			BusinessController.getInstance().stopTask(mfrmSettingfd);
			mfrmSettingfd = -1;
		}
	}


	/**
	 * Downloads the update package at filePath through DownloadManager when the user confirms the
	 * update dialog.
	 */
	public class okOclick implements DialogInterface.OnClickListener {
		private String filePath;

		public okOclick(String filePath) {
			this.filePath = filePath;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			DownloadManager dManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);// 初始化下载管理类
			Uri uri = Uri.parse(filePath);// 下载的网址
			DownloadManager.Request request = new DownloadManager.Request(uri);
			String folderName = "Download";//本地下载目录
			// This relative path is not tied to the public directory used for the request below;
			// setDestinationInExternalPublicDir chooses the real destination.
			File folder = new File(folderName);
			if (!folder.exists() || !folder.isDirectory()) {//判断是否有下载目录,没有就mkdirs
				folder.mkdirs();
			}
			// The file name is the last segment of the URL; for example "dir/app.apk" gives
			// "app.apk". split drops trailing empty strings, so "dir/" gives "dir".
			String[] strings = filePath.split("/");
			request.setDestinationInExternalPublicDir(folderName, strings[strings.length - 1]);//制定下载目录和文件名
			request.setDescription(getResources().getString(R.string.app_name) + getResources().getString(R.string.new_versions_download));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//显示下载进度等信息
			request.setMimeType("application/vnd.android.package-archive");//下载文件类型
			request.allowScanningByMediaScanner();//允许被系统媒体播发扫描
			request.setVisibleInDownloadsUi(true);//显示在系统下载列表
			// Queries whether the system downloads provider package is enabled. If it is disabled
			// in any of the three checked ways, a toast is shown instead of queuing the download.
			int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
			if (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
					&& state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
				long refernece = dManager.enqueue(request);// 开始下载
				// The id returned by enqueue is stored under "refernece" in the "downloadcomplete"
				// preferences, and commit writes it synchronously.
				SharedPreferences sPreferences = getSharedPreferences("downloadcomplete", 0);
				sPreferences.edit().putLong("refernece", refernece).commit();// 把任务ID添加到SharedPreferences
			} else {
				Toast.makeText(MfrmSetting.this,getResources().getString(R.string.auto_update), Toast.LENGTH_LONG).show();
			}
		}
	}
}
