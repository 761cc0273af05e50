/*
 * Implementers get the adapter and the row position, so they look up the row's item themselves.
 */
package com.yy.udbsdk;

import android.widget.BaseAdapter;

/**
 * Receives the taps on a row of PopListAdapter: the name or portrait, and the forget icon.
 */
interface ItemActionListener {
	void onItemAction(BaseAdapter view, int pos);
	void onForgetAction(BaseAdapter view, int pos);
}
