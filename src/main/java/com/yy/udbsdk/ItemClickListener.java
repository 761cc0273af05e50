/*
 * Click handler that passes its bound row position to the adapter's listener as an item action.
 */
package com.yy.udbsdk;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final PopListAdapter adapter;
	private final int position;
	ItemClickListener(PopListAdapter a, int pos) {
		adapter = a;
		position = pos;
	}
	public void onClick(View view) {
		adapter.listener.onItemAction(adapter, position);
	}
}
