package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.ThemeModel;

import java.util.List;

/**
 * Lists ThemeModel names, capped at eight rows when isShowAllItem is false.
 */
@SuppressWarnings("unchecked")
public class HotelThemeSearchAdapter extends BaseAdapter {

	Context mycontext;
	private List<ThemeModel> list;


	public List<ThemeModel> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public HotelThemeSearchAdapter(Context context) {
		mycontext = context;
	}

	/**
	 * Defaults to true, so nothing is capped until the caller turns it off and refreshes.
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
			// Collapsed mode returns min(size, 8): 4 themes give 4, 10 give 8.
			int size = list == null ? 0 : list.size();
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
		ThemeModel m = list.get(position);
		item.name.setText(m.getName());
		return convertView;
	}

	class ListViewItem {
		public TextView name;
	}

}
