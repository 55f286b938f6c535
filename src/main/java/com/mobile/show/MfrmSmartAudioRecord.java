/*
 * Runs a timed recording: the start/stop image asks the delegate to start or stop, and while
 * recording a Timer ticks once per period. Each tick goes through a Handler to update an "00:ss"
 * label on the handler's thread. At the limit in second, recording stops by itself. After any
 * successful stop, manual or automatic, a save dialog opens with this view as its delegate. The
 * view checks the entered name against the list from initData and forwards audition, cancel and
 * save to a MfrmSmartAudioRecordDelegate. isRecording, isPlay, endSecond and saveAudioDialog carry
 * state across these steps.
 */
package com.mobile.show;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.base.BaseView;
import com.mobile.controller.MdlgSmartAudioSaveController;
import com.mobile.gxgd.R;
import com.mobile.po.RecordingAudio;
import com.mobile.util.CustomUtils;
import com.mobile.util.Values;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.TextUtils;

/**
 * 智能录音界面，录音保存界面
 */
public class MfrmSmartAudioRecord extends BaseView implements MdlgSmartAudioSave.MdlgSmartAudioSaveDelegate {
	/** 返回按钮 */
	private ImageButton backImgBtn;
	/** 开始，停止录音 按钮 */
	private ImageView startplayImg;
	/** 录音时长 文本框 */
	private TextView timeTextView;
	/** 标题 文本框 */
	private TextView title_text;
	/**
	 * 加载动画
	 */
	public CircleProgressBarView circleProgressBarView;

	/**
	 * isPlay is the value passed to the delegate's onClickAudition. It is true while the audition
	 * button shows the audition label, and it is reset to true on cancel.
	 */
	private boolean isPlay = true;
	private boolean isAuditionStatus = true; // 试听（播放）按钮 状态 (true: 开始试听，false: 停止试听)

	private Timer timer = null;
	/**
	 * Milliseconds between timer ticks.
	 */
	private int period = 1000;
	/** 录音时长（秒） */
	private int second = 10;
	/**
	 * Counts the ticks shown since the last start: it is reset to 0 on each start and increased
	 * after each label update.
	 */
	private int endSecond = 0;
	/** 更新时间消息 */
    private static final int HANDLER_STARTTIME_MSG = 1;
	private Handler handler = null;
	private boolean isRecording = false; // 录音状态
	private ArrayList<RecordingAudio> recordingAudioList;
	
