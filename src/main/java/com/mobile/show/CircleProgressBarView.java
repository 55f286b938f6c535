/*
 * Builds a centred vertical spinner in code with a text line under it and starts hidden. Callers
 * switch it on and off with show and hide.
 */
package com.mobile.show;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 等待图标: 转圈和一行提示文字 */
public class CircleProgressBarView extends LinearLayout {
	private final TextView textView;
	/**
	 * Bound to the main looper, so handLerHide can be called from a worker thread and the
	 * visibility change then runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		textView = new TextView(context);
		textView.setText("...");
		addView(textView);
		setVisibility(View.GONE);
	}

	public void showProgressBar() {
		setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		setVisibility(View.GONE);
	}

	/**
	 * Hides only the text; the spinner's visibility is not touched.
	 */
	public void hideTextView() {
		textView.setVisibility(View.GONE);
	}

	/** 可在任意线程调用的隐藏 */
	public void handLerHide() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				hideProgressBar();
			}
		});
	}
}
