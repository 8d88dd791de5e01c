/*
 * Shows HotAreaModel entries by area name in R.layout.item_hotel_hot rows, with an optional cap on
 * the visible count. While isShowAllItem is true, every entry is counted. When it is false,
 * getCount returns at most 8. Callers change the flag and redraw to expand or collapse. A null
 * list yields no rows.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.HotAreaModel;

import java.util.List;

@SuppressWarnings("unchecked")
public class HotelHotSearchAdapter extends BaseAdapter {

	Context mycontext;
	private List<HotAreaModel> list;


	public List<HotAreaModel> getList() {
		return list;
	}

	/**
	 * Accepts a raw List that is stored as List<HotAreaModel>; getView fails on any element of
	 * another type.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public HotelHotSearchAdapter(Context context) {
		mycontext = context;
	}

	/**
	 * Starts true, so everything is visible until a caller collapses the list.
	 */
	private boolean isShowAllItem = true;

	public boolean isShowAllItem() {
		return isShowAllItem;
	}

	public void setShowAllItem(boolean isShowAllItem) {
		this.isShowAllItem = isShowAllItem;
	}

	@Override
	public int getCount() {

		if (isShowAllItem) {
			return list == null ? 0 : list.size();
		} else {
			int size = list == null ? 0 : list.size();
			// For example, 3 areas give 3 rows and 20 areas give 8 rows while collapsed.
			if (size < 8) {
				return size;
			} else {
				return 8;
			}
		}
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
					R.layout.item_hotel_hot, parent, false);
			item = new ListViewItem();
			item.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		HotAreaModel m = list.get(position);
		// Only the area name is displayed from each model.
		item.name.setText(m.getArea_name());
		return convertView;
	}

	class ListViewItem {
		public TextView name;
	}

}
