/*
 * Shows each entry of an untyped list as a mypthongbaoitem row, casting it to PTHongBaoModel and
 * filling in the category name, discount, start time and end time. Views are inflated once and
 * reused through the ListViewItem tag.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.PTHongBaoModel;

import java.util.List;

/**
 * 我的平台红包实现类
 */
public class PTHongBaoAdapter extends BaseAdapter {

	Context mycontext;
	/**
	 * Raw list: every element must be a PTHongBaoModel, or the cast in getView throws
	 * ClassCastException.
	 */
	private List list;
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	public PTHongBaoAdapter(Context mycontext){	
		this.mycontext = mycontext;
	}
	/**
	 * Reassigned on every getView call, so it holds only the model bound most recently.
	 */
	PTHongBaoModel baoModel =null;
	@Override
	public int getCount() {
		// A null list yields 0, so no rows are requested before setList.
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ListViewItem listViewItem = null;
		// A recycled convertView keeps its holder in the tag, so only a new view pays for
		// inflation and lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mypthongbaoitem, parent, false);
			listViewItem = new ListViewItem();
			listViewItem.money = (TextView) convertView
					.findViewById(R.id.money);
			listViewItem.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			listViewItem.out_time = (TextView) convertView
					.findViewById(R.id.out_time);
			listViewItem.manjian = (TextView) convertView
					.findViewById(R.id.manjian);
			listViewItem.name = (TextView) convertView
					.findViewById(R.id.name);
			listViewItem.cate_name = (TextView) convertView
					.findViewById(R.id.cate_name);
			convertView.setTag(listViewItem);

		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		baoModel = (PTHongBaoModel) list.get(position);
		listViewItem.cate_name.setText(baoModel.cate_name);
		// Concatenating with "" turns the numeric discount into its text form before setText.
		listViewItem.money.setText(""+baoModel.discount);
		listViewItem.create_time.setText(baoModel.start_time);
		listViewItem.out_time.setText(baoModel.end_time);
		return convertView;
	}

	class ListViewItem {
		public TextView money;
		public TextView create_time;
		public TextView out_time;
		public TextView manjian;
        public TextView name;
        public TextView cate_name;//表示使用范围
	}
}
