/*
 * Lists the account's devices as expandable groups, each with its channels as rows, all read from
 * BusinessController by refreshMine. Tapping a DDNS group opens its details. Tapping a channel
 * starts a device logon, and the answer arrives later in MainNotifyFun. Between the tap and that
 * answer, playHost and playChannel hold the target. The one logon handle lives in the static
 * MfrmMainframe.logonFd, so a logon opened here can be closed by a later tap or by
 * onActivityResult.
 */
package com.mobile.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.mobile.controller.BusinessController;
import com.mobile.controller.MfrmDDNSDeviceDetailsController;
import com.mobile.gxgd.R;
import com.mobile.po.Channel;
import com.mobile.po.Host;
import com.mobile.util.Enum.ConnType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * "我的设备" 页: 账号下的设备和它们的通道. 点通道先登录设备 (事件 3 后) 再打开远程回放,
 * 回放返回时注销; 点 DDNS 设备打开它的详情.
 */
public class MainframeMineView extends MainframePageView implements BusinessController.MainNotifyListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
	private static final int PLAY = 1;
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed page, or null
	 * before any exists.
	 */
	private static MainframeMineView instance;
	private final ArrayList<Host> hosts = new ArrayList<Host>();
	private final ArrayList<ArrayList<Channel>> channels = new ArrayList<ArrayList<Channel>>();
	/**
	 * Keyed by host id; getGroupView treats only the value 1 as online. The keys also decide which
	 * ids updateOnlineHost accepts.
	 */
	private final HashMap<String, Integer> onlines = new HashMap<String, Integer>();
	/**
	 * Keyed by host id; a value of "" means no picture, and itemView then shows the default image
	 * rather than hiding it.
	 */
	private final HashMap<String, String> pictures = new HashMap<String, String>();
	/**
	 * Written in onChildClick and read in MainNotifyFun when the logon answer arrives, so they
	 * describe the most recent tap.
	 */
	private Host playHost;
	private Channel playChannel;

	public MainframeMineView() {
		instance = this;
	}

	public static MainframeMineView getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// createList sets listView, which the cast below and refreshMine's expand loop rely on.
		View view = createList(inflater, container, R.layout.layout_mainframe_tree, R.id.treeList, R.string.mine_empty);
		ExpandableListView treeList = (ExpandableListView) listView;
		treeList.setAdapter(adapter);
		treeList.setOnGroupClickListener(this);
		treeList.setOnChildClickListener(this);
		refreshMine();
		return view;
	}

	@Override
	protected void refresh() {
		refreshMine();
	}

	public void refreshMine() {
		// Both lists are cleared and refilled together so that channels.get(i) stays the channel
		// list of hosts.get(i); TreeAdapter depends on that pairing.
		hosts.clear();
		channels.clear();
		hosts.addAll(BusinessController.getInstance().getHostList());
		for (Host host : hosts) {
			channels.add(BusinessController.getInstance().getChannelList(host.getStrId()));
			// For each current host these entries are overwritten with fresh values.
			onlines.put(host.getStrId(), BusinessController.getInstance().getHostOnline(host.getStrId()));
			pictures.put(host.getStrId(), newestPicture(host.getStrId()));
		}
		adapter.notifyDataSetChanged();
		// listView is still null when refresh runs before onCreateView; then only the data and
		// adapter are updated.
		if (listView != null) {
			for (int i = 0; i < hosts.size(); i++) {
				((ExpandableListView) listView).expandGroup(i);
			}
		}
	}

	/**
	 * Hosts that refreshMine never saw are ignored, so a notification for an unknown id changes
	 * nothing.
	 */
	public void updateOnlineHost(String hostId, int isOnline) {
		if (onlines.containsKey(hostId)) {
			onlines.put(hostId, isOnline);
			adapter.notifyDataSetChanged();
		}
	}

	public void updateBitmapForHost(String hostId) {
		if (pictures.containsKey(hostId)) {
			pictures.put(hostId, newestPicture(hostId));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Host host = hosts.get(groupPosition);
		// Returning false lets ExpandableListView expand or collapse non-DDNS groups as usual;
		// returning true for DDNS consumes the click.
		if (host.getiConnType() != ConnType.DDNS.getValue()) {
			return false;
		}
		Intent intent = new Intent(getActivity(), MfrmDDNSDeviceDetailsController.class);
		intent.putExtra("basic", host);
		startActivity(intent);
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// An earlier logon still open is logged off first, so only one device handle is held at a
		// time.
		if (MfrmMainframe.logonFd > 0) {
			BusinessController.getInstance().sdkLogoffHost(MfrmMainframe.logonFd);
		}
		playHost = hosts.get(groupPosition);
		playChannel = channels.get(groupPosition).get(childPosition);
		// The listener is registered before the logon call, so the notification for the new handle
		// reaches this page.
		BusinessController.getInstance().setMainNotifyListener(this);
		MfrmMainframe.logonFd = BusinessController.getInstance().sdkLogonHost(playHost.getStrId());
		// A value of -1 means the logon could not even start; any other value waits for
		// MainNotifyFun.
		if (MfrmMainframe.logonFd == -1) {
			Toast.makeText(getActivity(), R.string.login_failed, Toast.LENGTH_SHORT).show();
		} else {
			sendToMainframe(5);
		}
		return true;
	}

	/** 设备登录的结果: 成功后以该登录打开远程回放; 失败时提示, 设备连接已满 (事件 30, 或事件 4 带 406/486) 时另有提示 */
	@Override
	public void MainNotifyFun(int fd, int eventID, String data, int size, Object user) {
		// Only events for the current handle count. For example, event 4 for an older handle, or
		// event 5 for the current one, is dropped.
		if (fd != MfrmMainframe.logonFd || (eventID != 3 && eventID != 4 && eventID != 30)) {
			return;
		}
		// Sent for every accepted event, whether success or failure; onChildClick sent message 5
		// when the logon began.
		sendToMainframe(6);
		if (eventID == 3) {
			Intent intent = new Intent(getActivity(), MfrmHardPlay.class);
			intent.putExtra("bundle_Host", playHost);
			intent.putExtra("bundle_Channel", playChannel);
			intent.putExtra("bundle_Login", fd);
			startActivityForResult(intent, PLAY);
		} else {
			// Cleared so a later tap or onActivityResult does not log off a handle that failed.
			MfrmMainframe.logonFd = -1;
			// For example, event 4 with data "486" gives connect_full, and event 4 with data "500"
			// gives login_failed.
			boolean full = eventID == 30 || "406".equals(data) || "486".equals(data);
			Toast.makeText(getActivity(), full ? R.string.connect_full : R.string.login_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from the PLAY request, with a handle still open, logs off; the handle is
		// then cleared.
		if (requestCode == PLAY && MfrmMainframe.logonFd > 0) {
			BusinessController.getInstance().sdkLogoffHost(MfrmMainframe.logonFd);
			MfrmMainframe.logonFd = -1;
		}
	}

	/**
	 * The adapter wraps the same hosts and channels lists, so refilling them and calling
	 * notifyDataSetChanged is enough to update the view.
	 */
	private final TreeAdapter adapter = new TreeAdapter(hosts, channels) {
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			Host host = hosts.get(groupPosition);
			// A missing entry gives null, which is shown as offline, the same as any value other
			// than 1.
			Integer online = onlines.get(host.getStrId());
			return itemView(convertView, parent, pictures.get(host.getStrId()), host.getStrCaption(),
					parent.getContext().getString(online != null && online == 1 ? R.string.host_online : R.string.host_offline), null);
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			return textView(convertView, parent, channels.get(groupPosition).get(childPosition).getStrCaption());
		}
	};
}
