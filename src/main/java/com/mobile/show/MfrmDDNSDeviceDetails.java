package com.mobile.show;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.mobile.base.BaseView;
// SKELETON (issue 8)
public class MfrmDDNSDeviceDetails extends BaseView {
	public CircleProgressBarView circleProgressBarView;
	public MfrmDDNSDeviceDetails(Context context, AttributeSet attrs) { super(context, attrs); }
	@Override protected void setInflate() { }
	@Override protected void initVaraible() { }
	@Override protected void addListener() { }
	@Override public void initData(Object... data) { }
	@Override protected void onClickListener(View v) { }
	public interface MfrmDDNSDeviceDetailsDelegate {
		public void onClickBack();
	}
}
