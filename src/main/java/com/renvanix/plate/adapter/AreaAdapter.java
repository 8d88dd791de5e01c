/*
 * Shows a list of Area entries as one text row each, with the caller supplying the list through
 * setList before the view asks for rows. getView inflates item_area only when there is no row to
 * recycle, keeps its TextView in a ListViewItem tag, and on reuse just sets the text again to the
 * area's show name.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.Area;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	Context mycontext;
	private List<Area> list;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public AreaAdapter(Context context) {
		this.mycontext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are asked for until setList is called.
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
	public View getView(int postion, View convertView, ViewGroup viewgroup) {
		ListViewItem lvi = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_area, viewgroup, false);
			lvi = new ListViewItem();
			lvi.Name = (TextView) convertView.findViewById(R.id.name);
			 convertView.setTag(lvi);
		} else {
			lvi = (ListViewItem) convertView.getTag();
		}
		Area mymodel = list.get(postion);
		lvi.Name.setText(mymodel.getShowName());
		return convertView;
	}

	/**
	 * Holds the row's TextView so a recycled row skips findViewById.
	 */
	class ListViewItem {
		/** 内容的TextView */
		public TextView Name;
	}

}
