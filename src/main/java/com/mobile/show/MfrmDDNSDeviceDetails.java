/*
 * Inflates the DDNS details layout and fills its text views from a Host passed to initData. Taps
 * on the back button go to the delegate. The progress view is public so the owner can reach it.
 */
package com.mobile.show;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mobile.base.BaseView;
import com.mobile.gxgd.R;
import com.mobile.po.Host;
import com.mobile.util.Enum.DevType;

/**
 * DDNS 设备详情界面的视图
 */
public class MfrmDDNSDeviceDetails extends BaseView {

	private ImageButton backImgBtn;
	private TextView nameTxt;
	private TextView addressTxt;
	private TextView portTxt;
	private TextView devTypeTxt;
	private TextView productIdTxt;
	private TextView channelCountTxt;
	private TextView alarmInTxt;
	private TextView alarmOutTxt;
	private TextView kernelVersionTxt;
	/** 加载动画 */
	public CircleProgressBarView circleProgressBarView;

	public MfrmDDNSDeviceDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_ddnsdevice_details, this);
	}

	@Override
	protected void initVaraible() {
		backImgBtn = (ImageButton) findViewById(R.id.backImgBtn);
		nameTxt = (TextView) findViewById(R.id.txt_ddns_name);
		addressTxt = (TextView) findViewById(R.id.txt_ddns_address);
		portTxt = (TextView) findViewById(R.id.txt_ddns_port);
		devTypeTxt = (TextView) findViewById(R.id.txt_ddns_dev_type);
		productIdTxt = (TextView) findViewById(R.id.txt_ddns_product_id);
		channelCountTxt = (TextView) findViewById(R.id.txt_ddns_channel_count);
		alarmInTxt = (TextView) findViewById(R.id.txt_ddns_alarm_in);
		alarmOutTxt = (TextView) findViewById(R.id.txt_ddns_alarm_out);
		kernelVersionTxt = (TextView) findViewById(R.id.txt_ddns_kernel_version);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
	}

	@Override
	protected void addListener() {
		backImgBtn.setOnClickListener(this);
	}

	/** data[0]: 设备 (Host) */
	@Override
	public void initData(Object... data) {
		Host host = (Host) data[0];
		nameTxt.setText(host.getStrCaption());
		addressTxt.setText(host.getAddress());
		// Numbers go through String.valueOf because setText(int) would treat them as a resource
		// id.
		portTxt.setText(String.valueOf(host.getiPort()));
		// The raw type id is written first, so it stays on screen when no DevType value matches.
		// If several constants match, the last one's name wins.
		devTypeTxt.setText(String.valueOf(host.getiDevTypeId()));
		for (DevType devType : DevType.values()) {
			if (devType.getValue() == host.getiDevTypeId()) {
				devTypeTxt.setText(devType.name());
			}
		}
		productIdTxt.setText(host.getStrProductId());
		channelCountTxt.setText(String.valueOf(host.getiChannelCount()));
		alarmInTxt.setText(String.valueOf(host.getiAlarmInCount()));
		alarmOutTxt.setText(String.valueOf(host.getiAlarmOutCount()));
		kernelVersionTxt.setText(host.getStrKernelVersion());
	}

	@Override
	protected void onClickListener(View v) {
		// Other views, or a delegate without MfrmDDNSDeviceDetailsDelegate, leave the tap
		// unhandled.
		if (v.getId() == R.id.backImgBtn && delegate instanceof MfrmDDNSDeviceDetailsDelegate) {
			((MfrmDDNSDeviceDetailsDelegate) delegate).onClickBack();
		}
	}

	/**
	 * DDNS 设备详情界面的事件代理接口
	 */
	public interface MfrmDDNSDeviceDetailsDelegate {
		public void onClickBack();
	}
}
