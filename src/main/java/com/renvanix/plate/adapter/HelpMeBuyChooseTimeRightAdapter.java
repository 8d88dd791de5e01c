/*
 * Lists TimeModel time slots, each with its time and basic delivery fee. A check mark goes on the
 * one row whose index equals selectedPosition. Callers supply data through setList and move the
 * mark with setSelectedPosition. getView reads the field when it binds a row, so the new mark
 * appears only once the list redraws.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.TimeModel;

import java.util.List;

public class HelpMeBuyChooseTimeRightAdapter extends BaseAdapter {

	Context mycontext;
	private List<TimeModel> list;
	/**
	 * Index of the marked row, starting at the first slot. It is only compared with row positions
	 * and is never checked against the list size.
	 */
	int selectedPosition = 0;// 默认第一个为选中

	public List<TimeModel> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public HelpMeBuyChooseTimeRightAdapter(Context context) {
		mycontext = context;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.aboutusitem2, parent, false);
			item = new ListViewItem();
			item.sendmoney = (TextView) convertView
					.findViewById(R.id.sendmoney);
			item.time = (TextView) convertView.findViewById(R.id.time);
			item.imageView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		TimeModel item1 = list.get(position);
		item.time.setText(item1.getTime());
		// The fee is wrapped in fixed text, so a fee of 5 shows "(5元基础配送费)".
		item.sendmoney.setText("(" + item1.getDelivery_fee() + "元基础配送费)");
		// Both branches set an image so that a recycled row that was checked before gets cleared.
		if (selectedPosition == position) { // 如果当前的行就是选中的行
			item.imageView.setImageResource(R.drawable.checked);
		} else {
			item.imageView.setImageResource(R.drawable.transparent);
		}
		return convertView;
	}

	/**
	 * This only stores the index; the caller must make the list redraw, for example with
	 * notifyDataSetChanged, before the check mark moves.
	 */
	public void setSelectedPosition(int selectedPosition) {

		this.selectedPosition = selectedPosition;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	class ListViewItem {
		public ImageView imageView;
		public TextView time;
		public TextView sendmoney;
	}

}
