/*
 * Lists recorded audio entries in a ListView through AudioRecordListAdapter and forwards button,
 * row and adapter callbacks to a MfrmSmartAudioManageDelegate. The view keeps the list it was last
 * given, the selected position and the last long-pressed position. It pushes selection changes
 * into the adapter both as a position and as an entry name. A long press records its position and
 * lets the list open a context menu with delete and rename items, and the host reads the position
 * back through getLongPressPos. initVaraible creates the adapter, so it must run before initData
 * or either updateAudioRecordList overload.
 */
package com.mobile.show;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.base.BaseView;
import com.mobile.gxgd.R;
import com.mobile.po.RecordingAudio;

import java.util.ArrayList;

/**
 * 智能联动录音管理界面
 */
public class MfrmSmartAudioManage extends BaseView implements AdapterView.OnItemClickListener, AudioRecordListAdapter.AudioRecordListAdapterDelegate, AdapterView.OnItemLongClickListener {

	private static String TAG = "MfrmSmartAudioManage";
	private TextView confirmTextView;
	private ImageButton backImgBtn;
	private ImageButton addAudioRecordImgBtn;
	private ListView audioRecordListView;
	/**
	 * 加载动画
	 */
	public CircleProgressBarView circleProgressBarView;
	private ArrayList<RecordingAudio> recordingAudioList;
	
	/** listview 选中项position */
	private int selectedPos = 0;
	/**
	 * Holds the row of the latest long press, because the context menu built here carries no
	 * position of its own.
	 */
	private int longPressPos;
	
	private AudioRecordListAdapter audioRecordListAdapter;

