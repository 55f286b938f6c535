/*
 * Holds a SurfaceView and a rectangle given by x, y, width and height. The view has a setter but
 * no getter, so only the rectangle can be read back. All values default to 0 and none is checked.
 */
package com.mobile.po;

import android.view.SurfaceView;

/** 播放窗口及其在窗口中的显示区域 */
public class SurfaceViewEx {
	private SurfaceView surfaceView;
	private int x;
	private int y;
	private int width;
	private int height;

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
