package com.mobile.show;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
// SKELETON (issue 4)
public class MainframeNavbarLayout extends LinearLayout {
	public MainframeNavbarLayout(Context context, AttributeSet attrs) { super(context, attrs); }
	public boolean addFragment(int index, Class<?> fragmentClass) { return false; }
	public boolean setTabContainerView(int layoutId) { return false; }
	public boolean setTabSliderView(int layoutId) { return false; }
	public boolean setViewPager(ViewPager viewPager) { return false; }
	public void setOnTabClickListener(OnTabClickListener listener) { }
	public interface OnTabClickListener {
		public void onTabClick(View v);
	}
}
