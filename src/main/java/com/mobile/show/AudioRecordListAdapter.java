package com.mobile.show;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.mobile.po.RecordingAudio;
import java.util.ArrayList;
// SKELETON (issue 9)
public class AudioRecordListAdapter extends BaseAdapter {
	public AudioRecordListAdapter(Context context, ArrayList<RecordingAudio> list) { }
	public void setDelegate(AudioRecordListAdapterDelegate delegate) { }
	public void setSelectedAudioName(String name) { }
	public void setSelectedPos(int pos) { }
	public void updateAudioRecordList(ArrayList<RecordingAudio> list) { }
	@Override public int getCount() { return 0; }
	@Override public Object getItem(int position) { return null; }
	@Override public long getItemId(int position) { return position; }
	@Override public View getView(int position, View convertView, ViewGroup parent) { return null; }
	public interface AudioRecordListAdapterDelegate {
		public void onClickAudition(int pos);
		public void setSelectedPos(int pos);
	}
}
