/*
 * Click handler that passes its bound row position to the adapter's listener as a forget action.
 */
package com.yy.udbsdk;

import android.view.View;

class ForgetClickListener implements View.OnClickListener {
	final PopListAdapter adapter;
	private final int position;
	ForgetClickListener(PopListAdapter a, int pos) {
		adapter = a;
		position = pos;
	}
	public void onClick(View view) {
		adapter.listener.onForgetAction(adapter, position);
	}
}
