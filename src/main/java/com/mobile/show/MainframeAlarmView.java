package com.mobile.show;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
// SKELETON (issue 4)
public class MainframeAlarmView extends Fragment {
	private static MainframeAlarmView instance;
	public static MainframeAlarmView getInstance() { return instance; }
	public void onTouch(MotionEvent ev) { }
	public void refreshMine() { }
	public void updateOnlineHost(String hostId, int isOnline) { }
	public void updateBitmapForHost(String hostId) { }
	public void getRecordFiles(int count, int page) { }
	public void operateListView() { }
	public void selctAll(boolean select) { }
	public void cancelAll(boolean select) { }
	public boolean getDisplay() { return false; }
	public void HideMenu() { }
	public void confirmDelete() { }
	public void isFirstRefreshAlarms() { }
	public void isFirstRefreshAllHosts() { }
}
