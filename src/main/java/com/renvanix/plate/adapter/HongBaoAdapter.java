/*
 * Shows HongBaoModel records, one row each, with the price, creation time and out time. The list
 * is untyped, so getView casts each element to HongBaoModel, and any other element type fails
 * there with a ClassCastException. Rows are recycled through a ListViewItem holder kept in the
 * view tag. A null list yields no rows.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.HongBaoModel;

import java.util.List;

public class HongBaoAdapter extends BaseAdapter {
	/**
	 * Holds the model of the most recently bound row. Every getView call overwrites it.
	 */
	HongBaoModel baoModel;
	Context mycontext;
	private List list;

	public HongBaoAdapter(Context context) {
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
		// A view is inflated and its five TextViews are cached only when there is no recycled row
		// to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.myhongbaoitem, parent, false);
			item = new ListViewItem();
			item.money = (TextView) convertView.findViewById(R.id.money);
			item.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			item.out_time = (TextView) convertView.findViewById(R.id.out_time);
			item.manjian = (TextView) convertView.findViewById(R.id.manjian);
			item.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		baoModel = (HongBaoModel) list.get(position);
		// Concatenating with an empty string turns price into a String, whatever its declared
		// type.
		item.money.setText(baoModel.price + "");
		item.create_time.setText(baoModel.create_time);
		item.out_time.setText(baoModel.out_time);
		return convertView;
	}

	class ListViewItem {
		public TextView money;
		public TextView create_time;
		public TextView out_time;
		public TextView manjian;
		public TextView name;
	}

}
