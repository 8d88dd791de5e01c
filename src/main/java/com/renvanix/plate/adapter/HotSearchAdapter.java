/*
 * Lists HotSearchModel entries by their name, using the same R.layout.item_changcity row layout as
 * the city list. setList takes an untyped list, and getView casts each element to HotSearchModel.
 * A null list gives zero rows. Recycled rows reuse the TextView cached in their ListViewItem tag.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.HotSearchModel;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	/**
	 * Reference to the model of the row being bound, replaced on every getView call.
	 */
	private HotSearchModel model;

	public HotSearchAdapter(Context context) {
		mycontext = context;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_changcity, parent, false);
			item = new ListViewItem();
			item.Name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		// Any element of another type fails here with a ClassCastException.
		model = (HotSearchModel) list.get(position);
		item.Name.setText(model.name);
		return convertView;
	}

	class ListViewItem {
		public TextView Name;
	}

}
