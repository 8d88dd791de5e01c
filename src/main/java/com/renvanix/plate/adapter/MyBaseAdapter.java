package com.renvanix.plate.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for list adapters that hold one list of items; subclasses only bind a row in getView.
 * setItems replaces the list and redraws the rows.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context ctx;
	/**
	 * Starts empty so getCount is 0 before setItems is called.
	 */
	private List items = new ArrayList();

	public MyBaseAdapter(Context context) {
		this.ctx = context;
	}

	/**
	 * A null list shows no rows.
	 */
	public void setItems(List items) {
		// The caller's list is kept, not copied, so later changes to it show on the next redraw.
		this.items = items == null ? new ArrayList() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
