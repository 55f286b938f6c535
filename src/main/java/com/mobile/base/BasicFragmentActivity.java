package com.mobile.base;
import android.support.v4.app.FragmentActivity;
// SKELETON (issue 4)
public class BasicFragmentActivity extends FragmentActivity {
	protected void setGuideResId(int... resIds) { }
}
