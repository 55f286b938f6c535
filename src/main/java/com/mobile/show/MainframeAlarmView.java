/*
 * Keeps alarms as raw JSONObjects from the server and renders them with an inline adapter. Each
 * request runs through BusinessController as a task whose id is kept in alarmListFd or deleteFd.
 * scrollBarView, which wraps this page as its callback listener, is handed to each request, and
 * replies arrive in MessageNotify, where a reply for an id that is no longer stored is ignored.
 * Selection mode is held in display and checkedIds. checkedIds is keyed by each alarm's id field,
 * and a list reload does not clear it.
 */
package com.mobile.show;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mobile.controller.BusinessController;
import com.mobile.gxgd.R;
import com.mobile.jni.Client_DVR_TIME;
import com.mobile.po.Channel;
import com.mobile.po.Host;
import com.mobile.util.CustomUtils;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "报警消息" 页: 第一次显示时向云平台取账号的报警消息. 点一条打开该通道在报警时刻的回放;
 * 长按进入选择模式, 可全选和删除, 以 what 10/11/12 告诉 MfrmMainframe.handler.
 */
public class MainframeAlarmView extends MainframePageView implements ScrollBarView.MessageCallBackListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "MainframeAlarmView";
	/**
	 * Set by every constructor call, so it points at the newest page object.
	 */
	private static MainframeAlarmView instance;
	private final ScrollBarView scrollBarView = new ScrollBarView(this);
	/**
	 * Rows in the order the server sent them. Each is a JSON alarm that is read for its id,
	 * hostId, channelId, alarmTime and alarmType fields.
	 */
	private final ArrayList<JSONObject> alarms = new ArrayList<JSONObject>();
	/**
	 * Ids of the checked alarms; they are used only while display is true.
	 */
	private final HashSet<String> checkedIds = new HashSet<String>();
	/**
	 * True in selection mode, where a row click toggles a check instead of opening playback.
	 */
	private boolean display = false;
	/**
	 * Becomes true only after a successful list reply, so isFirstRefreshAlarms keeps requesting
	 * until one load succeeds.
	 */
	private boolean refreshed = false;
	/**
	 * -1 while no request of that kind is pending.
	 */
	private int alarmListFd = -1;
	private int deleteFd = -1;

	public MainframeAlarmView() {
		instance = this;
	}

	public static MainframeAlarmView getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createList(inflater, container, R.layout.layout_mainframe_list, R.id.listList, R.string.alarm_empty);
		((ListView) listView).setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		return view;
	}

	public void isFirstRefreshAlarms() {
		if (!refreshed) {
			refresh();
		}
	}

	@Override
	protected void refresh() {
		// A pending list request is stopped first. Because its id is then overwritten, only the
		// newest reply passes the check in MessageNotify.
		if (alarmListFd != -1) {
			BusinessController.getInstance().stopTask(alarmListFd);
		}
		alarmListFd = BusinessController.getInstance().getAlarmList(scrollBarView);
		startTask(alarmListFd);
	}

	private void startTask(int fd) {
		// what 5 is sent only when the task really started. The reply sends 6, so 5 and 6 pair up
		// only for tasks that ran, and a failed start just logs.
		if (fd == -1 || BusinessController.getInstance().startTask(fd) != 0) {
			Log.e(TAG, "startTask failed");
		} else {
			sendToMainframe(5);
		}
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		// Replies for tasks that were replaced or stopped no longer match a stored id and are
		// dropped.
		if (fd != alarmListFd && fd != deleteFd) {
			return;
		}
		// Pairs with the 5 that was sent when the task started.
		sendToMainframe(6);
		// The id is cleared before parsing, so even a reply that fails to parse leaves no request
		// marked as pending.
		boolean isList = fd == alarmListFd;
		if (isList) {
			alarmListFd = -1;
		} else {
			deleteFd = -1;
		}
		try {
			JSONObject reply = new JSONObject(buf);
			int ret = reply.getInt("ret");
			// A list error goes to PromotForUser with its ret code; a delete error shows a fixed
			// toast.
			if (ret != 0 && isList) {
				PromotForUser.ToPromot(getActivity(), ret);
			} else if (ret != 0) {
				Toast.makeText(getActivity(), R.string.alarm_delete_failed, Toast.LENGTH_SHORT).show();
			} else if (isList) {
				// The list is replaced, not merged. If content is missing, the JSONException
				// leaves alarms already empty and refreshed still false.
				alarms.clear();
				JSONArray content = reply.getJSONArray("content");
				for (int i = 0; i < content.length(); i++) {
					alarms.add(content.getJSONObject(i));
				}
				refreshed = true;
			} else {
				// The loop walks backwards so each removal does not shift indexes it has yet to
				// visit. Example: alarms [a, b, c] with b and c checked removes index 2, then
				// index 1, leaving [a].
				for (int i = alarms.size() - 1; i >= 0; i--) {
					if (checkedIds.contains(alarms.get(i).getString("id"))) {
						alarms.remove(i);
					}
				}
				// HideMenu clears checkedIds, so it has to come after the removal loop.
				HideMenu();
				sendToMainframe(11);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Redraws in every branch, including errors and parse failures.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject alarm = alarms.get(position);
		if (display) {
			String alarmId = alarm.optString("id");
			// remove returns false when the id was not checked, so this toggles: a checked id is
			// removed and an unchecked one is added.
			if (!checkedIds.remove(alarmId)) {
				checkedIds.add(alarmId);
			}
			// Sends 10 when the last check was just removed, and 12 otherwise.
			sendToMainframe(checkedIds.isEmpty() ? 10 : 12);
			adapter.notifyDataSetChanged();
			return;
		}
		Host host = findHost(alarm.optString("hostId"));
		Channel channel = null;
		if (host != null) {
			// The last channel whose strId equals channelId wins. With an unknown host the channel
			// stays null, and the toast below is shown.
			for (Channel c : BusinessController.getInstance().getChannelList(host.getStrId())) {
				if (c.getStrId().equals(alarm.optString("channelId"))) {
					channel = c;
				}
			}
		}
		if (channel == null) {
			Toast.makeText(getActivity(), R.string.alarm_device_missing, Toast.LENGTH_SHORT).show();
			return;
		}
		// The time is split on dash, space and colon, so a value shaped yyyy-MM-dd HH:mm:ss gives
		// six numeric parts. Fewer parts, or parts that are not digits, make the lines below
		// throw.
		String[] time = alarm.optString("alarmTime").split("[- :]");
		Client_DVR_TIME alarmTime = new Client_DVR_TIME();
		alarmTime.year = Integer.parseInt(time[0]);
		// The month is copied as written, which matches Client_DVR_TIME's months starting at 1;
		// nothing is subtracted.
		alarmTime.month = Integer.parseInt(time[1]);
		alarmTime.day = Integer.parseInt(time[2]);
		alarmTime.hour = Integer.parseInt(time[3]);
		alarmTime.minute = Integer.parseInt(time[4]);
		alarmTime.second = Integer.parseInt(time[5]);
		// Host, Channel and Client_DVR_TIME are Serializable, which lets them travel as Intent
		// extras.
		Intent intent = new Intent(getActivity(), MfrmHardPlay.class);
		intent.putExtra("from", "alarm");
		intent.putExtra("bundle_Host", host);
		intent.putExtra("bundle_Channel", channel);
		intent.putExtra("bundle_alarmtime", alarmTime);
		intent.putExtra("alarm_type", alarm.optInt("alarmType"));
		startActivity(intent);
	}

	/**
	 * Linear search of the host list; returns null when no host has that id.
	 */
	private static Host findHost(String hostId) {
		for (Host host : BusinessController.getInstance().getHostList()) {
			if (host.getStrId().equals(hostId)) {
				return host;
			}
		}
		return null;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press is not consumed while selection mode is already on.
		if (display) {
			return false;
		}
		display = true;
		// Selection starts with only the pressed alarm checked.
		checkedIds.clear();
		checkedIds.add(alarms.get(position).optString("id"));
		// Sends 10 and then 12, the same pair a click sends when the selection goes from empty to
		// non-empty.
		sendToMainframe(10);
		sendToMainframe(12);
		adapter.notifyDataSetChanged();
		return true;
	}

	public void selctAll(boolean select) {
		checkedIds.clear();
		// With select false the loop never runs and nothing stays checked. Unlike a row click,
		// this sends no what code.
		for (int i = 0; select && i < alarms.size(); i++) {
			checkedIds.add(alarms.get(i).optString("id"));
		}
		adapter.notifyDataSetChanged();
	}

	public boolean getDisplay() {
		return display;
	}

	public void HideMenu() {
		// Sends no message to the main screen itself.
		display = false;
		checkedIds.clear();
		adapter.notifyDataSetChanged();
	}

	public void confirmDelete() {
		CustomUtils.ConfirmMsg(getActivity(), getString(R.string.deletefile_HintContent), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A pending delete is stopped before a new one starts. The ids are passed as a new
				// list, taken as a snapshot when the user confirms.
				if (deleteFd != -1) {
					BusinessController.getInstance().stopTask(deleteFd);
				}
				deleteFd = BusinessController.getInstance().deleteAlarms(new ArrayList<String>(checkedIds), scrollBarView);
				startTask(deleteFd);
			}
		});
	}

	/**
	 * Reads alarms, checkedIds and display directly, so every change to them is followed by
	 * notifyDataSetChanged.
	 */
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return alarms.size();
		}

		@Override
		public Object getItem(int position) {
			return alarms.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject alarm = alarms.get(position);
			Host host = findHost(alarm.optString("hostId"));
			// An alarm whose host is no longer known shows its raw hostId in place of a caption.
			String caption = host == null ? alarm.optString("hostId") : host.getStrCaption();
			// The last argument is null outside selection mode and the row's Boolean check state
			// inside it.
			return itemView(convertView, parent, null, caption + "\n" + alarm.optString("alarmTime"),
					parent.getContext().getString(R.string.alarm_type, alarm.optInt("alarmType")),
					display ? checkedIds.contains(alarm.optString("id")) : null);
		}
	};
}
