/*
 * Turns the stock horizontal SeekBar on its side: measuring, sizing and drawing run the base code
 * with width and height swapped, while touches are mapped here from y to progress. A forwarding
 * listener set in the constructor passes each change to the nested listener type, with the
 * tracking flag as the from-user value.
 */
package com.mobile.show;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** 竖直的拖动条: 底部为 0, 顶部为最大值 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener listener;
	private boolean tracking = false;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (listener != null) {
					listener.onProgressChanged(VerticalSeekBar.this, progress, tracking);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/**
	 * An overload, not an override: the parameter is the nested interface, so the base forwarding
	 * listener stays installed.
	 */
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = true;
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			setProgressFromY(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setProgressFromY(event.getY());
			tracking = false;
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void setProgressFromY(float y) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		// Measures from the top padding and flips, so the bottom gives 0; e.g. height 200 with
		// padding 10 on each side leaves 180, and y 100 gives 1 - 90/180 = 0.5, which at max 100
		// is progress 50.
		float fraction = 1 - (y - getPaddingTop()) / height;
		fraction = Math.max(0, Math.min(1, fraction));
		setProgress(Math.round(fraction * getMax()));
		// Reruns the swapped size handling after the progress change.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar vBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar vBar);

		void onStopTrackingTouch(VerticalSeekBar vBar);
	}
}
