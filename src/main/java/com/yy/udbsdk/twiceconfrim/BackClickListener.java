/*
 * Back button handler that shows a short toast and then finishes the owning activity.
 */
package com.yy.udbsdk.twiceconfrim;

import android.view.View;

import com.yy.udbsdk.util.ToastUtil;

class BackClickListener implements View.OnClickListener {
	final TwiceconfrimMainActivity activity;
	BackClickListener(TwiceconfrimMainActivity a) {
	    activity = a;
	}
	public void onClick(View view) { 
		ToastUtil.showToast(activity.getApplicationContext(), "返回");
		activity.finish();
	}
}
