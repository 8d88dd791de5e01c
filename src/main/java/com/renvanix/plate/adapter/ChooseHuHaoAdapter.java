/*
 * Lists account numbers for the user to choose from, each row showing the number and, when there
 * is one, its address. Which label the number gets depends on whether the model has an address.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.HuHaoModel;

import java.util.List;

/**
 * 户号列表
 */
public class ChooseHuHaoAdapter extends BaseAdapter {
	Context mycontext;
	private List list;

	private List moreList;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public ChooseHuHaoAdapter(Context context) {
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

	@Override
	public View getView(int postion, View convertView, ViewGroup viewgroup) {
		ListViewItem lvi = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_choosehuhao, viewgroup, false);
			lvi = new ListViewItem();
			lvi.name = (TextView) convertView.findViewById(R.id.name);
			lvi.code = (TextView) convertView.findViewById(R.id.code);
			convertView.setTag(lvi);
		} else {
			lvi = (ListViewItem) convertView.getTag();
		}
		// Elements of the untyped list must be HuHaoModel, or this cast throws.
		HuHaoModel model = (HuHaoModel) list.get(postion);
		// With no address the name view is hidden and the number is labelled 工作编号; with an address
		// the name view shows it and the number is labelled 物业编号. Both branches set the
		// visibility, so a recycled row never keeps the previous row's state.
		if (TextUtils.isEmpty(model.address)) {
			lvi.code.setText("工作编号："+model.usernum);
			lvi.name.setVisibility(View.GONE);
		}else{
			lvi.name.setVisibility(View.VISIBLE);
			lvi.name.setText(model.address);
			lvi.code.setText("物业编号："+model.usernum);
		}
		return convertView;
	}

	/**
	 * Caches the name and code TextViews.
	 */
	class ListViewItem {
		public TextView name;
		public TextView code;
	}

}
