/*
 * Plays back and browses local captures and recordings that arrive as a two-level list of
 * RecodeFile groups. A picture's preview is drawn on a SurfaceView; a video is played by the
 * native player through BusinessController. onCreate reads the list and the start position from
 * the intent, binds the views and draws the preview. Play, seek, capture, delete and swipe
 * navigation all act on the shared iRecPos_group/iRecPos_child cursor and on playfd, the open
 * player handle. A once-a-second Timer posts positions to MyHandler for the time label and seek
 * bar, and a 3 s Timer hides the landscape bars. Encrypted videos are unlocked through SDK notify
 * codes and a password dialog whose delegate methods end this class.
 */
package com.mobile.show;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.controller.BusinessController;
import com.mobile.controller.MdlgVideoEncryptController;
import com.mobile.gxgd.R;
import com.mobile.jni.Client_DVR_TIME;
import com.mobile.jni.PlayInfo;
import com.mobile.po.RecodeFile;
import com.mobile.po.SurfaceViewEx;
import com.mobile.util.AudioControl;
import com.mobile.util.DensityUtil;
import com.mobile.util.ImageLoader;
import com.mobile.util.ImageUtil;
import com.mobile.util.Values;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"HandlerLeak", "NewApi"})
public class MfrmLocalPlay extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener, SurfaceHolder.Callback, MdlgVideoEncrypt.MdlgVideoDecryptDelegate {

	// Static, so one handler is shared by every instance, and initVaraible replaces it with a new
	// MyHandler. The Timer tasks and the delayed preview draws reach the UI thread through it.
	private static Handler handler;

	// Hide timer owned by delayHide and undelay; stopPlay and the orientation setters may also
	// cancel it.
	private static Timer timer ;
	// Progress-polling timer created by startUpdateProgress; null while no polling runs.
	private static Timer timer_progress;
	// Period of the progress poll in ms, and also the smallest elapsed time in ms that MyHandler
	// will display.
	private static final int fTASK_A_SECOND = 1000;
	private GestureDetector m_gestureDetector;
	private RelativeLayout layout_Bottom;
	private RelativeLayout layout_Top;
	private LinearLayout layout_Left;

	private LinearLayout layout_Top_Inside;

	private SurfaceView surfaceView;
	private SurfaceHolder mHolder;                    
	private ImageButton back_Btn;	
	private ImageButton last;                        
	private ImageButton play;                           
	private ImageButton next;                          
	private ImageButton shortcut;                  
	private ImageButton delete;                  
	private ImageButton fullscreen;                      
	private ImageButton share_btn;                       
	private ImageButton voiceBtn;
	private ImageButton play_center;

	private TextView text_top_title;
	private TextView text_time_total;
	private TextView text_time_During;

	private SeekBar seek_timeBar;
	private VerticalSeekBar seek_soundBar;

	// Set by getPictureName and parsed by getPictureCreateTime, so a capture must build its name
	// before asking for its time.
	private String capturetime;

	private LinearLayout videopwdlinear;
	private LinearLayout timeLineText_Layout;
	private LinearLayout timeLineSeekBar_Layout;

	private RelativeLayout surfaceviewLayout;

	// Record opened by the latest startPlay; the notify callback does nothing with code 26 while
	// it is null.
	private RecodeFile curRecord;
	// Groups of records from the intent. deleteFile removes entries from it in place, so stored
	// indices are only valid for the list as it currently stands.
	private ArrayList<ArrayList<RecodeFile>> list_recodeFile;

	private int iSurfaceViewWidth = 320;
	private int iSurfaceViewHeight = 480;
	private int iRecPos_group;
	// Together with iRecPos_group, the cursor into list_recodeFile. The navigation handlers treat
	// -1 in both as an empty list.
	private int iRecPos_child;
	// 1 = landscape, 2 = portrait
	private int oritation;
	private boolean isHideing = false;
	// Handle returned by sdkPlayOpenFile; -1 means no file is open, and most methods test this
	// before calling the SDK.
	private int playfd = -1;
	// Id of the record last opened by startPlay; deleteFile compares against it to decide whether
	// playback must stop first.
	private int recordFileId = -1;
	private String TAG = "MfrmLocalplay";
	private boolean videoIsPause = false;
	private boolean voiceIsOpen = false;
	// Type of the record under the cursor, 0 for video and 1 for picture. getBundle,
	// showRecordImage, timer() and surfaceChanged refresh it.
	private int recoderFileType = -1;
	
	private final int RECODER_FILE_TYPR_VIDEO=0;
    private final int RECODER_FILE_TYPR_IMAGE=1;
	AudioControl audioControl = null;

	// Raw x of the swipe's first touch and of its latest move; both 0 means no swipe is being
	// tracked.
	private float x1 = 0, x2=0;     
	// Minimum horizontal travel in pixels for a swipe to change file.
	private final int SLIDE_SIZE = 100;
	// Delay in ms before timer() draws the preview.
	private int TIME = 380;
	private final int TIMER = 2000;

	private MediaPlayer mMediaAudioPlayer = null;

	private boolean needStartPlay = false;
	// Progress ticks left to skip after a seek. The poll reads the position only once this value
	// reaches 2, so setting it to 0 skips exactly two ticks.
	private int iGetPosWaitTimes = 2;
	// Total length in ms as reported by the SDK; caps the elapsed time that the poll sends.
	private int iTotalTime = 0;
	// Set after a capture so that onDestroy notifies the main frame.
	private boolean isCaptureOrRecord = false;

	private int SurfaceviewLayoutWidth = 0;
	private int SurfaceviewLayoutHeight = 0;
	private int videoBarHeight = 0;
	
	private MainNotifyCallback sdkNotifyCallback = null;
	// Set by startPlay; notify code 26 is acted on only once it is true.
	private boolean decryptMessage = false;
	private MdlgVideoEncryptController mdlgVideoDecrypt;

