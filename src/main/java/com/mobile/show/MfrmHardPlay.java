/*
 * Plays back recordings stored on a remote device, either the files of one chosen day or a fixed
 * window around an alarm time. In file mode it reuses a login handle from the intent and runs an
 * SDK file search whose JSON reply reaches MessageCallBack, which lists the files newest first;
 * rows and buttons stop the current stream and start another through startPlay. In alarm mode it
 * logs in itself, and MainNotifyCallback calls startHardPlayByTime when command 3 arrives for that
 * login handle. A one-second Timer polls play time and percent and posts them to MyHandler for the
 * labels and seek bar.
 */
package com.mobile.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.controller.BusinessController;
import com.mobile.controller.MdlgVideoEncryptController;
import com.mobile.gxgd.R;
import com.mobile.jni.Client_DVR_TIME;
import com.mobile.jni.HardPlayInfo;
import com.mobile.jni.VodControl;
import com.mobile.po.Channel;
import com.mobile.po.HardPlayFile;
import com.mobile.po.Host;
import com.mobile.po.SurfaceViewEx;
import com.mobile.util.AudioControl;
import com.mobile.util.DensityUtil;
import com.mobile.util.Enum.AppVersionType;
import com.mobile.util.Enum.ConnType;
import com.mobile.util.Enum.DevType;
import com.mobile.util.NetworkMonitor;
import com.mobile.util.P2PClientTypes;
import com.mobile.util.TimeOperation;
import com.mobile.util.TimeShow;
import com.mobile.util.Values;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click, touch and seek-bar listeners itself, so one onClick switch and one onTouch
 * serve every button and touch area wired in addListener. It is also the delegate that receives
 * the password dialog's confirm and cancel callbacks near the end of the class.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class MfrmHardPlay extends Activity implements View.OnTouchListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener,MdlgVideoEncrypt.MdlgVideoDecryptDelegate
{
	// Only its day fields are used, for the previous-day and next-day bounds check; the file
	// search itself reads its day from timeShow.
	private Calendar queryDate; // 当前查询日期
	
	// Source of the shown date and of the day searched. Its month is zero-based: it is handed
	// straight to DatePickerDialog, and one is added before it goes to the device.
	private TimeShow timeShow;	// 时间处理类
	private RelativeLayout layout_Title;
	private LinearLayout layout_Time;   // 时间布局
	private LinearLayout layout_List;
	private RelativeLayout layout_View;
	private RelativeLayout layout_Bottom; // 底部布局
	private SurfaceView surfaceview;
	private LinearLayout hardplay_layout;
	// Carries the 0 to 100 percent reported by the progress poll; it is enabled only while a
	// stream is open.
	private SeekBar local_timelineBar; //时间线
	// Its max is AudioControl.maxVolume, so its progress is a system volume level rather than a
	// percent.
	private VerticalSeekBar local_soundlineBar; //音量线
	private TextView timeView;  //时间
	private ImageView lastDay;  // 上一天
	private ImageView nextDay;  // 下一天
	private ImageButton back_Btn; // 后退按钮
	private ImageButton last;   // 回放上一个文件按钮
	private ImageButton play;  // 回放暂停按钮
	private ImageButton next;  // 回放下一个文件按钮
	private ImageButton shortcut; // 截屏按钮
	private ImageButton voiceBtn;	//打开关闭声音按钮
	private ImageButton fullscreen; // 全屏按钮
	private TextView text_time_During;  // 当前播放时间
	private TextView text_time_total;   // 文件总时间
	
	// Shown while a login or file search is pending; videoLoading is shown while a stream is
	// starting.
	private CircleProgressBarView circleProgressBarView; // 等待图标
	private CircleProgressBarView videoLoading;
	// Built once in initVaraible and shared by every MyDatePicDlg the date label opens.
	private DatePickerDialog.OnDateSetListener dataPicDlgListener;
	private NetworkMonitor networkMonitor;	//网络波动监听
	
	// Refreshed by getScreenSize on each focus change; iScreenHeight starts as MfrmMainframe's
	// value and is used for the portrait alarm margin.
	private int iScreenWidth = 0;	// 屏幕的宽度
	private int iScreenHeight = 0;	// 屏幕的高度	
	// The defaults are replaced by the surface's real size in onWindowFocusChanged, and those
	// sizes are written back into the SDK render region when returning to portrait.
	private int iSurfaceViewWidth = 320;	// 视频框的宽度
	private int iSurfaceViewHeight = 480;	// 视频框的高度

	// Sorted newest first by start time. An index here is also the row's view id, the boxLayoutMap
	// key and the value held in iRecPos.
	private ArrayList<HardPlayFile> list_recodeFile;
	// Set when the picker opens; onDateSet reloads only while it is true and then clears it.
	private boolean datePicIng = false;
	private int orientation = 0;	// 屏幕方向：1 横屏，2 竖屏
	// Each of the three handles holds -1 for none. findFileFd also filters MessageCallBack, so a
	// reply from a stopped search is dropped.
	private int findFileFd = -1;	//查询录像文件文件描述符
	private int playfd = -1;	//播放画面的文件描述符
	// In file mode it comes from the intent and is left open; in alarm mode loginHost creates it
	// and onDestroy logs it off.
	private int loginfd = -1;	//登录后的文件描述符
	// yyyyMMddHHmmss text written by getPictureName and parsed back by getPictureCreateTime, so
	// those two must run in that order.
	private String capturetime;
	// Centre of the alarm playback window: start and stop are HARDPLAY_TIME seconds before and
	// after it, and alarm-mode seeks are computed from it.
	private Client_DVR_TIME alarmTime;	// 报警时间

	// Static, so shared by every instance of the page; startUpdateprogress replaces it, and
	// stopPlay or stopUpdateProgress cancels it.
	private static Timer timer;	//播放进度监听
	// Set to a new MyHandler in initVaraible on the thread running onCreate; the timer task posts
	// its progress messages through it.
	private static Handler handler;
	private static final int HARDPLAY_TIME = 30;	// 报警时间前后回放的秒数
	// Sent as m_iRetransmit: the Smart and Gxgd app types use OFF and every other type uses ON.
	private static final int PLAYBACK_RETRANSMIT_OFF = 0;
	private static final int PLAYBACK_RETRANSMIT_ON = 1;
	private static final int fTASK_A_SECOND = 1000;	// 播放器秒数单位
	// Sent as m_iType: file playback uses 0 and alarm playback by time uses 1. fPLAYBACK_TYPE is
	// also the value shifted into bits 24 and up by getPlayTimeParam.
	private static final int fPLAYBACK_TYPE = 0;	// 播放方式：以文件查询方式播放
	private static final int tPLAYBACK_TYPE = 1;	// 播放方式：以时间查询方式播放
	private static final int fColor_White = 0xff000000;	// 黑色
	private static final int fColor_black = 0xffffffff; 	// 白色
	
	AudioControl audioControl=null;
	private String TAG="MfrmHardPlay";
	// Label of the current quality; the quality setters and dismissPopWindow append a suffix
	// character to it for the button text.
	private String nowDefinition;	// 当前清晰度
	private Channel ch_Channel = null; 	//选中的通道数据
	// Index into list_recodeFile of the file to play; each new search resets it to 0.
	private int iRecPos = 0;		// 历史文件列表选中位置
	private boolean isHiding = false; // 是否在回放界面屏幕上、下控制页面隐藏
	private float xSrc=0, ySrc=0, xDst=0, yDst=0; // 切换当前查询日期控制
	private boolean hadChange = false;	// 本次滑动是否已切换日期
	private boolean videoIsPlay = false;	// 当前是否在播放
	private Host host = null;	//由前一个页面传过来对象（监控设备的基本信息）
	private boolean voiceIsOpen = false;	// 声音是否打开
	
	// Sound played after a successful capture; released in onDestroy.
	private MediaPlayer mMediaAudioPlayer=null;
	
	// Registered with the controller in onCreate and again on each onResume.
	private MainNotifyCallback sdkNotifyCallback = null;
	private LinearLayout videopwdlinear;
	// Fixed once from the intent's from extra; it decides who owns the login, which start call is
	// used, which progress queries run and which portrait layout applies.
	private boolean isFromAlarm = false; // 是否从报警调用该页面
	private MdlgVideoEncryptController mdlgVideoDecrypt; //解密dialog
	// TIME delays the return to sensor rotation after a forced orientation; TIMER delays finish()
	// after a fatal notification.
	private final int TIME = 2000;// 设置定时器执行的时间间隔2s
	private final int TIMER = 2000;
	// Pending sensor-rotation restore; each orientation setter cancels it before scheduling a new
	// one.
	private Timer timers;
	
	// Maps a list index to its row view so the highlighted row can be recoloured; it is cleared
	// together with the list on each day change.
	@SuppressLint("UseSparseArrays")
	private Map<Integer, LinearLayout> boxLayoutMap = new HashMap<Integer, LinearLayout>();
	private int iCurrentPos = 0;	// 当前播放进度
	private int iSetPostion = 0;	// 用户设置的播放进度
	private final int SET_POS_UNKNOW = 0;
	private final int SET_POS_FORWARD = -1;
	private final int SET_POS_BACKWARD = 1;
	// The timer thread and onStopTrackingTouch both update it, with iCurrentPos and iSetPostion,
	// inside synchronized blocks on this activity.
	private int iSetPosStatus = 0;	// 用户拖动时间线状态
	private int iStepPerSecond = 0; // 每秒对应的进度百分点
	// -1 means no row is highlighted.
	private int lastItem = -1; 		// 用户查看上一个录像位置
	// As ARGB ints, -1 is 0xFFFFFFFF and -5592406 is 0xFFAAAAAA.
	private final int COLOR_WHITE = -1;
	private final int COLOR_GRAY = -5592406;
	
	// While false, every progress message retries showTotalTime; stopPlay clears it.
	private boolean getTotalTime = false; // 是否已经获得时长
	// Once set, onDestroy posts message 7 to MfrmMainframe.handler.
	private boolean isClickCapture = false; // 判断截图后是否点击了返回按钮
	private int iAlarmType = 0;
	private ScrollBarView scrollBarView;
	// Milliseconds. File mode reads it from the player; alarm mode takes it from notification 19,
	// capped at 60000.
	private int iTotalTime = 0; //设备总时间
	private int SurfaceviewLayoutWidth = 0; // surfaceView Layout 宽度
	private int SurfaceviewLayoutHeight = 0; // surfaceView Layout 高度
	private int videoBarHeight = 0; // 音量控制条的Height
	
	// Sent as m_iVideoQuality; getFluent picks the starting value before any stream opens.
	private final int PLAY_MODEL_HD = 0;
	private final int PLAY_MODEL_FLUENT = 1;	
	private Button setResolutionBtn;
	private PopupWindow popupWindow;
	private int currentPlayModel = PLAY_MODEL_FLUENT; 	// 默认播放模式
	// True while a password prompt is open or was cancelled, so notifications 26 and 27 do not
	// open another; every start clears it.
	private boolean decryptMessage = false;
	// Order matters: initVaraible binds the views that getBundleFrom hides and addListener wires,
	// scrollBarView must exist before the search hands it to the SDK, and the notify listener is
	// registered before playByTimeOrFile so login and search notifications reach this page.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_hardplay);
	
		networkMonitor = new NetworkMonitor();
		// Starts with the status bar shown; only setOrientation_Land turns fullscreen on.
		changeFULLSCREEN(false);
		scrollBarView = new ScrollBarView(new MessageCallBack());
		initVaraible();
		addListener();
		if(!getBundle())
		{
			Log.d(TAG, "!getBundle()");
		}
		sdkNotifyCallback = new MainNotifyCallback();
		BusinessController.getInstance().setMainNotifyListener(sdkNotifyCallback);
		// Resets the time labels and the volume bar, and locks the seek bar until a stream opens.
		getTotalTime = false;
		showTotalTime(false);
		showValume(false);
		local_timelineBar.setEnabled(false);
		playByTimeOrFile();
		// The volume bar starts hidden and voiceIsOpen starts false, matching the muted icon.
		local_soundlineBar.setVisibility(View.INVISIBLE);
		voiceBtn.setBackgroundResource(R.drawable.sound_d);
	}
	
	/*
	 * 根据不同的打开页面判断播放方式
	 */
	private void playByTimeOrFile() {
		// Alarm mode only begins the login here; playback starts later in MainNotifyCallback. File
		// mode already holds a login handle, so it shows the day and searches its files at once.
		if(isFromAlarm)
		{
			if(!loginHost())
			{
				Log.d(TAG, "!loginHost()");
			}
			
		}else{
			timeView.setText(timeShow.getTime());
			if (!getHardPlayFileList()) {
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.hardplay_query_failed), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	
	/**
	 * @Todo Login the host which was offline 远程登录设备
	 * @return true is sucess, otherwise false.
	 */
	private boolean loginHost()
	{
		// Returns false only when no login handle could be issued. The spinner shown on success is
		// hidden when notification 3, 4 or 30 arrives for this handle.
		boolean ok = true;
		
		// P2P未注册
		if (!BusinessController.getInstance().isP2pRegister()) {
			ok = false;
			Toast toast = Toast.makeText(this, getResources().getString(R.string.register_failed), Toast.LENGTH_SHORT);
			toast.show();
		}else {
			// An earlier login is logged off first so only one handle is held; the old handle is
			// dropped even when the logoff fails.
			if(-1 != loginfd){ // 已登录则先登出设备
				if(0 != BusinessController.getInstance().sdkLogoffHost(loginfd)){
					Log.e(TAG, "!sdkLogoffHost fd:"+loginfd);
				}
				loginfd=-1;// 注销后的默认值
			} 
			if(host==null){ // 如果由页面传过来的的host为空
				ok = false;
				Log.e(TAG, "host == null");
			}else {
				loginfd = BusinessController.getInstance().sdkLogonHost(host.getStrId()); 
				if(loginfd == -1){ // 获取登录操作后返回的文件描述符
					ok=false;
					Toast toast = Toast.makeText(this, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT);
					toast.show();
				}else if(null != circleProgressBarView){
					circleProgressBarView.showProgressBar();
					circleProgressBarView.hideTextView();
				}
			}
		}
		return ok;
	}
	
	//停止回放，停止查找历史文件
	@Override
	protected void onDestroy()
	{
		// Releases in order the file search, the stream and then, only in alarm mode where
		// loginHost created it, the login handle; in file mode the handle came from the intent and
		// stays open.
		super.onDestroy();
		//停止回放
		if(-1 != findFileFd){
			BusinessController.getInstance().stopTask(findFileFd); // 结束任务查找历史文件
			findFileFd=-1; // 查找后默认给-1
		}
		if(-1 != playfd){
			if(!stopPlay()){
				Log.e(TAG, "!stopPlay()");
			}
		} 
		if(isFromAlarm){
			if(-1 != loginfd){
				BusinessController.getInstance().sdkLogoffHost(loginfd);
				loginfd=-1; // 注销后的默认值
			}
		}
		// When a picture was captured during this visit, message 7 goes to MfrmMainframe.handler.
		if(isClickCapture){
			Message msg = new Message();
			msg.what = 7;
			MfrmMainframe.handler.sendMessage(msg);
		}
		if(mMediaAudioPlayer != null){
			mMediaAudioPlayer.release();
		}
	}
	
	/*
	 * 查询当天的录像文件
	 */
	private boolean getHardPlayFileList(){
		// Searches the whole selected day, 00:00:00 to 23:59:59, on channel getiNum() plus one.
		// Results arrive later in MessageCallBack through scrollBarView, which accepts only
		// replies carrying the current findFileFd.
		boolean ok = true;
		if(ch_Channel == null){
			ok=false;
			Log.e(TAG, "ch_Channel is NULL !!!");
		}else if(loginfd == -1 ){
			ok = false;
			Log.e(TAG, "loginfd == -1");
		}else{
			Client_DVR_TIME start_time=new Client_DVR_TIME();
			start_time.day = timeShow.getDay();
			// TimeShow months are zero-based, as DatePickerDialog uses them directly, so one is
			// added for the device time.
			start_time.month= timeShow.getMonth()+1;
			start_time.year=timeShow.getYear();
			start_time.hour=00;
			start_time.minute=00;
			start_time.second=00;
			
			Client_DVR_TIME stop_time=new Client_DVR_TIME();
			stop_time.day=timeShow.getDay();
			stop_time.month=timeShow.getMonth()+1;
			stop_time.year=timeShow.getYear();
			stop_time.hour=23;
			stop_time.minute=59;
			stop_time.second=59;
			
			String card_num = null;
			
			// Stopping the old search and replacing findFileFd makes any late reply from it fail
			// the fd check in MessageCallBack.
			if(findFileFd != -1) //停止上一次查询
			{
				BusinessController.getInstance().stopTask(findFileFd);
				findFileFd = -1;
			}
			int iChannelNo = ch_Channel.getiNum()+1;
			findFileFd = BusinessController.getInstance().sdkFindFile(loginfd, iChannelNo,fPLAYBACK_TYPE, card_num,start_time,stop_time, scrollBarView); // 获取查询文件文件描述符
			if(findFileFd == -1){
				ok = false;
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.hardplay_query_failed), Toast.LENGTH_SHORT);
				toast.show();
			}else{
				// sdkFindFile only creates the search task; startTask runs it.
				int iRet = BusinessController.getInstance().startTask(findFileFd);
				if(0 != iRet){
					ok = false;
					Log.e(TAG, "starTask != 0");
				}else{
					if(null != circleProgressBarView){
						circleProgressBarView.hideTextView();
						circleProgressBarView.showProgressBar();
					}
					// A fresh list has no selected row, and play starts from its first file.
					lastItem = -1;
					iRecPos = 0;
				}
			}	
		}
		return ok;
	}
	
	/*
	 * 获得播放模式（即对应的清晰度）
	 */
	private void getFluent(int channelNo) {
		// Reads a JSON string from the controller with quality and stream fields. Over P2P,
		// quality 5 or more selects HD and lower selects fluent, e.g. quality 3 gives
		// PLAY_MODEL_FLUENT with the low label. Over DDNS, stream 0 selects HD and 1 fluent, and
		// any other value keeps the current model.
		if(host == null)
		{
			Log.d(TAG, "host == null");
			return ;
		}
		String strStreamInfo = BusinessController.getInstance().getFluent(host.getStrId(), channelNo);
		int curFluentQuality;
		if(strStreamInfo != null && ! "".equals(strStreamInfo))
		{
			int stream;
			try {
				JSONObject jsonObject = new JSONObject(strStreamInfo);
				curFluentQuality = jsonObject.getInt("quality");
				stream = jsonObject.getInt("stream");
				if(host.getiConnType() == ConnType.P2P.getValue())
				{
					// 模式和当前流畅度质量配置文件的质量相反
					currentPlayModel = curFluentQuality < 5 ? PLAY_MODEL_FLUENT : PLAY_MODEL_HD;
					nowDefinition = curFluentQuality >= 5 ? getResources().getString(R.string.sharpness_High).toString():getResources().getString(R.string.sharpness_Low).toString();
				}else if(host.getiConnType() == ConnType.DDNS.getValue())
				{
					if(stream == 0)
					{
						currentPlayModel = PLAY_MODEL_HD;
						nowDefinition = getResources().getString(R.string.sharpness_High).toString();
					}else if(stream == 1)
					{
						currentPlayModel = PLAY_MODEL_FLUENT;
						nowDefinition = getResources().getString(R.string.sharpness_Low).toString();
					}
				}
				// Runs for every connection type, so other types keep the button's starting label
				// with the suffix added.
				setResolutionBtn.setText(nowDefinition+'\uFE40');
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "getFluentConfig JSONException");
			}
		}else
		{
			Log.e(TAG, "getFluentConfig strStreamInfo == null");
		}
	}
	
	//获取前面一页面传了过来的数据
	private boolean getBundle()
	{
		// Returns false when the host or channel extra is missing; onCreate only logs that, so the
		// page still opens.
		boolean ok = true;
		Intent intent = this.getIntent();
		String strFrom = intent.getStringExtra("from");
		// Must run first: it sets isFromAlarm, which the network-monitor check below reads.
		getBundleFrom(strFrom,intent);
		if(Values.mobileNet_notify)
		{
			if(isFromAlarm){ 
				networkMonitor.netMonitor();
			}
		}
		host = (Host)intent.getSerializableExtra("bundle_Host");
		if(host == null)
		{
			ok = false;
			Log.e(TAG,"host == null");
		}else
		{
			ch_Channel = (Channel)intent.getSerializableExtra("bundle_Channel");
			if(ch_Channel == null){
				ok = false;
				Log.e(TAG,"ch_Channel == null");
			}else
			{
				// Quality is looked up for the device channel number, getiNum() plus one, as in
				// every SDK call of this class.
				getFluent(ch_Channel.getiNum()+1);
			}
		}
		return ok;
	}
	
	// Picks the mode from the from extra. alarm reads the alarm time and type and hides the file
	// navigation and day bar; no extra means file mode with the login handle read from
	// bundle_Login; any other value is file mode with loginfd left at -1.
	private void getBundleFrom(String strFrom, Intent intent)
	{
		iScreenHeight = MfrmMainframe.iScreenHeight;
		
		if(strFrom != null)
		{
			if(strFrom.equals("alarm")) // 如果页面是由报警推过来的
			{
				isFromAlarm = true;
				alarmTime = (Client_DVR_TIME)intent.getSerializableExtra("bundle_alarmtime");
				next.setVisibility(View.GONE);
				last.setVisibility(View.GONE);
				layout_Time.setVisibility(View.GONE);
				
				iAlarmType = intent.getIntExtra("alarm_type", 0);
				
			}else{

				isFromAlarm=false;
			}	
		}else
		{
			isFromAlarm=false;
	    	loginfd = intent.getIntExtra("bundle_Login", -1);
	    	if(loginfd == -1){
	    		Log.e(TAG,"loginfd == -1");
	    	}
		}
	}
	
	//开始回放
	private boolean startHardPlayByTime()
	{
		// Plays the window from HARDPLAY_TIME seconds before to HARDPLAY_TIME seconds after
		// alarmTime, by time rather than by file. Clearing decryptMessage lets a password prompt
		// appear again for this stream.
		decryptMessage = false;
		  boolean ok = true;
		videopwdlinear.setVisibility(View.GONE);
		if(playfd!=-1)
		{
			stopPlay();
		}
		SurfaceViewEx surfaceViewEx=new SurfaceViewEx();
		surfaceViewEx.setSurfaceView(surfaceview);
		surfaceViewEx.setX(0);
		surfaceViewEx.setY(0);
		surfaceViewEx.setWidth(surfaceview.getWidth());
	    surfaceViewEx.setHeight(surfaceview.getHeight());
	    
	    // The render region is registered under the surface's view id, the same id sent as
	    // m_lHwnd, before the stream starts.
	    int iRet1 = BusinessController.getInstance().setSurfaceView(surfaceview.getId(), surfaceViewEx);
	    if(iRet1 == 0)
	    {
		    HardPlayInfo info=new HardPlayInfo();
			info.filename="";
			info.factory_index=1;
			info.m_iChannel = ch_Channel.getiNum()+1;
			info.m_iDecodeType=0;
			
			if(alarmTime == null)
			{
				ok = false;
				Log.e("TAG", "alarmTime == null");
				Toast toast = Toast.makeText(this, getResources().getString(R.string.error_param), Toast.LENGTH_LONG);
				toast.show();
			}else
			{
				info.m_iStarttime = TimeOperation.minusTime(alarmTime,HARDPLAY_TIME);
				info.m_iStoptime = TimeOperation.addTime(alarmTime,HARDPLAY_TIME);
				info.m_iType = tPLAYBACK_TYPE;
				info.m_lHwnd = surfaceview.getId();
				info.m_iAlarmType = iAlarmType;
				info.m_iVideoQuality = currentPlayModel;
				if (	
						Values.APP_VERSION_TYPE == AppVersionType.AppTypeSmart.getValue() ||
						Values.APP_VERSION_TYPE == AppVersionType.AppTypeGxgd.getValue()
					) 
					info.m_iRetransmit = PLAYBACK_RETRANSMIT_OFF;
				else
					info.m_iRetransmit = PLAYBACK_RETRANSMIT_ON;
				
				int iRet2=0;
				// SmartCamera devices reached over P2P use the Ex start call; every other
				// combination uses the plain one.
				if(host.getiDevTypeId() == DevType.SmartCamera.getValue() && host.getiConnType() == ConnType.P2P.getValue())
				{
					iRet2 = BusinessController.getInstance().sdkHardplayStartEx(loginfd, 0, info, null, null); // 开始播放
				}else
				{
					iRet2 = BusinessController.getInstance().sdkHardplayStart(loginfd, 0, info, null, null); // 开始播放
				}
				if(iRet2 == -1){
					ok = false;
					Log.e(TAG, "sdkHardplayStart failed");
				}else{
					// On success the same set-up as startPlay follows: audio is opened, the total
					// time and volume are shown, the one-second poll starts and any pending seek
					// is cleared.
					playfd = iRet2;
					local_timelineBar.setEnabled(true);
					BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_OPEN_AUDIO, null,0,null); 	//打开音频
					if(!showTotalTime(true)){ // 显示时间信息
						Log.d(TAG, "!showTotalTime()");
					}
					if(!showValume(true)){ // 显示音量信息
						Log.d(TAG, "!showValume()");
					}
					startUpdateprogress();
					iCurrentPos = 0;
					iSetPostion = 0;
					iSetPosStatus = SET_POS_UNKNOW;
					videoIsPlay = true;
					play.setBackgroundResource(R.drawable.stop);
				} 
			}
	    }else
	    {
	    	ok = false;
	    	Log.e(TAG, "setSurfaceView == -1");
	    }
		return ok;
	}
	
	/**
	 * @Todo Start play back.
	 * @param _iPos which video file record from, 0 is the first.
	 */
	private boolean startPlay(int _iPos)
	{
		// Starts file playback of list_recodeFile at _iPos, stopping any open stream first so
		// callers need not. The start and stop times are rebuilt from the record's date and time
		// strings.
		decryptMessage = false;
		boolean ok = true;
		videopwdlinear.setVisibility(View.GONE); //无秘钥时开始隐藏
		if(loginfd == -1)
		{
			ok = false;
			Log.e(TAG,"loginfd == -1");
		}else if(_iPos >= list_recodeFile.size() || _iPos < 0){
			ok = false;
			Log.e(TAG, "_iPos >= list_recodeFile.size() || _iPos < 0");
		}else
		{
			HardPlayFile record=list_recodeFile.get(_iPos);
			if(record == null){
				ok = false;
				Log.e(TAG, "record == null");
			}else{
				if(playfd != -1)  // 如果播放画面的文件描述符不为-1，则先关闭播放
				{
					stopPlay();
				}
				SurfaceViewEx surfaceViewEx = new SurfaceViewEx();	// 配置播放窗口信息
				surfaceViewEx.setSurfaceView(surfaceview);
				surfaceViewEx.setX(0);
				surfaceViewEx.setY(0);
				surfaceViewEx.setWidth(surfaceview.getWidth());
			    surfaceViewEx.setHeight(surfaceview.getHeight());
			    
			    BusinessController.getInstance().setSurfaceView(surfaceview.getId(), surfaceViewEx);
			    
			    HardPlayInfo info=new HardPlayInfo();
				info.filename=record.getM_strfilename(); // 文件名
				info.factory_index=1;
				info.m_iChannel=record.getM_iChannel();
				info.m_iDecodeType=record.getM_iDecodeType(); 	// 编码类型
				info.m_iStarttime = getDvrTimeByString(record.getM_strStartDate(), record.getM_strStartTime()); // 开始时间
				info.m_iStoptime = getDvrTimeByString(record.getM_strStopDate(), record.getM_strStopTime()); // 结束时间
				info.m_iType = fPLAYBACK_TYPE;
				info.m_iAlarmType = 0;
				info.m_lHwnd = surfaceview.getId();
				if (
						Values.APP_VERSION_TYPE == AppVersionType.AppTypeSmart.getValue() ||
						Values.APP_VERSION_TYPE == AppVersionType.AppTypeGxgd.getValue()
					) 
					info.m_iRetransmit = PLAYBACK_RETRANSMIT_OFF;
				else
					info.m_iRetransmit = PLAYBACK_RETRANSMIT_ON;	// 取值 0或1
				
				int iRet;
				info.m_iVideoQuality = currentPlayModel; 	// 设置播放模式
				
				if(host.getiDevTypeId() == DevType.SmartCamera.getValue() && host.getiConnType() == ConnType.P2P.getValue())
				{
					iRet = BusinessController.getInstance().sdkHardplayStartEx(loginfd, 0, info, null, null); // sdk层开始播放
				}else
				{
					iRet = BusinessController.getInstance().sdkHardplayStart(loginfd, 0, info, null, null); // sdk层开始播放
				}
				if(iRet == -1){
					ok = false;
					Log.e(TAG, "sdkHardplayStart failed");
				}else{
					// The loading spinner stays up until notification 14 or 15 for this playfd
					// hides it, or until stopPlay.
					if(null != videoLoading)
					{
						videoLoading.showProgressBar();
						videoLoading.hideTextView();
					}
					playfd = iRet; 
					local_timelineBar.setEnabled(true);
					BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_OPEN_AUDIO, null,0,null); 	//打开音频
					if(!showTotalTime(true)){ // 显示时间信息
						Log.d(TAG, "!showTotalTime()");
					}
					if(!showValume(true)){ // 显示音量信息
						Log.d(TAG, "!showValume()");
					}	
					iCurrentPos = 0;
					iSetPostion = 0;
					iSetPosStatus = SET_POS_UNKNOW;
					startUpdateprogress();
					videoIsPlay = true;
					play.setBackgroundResource(R.drawable.stop);
				} 
			}
		}
		return ok;
	}
	
	// Returns true when nothing is open, resetting only the elapsed label. When the SDK stop fails
	// it returns false and leaves playfd and every other field unchanged, so callers abort instead
	// of opening a second stream; on success it clears the handle, seek state, poll timer, labels
	// and play button.
	private boolean stopPlay()
	{
		boolean ok = true;
		if(videoLoading != null)
		{
			videoLoading.hideProgressBar();
			videoLoading.hideTextView();
		}
		if(playfd == -1){
			Log.d(TAG,"this.playfd == -1");
			iCurrentPos = 0; // 当前播放进度
			iSetPosStatus = SET_POS_UNKNOW;
			showTotalTime(false); // 重置当前播放的时间
		}else{
			BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_CLOSE_AUDIO, null,0,null); 	//关闭音频
			int iRet = BusinessController.getInstance().sdkHardplayStop(playfd); 
			if(iRet != 0){
				ok = false;
				Log.d(TAG,"!sdkHardplayStop");
			}else{
				playfd = -1;
				iCurrentPos = 0;
				iSetPostion = 0;
				
				iSetPosStatus = SET_POS_UNKNOW; // 重置用户拖动状态
				showTotalTime(false); 
				showValume(false);
				stopUpdateProgress();
				videoIsPlay = false; // 播放状态的标志变为false 即未播放状态
				getTotalTime = false; // 获取总时间为false 说明时间未初始化
				play.setBackgroundResource(R.drawable.local_play);
				local_timelineBar.setEnabled(false);
				
				if (timer != null)
				{
					timer.cancel();
					timer = null;
				}
			}
		}
		return ok;
	}
	
	// Builds a device time from a date split on '-' into year, month and day and a time split on
	// ':' into hour, minute and second, e.g. 08:30:15 gives 8, 30 and 15. Returns null when either
	// string is null; a string missing a field throws instead.
	private Client_DVR_TIME getDvrTimeByString(String strDate,String strTime)
	{
		Client_DVR_TIME cltdvrTime=null;
		if(strDate != null && strTime != null)
		{
			cltdvrTime = new Client_DVR_TIME();
			String[] strDateArray = strDate.split("-");
			cltdvrTime.year = Integer.parseInt(strDateArray[0]);
			cltdvrTime.month = Integer.parseInt(strDateArray[1]);
			cltdvrTime.day = Integer.parseInt(strDateArray[2]);
			
			String[] strTimeArray = strTime.split(":");
			cltdvrTime.hour = Integer.parseInt(strTimeArray[0]);
			cltdvrTime.minute = Integer.parseInt(strTimeArray[1]);
			cltdvrTime.second = Integer.parseInt(strTimeArray[2]);
		}else
		{
			Log.e(TAG, "strDate == null || strTime == null");
		}
		return cltdvrTime;
	}
	
	/**
	 * Get ScreenSize
	 */
	private void getScreenSize()
	{	
		// Pixel size in the current orientation; it overwrites the starting height copied from
		// MfrmMainframe.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		iScreenWidth = dm.widthPixels;
		iScreenHeight = dm.heightPixels;
	}
	/**
	 * Init all variable.
	 */
	private void initVaraible()
	{
		// The quality button is shown only for the Smart and Gxgd app types; its starting label is
		// the layout's text.
		setResolutionBtn = (Button) findViewById(R.id.setResolutionBtn);
		nowDefinition = setResolutionBtn.getText().toString();
		if (Values.APP_VERSION_TYPE == AppVersionType.AppTypeSmart.getValue() ||
			Values.APP_VERSION_TYPE == AppVersionType.AppTypeGxgd.getValue()) 
		{
			setResolutionBtn.setText(nowDefinition + '\uFE40');
		}
		else 
		{
			setResolutionBtn.setVisibility(View.GONE);
		}
		
		layout_Title = (RelativeLayout) findViewById(R.id.layout_Title);
		layout_Time = (LinearLayout) findViewById(R.id.layout_Time);
		layout_List = (LinearLayout) findViewById(R.id.layout_List);
		layout_View = (RelativeLayout) findViewById(R.id.layout_View);
		layout_Bottom = (RelativeLayout) findViewById(R.id.layout_Bottom);
		surfaceview = (SurfaceView) findViewById(R.id.hardplay_view);
		hardplay_layout = (LinearLayout) findViewById(R.id.hardplay_layout);
		local_timelineBar = (SeekBar) findViewById(R.id.seek_timeline);
		local_soundlineBar = (VerticalSeekBar) findViewById(R.id.local_seeksoundline);
		lastDay = (ImageView) findViewById(R.id.local_lastDay);
		nextDay = (ImageView) findViewById(R.id.local_nextDay);
		timeView = (TextView) findViewById(R.id.local_timeShow);
		back_Btn = (ImageButton) findViewById(R.id.local_btn_return);
		last = (ImageButton) findViewById(R.id.local_pre);
		play = (ImageButton) findViewById(R.id.local_play);
		next = (ImageButton) findViewById(R.id.local_next);
		shortcut = (ImageButton) findViewById(R.id.local_shortcut);
		fullscreen = (ImageButton) findViewById(R.id.local_fullscreen);
		text_time_During = (TextView) findViewById(R.id.local_time_During);
		text_time_total = (TextView) findViewById(R.id.local_time_All);
		voiceBtn = (ImageButton) findViewById(R.id.voice_Btn);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		videoLoading = (CircleProgressBarView) findViewById(R.id.videoLoading);
		videopwdlinear = (LinearLayout) findViewById(R.id.videopwdlinear);
		// Throughout the class 1 means landscape and 2 portrait.
		orientation = this.getOrientation();
		list_recodeFile = new ArrayList<HardPlayFile>();
		timeShow=new TimeShow();
		queryDate = Calendar.getInstance();
		
		// handler is static, so the most recent instance's handler receives the progress messages.
		handler = new MyHandler();	
		audioControl=new AudioControl(this);
		
		local_soundlineBar.setMax(audioControl.maxVolume);
		local_soundlineBar.setProgress(audioControl.getVolume());
		
		// May be null if the raw resource cannot be prepared; the capture code checks for that
		// before playing.
		mMediaAudioPlayer = MediaPlayer.create(this, R.raw.zhuatu);
		
		// Sizing runs here, before any focus event, so the video area and volume bar have their
		// portrait sizes from the start.
		setSurfaceviewLayoutSize(); // 设置surfaceViewLayout的布局大小
		setVideoBarSize(0); // 设置音量控制条的布局大小
		if(mMediaAudioPlayer == null){
			Log.e(TAG, "mMediaAudioPlayer == null");
		}
		
		// Dates after now are refused. An accepted date reloads only while datePicIng is set; when
		// the stop fails it returns early, keeping the old day and leaving datePicIng set.
		dataPicDlgListener = new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int month, int day) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_MONTH, day);
				if (calendar.after(Calendar.getInstance())) {
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_querydate_error), Toast.LENGTH_SHORT);
					toast.show();
					datePicIng = false;
				} else {
					if(datePicIng){
						if(!stopPlay()){
							Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
							toast.show();
							return ;
						}else{
							queryDate = calendar;
							// The month arrives zero-based from DatePicker and is stored that way.
							timeShow.setTime(year, month, day);
							timeView.setText(timeShow.getTime());
							// List, row views and row map are emptied together so their indexes
							// stay aligned before the new search fills them.
							layout_List.removeAllViews();
							list_recodeFile.clear();
							boxLayoutMap.clear();
							if(!getHardPlayFileList()){
								Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.hardplay_query_failed), Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					}
					datePicIng = false;
				}
			}
		};
	}
	
	/**
	 * @Todo Set the size of the SurfaceViewlayout view dynamically.
	 *       动态设置SurfaceViewLayout图像播放窗口的布局大小
	 */
	private void setSurfaceviewLayoutSize()
	{
		// Fills the screen width at 16:9: a width of 1080 px gives 1080 * 9 / 16 = 607 px, integer
		// division dropping the half.
		SurfaceviewLayoutWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		SurfaceviewLayoutHeight = SurfaceviewLayoutWidth * 9 / 16;
		
		// 这里设置了layout_View的布局
		RelativeLayout.LayoutParams param = 
				new RelativeLayout.LayoutParams(SurfaceviewLayoutWidth, SurfaceviewLayoutHeight);
		param.setMargins(0, DensityUtil.dip2px(this, 88), 0, 0);
		layout_View.setLayoutParams(param);
	}
	
	
	/**
	 * @Todo Set the height of the volume bar.
	 * @param type 0 is portrait, 1 is landscape.
	 */
	private void setVideoBarSize(int type)
	{
		// Portrait height is the video area less 120 dp; landscape uses the full display height
		// less 152 dp. Any other type keeps the previous height, and the width is always 21 dp.
		switch (type) 
		{
		case 0:
			videoBarHeight = SurfaceviewLayoutHeight - DensityUtil.dip2px(this, 120);
			break;
		case 1:
			videoBarHeight = this.getWindowManager().getDefaultDisplay().getHeight() - DensityUtil.dip2px(this, 152);
			break;
		default:
			break;
		}
	 
	    // 这里设置了LocalSeekbar布局属性
		LinearLayout.LayoutParams paramVoiceBar = 
				new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 21), videoBarHeight);
		local_soundlineBar.setLayoutParams(paramVoiceBar);
	}
	
	// Runs on both focus gain and focus loss. Each time it records the screen and surface sizes
	// and reapplies the layout for the stored orientation, which also schedules a new
	// sensor-rotation restore.
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		this.getScreenSize();
		iSurfaceViewWidth = surfaceview.getWidth();
		iSurfaceViewHeight = surfaceview.getHeight();
		
		
		if(orientation == 1){ //1 横屏，2 竖屏
			this.setOrientation_Land();
		}else if(isFromAlarm){
			this.setOrientation_PortForAlarm();
		}else{		
			
			this.setOrientation_Port();
		}
	}
	
	/**
	 * @Todo Change (_iTime) millisecond value to hour:minute:second string format
	 * @param _iTime millisecond value
	 * @return hour:minute:second string value
	 */
	@SuppressLint("SimpleDateFormat")
	String intToTimeStr(int _iTime)
	{
		// Formats a millisecond count as a UTC clock time, which reads as elapsed time: 3723000 ms
		// gives 01:02:03. Negative input gives 00:00:00, and 24 hours or more wraps because HH is
		// the hour of the day.
		String timeStr = "";
		if(_iTime < 0)
		{
			Log.e(TAG, "_iTime < 0");
			timeStr = "00:00:00";
		}else
		{
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
			timeStr = formatter.format((int)_iTime);
		}
		return timeStr;
	}
	
	// 开始定时读秒，1秒的时间间隔，定时读取播放时间
	private void startUpdateprogress()
	{
		// Polls once a second, the first time at once, on the Timer's own thread. The task only
		// reads SDK state and posts message 1 with the time in arg1 and the percent in arg2,
		// leaving every view change to MyHandler.
		timer = new Timer();
		TimerTask task = new TimerTask(){
			@Override
			public void run(){
				if(playfd == -1)
				{
					Log.e(TAG,"playfd == -1");
					return ;
				}
				Message message = new Message();
				message.what = 1;
				int iCurTime =0;
				int iCurPos =0;
				// By-time queries take the packed value from getPlayTimeParam in a one-element
				// array.
				int[] arrayint = {getPlayTimeParam()}; // 取返回值
				if(!isFromAlarm){ // 通过文件播放，否则通过时间播放
					// 获取当前播放的时间
					iCurTime = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_GET_PLAY_TIME, null,0,null);
				}else{
					iCurTime = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_BY_TIME_GET_PLAY_TIME, alarmTime,0,arrayint);
				}
				// In alarm mode the time is capped at 60000 ms, the full window of 30 seconds on
				// each side.
				if(iCurTime<0) iCurTime = 0;
				
				if(isFromAlarm){
					if(iCurTime > 60000){
						iCurTime = 60000;
					}
				}
					
				message.arg1 = iCurTime;
				if(!isFromAlarm){ // 不是从报警来的 播放时间控制
					iCurPos = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_BY_FILE_GET_POS, null,0,null);
				}else{
					iCurPos = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_BY_TIME_GET_POS, alarmTime,0,arrayint);
				}
				// The percent is clamped to 0..100, because MyHandler treats 100 as the end of
				// playback.
				if(iCurPos<0) {
					Log.e(TAG,"iCurPos < 0");
					iCurPos = 0;
				}
				if(iCurPos>100) {
					Log.e(TAG,"iCurPos > 100");
					iCurPos = 100;
				}
				// While a user seek is pending, samples are dropped so the bar does not jump back
				// to the old spot before the player reaches the target. SET_POS_BACKWARD means the
				// target is ahead of iCurrentPos. For example, at 40 dragged to 70, reports of 41
				// or 55 are skipped until one reaches 70. SET_POS_FORWARD means the target is
				// behind. At 40 dragged to 10, reports of 40 or more are skipped. The lock keeps a
				// seek set meanwhile by onStopTrackingTouch from being cleared here.
				synchronized(MfrmHardPlay.this){
					if(iSetPosStatus == SET_POS_BACKWARD){
						if(iCurPos < iSetPostion){
							Log.e(TAG,"iCurPos < iSetPostion");
							return ;
						}
					}else if(iSetPosStatus == SET_POS_FORWARD){
						if(iCurPos >= iCurrentPos){
							Log.e(TAG,"iCurPos > iCurrentPos");
							return ;
						}
					}
					
					iCurrentPos = iCurPos;
					iSetPostion = 0;
					iSetPosStatus = SET_POS_UNKNOW;
				}

				message.arg2 = iCurPos;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, fTASK_A_SECOND);
	}

	/**
	 * Builds the play time parameter: device type in bits 24+, the replay seconds in bits 16-23,
	 * and the total time in seconds in the low bits.
	 */
	private int getPlayTimeParam()
	{
		// Returns -1 without a host. Shift binds tighter than |, so flag is (0 << 24) | (30 << 16)
		// = 1966080; a 60000 ms total adds 60, giving 1966140. A SmartCamera also sets 1 << 24 =
		// 16777216, giving 18743356.
		int param = -1;
		if(host == null){
			Log.e(TAG, "playfd == -1");
		}else{
			// 按照设置的位数回放
			int flag = (fPLAYBACK_TYPE << 24) |HARDPLAY_TIME<<16;
			int totalTime = iTotalTime;
			if(host.getiDevTypeId() == DevType.SmartCamera.getValue()){
				
				flag |= 0x01<<24;
			}
			param = flag | (totalTime/1000);
		}
		return param;
	}
	
	// With playing true, file mode reads the total from the player; alarm mode skips that, as
	// notification 19 supplies it. For 40000 ms the step is 100 / 40 = 2; a total under one second
	// leaves the step unchanged. With playing false only the elapsed label and iTotalTime are
	// reset; the total label keeps its text.
	private boolean showTotalTime(boolean playing)
	{
		boolean ok = true;
		if(playing)
		{
			
			if(playfd == -1){
				ok = false;
				Log.e(TAG, "playfd == -1");
				return ok;
			}
			if(!isFromAlarm){
				iTotalTime = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_GET_HARDPLAY_TOTAL_TIME, null,0,null);
				if(iTotalTime == -1){
					Log.e(TAG, "!sdkPlayGetTotalTime");
				}else{
					getTotalTime = true; // 设置已经获得总时间为true
					if(iTotalTime/1000 != 0)
						iStepPerSecond = 100 / (iTotalTime/1000); // 用滚动条的百分比换算成时间
				}
				// A failed read is written too: intToTimeStr turns -1 into 00:00:00.
				text_time_total.setText(intToTimeStr(iTotalTime));
			}
			
		
		}else
		{	
			text_time_During.setText("00:00:00");
		
			iTotalTime = 0;
		}
		return ok;
	}
	
	// Fills the volume bar with the current system volume when a stream is open, or empties it
	// otherwise; returns false when no stream or no AudioControl is available.
	private boolean showValume(boolean playing){
		boolean ok = true;
		if(playing){
			if(playfd == -1){
				ok = false;
				Log.e(TAG, "playfd == -1");
				return ok;
			}	
			if(audioControl == null){
				ok = false;
				Log.e(TAG, "audioControl == null");
				return ok;
			}else{
				local_soundlineBar.setProgress(audioControl.getVolume());
			}
		}else
		{
			local_soundlineBar.setProgress(0);
		}
		return ok;
	}
	
	// Adds one row per file: a 49 dp box holding the number (i+1) in a 40 dp column and the start
	// / stop times, then a 1 dp divider inset 5 dp on each side, inside a 50 dp row. Each row's
	// view id is its list index, which RecoderFileOnClickListener reads back.
	private void showHardPlayFiles()
	{
		RecoderFileOnClickListener fileOnClickListener = new RecoderFileOnClickListener();
		int count = list_recodeFile.size();
		for(int i = 0;i < count;i++)
		{
			HardPlayFile file=list_recodeFile.get(i);
			LinearLayout layout=new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			
			LinearLayout boxLayout=new LinearLayout(this);
			boxLayout.setOrientation(LinearLayout.HORIZONTAL);
			boxLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView countText = new TextView(this);
			countText.setGravity(Gravity.CENTER);
			countText.setTextColor(fColor_White);
			LinearLayout.LayoutParams countTextParams =  new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 40),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			boxLayout.addView(countText, countTextParams);
			
			TextView infoText=new TextView(this);
			infoText.setGravity(Gravity.CENTER);
			infoText.setTextColor(fColor_White);
			
			LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			boxLayout.addView(infoText, infoTextParams);
			
			LinearLayout.LayoutParams boxLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 49));
			layout.addView(boxLayout, boxLayoutParams);
			
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.line);
			LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 1));
			imageViewParams.setMargins(DensityUtil.dip2px(this, 5), 0,DensityUtil.dip2px(this, 5), 0);
			layout.addView(imageView, imageViewParams);
			
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(this, 50));
			countText.setText("("+(i+1)+")");
			String start = file.getM_strStartTime();
			String stop = file.getM_strStopTime();
			infoText.setText(start+" / "+stop);
			layout.setId(i);
			layout.setOnClickListener(fileOnClickListener);
			
			boxLayoutMap.put(i, layout); // 保存每个历史记录的外部布局，方便列表后续操作
			layout_List.addView(layout, layoutParams);
		}
	}
	
	/**
	 * Add listener.
	 */
	private void addListener()
	{
		setResolutionBtn.setOnClickListener(this);
		hardplay_layout.setOnTouchListener(this);
		local_soundlineBar.setOnSeekBarChangeListener(new VerticalSeekBarListener());// 音量拖动条的监听
		local_timelineBar.setOnSeekBarChangeListener(this);	//时间线的监听
		lastDay.setOnClickListener(this);
		nextDay.setOnClickListener(this);
		last.setOnClickListener(this);
		play.setOnClickListener(this);
		next.setOnClickListener(this);
		shortcut.setOnClickListener(this);
		fullscreen.setOnClickListener(this);
		back_Btn.setOnClickListener(this);
		layout_Time.setOnTouchListener(this);
		voiceBtn.setOnClickListener(this);
		timeView.setOnClickListener(this);
	}
	
	// Plays the tapped row. A tap on the row already highlighted does nothing; otherwise the old
	// row turns white and the new one gray, then the stream is stopped and restarted on that
	// index. The highlight moves even when the stop or start fails.
	private class RecoderFileOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if(boxLayoutMap != null)
			{
				iRecPos = v.getId();
				if(lastItem != iRecPos){
					if(lastItem != -1 && boxLayoutMap.size() > lastItem){
						boxLayoutMap.get(lastItem).setBackgroundColor(COLOR_WHITE); // -1 白色
					}
					if(boxLayoutMap.size() > iRecPos)
					{
						boxLayoutMap.get(iRecPos).setBackgroundColor(COLOR_GRAY); // -5592406 灰色
					}
					lastItem = iRecPos;
					if(!stopPlay()){
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
						toast.show();
					}
					else if(!startPlay(v.getId()))
					{
						Log.e(TAG, "!startPlay()");
					}
				}
			}
		}
	}
	
	/**
	 * @Todo Handle the volume keys and the back key.
	 *       处理音量键和返回键。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume keys first apply the bar's current level, show the bar and mark sound as on, then
		// step by one. Because voiceIsOpen is already true, moveAudio(2) takes its step branch
		// rather than calling openAudio.
		boolean ok = true;
		Log.e(TAG,keyCode+"");
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioControl.setVolume(local_soundlineBar.getProgress());
			local_soundlineBar.setVisibility(View.VISIBLE);	//打开音量条
			voiceBtn.setBackgroundResource(R.drawable.sound); //更改声音图标
			voiceIsOpen = true;
			moveAudio(2);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioControl.setVolume(local_soundlineBar.getProgress());
			local_soundlineBar.setVisibility(View.VISIBLE);	//打开音量条
			voiceBtn.setBackgroundResource(R.drawable.sound); //更改声音图标
			voiceIsOpen = true;
			moveAudio(3);
			break;
		case KeyEvent.KEYCODE_BACK:
			Log.e(TAG, "onkeydown");
			dismissPopWindow();
			if(!stopPlay())
			{
				Log.e(TAG, "!stopPlay()");
			}
			MfrmHardPlay.this.finish();
			// 继续交给默认处理
		default:
			ok = super.onKeyDown(keyCode,event);
			break;
		}
		return ok;
	}
	// Type 2 raises the bar and the volume by one, capped at the bar's max, or opens audio when
	// sound is off; type 3 lowers by one and at 0 closes audio, so a progress of 1 becomes 0 and
	// closeAudio runs. Both do nothing without an open stream.
	public void moveAudio(int type){
		switch (type) {// 移动
		case 2:
			if(playfd !=-1){	
				if(!voiceIsOpen){
					openAudio();
				}else{
					int voiceNum = local_soundlineBar.getProgress()+1;
					if(voiceNum >= local_soundlineBar.getMax()){
						voiceNum = local_soundlineBar.getMax();
					}
					local_soundlineBar.setProgress(voiceNum);
					audioControl.setVolume(voiceNum);
				}
			}
			break;
		case 3:
			if(playfd !=-1){	
				int voiceNum = local_soundlineBar.getProgress()-1;
				if(voiceNum <= 0){
					voiceNum = 0;
					closeAudio();
				}
				local_soundlineBar.setProgress(voiceNum);
				audioControl.setVolume(voiceNum);
			}
			break;
		default:
			break;
		}
	
	}
	/**
	 * @Todo Deal with operation when user change the current screen orientation  
	 *       to vertical screen orientation.
	 *       处理当前屏幕切换到竖屏的窗口布局。
	 */

	public void setOrientation_Port()
	{		
		// Portrait layout. The sensor-restore timer is cancelled first so an older one cannot fire
		// mid-switch; the screen is forced to portrait only when it was landscape, and
		// changeOrientationSet gives rotation back to the sensor two seconds later.
		changeFULLSCREEN(false);		
		 //对定时任务判断!=null，就cancel，并初始化定时任务变量
        if(timers != null){
        timers.cancel();
        
        timers = null;
       
        }
		if(orientation == 1) //横屏
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		orientation = 2;

		RelativeLayout.LayoutParams paramSufaceView = 
				new RelativeLayout.LayoutParams(layout_View.getLayoutParams());
		layout_Title.setVisibility(View.VISIBLE);
		if(isFromAlarm)
		{
			layout_Time.setVisibility(View.GONE);
			// Alarm mode centres a fixed area: the top margin is half of the screen height minus
			// 240 dp.
			paramSufaceView.setMargins(0, (iScreenHeight -DensityUtil.dip2px(this, 240))/2, 0, 0);
			paramSufaceView.height = SurfaceviewLayoutHeight;
			
		}else
		{
			layout_Time.setVisibility(View.VISIBLE);
			paramSufaceView.setMargins(0, DensityUtil.dip2px(this, 88), 0, 0);
			paramSufaceView.height = SurfaceviewLayoutHeight;
		}
		layout_View.setLayoutParams(paramSufaceView);
		setVideoBarSize(0);
		// The SDK render region is reset to the portrait surface size recorded in
		// onWindowFocusChanged.
		SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(surfaceview.getId());
		if(surfaceViewEx != null)
		{
			surfaceViewEx.setX(0);
			surfaceViewEx.setY(0);
			surfaceViewEx.setWidth(iSurfaceViewWidth);
			surfaceViewEx.setHeight(iSurfaceViewHeight);
		}
		fullscreen.setBackgroundResource(R.drawable.localfull_button_selector);
		changeOrientationSet();
	}
	// Same as setOrientation_Port except the alarm top margin, which centres a 4:3 area: with
	// SCREEN_WIDTH 1080 and SCREEN_HEIGHT 1920, 1080 / 4 * 3 = 810 and (1920 - 810) / 2 = 555 px.
	public void setOrientation_PortForAlarm()
	{		
		changeFULLSCREEN(false);		
		 //对定时任务判断!=null，就cancel，并初始化定时任务变量
        if(timers != null){
        timers.cancel();
        
        timers = null;
       
        }
		if(orientation == 1) //横屏
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		orientation = 2;

		RelativeLayout.LayoutParams paramSufaceView = 
				new RelativeLayout.LayoutParams(layout_View.getLayoutParams());
		layout_Title.setVisibility(View.VISIBLE);
		if(isFromAlarm)
		{
			layout_Time.setVisibility(View.GONE);
			paramSufaceView.setMargins(0, (int) (Values.SCREEN_HEIGHT-Values.SCREEN_WIDTH/4.0*3)/2, 0, 0);
			paramSufaceView.height = SurfaceviewLayoutHeight;
			
		}else
		{
			layout_Time.setVisibility(View.VISIBLE);
			paramSufaceView.setMargins(0, DensityUtil.dip2px(this, 88), 0, 0);
			paramSufaceView.height = SurfaceviewLayoutHeight;
		}
		layout_View.setLayoutParams(paramSufaceView);
		setVideoBarSize(0); // 播放控制布局
		SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(surfaceview.getId());
		if(surfaceViewEx != null)
		{
			surfaceViewEx.setX(0);
			surfaceViewEx.setY(0);
			surfaceViewEx.setWidth(iSurfaceViewWidth);
			surfaceViewEx.setHeight(iSurfaceViewHeight);
		}
		fullscreen.setBackgroundResource(R.drawable.localfull_button_selector);
		changeOrientationSet();
	}
	
	/**
	 * @Todo Handle with the layout settings when user change the screen orientation to landscape.
	 * 		 当屏幕切换到横屏时布局设置。
	 */
	public void setOrientation_Land()
	{		
		// Landscape: the fullscreen flag is set, title and day bar are hidden, the video area
		// fills its parent and the volume bar is sized from the full display height. The render
		// region takes the stored screen height as its width and the stored width as its height.
		changeFULLSCREEN(true);	
		 //对定时任务判断!=null，就cancel，并初始化定时任务变量
        if(timers != null){
        timers.cancel();
        
        timers = null;
       
        }
		if(orientation == 2) //竖屏
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		orientation = 1;
		layout_Title.setVisibility(View.INVISIBLE);/*using invisible not gone*/
		layout_Time.setVisibility(View.INVISIBLE);/*using invisible not gone*/
		RelativeLayout.LayoutParams paramSufaceView = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout_View.setLayoutParams(paramSufaceView);
		setVideoBarSize(1);
		
		SurfaceViewEx surfaceViewEx = BusinessController.getInstance().getSurfaceViewEx(surfaceview.getId());
		if(surfaceViewEx != null)
		{
			surfaceViewEx.setX(0);
			surfaceViewEx.setY(0);
			surfaceViewEx.setWidth(iScreenHeight);
			surfaceViewEx.setHeight(iScreenWidth);
		}
		fullscreen.setBackgroundResource(R.drawable.localfull_button_selector_s);
		changeOrientationSet();
	}
	
	/**
	 * @Todo Gain the orientationInfo of the current screen.
	 * @return 1 for landscape, 2 for portrait
	 */
	private int getOrientation()
	{
	    // Anything other than landscape, including square or undefined, counts as portrait (2).
	    return getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ? 1 : 2;
	}
	
	/**
	 * @Todo Gain the height of the screen.
	 */
	private int getScreenHeight()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	
	// Does nothing when no poll is running.
	private void stopUpdateProgress()
	{
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	
	
	// Builds the capture path from the host and channel captions and the current second, storing
	// that second in capturetime for getPictureCreateTime. Two captures within one second get the
	// same name, and onClick then skips the second. Returns null without host or channel.
	private String getPictureName()
	{
		String picName = null;
		if(host != null && ch_Channel != null)
		{
			Date now = new Date();  
	        SimpleDateFormat myFmt=new SimpleDateFormat("yyyyMMddHHmmss");
	        capturetime = myFmt.format(now);
			picName = Values.PICTURE_PATH + host.getStrCaption()+"-"+ch_Channel.getStrCaption()+"-"+capturetime+"-h.jpg";
		}else
		{
			Log.e(TAG,"host == null || ch_Channel == null");
		}
		return picName;
	}
	
	// UI side of the progress poll. An elapsed time above the known total replaces the total
	// label; at 100 percent the stream is stopped and the bar rewound to 0; until a total has been
	// read, each message retries showTotalTime.
	private class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what == 1)
			{
				text_time_During.setText(intToTimeStr(msg.arg1)); //当前播放时间
				if(msg.arg1>iTotalTime){
					text_time_total.setText(intToTimeStr(msg.arg1));
				}
				local_timelineBar.setProgress(msg.arg2); //进度滚动条进度
				if(msg.arg2 == 100){
					if(!stopPlay()){
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
						toast.show();
					}
					local_timelineBar.setProgress(0);
				}
				if(!getTotalTime){
					showTotalTime(true);
				}
			}
		}
	}
	
	// Date picker whose onStop override has an empty body, so the base dialog's stop handling does
	// not run.
	private class MyDatePicDlg extends DatePickerDialog
	{

		public MyDatePicDlg(Context context, int theme,
				DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop() {
			
		}
		
	}
	// Shows the SD/HD menu directly above the quality button. The view is measured unconstrained
	// and placed at the button's screen x with y moved up by the menu's height. Opening it
	// switches the button's suffix character; dismissPopWindow switches it back.
	private void showpopWindow() {
		setResolutionBtn.setText(nowDefinition + '\uFE3F');
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.set_resolution_layout, null, false);

		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		popupWindow.setFocusable(true);
		popupWindow_view.setFocusable(true);
		popupWindow_view.setFocusableInTouchMode(true);
		int[] location = new int[2];
		
		findViewById(R.id.setResolutionBtn).getLocationOnScreen(location);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		popupWindow_view.measure(w, h);
		
		int height = popupWindow_view.getMeasuredHeight();
		int width = popupWindow_view.getMeasuredWidth();
		
		// For a button at y 1500 and a 200 px tall menu, the menu's top lands at 1300, so its
		// bottom meets the button.
		popupWindow.showAtLocation((View) findViewById(R.id.setResolutionBtn), Gravity.NO_GRAVITY, location[0], location[1]
				- height);

		popupWindow_view.findViewById(R.id.SD).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				setStandardDefinition();
			}
		});
		
		popupWindow_view.findViewById(R.id.HD).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				popupWindow = null;
				setHighDefinition();
			}
		});
		// Back while the menu has focus also finishes the page; returning false lets the key event
		// continue.
		popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(KeyEvent.KEYCODE_BACK == keyCode){
					dismissPopWindow();
					finish();
				}
				return false;
			}
		});
		
		// Any touch on the menu view dismisses it; the SD and HD listeners dismiss it themselves
		// before switching quality.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopWindow();
				return true;
			}
		});
	}
	
	//设置标清
	private void setStandardDefinition() {
		// Switches to the fluent model. The model is changed before the restart so
		// startHardPlayByTime or startPlay sends it; if the restart fails the old model is
		// restored and the label stays. With no file stream open only the model and label change,
		// and the next start uses them.
		if(currentPlayModel != PLAY_MODEL_FLUENT)
		{
			int curModel = currentPlayModel;
			currentPlayModel = PLAY_MODEL_FLUENT;
			if(isFromAlarm){
				if(!stopPlay()){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}else
				{
					if(!startHardPlayByTime())
					{
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.startplay_failed), Toast.LENGTH_SHORT);
						toast.show();
						currentPlayModel= curModel;
						return ;
					}
				}
			}else{
				if(list_recodeFile.size() == 0 || playfd == -1 ){
					// 未在播放，只切换模式
				}else{
					if(!stopPlay()){
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
						toast.show();
						return;
					}else
					{
						if(!startPlay(iRecPos))
						{
							Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.startplay_failed), Toast.LENGTH_SHORT);
							toast.show();
							currentPlayModel= curModel;
							return ;
						}
					}
					
				}
				
				
			}
			nowDefinition = getResources().getString(R.string.sharpness_Low).toString();
			setResolutionBtn.setText(nowDefinition + '\uFE40');
		}
	}

	//设置高清
	private void setHighDefinition() {
		// Mirror of setStandardDefinition for the HD model.
		if(currentPlayModel != PLAY_MODEL_HD)
		{
			int curModel = currentPlayModel;
			currentPlayModel = PLAY_MODEL_HD;
			if(isFromAlarm){
				if(!stopPlay()){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}else
				{
					if(!startHardPlayByTime())
					{
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.startplay_failed), Toast.LENGTH_SHORT);
						toast.show();
						currentPlayModel= curModel;
						return ;
					}
				}
			}else{
				if(list_recodeFile.size() == 0 || playfd == -1 ){
					// 未在播放，只切换模式
				}else{
					if(!stopPlay()){
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
						toast.show();
						return;
					}else
					{
						if(!startPlay(iRecPos))
						{
							currentPlayModel = curModel;
							Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.startplay_failed), Toast.LENGTH_SHORT);
							toast.show();
							currentPlayModel = curModel;
							return ;
						}
					}				
				}				
			}
			nowDefinition = getResources().getString(R.string.sharpness_High).toString();
			setResolutionBtn.setText(nowDefinition + '\uFE40');
		}
	}
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v)
	{
		// One handler for every button wired in addListener, and for the day swipe in onTouch,
		// which calls it with nextDay or lastDay.
		switch (v.getId())
		{
		case R.id.setResolutionBtn:
			showpopWindow();
			break;
		case R.id.local_btn_return:
			dismissPopWindow();
			finish();
			break;
		// Stops first, as a day change clears the list the stream's index points into. The new
		// date copies queryDate's day fields onto the current time of day, so the comparison with
		// now refuses only future days.
		case R.id.local_lastDay:
			if(!stopPlay()){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT).show();
				break;
			}
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, queryDate.get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, queryDate.get(Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH,queryDate.get(Calendar.DAY_OF_MONTH));
			calendar.add(Calendar.DATE, -1);
			if (calendar.after(Calendar.getInstance())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_querydate_error), Toast.LENGTH_SHORT).show();
				datePicIng = false;
				break;
			}
			queryDate = calendar;
			// getHardPlayFileList takes its day from timeShow, not from queryDate.
			timeView.setText(timeShow.getLastDay());
			
			layout_List.removeAllViews();
			
			list_recodeFile.clear();
			boxLayoutMap.clear();
			if(!getHardPlayFileList()){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.hardplay_query_failed), Toast.LENGTH_SHORT).show();
			}
			break;
			
		// Opens the picker on timeShow's date with a zero-based month; datePicIng lets onDateSet
		// act on the result.
		case R.id.local_timeShow:
			int year = timeShow.getYear();
            int month = timeShow.getMonth();
            int day = timeShow.getDay();
            DatePickerDialog dialog = new MyDatePicDlg( this,DatePickerDialog.THEME_HOLO_LIGHT, dataPicDlgListener, year, month, day);
            dialog.show();
            datePicIng = true;
			break;
			
		// Mirror of the previous-day branch, one day forward; a day after today is refused.
		case R.id.local_nextDay:
			if(!stopPlay()){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT).show();
				break;
			}
			Calendar calendar1 = Calendar.getInstance();
			calendar1.set(Calendar.YEAR, queryDate.get(Calendar.YEAR));
			calendar1.set(Calendar.MONTH, queryDate.get(Calendar.MONTH));
			calendar1.set(Calendar.DAY_OF_MONTH,queryDate.get(Calendar.DAY_OF_MONTH));
			calendar1.add(Calendar.DATE, 1);
			if (calendar1.after(Calendar.getInstance())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_querydate_error), Toast.LENGTH_SHORT).show();
				datePicIng = false;
				break;
			}
			queryDate = calendar1;
			timeView.setText(timeShow.getNextDay());
			
			layout_List.removeAllViews();
			
			list_recodeFile.clear();
			boxLayoutMap.clear();
			if(!getHardPlayFileList()){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.hardplay_query_failed), Toast.LENGTH_SHORT).show();
			}
			break;
			
		// Only shows or hides the volume bar and flips voiceIsOpen; no audio call reaches the
		// player. The flag decides whether later bar moves change the system volume.
		case R.id.voice_Btn:
			if(voiceIsOpen)
			{
				local_soundlineBar.setVisibility(View.INVISIBLE);
				voiceBtn.setBackgroundResource(R.drawable.sound_d);
			}else{
				local_soundlineBar.setProgress(audioControl.getVolume());
				local_soundlineBar.setVisibility(View.VISIBLE);
				voiceBtn.setBackgroundResource(R.drawable.sound);
			}
			voiceIsOpen = !voiceIsOpen;
			break;
		// The list is sorted newest first, so the previous file, index iRecPos - 1, is one that
		// starts later. The one-second sleep between stop and start runs on the UI thread.
		case R.id.local_pre:
			if(list_recodeFile != null && list_recodeFile.size() == 0){
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_exist), Toast.LENGTH_SHORT);
				toast.show();
			}else if(iRecPos-1<0){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_first_file), Toast.LENGTH_SHORT).show();
			}else{
				if(!stopPlay()){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
					toast.show();
				}else{
					try {
						Thread.sleep(1000); // 停止后等待1秒再播放
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					iRecPos--;
					if (!startPlay(iRecPos))
					{
						Log.d(TAG, "!startPlay()");
						break;
					}
					// The highlight moves only after the start succeeds.
					if(lastItem != -1){
						boxLayoutMap.get(lastItem).setBackgroundColor(COLOR_WHITE);
					}
					boxLayoutMap.get(iRecPos).setBackgroundColor(COLOR_GRAY);
					lastItem = iRecPos;
				}
			}
			break;
		// Toggles pause and resume on an open stream. With none open it starts file iRecPos and
		// highlights its row, or in alarm mode starts the time window again.
		case R.id.local_play:
			
			if (videoIsPlay)
			{
				int iRet = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_PAUSE, null,0,null);
				if(iRet != 0){
					Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.pause_failed), Toast.LENGTH_SHORT);
					toast.show();
					break;
				}
				play.setBackgroundResource(R.drawable.local_play);
				videoIsPlay = false;
			}else {
				if(playfd != -1){ //暂停后继续播放
					int iRet = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_PLAY, null,0,null);
					if (iRet != 0){
						Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.startplay_failed), Toast.LENGTH_SHORT);
						toast.show();
						break;
					}
					play.setBackgroundResource(R.drawable.stop);
					videoIsPlay = true;
					
				
				}else if(list_recodeFile.size() > 0){
					startPlay(iRecPos);
					boxLayoutMap.get(iRecPos).setBackgroundColor(COLOR_GRAY);
					lastItem = iRecPos;
				}else{
					
					if(isFromAlarm){ // 从报警进来的
						if (!startHardPlayByTime())
						{
							Log.e(TAG, "!startHardPlayByTime()"); // 按时间播放
						}
					}
				}
				
				
				
				
			}
			break;
		case R.id.local_next:
			if(list_recodeFile != null && list_recodeFile.size() == 0){
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_not_exist), Toast.LENGTH_SHORT);
				toast.show();
			}else if(iRecPos+1 >=list_recodeFile.size()){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_last_file), Toast.LENGTH_SHORT).show();
			}else{
				if(!stopPlay()){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
					toast.show();
				}else{
					try {
						Thread.sleep(1000); // 停止后等待1秒再播放
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					iRecPos++;
					if (!startPlay(iRecPos))
					{
						Log.d(TAG, "!startPlay()");
						break;
					}
					if(lastItem != -1){
						boxLayoutMap.get(lastItem).setBackgroundColor(COLOR_WHITE);
					}
					boxLayoutMap.get(iRecPos).setBackgroundColor(COLOR_GRAY);
					lastItem = iRecPos;
				}
			}
			break;
		case R.id.local_fullscreen:			
			if(orientation == 1){// 当前横屏
				if(isFromAlarm){
					this.setOrientation_PortForAlarm();
				}else{
						this.setOrientation_Port();				
				}
			}else {		
				this.setOrientation_Land();
			}					
			break;
		// Needs an open stream. The SDK writes the picture, the capture sound plays from the
		// start, the file is registered through addRecordFile with its creation time and size in
		// KB, and a media-scanner broadcast adds it to the media store.
		case R.id.local_shortcut: // 截图
			if(playfd == -1 || ch_Channel == null){
				Log.e(TAG, "playfd == -1 || ch_Channel == null");
			}else{
				int format = 0;
				String pic_path = getPictureName();
				if(isFileExists(pic_path)){
					Log.e(TAG, "isFileExists(pic_path)");
					break;
				}
				int iRet = BusinessController.getInstance().sdkHardplayCapturePic(playfd, format, pic_path);
				
				if(iRet != 0){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.capture_failed), Toast.LENGTH_SHORT);
					toast.show();
				}else{
					if(mMediaAudioPlayer!=null)
					{
						if(mMediaAudioPlayer.isPlaying())
						{
							mMediaAudioPlayer.seekTo(0);	
						}
						else
						{
							mMediaAudioPlayer.start();
						}
					}
					
					// getPictureCreateTime parses capturetime, which getPictureName set just
					// above.
					Client_DVR_TIME pic_time = getPictureCreateTime();
					int fileSize = getFileSize(pic_path);
					
					int ret = BusinessController.getInstance().addRecordFile(pic_path, pic_path, pic_time, pic_time, fileSize, ch_Channel.getStrId(), 1, pic_path);
					if(ret != 0){
						Log.e(TAG,"addRecordFile failed");
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_capture_failed), Toast.LENGTH_SHORT);
						toast.show();
					}
					
					if(!isClickCapture)
					{
						isClickCapture = true;
					}
					
					
					// 刷新相册
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		        	Uri uri = Uri.fromFile(new File(pic_path));
		        	intent.setData(uri);
		        	sendBroadcast(intent);
				}
			}
			break;
		default:
			break;

		}
	  
	}
	
	/**
	 * @Todo (关闭声音)
	 * @return false 播放为-1 或者 关闭失败
	 */
	private boolean closeAudio(){
		// Closes the player's audio, empties the bar and sets the muted icon and flag; returns
		// false with no stream or when the SDK returns -1.
		boolean ok = true;
		if(playfd == -1){
			Log.d(TAG, "playfd == -1");
			ok = false;
		}else{				
			int iRet = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_CLOSE_AUDIO, null,0,null);
			if(iRet == -1){
				ok = false;
				Log.e(TAG, "iRet");
			}else{
				local_soundlineBar.setProgress(0);
				voiceBtn.setBackgroundResource(R.drawable.sound_d);
				voiceIsOpen = false;
			} 
		}
		return ok;
	}
	/**
	 * @Todo (开启声音)
	 * @return false 播放为-1 或者 打开失败
	 */
	private boolean openAudio(){
		// Opens the player's audio, fills the bar with the system volume and sets the sound icon
		// and flag; returns false with no stream, an SDK result of -1 or no AudioControl.
		boolean ok = true;
		if(playfd == -1){
			ok = false;
			Log.d(TAG, "playfd == -1");
		}else{				
			int iRet = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_OPEN_AUDIO, null,0,null); // 打开播放音频
			if(iRet == -1){
				ok = false;
				Log.e(TAG, "iRet == -1");
			}else if(audioControl == null){
				ok = false;
				Log.e(TAG, "audioControl == null");
			}else{
				local_soundlineBar.setProgress(audioControl.getVolume());
				voiceBtn.setBackgroundResource(R.drawable.sound);
				voiceIsOpen = true;
			} 
		}
		return ok;
	}
	
	@Override
	public void onProgressChanged(SeekBar argBar, int progress,
			boolean fromUser)
	{
		// Nothing is applied while dragging; the seek happens when the drag ends, in
		// onStopTrackingTouch.
		if(playfd == -1){
			Log.e(TAG, "playfd == -1");
		}else
		{
			int iID = argBar.getId();
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar argBar){
	}
	// Seeks the stream to the dropped percent. The direction flag and target are stored under the
	// lock before the SDK call, so the poll in startUpdateprogress holds the bar until the player
	// gets there; dropping on the current percent leaves the flag unchanged. A paused stream
	// resumes after a successful seek.
	@Override
	public void onStopTrackingTouch(SeekBar argBar)
	{
		if(playfd == -1){
			Log.e(TAG, "playfd == -1");
		}else if(argBar.getId() == R.id.seek_timeline){
			int icurPos = local_timelineBar.getProgress(); // 获取用户当前设置的进度
			synchronized(this){
				if(icurPos > iCurrentPos){
					iSetPosStatus = SET_POS_BACKWARD; // 向后播1
				}else if(icurPos < iCurrentPos){
					iSetPosStatus = SET_POS_FORWARD; // 向前播-1
				}
				iSetPostion = icurPos;
			}
			
			// File mode seeks by percent (type 0); alarm mode seeks to an absolute time from
			// getPosTime (type 1).
			VodControl vodctl = new VodControl();
			vodctl.type = 0;
			vodctl.position = icurPos;
			if(!isFromAlarm){ 
				vodctl.time = null;
			}else{
				vodctl.type = 1;
				vodctl.time = getPosTime(icurPos);
			}
			
			int iRet = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_SET_POS, vodctl,0,null); // 设置当前的播放位置
			if(iRet != 0){
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.setpos_failed), Toast.LENGTH_SHORT);
				toast.show();
			}else if(!videoIsPlay){
				iRet = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_PLAY, null,0,null);
				if (iRet != 0){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.startplay_failed), Toast.LENGTH_SHORT);
					toast.show();
				}else{
					play.setBackgroundResource(R.drawable.stop);
					videoIsPlay = true;
				}
			}
		}else{
			Log.d(TAG, "argBar.getId() == R.id.seek_timeline");
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// A tap on the video area toggles the bottom bar, volume bar and sound button; when
		// showing them, the bar and icon follow voiceIsOpen. Returning true consumes every touch
		// on both areas.
		if(v.getId() == R.id.hardplay_layout){
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if(isHiding){	
					if(voiceIsOpen){
						local_soundlineBar.setProgress(audioControl.getVolume());
						local_soundlineBar.setVisibility(View.VISIBLE);	//打开音量条
						voiceBtn.setBackgroundResource(R.drawable.sound); //更改声音图标
						voiceBtn.setVisibility(View.VISIBLE);
					}else{
						local_soundlineBar.setVisibility(View.INVISIBLE);	//隐藏音量条
						voiceBtn.setBackgroundResource(R.drawable.sound_d); //更改声音图标
						voiceBtn.setVisibility(View.VISIBLE);
					}
					
					layout_Bottom.setVisibility(View.VISIBLE);
					isHiding=false;
				}else{
					
					layout_Bottom.setVisibility(View.INVISIBLE);
					local_soundlineBar.setVisibility(View.INVISIBLE);
					voiceBtn.setVisibility(View.INVISIBLE);
					isHiding=true;
				}
				break;
			}
		}else if(v.getId() == R.id.layout_Time){
			switch (event.getAction())
			{
				// The origin is kept only while it is still 0,0, so the reset on ACTION_UP is what
				// lets the next gesture record a new one.
				case MotionEvent.ACTION_DOWN:
					if(xSrc == 0 && ySrc == 0){
						xSrc = event.getX();
						ySrc = event.getY();
					}
				break;
				case MotionEvent.ACTION_MOVE:
					xDst = event.getX() - xSrc;
					yDst = event.getY() - ySrc;
					// A swipe counts when it moves more than 100 px sideways and stays within 50
					// px vertically. hadChange allows one day change per gesture, made as the
					// next-day and last-day buttons make it.
					if(!hadChange && yDst < 50 && yDst > -50){
						if(xDst>100){//向右滑动
							onClick(nextDay);
							hadChange = true;
						}else if(xDst<-100){//向左滑动
							onClick(lastDay);
							hadChange = true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					yDst=0; ySrc=0; xDst=0; xSrc=0;
					hadChange = false;
					break;
				default:
					break;
			}
		}
		return true;
	}
	
	/**
	 * @Todo   判断文件是否存在 
	 * @param sPath
	 * @return
	 */
	@SuppressLint("ClickableViewAccessibility")
	private boolean isFileExists(String sPath)
	{
		// True only for an existing regular file; a null or empty path gives false.
		boolean ok = false;
		if(sPath == null || sPath.equals("")){
			
		}else
		{
			File f = new File(sPath);
			if(f.exists() && f.isFile()){ // exists检查是否存在，isFile()检查是不是普通文件
				ok = true;
			}
		}
		return ok;
	} 
	
	/**
	 * @Todo    获取文件大小（KB）
	 */
	private int getFileSize(String sPath){
		// Size in whole KB rounded down, e.g. 1536 bytes gives 1; 0 when the path is empty or not
		// a regular file.
		int size = 0;
		if(sPath == null || sPath.equals("")){
			Log.e(TAG, "sPath == null || sPath.equals()");
		}else
		{
			File f = new File(sPath);
			if(f.exists() && f.isFile()){
				size = (int)(f.length()/1024);
			}
		}
		return size;
	}
	
	// Cuts the yyyyMMddHHmmss text into fields: characters 0-4 year, 4-6 month, 6-8 day, 8-10
	// hour, 10-12 minute and 12-14 second. capturetime must already be set by getPictureName.
	private Client_DVR_TIME getPictureCreateTime()
	{
		Client_DVR_TIME pictime = null;
		if(capturetime.length() == 0){
			Log.e(TAG,"capturetime.length() == 0");
		}else
		{
			pictime = new Client_DVR_TIME();
			pictime.year = Integer.parseInt(capturetime.substring(0,4));
			pictime.month = Integer.parseInt(capturetime.substring(4,6));
			pictime.day = Integer.parseInt(capturetime.substring(6,8));
			pictime.hour = Integer.parseInt(capturetime.substring(8,10));
			pictime.minute = Integer.parseInt(capturetime.substring(10,12));
			pictime.second = Integer.parseInt(capturetime.substring(12,14));
		}
		return pictime;
	}
	
	// Maps a percent to an absolute time in the alarm window: the end is alarmTime plus 30 s and
	// the start is the end minus the total length. With a total of 60000 ms and pos 50, the start
	// is alarmTime minus 30 s and the offset 60 * 50 / 100 = 30 s, giving alarmTime itself.
	// Returns null for a negative pos or no alarm time.
	private Client_DVR_TIME getPosTime(int pos)
	{
		Client_DVR_TIME time = null;
		if(pos < 0){
			Log.e(TAG,"pos < 0");
		}else if(alarmTime == null)
		{
			Log.e(TAG,"alarmTime == null");
		}else
		{
			Client_DVR_TIME endTime = TimeOperation.addTime(alarmTime, HARDPLAY_TIME);
			Client_DVR_TIME startTime = TimeOperation.minusTime(endTime, iTotalTime/1000);
			int postSecond = iTotalTime/1000 * pos / 100;
			time = TimeOperation.addTime(startTime, postSecond);
		}
		return time;
	}
	
	// Receives SDK notifications as a command code, the handle concerned and a text payload. Most
	// cases act only when fd matches loginfd or playfd; cases 2, 26 and 27 do not check fd.
	private class MainNotifyCallback implements BusinessController.MainNotifyListener
	{
		@Override
		public void MainNotifyFun(int fd, int cmd, String buf, int len, Object user)
		{
			switch (cmd) 
		    { 
			    // 5 for the login handle with no stream open shows a disconnect message; the page
			    // stays.
			    case 5: 
				if(fd == loginfd &&playfd==-1){
						Toast toast = Toast.makeText(MfrmHardPlay.this, getResources().getString(R.string.login_disconnect), Toast.LENGTH_LONG);
						toast.show();
				}
				break;   
		    // 14 and 15 for the current stream hide the loading spinner shown by startPlay.
		    case 14:
		    	if(fd == playfd && videoLoading != null)
		    	{
		    		videoLoading.hideProgressBar();
		    	}
		    	break;
		    case 15:
		    	if(fd == playfd)
		    	{
		    		if(videoLoading != null)
		    		{
		    			videoLoading.hideProgressBar();
		    		}
		    	}
		    	break;
		    	
		    // 19 in alarm mode carries the window length in seconds as text, capped at 60000 ms. A
		    // payload of 45 gives 45000 ms, the label 00:00:45 and a step of 100 / 45 = 2. Text
		    // that does not parse leaves iTotalTime as it was.
		    case 19:
				if(isFromAlarm && fd == loginfd && playfd != -1)
				{
					try {
						iTotalTime = Integer.parseInt(buf)*1000;
					} catch (Exception e) {						
						e.printStackTrace();
					}
					if(text_time_total != null)
					{
						if(iTotalTime > 60000)
						{
							iTotalTime = 60000; // 最多一分钟
						}
						text_time_total.setText(intToTimeStr(iTotalTime));
						getTotalTime = true;
						if(iTotalTime != 0)
							iStepPerSecond = 100 / (iTotalTime/1000);
					}
					
				}
				break;
			// 2 shows the registration message and closes the page two seconds later through
			// timer().
			case 2:
				Toast toast = Toast.makeText(MfrmHardPlay.this, getResources().getString(R.string.register_failed), Toast.LENGTH_SHORT);
				toast.show();
				timer();
				break;
			// 3 for the login handle ends the wait begun in loginHost; in alarm mode with no
			// stream yet, this is where playback by time starts.
			case 3:	
				if(fd == loginfd){
					if(circleProgressBarView != null)
						circleProgressBarView.hideProgressBar();
					if(playfd==-1 && isFromAlarm)
					{
						if(!startHardPlayByTime()){
							Log.e(TAG, "!startHardPlayByTime()"); // 按时间播放
						}
					}
				}
				break;
			// 26 applies the password stored for this channel when there is one, otherwise asks
			// once; the stored value is the one onClickDialogConfirm saves after an accepted
			// password.
			case 26:
				if(decryptMessage){
					return;
				}
				String 	channel_id = ch_Channel.getStrId();
			    String password = BusinessController.getInstance().getVideoDecrypt(2, channel_id);
				if(password == null ||"".equals(password))
				{
					decryptMessage = true;
					mdlgVideoDecrypt = new MdlgVideoEncryptController(MfrmHardPlay.this,3);  	 // 视频解密
				  	mdlgVideoDecrypt.setDecryptDelegate(MfrmHardPlay.this); 
					mdlgVideoDecrypt.showDialog();    //弹出输入视频密码对话框
				}else{
					int[] arrayint = new int[1];
					int devVideoPwd = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_SET_DECRYPT_KEY, password,0,arrayint);
					if(devVideoPwd != 0)
					{
						Log.e(TAG, "devVideoPwd !=0");
					}
				}
				break;
			// 27 always asks, and shows the password overlay behind the dialog; decryptMessage
			// stops a second dialog from opening.
			case 27:
				if(decryptMessage){
					return;
				}decryptMessage = true;
				videopwdlinear.setVisibility(View.VISIBLE);
				mdlgVideoDecrypt = new MdlgVideoEncryptController(MfrmHardPlay.this,3);  	 // 视频解密
			  	mdlgVideoDecrypt.setDecryptDelegate(MfrmHardPlay.this); 
				mdlgVideoDecrypt.showDialog();    //弹出输入视频密码对话框
			    break;
			// 30 for either handle hides both spinners and shows the play button as stopped;
			// playfd is kept.
			case 30:
				if(fd == loginfd||fd == playfd)
				{	
					if(circleProgressBarView != null)
						circleProgressBarView.hideProgressBar();	
					if(videoLoading != null)
		    		{
		    			videoLoading.hideProgressBar();
		    		}
					Toast toast1 = Toast.makeText(MfrmHardPlay.this, getResources().getString(R.string.connect_full), Toast.LENGTH_SHORT);
					toast1.show();
					videoIsPlay = false;
					play.setBackgroundResource(R.drawable.local_play);
				}
				break;
				
			// 4 for either handle hides the spinners. Payloads 406, 486 and 410 only show a
			// message; any other shows the login failure and closes the page after two seconds.
			case 4:
				if(fd == loginfd||fd == playfd){
					if(circleProgressBarView != null)
						circleProgressBarView.hideProgressBar();
					if(videoLoading != null)
		    		{
		    			videoLoading.hideProgressBar();
		    		}
					if(buf.equals("406")||buf.equals("486")){
						Toast toastEnd = Toast.makeText(MfrmHardPlay.this, getResources().getString(R.string.connect_full), Toast.LENGTH_SHORT);
						toastEnd.show();
						break;
					}
					if(buf.equals("410"))
					{
						Toast toastEnd = Toast.makeText(MfrmHardPlay.this, getResources().getString(R.string.playback_full), Toast.LENGTH_SHORT);
						toastEnd.show();
						break;
					}
					
					Toast toast1 = Toast.makeText(MfrmHardPlay.this, getResources().getString(R.string.login_failed), Toast.LENGTH_LONG);
					toast1.show();
					timer();
				}
				
				break;
			case 23:
			case 24:
				
				// Stops any open playback and closes the page.
				if(fd == loginfd){
					stopPlay();
					Toast toast6 = Toast.makeText(MfrmHardPlay.this, getResources().getString(R.string.net_err_playback_stoped), Toast.LENGTH_LONG);
					toast6.show();
					timer();
				}
				
				break;
			
			};
		}
	}
	
	/**
	 * @todo 处理录像文件查询结果
	 */
	private class MessageCallBack implements ScrollBarView.MessageCallBackListener
	{
		/**
		 * Parses the search reply, a JSON array of objects with filename, filetype, ch, size,
		 * starttime and endtime; each time is split at the space into its date and time parts.
		 * Files are appended, sorted and shown as rows. A reply for another fd is dropped, and a
		 * parse error shows the connect_full message.
		 */
		@Override
		public void MessageNotify(int fd, String buf, int len, int user)
		{
			try
			{
				if(findFileFd == fd)
				{
					if(circleProgressBarView != null)
						circleProgressBarView.hideProgressBar(); // 隐藏等待图标
					
					JSONArray arrayRecodeFiles = new JSONArray(buf);
					if(arrayRecodeFiles.length()!=0){
						for(int i =0;i < arrayRecodeFiles.length();i++)
						{
							HardPlayFile recodeFile = new HardPlayFile();
							
							JSONObject recodeFileObj = arrayRecodeFiles.optJSONObject(i);
							recodeFile.setM_strfilename(recodeFileObj.getString("filename"));
							recodeFile.setM_iType(recodeFileObj.getInt("filetype"));
							recodeFile.setM_iChannel(recodeFileObj.getInt("ch"));
							recodeFile.setM_iSize(recodeFileObj.getInt("size"));
							// 拆分日期和时间
							String[] midBeg = recodeFileObj.getString("starttime").toString().split("\\ ");
							recodeFile.setM_strStartDate(midBeg[0]);
							recodeFile.setM_strStartTime(midBeg[1]);										
							String[] midEnd = recodeFileObj.getString("endtime").toString().split("\\ ");
							recodeFile.setM_strStopDate(midEnd[0]);
							recodeFile.setM_strStopTime(midEnd[1]);
							
							list_recodeFile.add(recodeFile);  //读取的数据全部存入数组
						}
						// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss, so a start time in
						// another shape throws IllegalArgumentException from inside the sort.
						// Comparing ts2 with ts1 gives newest first.
						Collections.sort(list_recodeFile, new Comparator<HardPlayFile>(){ 
							@Override
							public int compare(HardPlayFile file1, HardPlayFile file2)
							{
								//降序 
								String startDate1 = file1.m_strStartDate + " " + file1.m_strStartTime;
								String startDate2 = file2.m_strStartDate + " " +file2.m_strStartTime;
								
								Timestamp ts1 = Timestamp.valueOf(startDate1); // 注意日期写法
								Timestamp ts2 = Timestamp.valueOf(startDate2);
								return ts2.compareTo(ts1);
							}
						});
						showHardPlayFiles();
					}else{
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.hardplay_query_null), Toast.LENGTH_SHORT);
						toast.show();

					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.connect_full), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	
	
	// Registers the listener again each time the page returns to the front, in addition to the
	// registration in onCreate.
	@Override
	protected void onResume(){
		super.onResume();
		BusinessController.getInstance().setMainNotifyListener(sdkNotifyCallback);
	}
	
	/*
	 * 程序出错的处理方式，计时器计时两秒，时间到后关闭页面
	 */
	void timer(){
		// Closes the page after TIMER (2000) ms, using a local Timer separate from the static
		// progress timer.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
			MfrmHardPlay.this.finish();
			
			}
			}, TIMER);
	}
	
	/**
	 * @Todo    (两秒后恢复按传感器旋转屏幕)
	 */
	void changeOrientationSet(){
	
		// After TIME (2000) ms hands rotation back to the sensor, ending the forced orientation;
		// kept in timers so the next orientation change can cancel it.
		timers = new Timer();
		timers.schedule(new TimerTask() {
		public void run() {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		}, TIME);
	}
	
	// Pauses an open, playing stream when the page leaves the screen; videoIsPlay is cleared only
	// when the pause call returns 0.
	@Override
	protected void onStop(){
		dismissPopWindow();
		super.onStop();
		if(playfd != -1 && videoIsPlay){ // 播放中则暂停
			play.setBackgroundResource(R.drawable.local_play);
			int iRet = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_PAUSE, null,0,null);
			if(iRet == 0){
				play.setBackgroundResource(R.drawable.local_play);
				videoIsPlay = false;
			}
		}
	}
	
	// Sets or clears only the FLAG_FULLSCREEN bit, keeping the other window flags such as
	// keep-screen-on.
	private void changeFULLSCREEN(boolean fullscreen)
	{
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullscreen) 
		{
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}else
		{
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getWindow().setAttributes(attrs);
	}

	// Each rotation dismisses the quality menu and reapplies the layout for the new orientation,
	// alarm mode using its own portrait layout.
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{ //竖屏
			dismissPopWindow();
			if(isFromAlarm){
				setOrientation_PortForAlarm();
			}else{			
				this.setOrientation_Port();
			}
		}
		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			dismissPopWindow();
			setOrientation_Land();
		}
	}
	
	// Applies the bar's level as the system volume while dragging and on release, but only with a
	// stream open and voiceIsOpen true; otherwise the bar moves with no effect.
	private class VerticalSeekBarListener implements VerticalSeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(VerticalSeekBar vBar, int progress,
				boolean fromUser) {
			if(-1 == playfd){
				Log.d(TAG, "-1 == playfd");
			}else{
				if(voiceIsOpen){
					if(audioControl == null){
						Log.e(TAG,"audioControl == null");
					}else{
						audioControl.setVolume(progress);
					}
					
				}
			}
			
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar vBar) {
			
			
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar vBar) {
			if(-1 == playfd){
				Log.d(TAG, "-1 == playfd");
			}else{
				if(voiceIsOpen){
					if(audioControl == null){
						Log.e(TAG,"audioControl == null");
					}else{
						audioControl.setVolume(vBar.getProgress());
					}
					
				}
			}
		}
		
	}
	/**
	 * 隐藏PopupWindow
	 */
	private void dismissPopWindow() {
		// The button's closed suffix is restored even when no menu was showing.
		if(popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		setResolutionBtn.setText(nowDefinition + '\uFE40');
	}
	// Closes the menu before the default back handling finishes the page.
	@Override
	public void onBackPressed() {
		dismissPopWindow();
		super.onBackPressed();
	}
	
	// Cancelling leaves the password overlay up, blocks further prompts for this stream and stops
	// it.
	@Override
	public void onClickDialogCancle() {
		mdlgVideoDecrypt.dismiss();
		videopwdlinear.setVisibility(View.VISIBLE);
		decryptMessage = true;
		stopPlay();
	}
	// An empty password is refused with a message and the dialog is not dismissed. Otherwise the
	// key goes to the player; only when it is accepted is the overlay hidden and the password
	// stored for the channel, where notification 26 looks it up next time.
	@Override
	public void onClickDialogConfirm(String pwd) {
		if(pwd == null || "".equals(pwd)){
			Toast toast = Toast.makeText(this, getResources().getString(R.string.passwordnotnull), Toast.LENGTH_SHORT);
			toast.show();
		}else{
			decryptMessage = false;
			mdlgVideoDecrypt.dismiss();
			String 	channel_id = ch_Channel.getStrId();
			int[] arrayint = new int[1];
			int devVideoPwd = BusinessController.getInstance().sdkHardplayControl(playfd, P2PClientTypes.PLAYER_SET_DECRYPT_KEY, pwd,0,arrayint);
			if(devVideoPwd != 0)
			{
				Toast toast = Toast.makeText(this, getResources().getString(R.string.decryptionfail), Toast.LENGTH_SHORT);
				toast.show();
				Log.e(TAG, "devVideoPwd !=0");
			}else{
				videopwdlinear.setVisibility(View.INVISIBLE);
				int setVideoPwd = BusinessController.getInstance().setVideoDecrypt(2, channel_id,pwd);
				if (setVideoPwd != 0) {
					Log.e(TAG, "setVideoPwd !=0");
					Toast toast = Toast.makeText(this, getResources().getString(R.string.pwderror), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
			
		}
	}
}
