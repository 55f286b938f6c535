/*
 * Fetches the public device list as a BusinessController task. The reply comes back through
 * ScrollBarView to MessageNotify, and each element of its content array becomes one row.
 * publicHostsFd tracks the single outstanding task. refreshed makes isFirstRefreshAllHosts fetch
 * again until one reply has been loaded.
 */
package com.mobile.show;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mobile.controller.BusinessController;
import com.mobile.gxgd.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** "公共设备" 页: 第一次显示时向云平台取公共设备, 显示它们的在线状态和最新抓图 */
public class MainframePublicView extends MainframePageView implements ScrollBarView.MessageCallBackListener {
	private static final String TAG = "MainframePublicView";
	private static MainframePublicView instance;
	/**
	 * Routes task replies back to this page's MessageNotify.
	 */
	private final ScrollBarView scrollBarView = new ScrollBarView(this);
	private final ArrayList<JSONObject> hosts = new ArrayList<JSONObject>();
	private final HashMap<String, String> pictures = new HashMap<String, String>();
	private boolean refreshed = false;
	/**
	 * A value of -1 means no fetch is outstanding.
	 */
	private int publicHostsFd = -1;

	public MainframePublicView() {
		instance = this;
	}

	public static MainframePublicView getInstance() {
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = createList(inflater, container, R.layout.layout_mainframe_list, R.id.listList, R.string.public_empty);
		((ListView) listView).setAdapter(adapter);
		return view;
	}

	public void isFirstRefreshAllHosts() {
		if (!refreshed) {
			refresh();
		}
	}

	@Override
	protected void refresh() {
		// Any running fetch is stopped first; its late reply would also fail the fd check in
		// MessageNotify.
		if (publicHostsFd != -1) {
			BusinessController.getInstance().stopTask(publicHostsFd);
		}
		publicHostsFd = BusinessController.getInstance().getPublicHosts(scrollBarView);
		// Either the task could not be created or it failed to start. Both cases reset the handle
		// so nothing is awaited.
		if (publicHostsFd == -1 || BusinessController.getInstance().startTask(publicHostsFd) != 0) {
			Log.e(TAG, "getPublicHosts failed");
			publicHostsFd = -1;
		} else {
			sendToMainframe(5);
		}
	}

	@Override
	public void MessageNotify(int fd, String buf, int len, int user) {
		if (fd != publicHostsFd) {
			return;
		}
		// Cleared before parsing, so even a malformed reply ends the fetch.
		publicHostsFd = -1;
		sendToMainframe(6);
		try {
			JSONObject reply = new JSONObject(buf);
			int ret = reply.getInt("ret");
			// A nonzero ret is shown to the user, and the previous rows stay.
			if (ret != 0) {
				PromotForUser.ToPromot(getActivity(), ret);
				return;
			}
			// A JSONException part way through the loop leaves the rows added so far, and
			// refreshed stays false, so isFirstRefreshAllHosts fetches again.
			hosts.clear();
			JSONArray content = reply.getJSONArray("content");
			for (int i = 0; i < content.length(); i++) {
				hosts.add(content.getJSONObject(i));
				// Each element must have a string "id", or getString throws.
				pictures.put(content.getJSONObject(i).getString("id"), newestPicture(content.getJSONObject(i).getString("id")));
			}
			refreshed = true;
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateOnlineHost(String hostId, int isOnline) {
		for (JSONObject host : hosts) {
			// optString yields "" for a row without an id. Every matching row is updated, not just
			// the first.
			if (host.optString("id").equals(hostId)) {
				try {
					// The flag is stored in the JSON row itself, which getView reads with optInt.
					host.put("online", isOnline);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void updateBitmapForHost(String hostId) {
		// Only ids that came from a loaded reply are refreshed.
		if (pictures.containsKey(hostId)) {
			pictures.put(hostId, newestPicture(hostId));
			adapter.notifyDataSetChanged();
		}
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return hosts.size();
		}

		@Override
		public Object getItem(int position) {
			return hosts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject host = hosts.get(position);
			// A missing caption shows "", and a missing online value reads as 0 and shows offline.
			return itemView(convertView, parent, pictures.get(host.optString("id")), host.optString("caption"),
					parent.getContext().getString(host.optInt("online") == 1 ? R.string.host_online : R.string.host_offline), null);
		}
	};
}
