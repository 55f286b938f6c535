/*
 * Lays full-screen guide images over an activity the first time it is opened; each tap shows the
 * next image, and after the last one the overlay is removed and a flag is saved so it is not shown
 * again.
 */
package com.mobile.base;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** 带首次使用引导图的 FragmentActivity: 引导图盖在界面上, 点一下看下一张, 看完后不再显示 */
public class BasicFragmentActivity extends FragmentActivity {

	protected void setGuideResId(final int... resIds) {
		final SharedPreferences preferences = getSharedPreferences("guide", MODE_PRIVATE);
		// The flag key is the runtime class name, so each subclass has its own first-run flag in
		// the "guide" preferences.
		final String key = getClass().getName();
		if (resIds.length == 0 || preferences.getBoolean(key, false)) {
			return;
		}
		final ImageView guide = new ImageView(this);
		guide.setScaleType(ImageView.ScaleType.FIT_XY);
		guide.setImageResource(resIds[0]);
		guide.setOnClickListener(new View.OnClickListener() {
			private int index = 0;

			@Override
			public void onClick(View v) {
				index++;
				// With three images, taps one and two show images 2 and 3, and the third tap
				// removes the overlay; leaving before that shows the guide again next time.
				if (index < resIds.length) {
					guide.setImageResource(resIds[index]);
				} else {
					((ViewGroup) guide.getParent()).removeView(guide);
					preferences.edit().putBoolean(key, true).commit();
				}
			}
		});
		addContentView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