	// If a capture happened, sends code 7 to MfrmMainframe.handler. Then frees the capture sound
	// and cancels any pending orientation reset, so its task does not run for a finished activity.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isCaptureOrRecord){
			Message msg = new Message();
			msg.what = 7;
			MfrmMainframe.handler.sendMessage(msg);
		}
		if(mMediaAudioPlayer != null){
			mMediaAudioPlayer.release();
		}
		if(timers != null){
			timers.cancel();
		}
	}
	
	

	// Startup order matters here: the layout must be set before views are bound, and the handler
	// and cursor must exist before the preview is posted.
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this screen is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.activity_videoreplay);
		changeFULLSCREEN(false);
		// getBundle fills the list and cursor read below and by surfaceChanged. initVaraible
		// creates the handler that showRecordImage posts to, so both calls must run before
		// showRecordImage.
		getBundle();
		initVaraible();
		addListener();
		
		// Registered with the BusinessController singleton so that notify codes 26 and 27 reach
		// this activity.
		if(sdkNotifyCallback == null){
			sdkNotifyCallback = new MainNotifyCallback();
		}
		BusinessController.getInstance().setMainNotifyListener(sdkNotifyCallback);

		seek_timeBar.setProgress(0);
		// With false, this only zeroes both time labels and iTotalTime, so it cannot fail here.
		if(!showTotalTime(false)){
			Log.e(TAG, "!showTime()");
		}

		// Seeking stays off until startPlay opens a file.
		seek_timeBar.setEnabled(false);

		m_scaleDetector = new ScaleGestureDetector(this,new ScaleListener());
		m_gestureDetector = new GestureDetector(this,new OnGestureListener());
		mHolder = surfaceView.getHolder();
		// Once the surface exists, surfaceChanged draws the preview.
		mHolder.addCallback(this);
		if(!showRecordImage(iRecPos_group, iRecPos_child)){
			Log.e(TAG, "!showRecordImage()");
		}
		// Orientation is pinned first. setOrientation_Port then locks portrait and schedules the
		// return to sensor rotation after 2 s.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setOrientation_Port();
	}

	// Draws the preview of the record under the cursor after TIME ms, on a Timer thread. The
	// bitmap comes from ImageLoader's cache for the record's image path. Failing that, the
	// background is read from the cache under the key "R.drawable.local_view_bg", or decoded from
	// MfrmMainframe.con's resources and stored under that key. The controls switch for the file
	// type at once, before the delayed draw.
	void timer() {
		if(list_recodeFile.size() <= iRecPos_group){
			Log.e(TAG, "list_recodeFile.size() <= _iGroupPos");
			return ;
		}

		if(list_recodeFile.get(iRecPos_group).size() <= iRecPos_child){
			Log.e(TAG, "ist_recodeFile.get(_iGroupPos).size() <= _iChildPos");
			return ;
		}

		RecodeFile record = list_recodeFile.get(iRecPos_group).get(iRecPos_child);
		if(record == null){
			Log.e(TAG, "record == null");
			return ;
		}
		recoderFileType = record.getiFileType();
		changeFrameType(recoderFileType);
		// A new local Timer on each call, separate from the static timer field, so undelay and
		// stopPlay do not cancel it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Bitmap bitmap;
				// The record is read again when the task runs, so a cursor move during the delay
				// draws the newly selected record.
				RecodeFile record = list_recodeFile.get(iRecPos_group).get(iRecPos_child);
				String imagPath = record.getStrImage();
				bitmap = ImageLoader.getInstance().showCacheBitmap(imagPath);
				if(bitmap != null){
					refreashSurfaceView(bitmap);
				}else{
					bitmap = ImageLoader.getInstance().getBitmapFromMemCache("R.drawable.local_view_bg");
					if(bitmap != null){
						refreashSurfaceView(bitmap);
					}
					else{
						bitmap = ((BitmapDrawable) MfrmMainframe.con.getResources().getDrawable(R.drawable.local_view_bg)).getBitmap();
						ImageLoader.getInstance().addBitmapToMemoryCache("R.drawable.local_view_bg", bitmap);
						refreashSurfaceView(bitmap);
					}
				}
			}
		}, TIME);
	}


	/**
	 * Updates the controls for the current file type (image or video).
	 */
	private void changeFrameType(int fileType) {
		// The branch follows the recoderFileType field, which every caller sets just before
		// calling, not the argument. Any other value leaves the controls unchanged. The picture
		// branch also hides the volume bar and the left column; the video branch brings the column
		// back but leaves the bar's visibility alone.
		if (recoderFileType == RECODER_FILE_TYPR_IMAGE) {
			layout_Left.setVisibility(View.GONE);
			play.setVisibility(View.GONE);
			text_top_title.setText(R.string.local_captrue);
			shortcut.setVisibility(View.GONE);
			play_center.setVisibility(View.GONE);
			share_btn.setVisibility(View.VISIBLE);
			timeLineText_Layout.setVisibility(View.INVISIBLE);
			timeLineSeekBar_Layout.setVisibility(View.INVISIBLE);
			seek_soundBar.setVisibility(View.INVISIBLE);
		} else if (recoderFileType == RECODER_FILE_TYPR_VIDEO) {
			layout_Left.setVisibility(View.VISIBLE);
			play.setVisibility(View.VISIBLE);
			text_top_title.setText(R.string.local_vedio);
			shortcut.setVisibility(View.VISIBLE);
			shortcut.setBackgroundResource(R.drawable.localshortcut_button_selector);
			play_center.setVisibility(View.VISIBLE);
			share_btn.setVisibility(View.GONE);
			timeLineText_Layout.setVisibility(View.VISIBLE);
			timeLineSeekBar_Layout.setVisibility(View.VISIBLE);
		}
	}


	// Positions default to 0 when the extras are absent. A missing list or an out-of-range
	// position is only logged and leaves recoderFileType at -1. A type other than 0 or 1 shows a
	// toast, but the activity continues.
	private void getBundle() {
		Intent intent = this.getIntent();
		iRecPos_group = intent.getIntExtra("bundle_groupPosition", 0);
		iRecPos_child = intent.getIntExtra("bundle_childPosition", 0);

		list_recodeFile = (ArrayList<ArrayList<RecodeFile>>) intent.getSerializableExtra("bundle_Record");

		if(list_recodeFile == null){
			Log.e(TAG, "list_recodeFile == null");
			return ;
		}

		if(list_recodeFile.size() <= iRecPos_group){
			Log.e(TAG, "list_recodeFile.size() <= _iGroupPos");
			return ;
		}

		if(list_recodeFile.get(iRecPos_group).size() <= iRecPos_child){
			Log.e(TAG, "ist_recodeFile.get(_iGroupPos).size() <= _iChildPos");
			return ;
		}

		RecodeFile record = list_recodeFile.get(iRecPos_group).get(iRecPos_child);
		if(record == null){
			Log.e(TAG, "record == null");
			return ;
		}
		recoderFileType = record.getiFileType();
		if((record.getiFileType() != RECODER_FILE_TYPR_VIDEO)&&(record.getiFileType() != RECODER_FILE_TYPR_IMAGE)){
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.file_type_error), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	// Returns false only for an out-of-range position or a null record. Otherwise it switches the
	// controls at once and draws either the record's image file, if it exists as a regular file,
	// or the background drawable.
	private boolean showRecordImage(int _iGroupPos, int _iChildPos) {		
		if(list_recodeFile.size() <= _iGroupPos){
			Log.e(TAG, "list_recodeFile.size() <= _iGroupPos");
			return false;
		}

		if(list_recodeFile.get(_iGroupPos).size() <= _iChildPos){
			Log.e(TAG, "ist_recodeFile.get(_iGroupPos).size() <= _iChildPos");
			return false;
		}

		RecodeFile record = list_recodeFile.get(_iGroupPos).get(_iChildPos);
		if(record == null){
			Log.e(TAG, "record == null");
			return false;
		}
		recoderFileType = record.getiFileType();
		final String imagPath = record.getStrImage();	
		File f = new File(imagPath);
		if(f.exists() && f.isFile()){
			
			// Posted 100 ms later through handler, so the draw runs on the UI thread after this
			// method and changeFrameType have returned.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap;
					bitmap = ImageUtil.getBitmap(imagPath, 91611, -1);
					refreashSurfaceView(bitmap);
				}
			}, 100);
		}else{
			
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap;
					bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.local_view_bg)).getBitmap();
					refreashSurfaceView(bitmap);
				}
			}, 100);
		}
		changeFrameType(recoderFileType);
		return true;
	}

	// Opens the record under the cursor and starts it. Any open handle is closed first. The
	// surface is registered under its view id, which PlayInfo.Hwnd also carries, and then open,
	// play and audio are requested in that order. An open or play failure shows a toast and
	// returns false; after a play failure playfd keeps the opened handle. On success the total
	// time is read, polling starts and the controls show the playing state.
	private boolean startPlay(int _iGroupPos, int _iChildPos) {
		// Arms the code 26 handling in MainNotifyCallback and hides the password overlay for this
		// new attempt.
		decryptMessage = true;
		videopwdlinear.setVisibility(View.GONE);
		if(list_recodeFile.size() <= _iGroupPos){
			Log.e(TAG, "list_recodeFile.size() <= _iGroupPos");
			return false;
		}

		if(list_recodeFile.get(_iGroupPos).size() <= _iChildPos){
			Log.e(TAG, "ist_recodeFile.get(_iGroupPos).size() <= _iChildPos");
			return false;
		}

		curRecord = list_recodeFile.get(_iGroupPos).get(_iChildPos);		
		if(curRecord == null){
			Log.e(TAG, "curRecord == null");
			return false;
		}

		if(playfd != -1){
			stopPlay();
		}

		SurfaceViewEx surfaceViewEx = new SurfaceViewEx();
		surfaceViewEx.setSurfaceView(surfaceView);
		surfaceViewEx.setX(0);
		surfaceViewEx.setY(0);
		// The size is read now, so the surface must already be laid out when play is pressed.
		surfaceViewEx.setWidth(surfaceView.getWidth());
		surfaceViewEx.setHeight(surfaceView.getHeight());
		BusinessController.getInstance().setSurfaceView(surfaceView.getId(), surfaceViewEx);

		PlayInfo playInfo = new PlayInfo();
		playInfo.Hwnd = surfaceView.getId();

		String strFileName = curRecord.getStrFileName();
		int index = 1;
		int iRet = BusinessController.getInstance().sdkPlayOpenFile(index, playInfo, strFileName);
		if(iRet == -1){
			Toast toast = Toast.makeText(this, getResources().getString(R.string.local_play_failed), Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}else{

			// Stored so that deleteFile can tell whether it is removing the open file.
			recordFileId = Integer.parseInt(list_recodeFile.get(iRecPos_group).get(iRecPos_child).getStrId());
		}

		playfd = iRet;
		if( BusinessController.getInstance().sdkPlayPlay(playfd) == -1){
			Toast toast = Toast.makeText(this, getResources().getString(R.string.local_play_failed), Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		BusinessController.getInstance().sdkPlayOpenAudio(playfd);
		seek_timeBar.setEnabled(true);
		if(!showTotalTime(true)){
			Log.e(TAG, "!showTime()");
		}

		startUpdateProgress();
		videoIsPause = false;
		play.setBackgroundResource(R.drawable.stop);
		play_center.setVisibility(View.GONE);
		play.setVisibility(View.VISIBLE);
		return true;
	}

	// With no open file, this only resets the time labels and the skip counter and reports
	// success. For a video it stops and then closes the handle. Either failure keeps playfd, shows
	// a toast and returns false, which the navigation code uses to restore the cursor. On success
	// the playback controls return to idle and both the progress and hide timers are cancelled.
	// For any other type with an open handle it only logs the type.
	private boolean stopPlay() {
		if( playfd == -1){
			Log.d(TAG, "playfd == -1");
			iGetPosWaitTimes = 2;
			showTotalTime(false);
			return true;
		}

		if(recoderFileType == RECODER_FILE_TYPR_VIDEO){
			if(playfd == -1){
				Log.d(TAG, "playfd == -1");
				return true;
			}

			int iRet = BusinessController.getInstance().sdkPlayStop(playfd);
			if(iRet == -1){
				Toast toast = Toast.makeText(this, getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
				toast.show();
				return false;
			}

			iRet = BusinessController.getInstance().sdkPlayCloseFile(playfd);
			if(iRet != 0){
				Toast toast = Toast.makeText(this, getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
				toast.show();
				return false;
			}
			playfd = -1;
			iGetPosWaitTimes = 2;
			seek_timeBar.setProgress(0);
			showTotalTime(false);
			stopUpdateProgress();
			videoIsPause = false;
			play.setBackgroundResource(R.drawable.local_play);
			play_center.setVisibility(View.VISIBLE);
			seek_timeBar.setEnabled(false);
			if (timer_progress != null) {
				timer_progress.cancel();
				timer_progress = null;
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			return true;
		}		
		Log.e(TAG, "recoderFileType = " + recoderFileType);
		return true;
	}

	// Pauses through the SDK, where success is 0. Callers flip videoIsPause and the play icon only
	// when this returns true.
	private boolean playPause() {
		if( playfd == -1){
			Log.d(TAG, "playfd == -1");
			return false;
		}

		int iRet = BusinessController.getInstance().sdkPlayPause(playfd);
		if(iRet != 0){
			Toast toast = Toast.makeText(this, getResources().getString(R.string.pause_failed), Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		play_center.setVisibility(View.VISIBLE);
		return true;
	}
	// Resumes with sdkPlayPlay. Here any nonzero result is a failure, while startPlay treats only
	// -1 as one.
	private boolean playResume() {
		if( playfd == -1){
			Log.d(TAG, "playfd == -1");
			return false;
		}

		int iRet = BusinessController.getInstance().sdkPlayPlay(playfd);
		if(iRet != 0){
			Toast toast = Toast.makeText(this, getResources().getString(R.string.startplay_failed), Toast.LENGTH_SHORT);
			toast.show();
			return false;
		}
		play_center.setVisibility(View.GONE);
		return true;
	}	

	private ScaleGestureDetector m_scaleDetector;
	// Binds the views, loads the capture sound, and sizes the video area and volume bar for the
	// portrait strip. It then creates the handler and AudioControl.
	private void initVaraible() {
		layout_Top = (RelativeLayout) findViewById(R.id.layout_Top);
		layout_Bottom = (RelativeLayout) findViewById(R.id.layout_Bottom);
		layout_Left = (LinearLayout) findViewById(R.id.layout_Left);
		layout_Top_Inside = (LinearLayout) findViewById(R.id.layout_Top_Inside);
		text_top_title= (TextView) findViewById(R.id.Top_Inside_Title);


		surfaceView = (SurfaceView) findViewById(R.id.localplay_surfaceview);
		surfaceviewLayout = (RelativeLayout) findViewById(R.id.localplay_surfaceviewLayout);
		back_Btn = (ImageButton) this.findViewById(R.id.rec_btn_return);
		play_center = (ImageButton) findViewById(R.id.play_Center_Btn);

		last = (ImageButton) this.findViewById(R.id.rec_pre);
		play = (ImageButton) this.findViewById(R.id.rec_play);
		next = (ImageButton) this.findViewById(R.id.rec_next);		
		shortcut = (ImageButton) this.findViewById(R.id.rec_shortcut);
		delete = (ImageButton) this.findViewById(R.id.rec_delete);		
		fullscreen = (ImageButton) this.findViewById(R.id.rec_fullscreen);
		voiceBtn = (ImageButton) this.findViewById(R.id.voiceBtn);


		text_time_During = (TextView) this.findViewById(R.id.time_During);
		text_time_total = (TextView) this.findViewById(R.id.time_All);
		
		seek_timeBar = (SeekBar) this.findViewById(R.id.timeline);		
		seek_soundBar = (VerticalSeekBar) findViewById(R.id.seekBar_sound);		
		share_btn = (ImageButton) this.findViewById(R.id.rec_share);
		
		videopwdlinear = (LinearLayout) findViewById(R.id.videopwdlinear);
		timeLineText_Layout = (LinearLayout) findViewById(R.id.timeLineText_Layout); 
		timeLineSeekBar_Layout = (LinearLayout) findViewById(R.id.timeLineSeekBar_Layout); 
		
		// create can return null, and every later use checks for that.
		mMediaAudioPlayer = MediaPlayer.create(this, R.raw.zhuatu);
		
		if(mMediaAudioPlayer == null){
			Log.e(TAG, "mMediaAudioPlayer == null");
		}

		oritation = getOritation();
		setSurfaceviewLayoutSize();
		setVideoBarSize(0);
		
		handler = new MyHandler();
		audioControl = new AudioControl(this);
		
		// The bar's range and value come from AudioControl, so a bar step is one volume step. The
		// bar starts hidden, showing the sound_d icon.
		seek_soundBar.setMax(audioControl.maxVolume);
		seek_soundBar.setProgress(audioControl.getVolume());
		seek_soundBar.setVisibility(View.INVISIBLE);
		voiceBtn.setBackgroundResource(R.drawable.sound_d);
	}

	// what == 1: hide timeout, what == 2: progress update
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only in landscape: hides the bars as a single tap does. The next single tap then
			// sees isHideing true and shows them again.
			if (msg.what == 1 && oritation == 1 && !isHideing) {
				isHideing = true;
				layout_Bottom.setVisibility(View.GONE);
				layout_Left.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				// Elapsed values under one second are not shown, so the label keeps 00:00:00 until
				// then. For example, a poll reading 400 ms gives arg1 900 and no update.
				if (msg.arg1 >= fTASK_A_SECOND) {
					text_time_During.setText(intToTimeStr(msg.arg1));
					seek_timeBar.setProgress(msg.arg2);
				}
				// A position of exactly 100 is taken as the end of the file and closes playback.
				if((msg.arg2 == 100)) {
					stopPlay();
				}
			}
		}
	}
	
	/**
	 * Records the current surface view size.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		iSurfaceViewWidth = surfaceView.getWidth();
		iSurfaceViewHeight = surfaceView.getHeight();

	}
	
	// Formats a count of milliseconds as HH:mm:ss in GMT so no local offset is added; 3723000
	// becomes 01:02:03. Negative input is logged and returns null.
	@SuppressLint("SimpleDateFormat")
	String intToTimeStr(int _iTime) {
		if(_iTime < 0){
			Log.e(TAG, "_iTime < 0");
			return null;
		}
		String strTime;
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");  
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); 
		strTime = formatter.format(_iTime);
		return strTime;
	}
	
	// Polls the SDK once a second, starting at once, on the Timer thread. It posts what=2 with the
	// elapsed ms in arg1 and the position in arg2. Ticks with no open file, or inside the
	// post-seek skip window, send nothing.
	private void startUpdateProgress() {
		timer_progress = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 2;
				if (playfd == -1) {
					return;
				}
				if (iGetPosWaitTimes < 2) {// skip updates briefly after seeking
					iGetPosWaitTimes ++;
					return;
				}				
				
				int iCurTime = BusinessController.getInstance().sdkPlayGetPlayTime(playfd);
				// Adding half a second makes the truncating formatter round to the nearest second:
				// 1600 ms becomes 2100 and shows 00:00:02. The sum is capped at iTotalTime.
				message.arg1 = iCurTime + 500;
				if (message.arg1 > iTotalTime) {
					message.arg1 = iTotalTime;
				}
				int iCurPos = BusinessController.getInstance().sdkPlayGetPos(playfd);
				message.arg2 = iCurPos;
				handler.sendMessage(message);
			}
		};
		timer_progress.schedule(task, 0, fTASK_A_SECOND);
	}

	private void stopUpdateProgress() {
		if (timer_progress != null) {
			timer_progress.cancel();
			timer_progress = null;
		}
	}

	// With true, reads and shows the total length of playfd; a missing handle or a length of zero
	// or less returns false and leaves the labels as they were. With false, zeroes both labels and
	// iTotalTime.
	private boolean showTotalTime(boolean playing){
		if(playing){
			if(playfd == -1){
				Log.e(TAG, "playfd == -1");
				return false;
			}

			iTotalTime = BusinessController.getInstance().sdkPlayGetTotalTime(playfd);
			if(iTotalTime <= 0){
				Log.e(TAG, "sdkPlayGetTotalTime totaltime :" + iTotalTime);
				return false;
			}

			text_time_total.setText(intToTimeStr(iTotalTime));
		}else{
			text_time_During.setText("00:00:00");
			text_time_total.setText("00:00:00");
			iTotalTime = 0;
		}
		return true;
	}

	// The touch listener sits on the surface's parent layout, so taps and swipes over the whole
	// video area reach onTouch.
	private void addListener() {
		back_Btn.setOnClickListener(this);
		play_center.setOnClickListener(this);
		last.setOnClickListener(this);
		play.setOnClickListener(this);
		next.setOnClickListener(this);
		shortcut.setOnClickListener(this);
		delete.setOnClickListener(this);
		fullscreen.setOnClickListener(this);
		seek_timeBar.setOnSeekBarChangeListener(this);
		seek_soundBar.setOnSeekBarChangeListener(new VerticalSeekBarListener());
		share_btn.setOnClickListener(this);
		voiceBtn.setOnClickListener(this);
		surfaceviewLayout.setOnTouchListener(this);
	}
	
	/**
	 * @return 1 for landscape, 2 for portrait
	 */
	private int getOritation(){
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE?1:2;
	}
	
	/**
	 * Sizes the surface view layout to 16:9 of the screen width.
	 */
	@SuppressWarnings("deprecation")
	private void setSurfaceviewLayoutSize(){
		// A 1080 px wide display gives 1080*9/16 = 607 px, because integer division drops the .5.
		SurfaceviewLayoutWidth =  getWindowManager().getDefaultDisplay().getWidth();				  
		SurfaceviewLayoutHeight = SurfaceviewLayoutWidth*9/16;
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SurfaceviewLayoutHeight);
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		surfaceviewLayout.setLayoutParams(videoParams);
	}

	// Type 0 is portrait: the bar is the video strip's height minus 80 dp, so
	// setSurfaceviewLayoutSize must run first. Type 1 is landscape: the bar is the display height
	// minus 160 dp, and the volume button gets an 80 dp bottom margin. Any other value changes
	// nothing.
	private void setVideoBarSize(int type) {
		switch (type) {
		case 0:
			videoBarHeight = SurfaceviewLayoutHeight - DensityUtil.dip2px(this, 80);
			LinearLayout.LayoutParams voiceBarPortParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 21), videoBarHeight);
			voiceBarPortParams.setMargins(0, DensityUtil.dip2px(this, 20), 0, 0);
			seek_soundBar.setLayoutParams(voiceBarPortParams);
			
			LinearLayout.LayoutParams voiceBtnPortParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 40));
			voiceBtnPortParams.setMargins(DensityUtil.dip2px(this, 0), DensityUtil.dip2px(this, 0), DensityUtil.dip2px(this, 0), DensityUtil.dip2px(this, 0));
			voiceBtn.setLayoutParams(voiceBtnPortParams);
			break;
		case 1:
			videoBarHeight = getWindowManager().getDefaultDisplay().getHeight() - DensityUtil.dip2px(this, 160);
			LinearLayout.LayoutParams voiceBarLandParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 21), videoBarHeight);
			voiceBarLandParams.setMargins(0, DensityUtil.dip2px(this, 20), 0, 0);
			seek_soundBar.setLayoutParams(voiceBarLandParams);	
			LinearLayout.LayoutParams voiceBtnLandParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 40), DensityUtil.dip2px(this, 40));
			voiceBtnLandParams.setMargins(DensityUtil.dip2px(this, 0), DensityUtil.dip2px(this, 0), DensityUtil.dip2px(this, 0), DensityUtil.dip2px(this, 80));
			voiceBtn.setLayoutParams(voiceBtnLandParams);	
			break;
		default:
			break;
		}
	}

	/**
	 * Switches to landscape.
	 */
	public synchronized void setOrientation_Land() {
		// Fullscreen goes on before the rotation is requested.
		changeFULLSCREEN(true);
		// A pending sensor reset is cancelled so that only the one scheduled by
		// changeOrientationSet at the end applies.
		if (timers!=null) {
			timers.cancel();
			timers=null;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		oritation = 1;
		
		layout_Top.setVisibility(View.GONE);

		// In landscape the video area fills the parent instead of the 16:9 strip.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		surfaceviewLayout.setLayoutParams(params);
		setVideoBarSize(1);
		
		// The bars hide after 3 s unless a tap has already hidden them.
		if (!isHideing) {
			delayHide();
		}
		// The centre play button shows unless a video is open and not paused.
		if (recoderFileType == RECODER_FILE_TYPR_VIDEO) {
			if ((playfd != -1) && (!videoIsPause)) {
				play_center.setVisibility(View.GONE);
			} else {
				play_center.setVisibility(View.VISIBLE);
			}
		}
		fullscreen.setBackgroundResource(R.drawable.localfull_button_selector_s);	
		changeOrientationSet();
	}

	/**
	 * Switches to portrait.
	 */
	@SuppressLint("NewApi")
	public synchronized void setOrientation_Port() {

		changeFULLSCREEN(false);
		if (timers!=null) {
			timers.cancel();
			timers=null;
		}
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		oritation = 2;

		// The strip is restored first because setVideoBarSize(0) derives the volume bar from its
		// height.
		setSurfaceviewLayoutSize();
		setVideoBarSize(0);

		layout_Top.setVisibility(View.VISIBLE);
		layout_Top.setVisibility(View.VISIBLE);
		layout_Bottom.setVisibility(View.VISIBLE);
		if (recoderFileType == RECODER_FILE_TYPR_VIDEO) {
			// The left column comes back only for videos, since pictures keep it hidden.
			layout_Left.setVisibility(View.VISIBLE);
		}
		// A pending auto-hide is dropped, because portrait keeps the bars shown.
		undelay();
		if (recoderFileType == RECODER_FILE_TYPR_VIDEO) {
			if ((playfd != -1) && (!videoIsPause)){
				play_center.setVisibility(View.GONE);
			} else {
				play_center.setVisibility(View.VISIBLE);
			}
		}
		fullscreen.setBackgroundResource(R.drawable.localfull_button_selector);
		changeOrientationSet();
	}

	/**
	 * Builds the path for a captured picture.
	 * @return
	 */
	private String getPictureName() {
		// The path is PICTURE_PATH + base name + "-" + a 14-digit timestamp + "-l.jpg", so two
		// captures within the same second get the same path. As a side effect the timestamp is
		// stored in capturetime.
		String filename = getFileName();
		Date now = new Date();
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
		capturetime = myFmt.format(now);
		return Values.PICTURE_PATH + filename + "-"+capturetime+"-l.jpg";
	}

	/**
	 * Returns the base name of the current record file, or null.
	 * @return
	 */
	private String getFileName() {
		// The base name is cut by splitFileName with type 0, the video form, which drops the last
		// hyphen-separated part. Negative positions give null.
		String fileName = null;
		if (iRecPos_group < 0 || iRecPos_child < 0) {
			Log.e(TAG, "iRecPos_group < 0 || iRecPos_child < 0");
		} else if(iRecPos_group > list_recodeFile.size() || iRecPos_child > list_recodeFile.get(iRecPos_group).size()){
			Log.e(TAG, "iRecPos_group > list_recodeFile.size() || iRecPos_child > list_recodeFile.get(iRecPos_group).size()");
		} else{
			String recfilename = list_recodeFile.get(iRecPos_group).get(iRecPos_child).getStrFileName();
			fileName = splitFileName(0, recfilename);
		}
		return fileName;
	}

	@Override
	public void onClick(View _view) {
		switch (_view.getId())
		{
		
		case R.id.voiceBtn:
			// The volume button toggles the bar and its icon; voiceIsOpen then flips.
			if (voiceIsOpen) {
				seek_soundBar.setVisibility(View.INVISIBLE);
				voiceBtn.setBackgroundResource(R.drawable.sound_d);
			}else {
				// In landscape the bar is resized to the current display before it appears.
				if (oritation == 1) {
					setVideoBarSize(1);

				}
				seek_soundBar.setVisibility(View.VISIBLE);
				seek_soundBar.setProgress(audioControl.getVolume());
				voiceBtn.setBackgroundResource(R.drawable.sound);
				
			}
			voiceIsOpen = !voiceIsOpen;
			break;
		case R.id.play_Center_Btn:
			// A paused video resumes; otherwise the file is opened from the start.
			if (videoIsPause) {
				if (!playResume()) {
					Log.e(TAG, "!playPause()");
					return ;
				}
				videoIsPause = false;
				play.setBackgroundResource(R.drawable.stop);
				shortcut.setBackgroundResource(R.drawable.localshortcut_button_selector);
			}else {
				if(!startPlay(iRecPos_group, iRecPos_child)){
					Log.e(TAG, "!startPlay()");	
				}
				shortcut.setBackgroundResource(R.drawable.localshortcut_button_selector);
			}
			break;
		
		case R.id.rec_btn_return:
			// Playback is closed before finishing so that the SDK handle is not left open.
			if(!stopPlay()){
				Log.e(TAG, "!stopPlay()");
			}
			this.finish();
			break;
			
			
		case R.id.rec_pre:
			videopwdlinear.setVisibility(View.GONE);
			// -1 in both positions means no record is selected.
			if( iRecPos_child == -1 && iRecPos_group == -1){
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_empty), Toast.LENGTH_SHORT);
				toast.show();
			}else{
				// The cursor is saved because findRecordFilePre moves it even when it fails. A
				// failed stop also restores it, so the cursor keeps naming the file that is still
				// open.
				int childCurrentPos = iRecPos_child;
				int groupCurrentPos = iRecPos_group;
				if(!findRecordFilePre()){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_first_file), Toast.LENGTH_SHORT).show();
					iRecPos_child = childCurrentPos;
					iRecPos_group = groupCurrentPos;
					break;
				}
				if(!stopPlay()){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
					toast.show();
					iRecPos_child = childCurrentPos;
					iRecPos_group = groupCurrentPos;
					break;
				}
				if(!showRecordImage(iRecPos_group, iRecPos_child)){
					Log.e(TAG, "!showRecordImage()");
				}
			}
			break;
			
			
		case R.id.rec_play:
			// With a file open the button toggles pause and resume; without one it opens the file.
			if( playfd != -1 ){
				if((!videoIsPause)){
					if(!playPause()){
						Log.e(TAG, "!playPause()");
						return ;
					}
					videoIsPause = true;
					play.setBackgroundResource(R.drawable.local_play);
					shortcut.setBackgroundResource(R.drawable.localshortcut_button_selector);
				}else {
					if (!playResume()) {
						Log.e(TAG, "!playPause()");
						return ;
					}
					videoIsPause = false;
					play.setBackgroundResource(R.drawable.stop);
					shortcut.setBackgroundResource(R.drawable.localshortcut_button_selector);
				}
			}
			else{
				if(!startPlay(iRecPos_group, iRecPos_child)){
					Log.e(TAG, "!startPlay()");	
					break;
				}
				shortcut.setBackgroundResource(R.drawable.localshortcut_button_selector);
			}
			
			break;
			
			
		case R.id.rec_next:
			videopwdlinear.setVisibility(View.GONE);
			// Mirror of the previous-file case, using findRecordFileNext.
			if( iRecPos_child == -1 && iRecPos_group == -1){
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_empty), Toast.LENGTH_SHORT);
				toast.show();
			}else{
				int childCurrentPos = iRecPos_child;
				int groupCurrentPos = iRecPos_group;
				if(!findRecordFileNext()){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_last_file), Toast.LENGTH_SHORT).show();
					iRecPos_child = childCurrentPos;
					iRecPos_group = groupCurrentPos;
					break;
				}
				if(!stopPlay()){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
					toast.show();
					iRecPos_child = childCurrentPos;
					iRecPos_group = groupCurrentPos;
					break;
				}
				if(!showRecordImage(iRecPos_group, iRecPos_child)){
					Log.e(TAG, "!showRecordImage()");
				}
			}
			break;
			
			
		case R.id.rec_share:
			// Sharing applies to pictures only. The digit appended to the failure text shows which
			// check failed: 1 is a negative index, 2 an index beyond the list, 3 an empty name,
			// and 4 a missing or non-.jpg file.
			if(recoderFileType != RECODER_FILE_TYPR_IMAGE)
				break;
			String recfilename;
			if (iRecPos_group < 0 || iRecPos_child < 0){
				Log.e(TAG, "iRecPos_group < 0 || iRecPos_child < 0");
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.shareFail) + 1, 
						Toast.LENGTH_SHORT);
				toast.show();
			}else if(iRecPos_group > list_recodeFile.size() || iRecPos_child > list_recodeFile.get(iRecPos_group).size()){
				Log.e(TAG, "iRecPos_group > list_recodeFile.size() || iRecPos_child > list_recodeFile.get(iRecPos_group).size()");
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.shareFail) + 2, 
						Toast.LENGTH_SHORT);
				toast.show();
			}else {
				recfilename = list_recodeFile.get(iRecPos_group).get(iRecPos_child).getStrFileName();
				if(null == recfilename || "".equals(recfilename) ){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.shareFail) + 3, 
							Toast.LENGTH_SHORT);
					toast.show();
				}
				else{
					File file = new File(recfilename);
					if(file.exists() && file.isFile() && recfilename.endsWith(".jpg")){
						shareImageToOthers(recfilename);
					}
					else{
						Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.shareFail) + 4, 
								Toast.LENGTH_SHORT);
						toast.show();
					}
				}
			}
			break;
			
			
		case R.id.rec_shortcut:
			// Capturing needs an open video handle.
			if( playfd == -1){
				Log.d(TAG, "playfd == -1");
				break;
			}
			
			final String pic_path = getPictureName();
			// A same-second capture produces an existing path; the file already there is kept and
			// this capture is skipped.
			if(isFileExists(pic_path)){
				Log.e(TAG, "isFileExists(pic_path)");
				break;
			}
			// Writes a picture of the open stream to pic_path. A nonzero result stops before the
			// sound or any record entry.
			int iRet = BusinessController.getInstance().sdkPlayCapturePic(playfd, 0, pic_path);
			
			if(iRet != 0){
				Toast toast = Toast.makeText(getApplicationContext(),getResources().getString(R.string.capture_failed), Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
			if(mMediaAudioPlayer != null){
				mMediaAudioPlayer.start();
			}
			// This must follow getPictureName, which set capturetime. The new record uses the
			// capture time as both start and end, and the picture path for its file and image
			// fields.
			final Client_DVR_TIME pic_time = getPictureCreateTime();
			final int fileSize = getFileSize(pic_path);
			int ret = BusinessController.getInstance().addRecordFile(pic_path, pic_path, pic_time, pic_time, fileSize, getFileName(), RECODER_FILE_TYPR_IMAGE, pic_path);
			if(ret != 0){
				Log.e(TAG, "addRecordFile failed");
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_capture_failed), Toast.LENGTH_SHORT);
				toast.show();
			}
			// Set whatever addRecordFile returned, so onDestroy notifies the main frame whenever a
			// capture file was written.
			isCaptureOrRecord = true;
			
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(pic_path);
			Uri uri = Uri.fromFile(file);
			intent.setData(uri);
			// Built from the same pic_path as the capture.
			sendBroadcast(intent); // let the media scanner index the picture
			break;
			
			
		case R.id.rec_delete:
			// Deleting asks for confirmation first; deleteFile runs only on the positive button.
			if(iRecPos_child == -1 && iRecPos_group == -1){
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_empty), Toast.LENGTH_SHORT);
				toast.show();
			}else{
				confirmDelete();
			}
			break;
			
			
		case R.id.rec_fullscreen:
			// Toggles between the two orientation layouts.
			if (oritation == 1){
				setOrientation_Port();		
			}
			else{
				setOrientation_Land();
			}
			break;


		
			default:
				break;
		}
	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View _view, MotionEvent event) {
		// Each event goes to both detectors first. Swipe tracking on the video area runs only when
		// the gesture detector reports the event as not handled. Returning true keeps this view
		// receiving the rest of each gesture.
		boolean flag=false;
		this.m_scaleDetector.onTouchEvent(event);
		flag = this.m_gestureDetector.onTouchEvent(event);
		if(!flag){
			switch (_view.getId())
			{
			case R.id.localplay_surfaceviewLayout:
				// horizontal swipe switches to the next or previous file
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					// The start point is taken only when no swipe is being tracked.
					if(x1 == 0 && x2 == 0)
					{ 
						x1=event.getRawX();
						x2=x1; 
					} 
					break;  
				case MotionEvent.ACTION_MOVE:
					x2 = event.getRawX();
					break; 
				case MotionEvent.ACTION_UP:
					// Leftward travel beyond SLIDE_SIZE shows the next file, and rightward travel
					// the previous one. Down at x=500 and up at 350 gives -150, so nextFile runs.
					if((x2-x1)<-SLIDE_SIZE)
					{
						nextFile();
					}
					else if((x2-x1)>SLIDE_SIZE)
					{
						lastFile();
					}
					// Reset to 0 so the next ACTION_DOWN starts a new swipe.
					x2 = 0;
					x1 = 0;
					break;
				default:
					Log.d(TAG,"default "+ event.getAction());
					break;
				}
				break;
			default:
				Log.d(TAG,"default"+ _view.getId());
				break;
			}
		}
		return true;
	}

	// Only the confirmed single tap does anything; scroll and double tap report not handled, so
	// such events fall through to swipe tracking.
	public class OnGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onDown(MotionEvent e) {

			return super.onDown(e);

		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// In landscape a tap shows or hides the bottom bar, and for videos the left column.
			// isHideing flips on every confirmed tap, including in portrait.
			if (oritation == 1&&isHideing) {
				layout_Bottom.setVisibility(View.VISIBLE);
				if (recoderFileType == RECODER_FILE_TYPR_VIDEO) {
					layout_Left.setVisibility(View.VISIBLE);
				}

			} else if (oritation == 1&&!isHideing) {
				layout_Bottom.setVisibility(View.GONE);
				layout_Left.setVisibility(View.GONE);
			}
			isHideing= !isHideing?true:false;
			return (true);
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}
	}

	// Accepts pinch gestures, since onScaleBegin returns true, but changes nothing on screen.
	@SuppressLint("NewApi")
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@SuppressLint("NewApi")
		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			return true;
		}
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}
	}

	// Back closes playback and finishes. The volume keys return true so they go no further. For
	// videos they first show the bar and apply its current value; then moveAudio steps the bar by
	// one. For pictures only the hidden bar's value is stepped.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{	
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(!stopPlay()){
				Log.e(TAG, "!stopPlay()");
			}
			this.finish();
			result=super.onKeyDown(keyCode, event);
			break;

		case KeyEvent.KEYCODE_VOLUME_UP:
			if(recoderFileType == RECODER_FILE_TYPR_VIDEO){
				seek_soundBar.setVisibility(View.VISIBLE);
				audioControl.setVolume(seek_soundBar.getProgress());
				voiceBtn.setBackgroundResource(R.drawable.sound);
				voiceIsOpen = true;
			}
			moveAudio(2);			
			result=true;
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if(recoderFileType == RECODER_FILE_TYPR_VIDEO){
				seek_soundBar.setVisibility(View.VISIBLE);
				audioControl.setVolume(seek_soundBar.getProgress());
				voiceBtn.setBackgroundResource(R.drawable.sound);
				voiceIsOpen = true;
			}
			moveAudio(3);
			result=true;
			break;
		default:
			result=super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Moves the volume bar by one step.
	 * @param type 2 raises, 3 lowers the volume
	 */
	public void moveAudio(int type)
	{		
		// The result is clamped to 0..max; with max 15, raising from 15 stays at 15.
		switch(type)
		{
		case 2:
			int voiceNum2 = seek_soundBar.getProgress() + 1;
			if(voiceNum2 >= seek_soundBar.getMax())voiceNum2 = seek_soundBar.getMax();
			seek_soundBar.setProgress(voiceNum2);
			break;
		case 3:

			int voiceNum3 = seek_soundBar.getProgress() - 1;
			if(voiceNum3 <= 0) voiceNum3 = 0;
			seek_soundBar.setProgress(voiceNum3);
			break;
		default:
			break;
		}
	}

	// Steps back one file across the two-level list, changing iRecPos_group and iRecPos_child in
	// place even when it returns false, which is why callers save and restore both. On a group
	// boundary the child index is set to the group's size and the recursive call decrements it to
	// the last valid index. An empty earlier group is skipped because the recursion decrements
	// again and moves on. The recursive call's result is returned, so reaching the very start
	// through an empty first group returns false too.
	private boolean findRecordFilePre(){
		iRecPos_child--;
		if(iRecPos_child < 0){
			iRecPos_group--;
			if(iRecPos_group < 0){
				Log.d(TAG, "the first file!");
				return false;
			}
			iRecPos_child = list_recodeFile.get(iRecPos_group).size();
			return findRecordFilePre();
		}
		return true;
	}

	// Moves the cursor forward in place and returns false past the last group, so callers save and
	// restore it. At a group's end the cursor moves to the next group with child -1, and the
	// recursive call increments it to 0. Empty groups are skipped the same way. For group sizes 2,
	// 0, 3, moving on from (0,1) gives (1,-1), then (2,-1), then (2,0), and the result is true.
	private boolean findRecordFileNext(){
		iRecPos_child++;
		if(iRecPos_group < 0){
			Log.e(TAG, "iRecPos_group < 0");
			return false;
		}
		if(iRecPos_child >= list_recodeFile.get(iRecPos_group).size()){
			iRecPos_group++;
			if(iRecPos_group >= list_recodeFile.size()){ 
				Log.d(TAG, "the lastest file!");
				return false;
			}
			iRecPos_child = -1;
			return findRecordFileNext();
		}
		return true;
	}
	// Cuts off the length of the folder constant for the type, splits the rest on '-', and rejoins
	// all but the last part (video, type 0) or the last two parts (picture, type 1). For example,
	// PICTURE_PATH + "cam-1-<14 digits>-l.jpg" gives "cam-1". Any other type reaches the final
	// substring with an empty name.
	private String splitFileName(int filetype,String filename) {
		String name = "";
		String[] _fileName;
		if(filetype == RECODER_FILE_TYPR_IMAGE) { // e.g. <name>-<yyyyMMddHHmmss>-l.jpg
			int len  = Values.PICTURE_PATH.length();
			_fileName = filename.substring(len ,filename.length()).split("\\-");
			for(int i = 0; i < _fileName.length - 2; i++) {
				name += _fileName[i].toString() + "-";
			}
		}
		else if(filetype == RECODER_FILE_TYPR_VIDEO) {
			int len  = Values.RECORDFILE_PATH.length();
			_fileName = filename.substring(len ,filename.length()).split("\\-");
			for(int i = 0; i < _fileName.length - 1; i++) {
				name += _fileName[i].toString() + "-";
			}
		}
		return name.substring(0,name.length()-1);
	}
	/**
	 * Returns the file size in KB, or 0 if the file is missing.
	 * @param sPath
	 * @return
	 */
	private int getFileSize(final String sPath){
		// Null, empty or missing paths give 0.
		int size=0;
		if(sPath == null || sPath.equals("")){
			Log.e(TAG, "sPath == null || sPath.equals()");
			return size;
		}
		File f = new File(sPath);
		if(!f.exists() || !f.isFile()){
			return size;
		}
		// Whole kilobytes rounded down: 1536 bytes gives 1.
		size = (int) (f.length()/1024);
		return size;
	}

	/**
	 * Parses capturetime into a Client_DVR_TIME.
	 * @return
	 */
	private Client_DVR_TIME getPictureCreateTime(){
		// capturetime must hold the 14-digit yyyyMMddHHmmss stamp. Characters 0-3 are the year,
		// 4-5 the month, 6-7 the day, 8-9 the hour, 10-11 the minute and 12-13 the second. An
		// empty stamp gives null.
		if(capturetime.length() == 0){
			Log.e(TAG, "capturetime.length() == 0");
			return null;
		}
		Client_DVR_TIME pictime = new Client_DVR_TIME();
		pictime.year = Integer.parseInt(capturetime.substring(0, 4));
		pictime.month = Integer.parseInt(capturetime.substring(4, 6));
		pictime.day = Integer.parseInt(capturetime.substring(6, 8));
		pictime.hour = Integer.parseInt(capturetime.substring(8, 10));
		pictime.minute = Integer.parseInt(capturetime.substring(10, 12));
		pictime.second = Integer.parseInt(capturetime.substring(12, 14));
		return pictime;
	}


	/**
	 * Sends a hide message to the handler after 3 seconds.
	 */
	private void delayHide(){
		// A pending hide is cancelled first, so each call restarts the 3 s count.
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				// Runs on the Timer thread; the message passes the hide to MyHandler on the UI
				// thread.
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 3000);
	}

	/**
	 * Cancels the pending hide message.
	 */
	private void undelay(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}

	// Applies the bar value as the volume both while it changes and when a drag ends; with no
	// AudioControl it only logs.
	private class VerticalSeekBarListener implements VerticalSeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(VerticalSeekBar vBar, int progress,
				boolean fromUser) {
			if(audioControl == null){
				Log.e(TAG, "audioControl == null");
			}else{
				audioControl.setVolume(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar vBar) {
		}
		@Override
		public void onStopTrackingTouch(VerticalSeekBar argBar) {
			if (argBar.getId() == R.id.seekBar_sound) {
					if(audioControl == null){
						Log.e(TAG, "audioControl == null");
					}else{
						audioControl.setVolume(argBar.getProgress());
					}
				}

		}



	}


	// Reacts only to the R.id.voice_Bar id. The timeline seeks in onStopTrackingTouch instead, so
	// a drag does not seek on every step.
	@Override
	public void onProgressChanged(SeekBar argBar, int progress, boolean fromUser) {
		if (argBar.getId() == R.id.voice_Bar) {
			if(audioControl == null){
				Log.e(TAG, "audioControl == null");
			}else{
				audioControl.setVolume(progress);
			}
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
		
	}
	// Seeks only when a timeline drag ends, to the bar's progress. On success the skip counter is
	// set to 0, so the next two polls send nothing and the bar keeps the chosen value. A paused
	// video is afterwards shown as playing. Other bars only log.
	@Override
	public void onStopTrackingTouch(SeekBar argBar) {
		if (argBar.getId() == R.id.timeline) {

			if( playfd == -1){
				Log.d(TAG, "playfd == -1");
				return;
			}
			int icurPos = seek_timeBar.getProgress();
			int iRet = BusinessController.getInstance().sdkPlaySetPos(playfd, icurPos);
			if (iRet != 0) {
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.setpos_failed), Toast.LENGTH_SHORT);
				toast.show();
			} else {
				iGetPosWaitTimes = 0;
				if (videoIsPause) {
					videoIsPause = false;
					play.setBackgroundResource(R.drawable.stop);
					shortcut.setBackgroundResource(R.drawable.localshortcut_button_selector);
					play_center.setVisibility(View.GONE);
				}
			}
		}else {
			Log.d(TAG,"argBar.getId() == R.id.timeline");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// Leaving the screen pauses a playing video and updates its controls, so returning shows it
	// paused. A failed pause leaves the state as it was.
	@Override
	protected void onStop() {
		super.onStop();
		if ((playfd != -1) && (!videoIsPause)) {
			if (!playPause()) {
				Log.e(TAG, "!playPause()");
				return ;
			}
			videoIsPause = true;
			play.setBackgroundResource(R.drawable.local_play);
			shortcut.setBackgroundResource(R.drawable.localshortcut_button_selector);

		}
	}

	
	/**
	 * Shares an image file through the system chooser.
	 * @param img
	 */
	private void shareImageToOthers(String img){		
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		File file = new File(img);
		if(file.isFile()&& file.exists())
		{
			Uri uri = Uri.fromFile(file);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, "image");
			if (Values.APP_VERSION_TYPE == com.mobile.util.Enum.AppVersionType.AppTypeTiandy.getValue()) {
				intent.putExtra(Intent.EXTRA_TEXT, "Easy Cloud Share");
			}else if(Values.APP_VERSION_TYPE == com.mobile.util.Enum.AppVersionType.AppTypeOem.getValue()){ 
				intent.putExtra(Intent.EXTRA_TEXT, "Mobile Cloud Share"); 
			}else{
				intent.putExtra(Intent.EXTRA_TEXT, "Sample Share");
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));		
		}
	}	

	/**
	 * Asks for confirmation before deleting the current file.
	 */
	protected void confirmDelete() {

		// The inflated title layout is the dialog's custom title.
		RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout localRelativeLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.title, null); 

		AlertDialog.Builder title = new AlertDialog.Builder(this);
		title.setCustomTitle(localRelativeLayout);
		title.setMessage(getResources().getString(R.string.deletefile_HintContent));
		title.setPositiveButton(getResources().getString(R.string.setting_confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				deleteFile();
				dialog.dismiss();
			}
		});
		title.setNegativeButton(getResources().getString(R.string.setting_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		title.create().show();
	}
	
	/**
	 * Deletes the current file and shows a neighbouring one.
	 */
	private void deleteFile(){
		// Returns at once for an out-of-range cursor.
		if(list_recodeFile.size() <= iRecPos_group){
			Log.e(TAG, "list_recodeFile.size() <= _iGroupPos");
			return;
		}

		if(list_recodeFile.get(iRecPos_group).size() <= iRecPos_child){
			Log.e(TAG, "ist_recodeFile.get(_iGroupPos).size() <= _iChildPos");
			return;
		}

		// Playback stops only when the record being deleted is the one startPlay opened; a failed
		// stop aborts the delete.
		if(recordFileId == Integer.parseInt(list_recodeFile.get(iRecPos_group).get(iRecPos_child).getStrId())){
			if(playfd != -1){// stop playback before deleting the playing file
				if(!stopPlay()){
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
					toast.show();
					return;
				}
			}
		}
		int iRet = BusinessController.getInstance().deleteRecordFile(Integer.parseInt(list_recodeFile.get(iRecPos_group).get(iRecPos_child).getStrId()));
		
		if(iRet != 0){
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.delete_file_failed), Toast.LENGTH_SHORT);
			toast.show();
		}else{

			// Deleted ids collect in the launching intent's "deletefiles" extra, which is set as
			// the result with RESULT_CANCELED.
			Intent intent = getIntent();
			ArrayList<String> deletefiles = (ArrayList<String>) intent.getStringArrayListExtra("deletefiles");
			if(deletefiles == null){
				deletefiles = new ArrayList<String>();
			}
			deletefiles.add(list_recodeFile.get(iRecPos_group).get(iRecPos_child).getStrId());
			intent.putStringArrayListExtra("deletefiles",deletefiles );
			setResult(RESULT_CANCELED, intent);


			// After the removal, the same child index names the following record, so the cursor
			// moves only when the group's last record was removed.
			list_recodeFile.get(iRecPos_group).remove(iRecPos_child);

			// Next is tried first. If there is none, the cursor is restored and previous is tried;
			// with neither, the activity finishes. Deleting the only record of the only group ends
			// with (0,-1) for previous, which returns false, so the activity finishes.
			if (iRecPos_child >= list_recodeFile.get(iRecPos_group).size()) {

				int childCurrentPos = iRecPos_child;
				int groupCurrentPos = iRecPos_group;
				if(!findRecordFileNext()){
					iRecPos_child = childCurrentPos;
					iRecPos_group = groupCurrentPos;
					if (!findRecordFilePre()) {
						this.finish();
						return;
					}
				}
			}
			if(!showRecordImage(iRecPos_group, iRecPos_child)){
                Log.e(TAG, "!showRecordImage()");
            }
		}
	}


	/**
	 * Moves to the previous file.
	 */
	private void lastFile(){
		// Reached by a rightward swipe; same steps as the previous-file button, including
		// restoring the cursor on failure.
		if( iRecPos_child == -1 && iRecPos_group == -1){
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_empty), Toast.LENGTH_SHORT);
			toast.show();
		}else{
			int childCurrentPos = iRecPos_child;
			int groupCurrentPos = iRecPos_group;
			if(!findRecordFilePre()){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_first_file), Toast.LENGTH_SHORT).show();
				iRecPos_child = childCurrentPos;
				iRecPos_group = groupCurrentPos;
				return;
			}
			if(!stopPlay()){
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
				toast.show();
				iRecPos_child = childCurrentPos;
				iRecPos_group = groupCurrentPos;
				return;
			}
			if(!showRecordImage(iRecPos_group, iRecPos_child)){
                Log.e(TAG, "!showRecordImage()");
            }
		}
	}

	/**
	 * Moves to the next file.
	 */
	private void nextFile(){
		// Reached by a leftward swipe; same steps as the next-file button.
		if(iRecPos_child == -1 && iRecPos_group == -1){
			Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_empty), Toast.LENGTH_SHORT);
			toast.show();
		}else{
			int childCurrentPos = iRecPos_child;
			int groupCurrentPos = iRecPos_group;
			if(!findRecordFileNext()){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_last_file), Toast.LENGTH_SHORT).show();
				iRecPos_child = childCurrentPos;
				iRecPos_group = groupCurrentPos;
				return;
			}
			if(!stopPlay()){
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.local_stop_failed), Toast.LENGTH_SHORT);
				toast.show();
				iRecPos_child = childCurrentPos;
				iRecPos_group = groupCurrentPos;
				return;
			}
			if(!showRecordImage(iRecPos_group, iRecPos_child)){
                Log.e(TAG, "!showRecordImage()");
            }
		}
	}



	/**
	 * Draws the bitmap scaled to the surface view.
	 * @param bitmap
	 * @return -1 on failure, 0 on success
	 */
	public int refreashSurfaceView(Bitmap bitmap) {
		// Returns 0 once the bitmap has been posted; a null canvas or any exception gives -1.
		int ret = -1;
		// A picture that could not be decoded is refused before the surface is locked, as a
		// locked surface that is never posted blocks later draws.
		if (bitmap == null) {
			Log.e(TAG, "bitmap == null");
			return ret;
		}
		try {
			Canvas canvas = surfaceView.getHolder().lockCanvas();
			if (canvas == null) {
				Log.e(TAG, "canvas == null");
				return ret;
			}
			Matrix matrix = new Matrix();
			// Width and height scale separately, so the picture fills the surface without keeping
			// its aspect. A 1280x720 bitmap on a 1080x607 surface scales by 0.84375 and about
			// 0.843.
			float scaleWidth =  (float) surfaceView.getWidth() / bitmap.getWidth();
			float scaleHeight = (float) surfaceView.getHeight() / bitmap.getHeight();
			matrix.reset();
			if(! matrix.postScale(scaleWidth, scaleHeight)){
				Log.e(TAG, "!matrix.postScale(scaleWidth, scaleHeight)");
			}
			canvas.drawBitmap(bitmap, matrix, null);
			surfaceView.getHolder().unlockCanvasAndPost(canvas);
			ret = 0;
		} catch (Exception e) {
			Log.e(TAG, "error " + e.getMessage());
			e.printStackTrace();
			return ret;
		}
		return ret;
	}

	/**
	 * Hands orientation back to the sensor after 2 seconds.
	 */
	private Timer timers;
	void changeOrientationSet() {

		// Each call replaces timers. The orientation setters cancel the previous one first, and
		// onDestroy cancels the last. The orientation request runs on the Timer thread.
		timers=new Timer();
		timers.schedule(new TimerTask() {

			@Override
			public void run() {

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			}
		}, 2000);

	}
	/**
	 * Toggles the fullscreen window flag.
	 * @param fullscreen
	 */
	private void changeFULLSCREEN(boolean fullscreen) {
		// Sets or clears only the FLAG_FULLSCREEN bit, keeping the other window flags.
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (fullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getWindow().setAttributes(attrs);
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
		if (_newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setOrientation_Port();
		}
		if (_newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setOrientation_Land();
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int hight) {
		// Redraws the record's picture or the background directly each time the surface changes,
		// unlike showRecordImage, which posts the draw. It does nothing while a video is open, and
		// nothing for an out-of-range cursor.
		if(list_recodeFile.size() <= iRecPos_group){
			Log.e(TAG, "list_recodeFile.size() <= iRecPos_group");
			return ;
		}

		if(list_recodeFile.get(iRecPos_group).size() <= iRecPos_child){
			Log.e(TAG, "ist_recodeFile.get(_iGroupPos).size() <= iRecPos_child");
			return ;
		}

		RecodeFile record = list_recodeFile.get(iRecPos_group).get(iRecPos_child);
		if(record == null){
			Log.e(TAG, "record == null");
			return ;
		}
		recoderFileType = record.getiFileType();
		// a playing video draws itself
		if(recoderFileType == RECODER_FILE_TYPR_VIDEO){
			if(playfd != -1){
				return ;
			}
		}
		final String imagPath = record.getStrImage();
		File f = new File(imagPath);
		if(f.exists() && f.isFile()){
			refreashSurfaceView(ImageUtil.getBitmap(imagPath, 91611, -1));
		}else{
			refreashSurfaceView(((BitmapDrawable) getResources().getDrawable(R.drawable.local_view_bg)).getBitmap());
		}
		
	}


	@SuppressLint("ClickableViewAccessibility") private boolean isFileExists(String sPath) {

		boolean result;
		// Null or empty paths give false without touching the file system.
		if(sPath == null || sPath.equals("")){
			return false;
		}
		File f = new File(sPath);
		result = f.exists()&&f.isFile();
		return result;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	
	private class MainNotifyCallback implements BusinessController.MainNotifyListener{
		@Override
		public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
			switch (cmd) {
			// Code 26 acts only after startPlay, with a record open. A password saved for the
			// record id is tried first; with none saved, the password dialog opens. A successful
			// decrypt is followed by sdkPlayPlay.
			case 26:
				if(decryptMessage){
					if (curRecord == null) {
						Log.e(TAG, "record == null");
						return ;
					}
					RecodeFile record = list_recodeFile.get(iRecPos_group).get(iRecPos_child);
					String videoFileid = record.getStrId();
					// getVideoDecrypt and setVideoDecrypt take the same first argument 1 and the
					// record id, so a password saved by onClickDialogConfirm is found here next
					// time.
					String password = BusinessController.getInstance().getVideoDecrypt(1, videoFileid);
					if (password == null || "".equals(password)){
						mdlgVideoDecrypt = new MdlgVideoEncryptController(MfrmLocalPlay.this,3);
						mdlgVideoDecrypt.setDecryptDelegate(MfrmLocalPlay.this);
						mdlgVideoDecrypt.showDialog();
						return ;
					}
					int devVideoPwd = BusinessController.getInstance().sdkLocalPlayVideoDecrypt(playfd, password);
					if (devVideoPwd != 0){
						Log.e(TAG, "devVideoPwd !=0");			
						return ;
					}
					if(BusinessController.getInstance().sdkPlayPlay(playfd) == -1){
						Toast toast = Toast.makeText(MfrmLocalPlay.this,MfrmLocalPlay.this.getResources().getString(R.string.local_play_failed), Toast.LENGTH_SHORT);
						toast.show();
					}
				}
				break;
			case 27:
				// Code 27 shows the password overlay and opens the dialog without trying a saved
				// password.
				videopwdlinear.setVisibility(View.VISIBLE);
				mdlgVideoDecrypt = new MdlgVideoEncryptController(MfrmLocalPlay.this,3);
				mdlgVideoDecrypt.setDecryptDelegate(MfrmLocalPlay.this);
				mdlgVideoDecrypt.showDialog();
				break;
			default:
				break;
			}
			
		}
	}

	// Cancelling closes the file and leaves the password overlay visible; the next play press
	// opens the file again.
	@Override
	public void onClickDialogCancle() {
		this.stopPlay();
		videoIsPause = false;
		mdlgVideoDecrypt.dismiss();
		videopwdlinear.setVisibility(View.VISIBLE);

	}

	// Empty input keeps the dialog open and shows a toast. Otherwise the dialog closes, the
	// password is applied to playfd and play restarts. Only after both succeed is the overlay
	// hidden and the password saved for this record id. A failed decrypt or play saves nothing and
	// leaves the overlay as it was.
	@Override
	public void onClickDialogConfirm(String pwd) {
		if (pwd == null || "".equals(pwd)) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.passwordnotnull), Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		mdlgVideoDecrypt.dismiss();
		int devVideoPwd = BusinessController.getInstance().sdkLocalPlayVideoDecrypt(playfd, pwd);
		if (devVideoPwd != 0) {
			Toast toast = Toast.makeText(this, getResources().getString(R.string.decryptionfail), Toast.LENGTH_SHORT);
			toast.show();
			Log.e(TAG, "devVideoPwd !=0");
			return ;
		}

		if(BusinessController.getInstance().sdkPlayPlay(playfd) == -1){
			Toast toast = Toast.makeText(this, getResources().getString(R.string.local_play_failed), Toast.LENGTH_SHORT);
			toast.show();
			return ;
		}

		videopwdlinear.setVisibility(View.INVISIBLE);
		RecodeFile record = list_recodeFile.get(iRecPos_group).get(iRecPos_child);
		String videoFileid = record.getStrId();
		int setVideoPwd = BusinessController.getInstance().setVideoDecrypt(1, videoFileid,pwd);

		if (setVideoPwd != 0){
			Log.e(TAG, "setVideoPwd !=0");
			Toast toast = Toast.makeText(this, getResources().getString(R.string.pwderror), Toast.LENGTH_SHORT);
			toast.show();
			return ;
		}	
	}
	
}
