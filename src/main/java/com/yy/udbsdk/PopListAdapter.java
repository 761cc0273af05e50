/*
 * Binds a list of account entries to dropdown rows, each showing a user name, a portrait and a
 * forget icon. Per-row listener objects send every click back to the ItemActionListener in
 * listener, along with this adapter and the row position.
 */
package com.yy.udbsdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.udbsdk.util.ResourceLookup;

import java.util.List;

public class PopListAdapter extends BaseAdapter {

	private Context context;                        //运行上下文
	/**
	 * getView casts each element to AccountInfo, so an element of any other type fails there.
	 */
	private List items;                             //绑定的列表项
	ItemActionListener listener;

	PopListAdapter(Context c, List items, ItemActionListener listener) {
		this.context = c;
		this.items = items;
		this.listener = listener;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View listItem;
		// A recycled row is reused when given; only a fresh row is inflated from the layout found
		// by name.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			listItem = inflater.inflate(ResourceLookup.getLayoutId(context, "udbsdk_pop_list_item"), null);
		} else {
			listItem = convertView;
		}

		TextView userName = (TextView) listItem.findViewById(ResourceLookup.getViewId(context, "tv_pop_list_item_uname"));
		userName.setText(((AccountInfo)items.get(position)).uname);

		// New listeners are attached on every call so that a reused row reports its current
		// position, not the one it was first built for.
		userName.setOnClickListener(new ItemClickListener(this, position));

		ImageView portrait = (ImageView) listItem.findViewById(ResourceLookup.getViewId(context, "img_pop_list_item_portrait"));
		portrait.setOnClickListener(new PortraitClickListener(this, position));

		ImageView forgetName = (ImageView) listItem.findViewById(ResourceLookup.getViewId(context, "img_pop_list_item_forget"));
		forgetName.setOnClickListener(new ForgetClickListener(this, position));

		return listItem;
	}
}