	private MdlgSmartAudioSaveController saveAudioDialog = null; // 保存录音对话框
	/**
	 * The confirmation shown when back is pressed during recording; automatic stop closes it
	 * before opening the save dialog.
	 */
	private AlertDialog alertDialog = null;
	public MfrmSmartAudioRecord(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_smart_audio_record, this);
	}

	@Override
	public void initData(Object... data) {
		if(data != null) {
			// data[0] is the list of existing recordings that fileNameIsExist checks new names
			// against.
			recordingAudioList = (ArrayList<RecordingAudio>) data[0];
		}
	}

	@Override
	protected void initVaraible() {
		backImgBtn = (ImageButton) findViewById(R.id.backImgBtn);
		title_text = (TextView) findViewById(R.id.titleTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		startplayImg = (ImageView) findViewById(R.id.startplayImg);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		title_text.setText("");
		initTimeText();
	}
	
	/** 设置录音时长显示初始值  */
	private void initTimeText() {
		String text = "00:00";
		timeTextView.setText(text);
	}

	@Override
	protected void addListener() {
		startplayImg.setOnClickListener(this);
		backImgBtn.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View view) {
		switch (view.getId()) {
		case R.id.backImgBtn:
			// Back is ignored while the save dialog is showing.
			if (!isShowDialog())
				onClickBack();
			break;
		case R.id.startplayImg:
			// The same image toggles between stop and start according to isRecording.
			if(isRecording){
				onClickStopRecord();
			}else{
				onClickStartRecord();
			}
			break;
		default:
			break;
		}
	}

	public void alertIsExist() {

		// While recording, back asks for confirmation first; confirming stops the timer before the
		// delegate's onClickBack runs. When not recording, the delegate is called at once.
		if (isRecording) {
			alertDialog = CustomUtils.ConfirmMsg(context, context.getResources().getString(R.string.stop_recordremain), new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					stopRecordTimer();
					if(delegate != null && delegate instanceof MfrmSmartAudioRecordDelegate) {
						((MfrmSmartAudioRecordDelegate)delegate).onClickBack();
					}
					dialog.dismiss();
				}
			});
		} else {
			((MfrmSmartAudioRecordDelegate) delegate).onClickBack();
		}
	}
	
	/** 更新录音时长文本显示 */
	private void updateTimeTextView(){
		// The label is "00:" plus two-digit seconds, so endSecond 7 shows "00:07" and 10 shows
		// "00:10".
		String text = "00:";
		text +=  (endSecond < 10 ? "0"+String.valueOf(endSecond) : String.valueOf(endSecond));
		timeTextView.setText(text);
		// The tick that displays endSecond equal to second stops recording. With the default 10,
		// ticks show 00:00 through 00:10 (11 ticks), and the last one triggers the automatic stop.
		if(endSecond >= second){ //当录音时长等于设置时长，则录音结束
			onRecordTimerFinish();
		}
		endSecond++;
	}

	private void onClickBack() {
		alertIsExist();
	}

	private void onClickStartRecord() {
		startRecordTimer();
	}
	
	public void startRecordTimer(){
		if(delegate != null && delegate instanceof MfrmSmartAudioRecordDelegate) {
			// The UI switches to the recording state only when the delegate reports that recording
			// started.
			boolean startResult = ((MfrmSmartAudioRecordDelegate)delegate).onClickStartRecord(); 
			if( startResult ){
				isRecording = true;
				endSecond = 0; //初始化录音时长计数
				startplayImg.setBackgroundResource(R.drawable.record_stop_selector);
				// new Handler() binds to the looper of the thread calling startRecordTimer, which
				// is where the label updates will run.
				handler = new MyHandler();
				// Passing true makes the timer thread a daemon, so it does not keep the process
				// alive.
				timer = new Timer(true);
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						//通过handler更新UI的运行时间   
						if(endSecond <= second) {
							Message message = new Message();
							message.what = HANDLER_STARTTIME_MSG;
							handler.sendMessage(message);
						} else {
							cancel();
						}
					
					}
				};
				// A zero delay makes the first tick show 00:00 right away, then one tick per
				// period.
				timer.schedule(timerTask, 0, period);
			}
		}
	}
	
	private void onClickStopRecord(){
		if(delegate != null && delegate instanceof MfrmSmartAudioRecordDelegate) {
			boolean stopResult = ((MfrmSmartAudioRecordDelegate)delegate).onClickStopRecord();
			// The save dialog opens only if the delegate confirms that recording stopped.
			if( stopResult ){
				stopRecordTimer();
				showAddAudioDialog();
			}
		}
	}

	private void stopRecordTimer(){
		// Cancelling the Timer stops further ticks; the next start creates a new Timer and
		// Handler.
		isRecording = false;
		startplayImg.setBackgroundResource(R.drawable.record_start_selector);
		if(timer != null){
			timer.cancel();
		}
	}
	
	/** 显示录音保存对话框 */
	public void showAddAudioDialog() {
		// Each call builds a new controller with an empty name field and makes this view its
		// delegate.
		saveAudioDialog = new MdlgSmartAudioSaveController(context);
		saveAudioDialog.setDelegate(this);
		saveAudioDialog.setDevName("");
		saveAudioDialog.isCheckInputFileName(true);
		saveAudioDialog.showDialog();
	}
	
	/** 隐藏录音保存对话框 */
	public void hideAddAudioDialog() {
		if(saveAudioDialog != null) {
			saveAudioDialog.dismiss();
			// Clearing the reference makes isShowDialog return false afterwards.
			saveAudioDialog = null;
		}
	}
	
	public void showCircleProgress() {
		if(circleProgressBarView!=null) {
			circleProgressBarView.showProgressBar();
			// Shows the spinner without its text.
			circleProgressBarView.hideTextView();
		}
	}
	
	public void hideCircleProgress() {
		if(circleProgressBarView!=null) {
			circleProgressBarView.hideProgressBar();
		}
	}
	
	public void hideTextView() {
		if(circleProgressBarView!=null) {
			circleProgressBarView.hideTextView();
		}
	}
	
	/** 自动停止录音 */
	public void onRecordTimerFinish() {
		// The timer is stopped first so no tick arrives while the delegate finishes. Only on a
		// true result is the back confirmation closed and the save dialog shown.
		stopRecordTimer();
		if(delegate != null && delegate instanceof MfrmSmartAudioRecordDelegate) {
			boolean timerFinishResult = ((MfrmSmartAudioRecordDelegate)delegate).onRecordTimerFinish();
			if( timerFinishResult ){
				if(alertDialog != null){
					alertDialog.dismiss();
				}
				showAddAudioDialog();
			}
		}
	}
	
	/** 判断当前是否显示 自定义对话框 */
	public boolean isShowDialog(){
		boolean rtnVal = false;
		if(saveAudioDialog != null && saveAudioDialog.isShowing()){
			rtnVal = true;
		}
		return rtnVal;
	}
	
	private class MyHandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        switch (msg.what) {
	        case HANDLER_STARTTIME_MSG:
	        	updateTimeTextView();
	            break;
	        default:
	            break;
	        }
	        
	    }
	}
	
	/** 设置 试听（播放）按钮 状态  */
	public void setAuditionStatus(boolean isAuditionStatus) {
		// Does nothing without a save dialog. Otherwise it keeps isPlay in step with the button:
		// true gives the audition label, false gives the stop-audition label.
		if(saveAudioDialog != null) {
			String text = "";
			if(isAuditionStatus) {
				text = context.getResources().getString(R.string.audition);
				isPlay = true;
			}else {
				text = context.getResources().getString(R.string.stop_audition);
				isPlay = false;
			}
			saveAudioDialog.setAuditionBtnText(text);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getAudioRecordFileName() {
		Date now = new Date();
		// The name is Values.RECORDFILE_PATH, a dash, the local time to the second as 14 digits,
		// and ".amr". Two calls within the same second give the same name.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeNow = myFmt.format(now);
		return Values.RECORDFILE_PATH + "-" + timeNow + ".amr"; 
	}

	/**
	 * 智能录音界面的事件代理接口
	 */
	public interface MfrmSmartAudioRecordDelegate{
		public boolean onClickBack();
		public boolean onClickStartRecord();
		public boolean onClickStopRecord();
		public boolean onClickAudition(boolean isPlay);
		public boolean onClickCancle();
		public boolean onRecordTimerFinish();
		public boolean onClickSave(String name);
	}

	@Override
	public void onClick_Cancle() {
		// Cancelling tells the delegate, closes and drops the dialog, and resets the label and
		// isPlay so the next recording starts fresh.
		if(delegate != null && delegate instanceof MfrmSmartAudioRecordDelegate) {
			((MfrmSmartAudioRecordDelegate)delegate).onClickCancle(); 
		}
		if(saveAudioDialog != null) {
			saveAudioDialog.dismiss();
		}
		saveAudioDialog = null;
		initTimeText();
		isPlay = true;
	}
	
	/** 设置录音保存窗口的 按钮 和 输入框是否可点击 */
	public void setEnable(boolean isEnable) {
		// Needs saveAudioDialog to be non-null; onClick_Save checks that before calling.
		MdlgSmartAudioSave smartAudioSaveMfrm = saveAudioDialog.getSmartAudioSaveMfrm();
		if(smartAudioSaveMfrm != null) {
			smartAudioSaveMfrm.renameContext.setEnabled(isEnable);
			smartAudioSaveMfrm.audioRecordSaveBtn.setEnabled(isEnable);
			smartAudioSaveMfrm.auditionBtn.setEnabled(isEnable);
			smartAudioSaveMfrm.renameCancelBtn.setEnabled(isEnable);
		}
	}
	
	/** 判断录音文件名是否存在 */
	private boolean fileNameIsExist(String name) {
		boolean isExist = false;
		// Entries with empty names are skipped, and the rest are compared exactly after removing
		// ".amr". A stored "door.amr" matches the input "door" but not "Door".
		for(RecordingAudio recordingAudio : recordingAudioList) {
			if(TextUtils.isEmpty(recordingAudio.getAudio_name())) continue;
			String fileName = recordingAudio.getAudio_name();
			if(fileName.contains(".amr")) {
				fileName = fileName.replace(".amr", "");
			}
			if(fileName.equals(name) ) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	@Override
	public void onClick_Save() {
		if(delegate != null && delegate instanceof MfrmSmartAudioRecordDelegate && saveAudioDialog != null) {
			// The controls are disabled during the save and re-enabled here only for an empty or
			// duplicate name; after a successful handoff they stay disabled until setEnable(true)
			// is called.
			setEnable(false);
			String name = saveAudioDialog.getDevName();
			if(TextUtils.isEmpty(name)) {
				Toast.makeText(context, context.getResources().getString(R.string.input_is_null), Toast.LENGTH_LONG).show();
				setEnable(true);
			}else {
				if(fileNameIsExist(name)) {
					Toast.makeText(context, context.getResources().getString(R.string.filenamehadexist), Toast.LENGTH_LONG).show();
					setEnable(true);
				}else {
					try {
						// Before saving, the audition button goes back to its audition label and
						// isPlay becomes true.
						if(isAuditionStatus) {
							setAuditionStatus(true);
						}
						((MfrmSmartAudioRecordDelegate)delegate).onClickSave(name);
					} catch (Exception e) {
						// An exception from the delegate's save is printed and dropped, and the
						// controls stay disabled.
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onClick_Audition() {
		if(delegate != null && delegate instanceof MfrmSmartAudioRecordDelegate) {
			// The current isPlay is sent, and it flips only on a true result. For example, true is
			// sent, the delegate returns true, then isPlay becomes false and the label reads
			// stop-audition.
			boolean auditionResult = ((MfrmSmartAudioRecordDelegate)delegate).onClickAudition(isPlay);
			if( auditionResult ){
				isPlay = !isPlay;
				setAuditionStatus(isPlay);
			}
		}
	}
}
