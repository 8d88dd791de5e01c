package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;

import java.util.List;

/**
 * Lists value ranges, one string per row, and marks the row at selectedPosition.
 */
public class ChooseValueAdapter extends BaseAdapter {

	Context mycontext;
	private List<String> list;
	/**
	 * -1 marks no row until one is tapped.
	 */
	int selectedPosition = -1;

	public ChooseValueAdapter(Context context) {
		mycontext = context;
	}

	public void setList(List<String> list) {
		// Does not redraw; the caller calls notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is null until setList, which gives 0 rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		if (convertView == null) {
			// With false, the parent's layout params apply without attaching the row; the ListView
			// adds it itself.
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_pp, parent, false);
			item = new ListViewItem();
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.imageView = (ImageView) convertView.findViewById(R.id.checked);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		item.name.setText(list.get(position));
		// Both states are set because rows are recycled.
		item.imageView.setSelected(selectedPosition == position);
		return convertView;
	}

	/**
	 * Only stores the index; the caller calls notifyDataSetChanged to redraw.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	class ListViewItem {
		public TextView name;
		public ImageView imageView;
	}
}
