/*
 * Portrait click handler that sends the same onItemAction as a name click, so both clicks act
 * alike.
 */
package com.yy.udbsdk;

import android.view.View;

class PortraitClickListener implements View.OnClickListener {
	final PopListAdapter adapter;
	private final int position;
	PortraitClickListener(PopListAdapter a, int pos) {
		adapter = a;
		position = pos;
	}
	public void onClick(View view) {
		adapter.listener.onItemAction(adapter, position);
	}
}
