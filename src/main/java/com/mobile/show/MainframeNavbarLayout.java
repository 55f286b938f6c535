/*
 * A vertical LinearLayout that ties a row of tab views, a slider strip and a ViewPager of
 * fragments together. Set-up order: call addFragment for each page, then setTabContainerView, then
 * setTabSliderView, then setViewPager. onClick, onPageScrolled and onPageSelected use
 * tabContainer, slider and viewPager without null checks, so all three setters must have run
 * before any tab tap or swipe. A tab tap moves the pager, and a page change updates the tab
 * selection and the slider position.
 */
package com.mobile.show;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 主界面的页签栏: 页签 (setTabContainerView 的各子视图) 与下面的滑块, 管理 ViewPager 中的页面.
 * 四个页面一直保留; 每次换页都以 what 1, arg1 = 页号 通知 MfrmMainframe.handler.
 */
public class MainframeNavbarLayout extends LinearLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private ViewGroup tabContainer;
	private View slider;
	private ViewPager viewPager;
	private OnTabClickListener onTabClickListener;

	public MainframeNavbarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public boolean addFragment(int index, Class<?> fragmentClass) {
		// An index equal to the current size appends. With two fragments, index 2 appends and
		// index 3 is rejected.
		if (index < 0 || index > fragments.size()) {
			return false;
		}
		fragments.add(index, Fragment.instantiate(getContext(), fragmentClass.getName()));
		return true;
	}

	public boolean setTabContainerView(int layoutId) {
		// The tabs are inflated without attaching and then inserted at index 0, so they sit above
		// any view already added, such as the slider.
		tabContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		addView(tabContainer, 0);
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			// The tag is the tab's position, which onClick uses as the page number.
			tabContainer.getChildAt(i).setTag(i);
			tabContainer.getChildAt(i).setOnClickListener(this);
		}
		// The layout must have at least one child; the first tab starts out selected.
		tabContainer.getChildAt(0).setSelected(true);
		// Returns false when the tab count and the fragment count differ, but the tabs are wired
		// either way.
		return tabContainer.getChildCount() == fragments.size();
	}

	public boolean setTabSliderView(int layoutId) {
		View sliderLayout = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		addView(sliderLayout);
		// The slider layout must be a ViewGroup, and its first child is what moves.
		slider = ((ViewGroup) sliderLayout).getChildAt(0);
		return slider != null;
	}

	public boolean setViewPager(ViewPager viewPager) {
		if (fragments.isEmpty()) {
			return false;
		}
		this.viewPager = viewPager;
		// A limit of size - 1 keeps every page alive; with four fragments the limit is 3.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		// getContext() must be a FragmentActivity, or this cast fails.
		viewPager.setAdapter(new FragmentPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		viewPager.setOnPageChangeListener(this);
		return true;
	}

	public void setOnTabClickListener(OnTabClickListener listener) {
		onTabClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Passing false jumps without animation; onPageSelected still fires when the page actually
		// changes.
		viewPager.setCurrentItem((Integer) v.getTag(), false);
		if (onTabClickListener != null) {
			onTabClickListener.onTabClick(v);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The slider moves one of its own widths per page. For example, position 1, offset 0.5 and
		// a width of 90 px give 135 px.
		slider.setTranslationX((position + positionOffset) * slider.getWidth());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			tabContainer.getChildAt(i).setSelected(i == position);
		}
		// Snaps to the exact slot after a swipe or a tab jump.
		slider.setTranslationX(position * slider.getWidth());
		Message.obtain(MfrmMainframe.handler, 1, position, 0).sendToTarget();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface OnTabClickListener {
		public void onTabClick(View v);
	}
}
