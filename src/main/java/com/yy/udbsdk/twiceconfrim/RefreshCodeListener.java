/*
 * A click on the captcha image draws a new code through the activity's refreshCode.
 */
package com.yy.udbsdk.twiceconfrim;

import android.view.View;

class RefreshCodeListener implements View.OnClickListener {
	final TwiceconfrimMainActivity activity;
  RefreshCodeListener(TwiceconfrimMainActivity a) {
    activity = a;
  }
  public void onClick(View view) {
		activity.refreshCode();
	}
}
