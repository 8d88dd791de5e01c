/*
 * Lists nearby merchants, each row showing name, phone and address from an AroundMersModel. Rows
 * are inflated from baiduitem once, their three TextViews kept in a ListViewItem tag, and filled
 * again on each getView call.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.AroundMersModel;

import java.util.List;

public class BaiDuAdapter extends BaseAdapter {
	Context mycontext;
	/**
	 * Untyped, but getView casts every element to AroundMersModel, so any other element type fails
	 * with ClassCastException when its row is drawn.
	 */
	private List list;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public BaiDuAdapter(Context context) {
		this.mycontext = context;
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

	/**
	 * Reassigned on every getView call, so it holds only the last row bound, not any selection.
	 */
	AroundMersModel model;

	@Override
	public View getView(int postion, View convertView, ViewGroup viewgroup) {
		ListViewItem lvi = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.baiduitem, viewgroup, false);
			lvi = new ListViewItem();
			lvi.name = (TextView) convertView.findViewById(R.id.name);
			lvi.phone = (TextView) convertView.findViewById(R.id.phone);
			lvi.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(lvi);
		} else {
			lvi = (ListViewItem) convertView.getTag();
		}
		model =(AroundMersModel) list.get(postion);
		lvi.name.setText(model.sname);
		lvi.phone.setText(model.phone);
		lvi.address.setText(model.adress);
		return convertView;
	}

	/**
	 * Caches the row's three TextViews so recycled rows skip the lookups.
	 */
	class ListViewItem {
		/** 标题 */
		public TextView name;
		public TextView phone;
		public TextView address;

	}

}
