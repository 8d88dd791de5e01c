package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;

import java.util.List;

/**
 * Left column of the errand time picker: one day name per row, the row at selectedPosition
 * shown selected.
 */
public class HelpMeBuyChooseTimeLeftAdapter extends BaseAdapter {

	private List<String> list;
	Context mycontext;
	/**
	 * Starts at 0, so the first day counts as selected by default.
	 */
	int selectedPosition = 0;

	public HelpMeBuyChooseTimeLeftAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}

	/**
	 * Kept by reference and not redrawn; notify the adapter after setting a new list.
	 */
	public void setList(List<String> list) {
		this.list = list;
	}

	/**
	 * The day of the selected row, or null when no row is selected.
	 */
	public String getTimeName() {
		// Any position outside the list, such as -1, counts as no selection instead of throwing.
		if (list == null || selectedPosition < 0 || selectedPosition >= list.size()) {
			return null;
		}
		return list.get(selectedPosition);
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
		ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_left_text_choosetime, parent, false);
			listViewItem = new ListViewItem();
			listViewItem.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		// Set both ways, not only when true: a recycled row may still carry an old highlight.
		listViewItem.name.setSelected(selectedPosition == position);
		listViewItem.name.setText(list.get(position));
		return convertView;
	}

	class ListViewItem {
		public TextView name;
	}

	public void setSelectedPosition(int position) {
		// Does not redraw; call notifyDataSetChanged so the highlight moves.
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}
}
