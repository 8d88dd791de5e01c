/*
 * Shows category names in a vertical list and highlights the row whose index equals cIndex.
 * setSelectionIndex stores the index and calls notifyDataSetChanged so visible rows rebind and
 * repaint, and getIndex reads it back. Rows reuse their inflated layout through a holder kept as
 * the view tag.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.KDGoodsFatherModel;

import java.util.List;

public class LeftListViewAdapter extends BaseAdapter {
	private List<KDGoodsFatherModel> list;
	private Context mycontext;
	/**
	 * Scratch field overwritten by each getView call; it only holds the last row bound.
	 */
	private KDGoodsFatherModel model;
	/**
	 * Selected row; starts at 0, so the first row is highlighted until setSelectionIndex runs.
	 */
	private int cIndex;

	public LeftListViewAdapter(Context mycontext, List<KDGoodsFatherModel> list) {
		this.mycontext = mycontext;
		this.list = list;
	}

	public List<KDGoodsFatherModel> getList() {
		return list;
	}

	/**
	 * Takes a raw List, so element types are not checked here; a wrong element type fails when
	 * getView assigns it to model. Replacing the list does not refresh the view by itself.
	 */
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
	public View getView(int index, View convertView, ViewGroup parent) {
		ListViewItem item;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_left_text, parent, false);
			item = new ListViewItem();
			item.text = (TextView) convertView.findViewById(R.id.text);
			item.re_main = (RelativeLayout) convertView.findViewById(R.id.re_main);
			item.lines = (View) convertView.findViewById(R.id.lines);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		model = list.get(index);
		item.text.setText(model.getCat_name());
		// Both branches set all three colours because a recycled row may still carry the highlight
		// from the position it showed before. For example, with cIndex 2, row 2 gets the grey
		// background and highlight colour while every other row is reset to white with black text.
		if (index == cIndex) {
			item.re_main.setBackgroundColor(mycontext.getResources().getColor(R.color.gruy));
			item.lines.setBackgroundColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
			item.text.setTextColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
		} else  {
			item.re_main.setBackgroundColor(mycontext.getResources().getColor(R.color.white));
			item.lines.setBackgroundColor(mycontext.getResources().getColor(R.color.gruy));
			item.text.setTextColor(mycontext.getResources().getColor(R.color.black));
		}

		return convertView;
	}

	class ListViewItem {
		public TextView text;
		public RelativeLayout re_main;
		public View lines;
	}

	public void setSelectionIndex(int index) {
		cIndex = index;
		// Without this call the new highlight would only appear on rows the list happens to rebind
		// later.
		notifyDataSetChanged();
	}

	public int getIndex() {
		return cIndex;
	}
}
