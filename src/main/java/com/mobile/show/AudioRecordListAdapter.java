/*
 * Feeds a list of RecordingAudio entries to a ListView, with one radio mark on the row at
 * selectedPos. A selection can be given by position or by name. Given a name, findSelectedPos
 * looks it up, moves the mark, and reports the new row to the delegate; this also runs when the
 * list is replaced. Audition clicks are forwarded to the delegate with the row's position.
 */
package com.mobile.show;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mobile.gxgd.R;
import com.mobile.po.RecordingAudio;

import java.util.ArrayList;

/**
 * 录音列表适配器: 每行显示名称, 选中标记和试听按钮
 */
public class AudioRecordListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RecordingAudio> recordingAudioList;
	private AudioRecordListAdapterDelegate delegate;
	/** 选中录音的名称 (audio_name 或 new_name) */
	private String selectedAudioName;
	/** 选中标记所在的行 */
	private int selectedPos = 0;

	public AudioRecordListAdapter(Context context, ArrayList<RecordingAudio> list) {
		this.context = context;
		this.recordingAudioList = list;
	}

	public void setDelegate(AudioRecordListAdapterDelegate delegate) {
		this.delegate = delegate;
	}

	public void setSelectedAudioName(String name) {
		selectedAudioName = name;
		findSelectedPos();
	}

	public void setSelectedPos(int pos) {
		selectedPos = pos;
	}

	public void updateAudioRecordList(ArrayList<RecordingAudio> list) {
		recordingAudioList = list;
		findSelectedPos();
	}

	/** 选中标记移到名称为 selectedAudioName 的行并告诉代理; 没有这一行时标记不动 */
	private void findSelectedPos() {
		// A null name skips the loop. The first row whose audio_name or new_name equals the name
		// wins, so a duplicate name resolves to the earliest row. Example: with rows A, B, C and
		// the name B, the mark moves to 1.
		for (int i = 0; selectedAudioName != null && i < recordingAudioList.size(); i++) {
			RecordingAudio audio = recordingAudioList.get(i);
			if (selectedAudioName.equals(audio.getAudio_name()) || selectedAudioName.equals(audio.getNew_name())) {
				selectedPos = i;
				if (delegate != null) {
					delegate.setSelectedPos(i);
				}
				break;
			}
		}
		// The refresh runs even when nothing matched, so a replaced list is still redrawn.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return recordingAudioList == null ? 0 : recordingAudioList.size();
	}

	@Override
	public Object getItem(int position) {
		return recordingAudioList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so the text, the check state and the listener are all set again
			// on every call below.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_audio_record, parent, false);
		}
		((TextView) convertView.findViewById(R.id.audioNameTextView)).setText(recordingAudioList.get(position).getNew_name());
		((RadioButton) convertView.findViewById(R.id.selectedRadioBtn)).setChecked(position == selectedPos);
		// A new listener is attached on each bind, so a recycled row reports its current position
		// and not the one it was first built for.
		convertView.findViewById(R.id.auditionBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.onClickAudition(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 录音列表适配器的事件代理接口
	 */
	public interface AudioRecordListAdapterDelegate {
		public void onClickAudition(int pos);
		public void setSelectedPos(int pos);
	}
}