	public MfrmSmartAudioManage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_smart_audio_manage, this);
	}

	@Override
	public void initData(Object... data) {
		// data[0] is the list and data[1] is the name of the entry to mark as selected. With fewer
		// than two entries, the empty list from initVaraible stays in place.
		if(data != null && data.length >= 2){
			recordingAudioList = (ArrayList<RecordingAudio>)data[0];
			audioRecordListAdapter.setSelectedAudioName((String) data[1]);
			audioRecordListAdapter.updateAudioRecordList(recordingAudioList);
		}
	}

	@Override
	protected void initVaraible() {
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		confirmTextView = (TextView) findViewById(R.id.confirmTextView);
		backImgBtn = (ImageButton) findViewById(R.id.backImgBtn);
		addAudioRecordImgBtn = (ImageButton) findViewById(R.id.addAudioRecordImgBtn);
		
		audioRecordListView = (ListView) findViewById(R.id.audioRecordListView);
		// Starts with an empty list so the adapter has non-null data until initData or
		// updateAudioRecordList supplies the real one.
		recordingAudioList = new ArrayList<RecordingAudio>();
		audioRecordListAdapter = new AudioRecordListAdapter(context, recordingAudioList);
		// The adapter calls back into this view through onClickAudition and setSelectedPos.
		audioRecordListAdapter.setDelegate(this);
		audioRecordListView.setAdapter(audioRecordListAdapter);
	}

	@Override
	protected void addListener() {
		confirmTextView.setOnClickListener(this);
		backImgBtn.setOnClickListener(this);
		addAudioRecordImgBtn.setOnClickListener(this);
		audioRecordListView.setOnItemClickListener(this);
		audioRecordListView.setOnItemLongClickListener(this);
		audioRecordListView.setOnCreateContextMenuListener(new MyCreateContextMenuListener());
	}

	@Override
	protected void onClickListener(View view) {
		switch (view.getId()) {
		case R.id.backImgBtn:
			if(delegate instanceof MfrmSmartAudioManageDelegate) {
				((MfrmSmartAudioManageDelegate)delegate).onClickBack();
			}
			break;
		case R.id.addAudioRecordImgBtn:
			if(delegate instanceof MfrmSmartAudioManageDelegate) {
				((MfrmSmartAudioManageDelegate)delegate).onClickAdd();
			}
			break;
		case R.id.confirmTextView:
			if(delegate instanceof MfrmSmartAudioManageDelegate) {
				((MfrmSmartAudioManageDelegate)delegate).onClickConfirm();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
		// A tap on a row outside the stored list, such as position 5 of a 5-item list, or on a
		// null entry only logs an error.
		if(recordingAudioList != null && postion < recordingAudioList.size()
				&& recordingAudioList.get(postion) != null) {
			selectedPos = postion;
			if(delegate instanceof MfrmSmartAudioManageDelegate) {
				((MfrmSmartAudioManageDelegate)delegate).onItemClick(postion);
			}
			// The adapter gets both the tapped position and that entry's new_name, and is then
			// redrawn.
			audioRecordListAdapter.setSelectedPos(selectedPos);
			audioRecordListAdapter.setSelectedAudioName(recordingAudioList.get(postion).getNew_name());
			audioRecordListAdapter.notifyDataSetChanged();
		}else {
			Log.e(TAG, "recordingAudioList == null");
		}
		
	}
	
	/**
	 * Narrows the accepted delegate type so callers must pass a MfrmSmartAudioManageDelegate.
	 */
	public void setDelegate(MfrmSmartAudioManageDelegate delegate) {
		super.setDelegate(delegate);
	}

	@Override
	public void onClickAudition(int pos) {
		if(delegate instanceof MfrmSmartAudioManageDelegate) {
			((MfrmSmartAudioManageDelegate)delegate).onClickAudition(pos);
		}
	}

	/**
	 * 智能联动录音管理界面的事件代理接口
	 */
	public interface MfrmSmartAudioManageDelegate {
		public void onClickBack();
		public void onClickAdd();
		public void onClickConfirm();
		public void onItemLongClick(int pos);
		public void onItemClick(int pos);
		public void onClickModifyAudioName(RecordingAudio audio);
		public void onClickAudition(int pos);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View listview,
			int position, long id) {
		longPressPos = position;
		// If the long-pressed row is the selected one and its recording_type is not 0, selection
		// falls back to row 0 and the adapter gets row 0's audio_name. For example, a long press
		// on selected row 3 with type 1 moves the selection to row 0.
		if(position == selectedPos && recordingAudioList.get(position).getRecording_type() != 0){
			selectedPos = 0;
			audioRecordListAdapter.setSelectedPos(selectedPos);
			audioRecordListAdapter.setSelectedAudioName(recordingAudioList.get(selectedPos).getAudio_name());
		}
		longPressPos = position;
		// Returning false leaves the press unconsumed, so the ListView goes on to show the context
		// menu registered in addListener.
		return false;
	}
	
	public int getLongPressPos(){
		return longPressPos;
	}
	
	public void updateAudioRecordList(ArrayList<RecordingAudio> recordingAudioList) {
		this.recordingAudioList = recordingAudioList;
		// If the stored selection still fits the new list, the adapter gets that row's audio_name.
		// Otherwise the selection resets to 0 without sending a name, so selectedPos 4 with a
		// 3-item list becomes 0.
		if(selectedPos < recordingAudioList.size()){
			audioRecordListAdapter.setSelectedAudioName(recordingAudioList.get(selectedPos).getAudio_name());
		}else{
			selectedPos = 0;
		}
		audioRecordListAdapter.updateAudioRecordList(recordingAudioList);
	}
	
	/**
	 * 更新录音文件列表
	 */
	public void updateAudioRecordList(ArrayList<RecordingAudio> recordingAudioList, String audio_name) {
		// This overload takes the selected name from the caller and leaves selectedPos unchanged.
		this.recordingAudioList = recordingAudioList;
		audioRecordListAdapter.updateAudioRecordList(recordingAudioList);
		audioRecordListAdapter.setSelectedAudioName(audio_name);
	}
	
	@Override
	public void setSelectedPos(int pos) {
		// Called by the adapter; it stores the position and forwards it as onItemClick, but does
		// not change the adapter's own selection.
		selectedPos = pos;
		if(delegate instanceof MfrmSmartAudioManageDelegate) {
			((MfrmSmartAudioManageDelegate)delegate).onItemClick(pos);
		}
	}
	
	private class MyCreateContextMenuListener implements View.OnCreateContextMenuListener {
		@Override
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
			// Item id 0 is delete and id 1 is rename; the menu handler pairs the id with
			// getLongPressPos to find the row.
			menu.add(0, 0, 0, view.getResources().getString(R.string.delete));
			menu.add(0, 1, 0, view.getResources().getString(R.string.rename));
		}
	}
}
