/*
 * Local files are loaded from BusinessController and grouped into recordFiles, a list of day
 * groups that backs TreeAdapter for both groups and children. Selection mode uses display and
 * checkedIds, which are keyed by RecodeFile strId. A delete works on those ids directly and then
 * reloads the list. Returning from playback also reloads, and the static instance points at the
 * newest page object.
 */
package com.mobile.show;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mobile.controller.BusinessController;
import com.mobile.gxgd.R;
import com.mobile.po.RecodeFile;
import com.mobile.util.CustomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * "本地文件" 页: 本地抓图和录像按日分组. 点文件打开本地播放; 长按进入选择模式, 可全选和删除,
 * 选择的变化以 what 2/3/4/13/14 告诉 MfrmMainframe.handler.
 */
public class MainframeMediaView extends MainframePageView implements ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Request code for the playback screen. Any result for it triggers refresh, whatever the
	 * resultCode.
	 */
	private static final int PLAY = 1;
	private static MainframeMediaView instance;
	/**
	 * The outer list has one entry per day; each inner list holds that day's files in the order
	 * the loader returned them.
	 */
	private final ArrayList<ArrayList<RecodeFile>> recordFiles = new ArrayList<ArrayList<RecodeFile>>();
	private final HashSet<String> checkedIds = new HashSet<String>();
	private boolean display = false;

	public MainframeMediaView() {
		instance = this;
	}

	public static MainframeMediaView getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createList(inflater, container, R.layout.layout_mainframe_tree, R.id.treeList, R.string.media_empty);
		ExpandableListView treeList = (ExpandableListView) listView;
		treeList.setAdapter(adapter);
		treeList.setOnChildClickListener(this);
		treeList.setOnItemLongClickListener(this);
		// Loads each time the view is created, so the groups are rebuilt whenever the page is
		// recreated.
		refresh();
		return view;
	}

	@Override
	protected void refresh() {
		// Always asks for count 100 and page 1.
		getRecordFiles(100, 1);
		operateListView();
	}

	/** 读本地文件 (新的在前), 按开始时间的日期分组 */
	public void getRecordFiles(int count, int page) {
		recordFiles.clear();
		String day = null;
		for (RecodeFile file : BusinessController.getInstance().getRecordFileList(count, page)) {
			// The day is the first ten characters of strStartTime, so that string must be at least
			// ten characters long.
			String fileDay = file.getStrStartTime().substring(0, 10);
			// Each file is compared only with the previous file's day, so grouping relies on the
			// loader's order: a day that shows up in two separate runs gets two groups.
			if (!fileDay.equals(day)) {
				recordFiles.add(new ArrayList<RecodeFile>());
				day = fileDay;
			}
			// Adds the file to the group that was just opened or to the current one.
			recordFiles.get(recordFiles.size() - 1).add(file);
		}
	}

	public void operateListView() {
		adapter.notifyDataSetChanged();
		// listView is null until createList has run, and expansion is then skipped.
		if (listView != null) {
			// Every day group is expanded each time, so groups the user collapsed open again after
			// a reload.
			for (int i = 0; i < recordFiles.size(); i++) {
				((ExpandableListView) listView).expandGroup(i);
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		if (display) {
			// The same toggle as on the alarm page: a checked id is removed and an unchecked one
			// is added.
			String fileId = recordFiles.get(groupPosition).get(childPosition).getStrId();
			if (!checkedIds.remove(fileId)) {
				checkedIds.add(fileId);
			}
			notifyChecked();
		} else {
			Intent intent = new Intent(getActivity(), MfrmLocalPlay.class);
			// The whole grouped list plus both indexes is passed so the player can find the chosen
			// file.
			intent.putExtra("bundle_Record", recordFiles);
			intent.putExtra("bundle_groupPosition", groupPosition);
			intent.putExtra("bundle_childPosition", childPosition);
			startActivityForResult(intent, PLAY);
		}
		// Returning true consumes the click in both modes.
		return true;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The flat position is converted to a packed position, so a long press on a day header is
		// rejected.
		long packed = ((ExpandableListView) listView).getExpandableListPosition(position);
		if (display || ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return false;
		}
		display = true;
		checkedIds.clear();
		checkedIds.add(recordFiles.get(ExpandableListView.getPackedPositionGroup(packed)).get(ExpandableListView.getPackedPositionChild(packed)).getStrId());
		// what 2 is sent first, then notifyChecked adds its own pair. For example, one checked
		// file out of five gives 14 and then 4.
		sendToMainframe(2);
		notifyChecked();
		return true;
	}

	/** 全选时 13, 否则 14; 有选中的可删除 (4), 一个都没有时删除键回到灰色 (2) */
	private void notifyChecked() {
		// total counts the files across all groups. An empty list with an empty selection gives 0
		// == 0, so 13 is sent.
		int total = 0;
		for (ArrayList<RecodeFile> group : recordFiles) {
			total += group.size();
		}
		sendToMainframe(checkedIds.size() == total ? 13 : 14);
		sendToMainframe(checkedIds.isEmpty() ? 2 : 4);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sends no what code itself.
	 */
	public void selctAll(boolean select) {
		checkedIds.clear();
		if (select) {
			for (ArrayList<RecodeFile> group : recordFiles) {
				for (RecodeFile file : group) {
					checkedIds.add(file.getStrId());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void cancelAll(boolean select) {
		// Passes the flag straight through, so true checks every file.
		selctAll(select);
	}

	public boolean getDisplay() {
		return display;
	}

	public void HideMenu() {
		display = false;
		checkedIds.clear();
		adapter.notifyDataSetChanged();
	}

	public void confirmDelete() {
		CustomUtils.ConfirmMsg(getActivity(), getString(R.string.deletefile_HintContent), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean failed = false;
				// Each id is parsed to an int and deleted on its own. A failed delete does not
				// stop the rest, and all failures share one toast.
				for (String fileId : checkedIds) {
					failed |= BusinessController.getInstance().deleteRecordFile(Integer.parseInt(fileId)) != 0;
				}
				if (failed) {
					Toast.makeText(getActivity(), R.string.delete_file_failed, Toast.LENGTH_SHORT).show();
				}
				// Selection mode ends and the list reloads whether or not a delete failed.
				HideMenu();
				// what 3 and then 14 follow every delete.
				sendToMainframe(3);
				sendToMainframe(14);
				refresh();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PLAY) {
			refresh();
		}
	}

	/**
	 * Both constructor arguments are the same recordFiles list, and the overrides below read it
	 * directly.
	 */
	private final TreeAdapter adapter = new TreeAdapter(recordFiles, recordFiles) {
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ArrayList<RecodeFile> group = recordFiles.get(groupPosition);
			// The header is the group's day plus its file count, so a group of 3 files ends in
			// (3). A group is never empty, because getRecordFiles opens one only when it adds a
			// file.
			return textView(convertView, parent, group.get(0).getStrStartTime().substring(0, 10) + " (" + group.size() + ")");
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			RecodeFile file = recordFiles.get(groupPosition).get(childPosition);
			// The row text is the file name without folders plus the start time. iFileType 1 picks
			// the picture label and any other value picks the video label.
			return itemView(convertView, parent, file.getStrImage(), new File(file.getStrFileName()).getName() + "\n" + file.getStrStartTime(),
					parent.getContext().getString(file.getiFileType() == 1 ? R.string.media_picture : R.string.media_video),
					display ? checkedIds.contains(file.getStrId()) : null);
		}
	};
}
