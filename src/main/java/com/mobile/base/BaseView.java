/*
 * Base LinearLayout for custom views: the constructor runs setInflate, initVaraible and
 * addListener in that order, and every click on a view registered with this listener reaches the
 * subclass's onClickListener.
 */
package com.mobile.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** 视图基类: 加载布局, 查找控件, 添加监听; 事件交给 delegate */
public abstract class BaseView extends LinearLayout implements View.OnClickListener {
	protected Context context;
	protected View view;
	protected Object delegate;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// These hooks run inside the superclass constructor, so a subclass's field initializers
		// have not run yet when they are called.
		setInflate();
		initVaraible();
		addListener();
	}

	public void setDelegate(Object delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		onClickListener(v);
	}

	protected abstract void setInflate();

	protected abstract void initVaraible();

	protected abstract void addListener();

	public abstract void initData(Object... data);

	protected abstract void onClickListener(View v);
}
