/*
 * Lists HotelRoomModel rows as "day：price元". The discount price is added when the chosen count
 * reaches the discount threshold. discount_room and hasChooseCount are set from outside, and
 * getView reads both while binding. Callers therefore update them and redraw to switch every row
 * between plain and discounted text.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.HotelRoomModel;

import java.util.List;

public class HotelMenuAdapter extends BaseAdapter {

	Context mycontext;
	private List<HotelRoomModel> list;
	/**
	 * Threshold count for the discount; 0 or less turns the discounted text off.
	 */
	private int discount_room;// 优惠订房间数
	/**
	 * Count supplied by the caller and compared against discount_room on every bind.
	 */
	private int hasChooseCount;// 已选数量

	public int getDiscount_room() {
		return discount_room;
	}

	public int getHasChooseCount() {
		return hasChooseCount;
	}

	public void setHasChooseCount(int hasChooseCount) {
		this.hasChooseCount = hasChooseCount;
	}

	public void setDiscount_room(int discount_room) {
		this.discount_room = discount_room;
	}

	public List<HotelRoomModel> getList() {
		return list;
	}

	public void setList(List<HotelRoomModel> list) {
		this.list = list;
	}

	public HotelMenuAdapter(Context context) {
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
	public View getView(int postion, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		// A row is inflated only when no recycled view is available; otherwise its cached holder
		// is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_hotel_menu, parent, false);
			item = new ListViewItem();
			item.name = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		HotelRoomModel model = list.get(postion);

		// Worked case: with discount_room 2 and hasChooseCount 2 or more, a row reads "day：price元
		// (优惠价格discount元)". With hasChooseCount 1, or discount_room 0, only the plain price shows.
		if (discount_room > 0 && hasChooseCount >= discount_room) {
			item.name.setText(model.getDay() + "："
					+ model.getPrice() + "元 " + "(优惠价格"
					+ model.getDiscount_price() + "元)");
		} else {
			item.name.setText(model.getDay() + "："
					+ model.getPrice() + "元 ");
		}
		return convertView;
	}

	class ListViewItem {
		public TextView name;
	}

}
