/*
 * Base Fragment for the main-screen pages. A subclass calls createList from onCreateView, which
 * sets listView. onTouch then uses listView for pull-to-refresh and calls the subclass's refresh.
 * The static helpers build list rows and look up a device's picture, and TreeAdapter adapts
 * parallel group and child lists for the expandable pages.
 */
package com.mobile.show;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.controller.BusinessController;
import com.mobile.gxgd.R;
import com.mobile.po.Channel;
import com.mobile.po.RecodeFile;
import com.mobile.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 主界面各页的共同部分: 列表在顶端时下拉刷新, 列表行, 设备的最新抓图 */
public abstract class MainframePageView extends Fragment {
	protected AbsListView listView;
	/**
	 * A value of -1 means no pull is in progress; any other value is the y at touch-down with the
	 * list at its top.
	 */
	private float downY = -1;

	/** MfrmMainframe 把当前页的每个触摸事件交给它: 列表在顶端时向下拉过四分之一高度即刷新 */
	public void onTouch(MotionEvent ev) {
		if (listView == null) {
			return;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The list counts as at its top when it is empty, or when item 0 is visible with its
			// top not above the list. Scrolled by a few pixels, the top is negative and no pull
			// starts.
			boolean atTop = listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
			downY = atTop ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			// Move events are ignored, and only the distance between down and up counts. With a
			// height of 800 the threshold is 200, so down at 100 and up at 350 refreshes.
			if (ev.getY() - downY > listView.getHeight() / 4) {
				refresh();
			}
			downY = -1;
		}
	}

	protected abstract void refresh();

	protected void sendToMainframe(int what) {
		MfrmMainframe.handler.sendEmptyMessage(what);
	}

	/** 列表页: emptyText 为空列表时的提示 */
	protected View createList(LayoutInflater inflater, ViewGroup container, int layoutId, int listId, int emptyText) {
		View view = inflater.inflate(layoutId, container, false);
		listView = (AbsListView) view.findViewById(listId);
		// The layout must contain an R.id.emptyText TextView, and listId must be an AbsListView.
		TextView empty = (TextView) view.findViewById(R.id.emptyText);
		empty.setText(emptyText);
		listView.setEmptyView(empty);
		return view;
	}

	protected static View textView(View convertView, ViewGroup parent, String text) {
		// Recycles convertView when given; the inflated layout's root must be a TextView.
		View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mainframe_text, parent, false);
		((TextView) view).setText(text);
		return view;
	}

	/** 列表行; image 为图片文件 (读不出时用默认图), 为 null 时不显示图片; check 为 null 时不显示勾选框 */
	protected static View itemView(View convertView, ViewGroup parent, String image, String text, String state, Boolean check) {
		View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mainframe_item, parent, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.itemImage);
		// A null image hides the image view, while "" shows it with the default picture, because
		// TextUtils.isEmpty skips loading.
		imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);
		Bitmap bitmap = TextUtils.isEmpty(image) ? null : ImageLoader.getInstance().showCacheBitmap(image);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.local_view_bg);
		}
		((TextView) view.findViewById(R.id.itemText)).setText(text);
		((TextView) view.findViewById(R.id.itemState)).setText(state);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.itemCheck);
		checkBox.setVisibility(check == null ? View.GONE : View.VISIBLE);
		// A null check leaves the box unchecked as well as hidden.
		checkBox.setChecked(check != null && check);
		return view;
	}

	/** 设备最新的一张本地抓图 (它的某个通道抓的), 没有时为 "" */
	protected static String newestPicture(String hostId) {
		ArrayList<Channel> channels = BusinessController.getInstance().getChannelList(hostId);
		// The first record in the returned order whose type is 1 and whose channel belongs to this
		// host wins. The cost is records × channels comparisons.
		for (RecodeFile file : BusinessController.getInstance().getRecordFileList(100, 1)) {
			for (Channel channel : channels) {
				if (file.getiFileType() == 1 && channel.getStrId().equals(file.getStrChannelId())) {
					return file.getStrImage();
				}
			}
		}
		return "";
	}

	/** 两级列表: groups 为各组, children 的第 i 项为第 i 组的行; 各页只给出组和行的视图 */
	protected abstract static class TreeAdapter extends BaseExpandableListAdapter {
		/**
		 * Both lists are held by reference. The owning page mutates them and calls
		 * notifyDataSetChanged, and children must have an entry for every group.
		 */
		private final List<?> groups;
		private final List<? extends List<?>> children;

		protected TreeAdapter(List<?> groups, List<? extends List<?>> children) {
			this.groups = groups;
			this.children = children;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
