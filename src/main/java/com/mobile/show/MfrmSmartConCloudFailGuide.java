/*
 * Shows a panel for a failed cloud-platform connection and passes each of its three button clicks
 * to a ConCloudFailGuideDelegate. It inflates its layout and wires its listeners in the
 * constructor, so setDelegate must be called before any button is pressed.
 */
package com.mobile.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mobile.gxgd.R;

/**
 * 智能联动连接云平台失败界面提示
 */
public class MfrmSmartConCloudFailGuide extends LinearLayout {

	private View view;
	/** 取消当前连接  按钮 */
	private Button cancelConnectBtn;
	/** 重新连接  按钮 */
	private Button afreshConnectBtn;
	/** 取消界面  按钮 */
	private ImageButton cancelImgBtn;
	
	private ConCloudFailGuideDelegate conCloudFailGuideDelegate;

	public MfrmSmartConCloudFailGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		view = LayoutInflater.from(context).inflate(R.layout.activity_concloudfail, this);
		initVaraible();
		addListener();
	}
	
	private void initVaraible(){
		cancelImgBtn = (ImageButton) findViewById(R.id.cancelImgBtn);
		cancelConnectBtn = (Button) findViewById(R.id.cancelConnectBtn);
		afreshConnectBtn = (Button) findViewById(R.id.afreshConnectBtn);
	}
	
	private void addListener(){
		// Each button gets its own listener instance, but all of them share the same switch on the
		// view id.
		cancelImgBtn.setOnClickListener(new onClick());
		cancelConnectBtn.setOnClickListener(new onClick());
		afreshConnectBtn.setOnClickListener(new onClick());
	}
	
	private class onClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// The close image maps to onClickBack, cancel to onClickCancleConnection and reconnect
			// to onClickReconnection; other ids are ignored.
			switch(v.getId()){
			case R.id.cancelImgBtn:
				conCloudFailGuideDelegate.onClickBack();
				break;
			case R.id.cancelConnectBtn:
				conCloudFailGuideDelegate.onClickCancleConnection();
				break;
			case R.id.afreshConnectBtn:
				conCloudFailGuideDelegate.onClickReconnection();
				break;
			}
		}
		
	}
	
	/** 设置代理对象 */
	public void setDelegate(ConCloudFailGuideDelegate delegate) {
		// Replaces any earlier delegate, so only the latest one receives clicks.
		this.conCloudFailGuideDelegate = delegate;
	}
	
	/**
	 * 智能联动连接云平台失败界面提示 的事件代理接口
	 */
	public interface ConCloudFailGuideDelegate {
		public void onClickBack();
		public void onClickCancleConnection();
		public void onClickReconnection();
	}
}
