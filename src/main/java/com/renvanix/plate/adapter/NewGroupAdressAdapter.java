/*
 * Shows merchant address rows from NewGroupMerchanterModel items: name and address, a distance
 * block only when range has text, and a marker shown on the first row alone. Tapping a row's call
 * area passes that merchant's phone string to the OnItemClick set through setClick.
 * setShowTwoCount forces the row count to exactly 2 whatever the list size.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.NewGroupMerchanterModel;
import com.renvanix.plate.util.StringUtil;

import java.util.List;

public class NewGroupAdressAdapter extends BaseAdapter {
	private List<NewGroupMerchanterModel> list;
	/**
	 * When true, getCount reports 2 regardless of the list, so the list must then be non-null with
	 * at least two entries, or getView fails at position 1.
	 */
	private boolean isShowTwoCount = false;
	Context mycontext;
	OnItemClick click;

	public NewGroupAdressAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}
	
	public void setShowTwoCount(boolean isShowTwoCount) {
		this.isShowTwoCount = isShowTwoCount;
	}


	public List<NewGroupMerchanterModel> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Example: isShowTwoCount true with five items shows two rows; false with a null list
		// shows none.
		return isShowTwoCount ? 2 : list == null ? 0 : list.size();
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
		ListViewItem item;
		// A view holder keeps the looked-up children on the row so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_sjaddress,
					parent, false);
			item = new ListViewItem();
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.address = (TextView) convertView.findViewById(R.id.address);
			item.range = (TextView) convertView.findViewById(R.id.range);
			item.zuijing = (TextView) convertView.findViewById(R.id.zuijing);
			item.re6 = (RelativeLayout) convertView.findViewById(R.id.re6);
			item.li6 = (LinearLayout) convertView.findViewById(R.id.li6);
			item.li_range = (LinearLayout) convertView.findViewById(R.id.li_range);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		// 填充数据
		final NewGroupMerchanterModel model = list.get(position);
		
		
		String range = model.range;
		
		
		// Visibility is set in both branches because a recycled view may come from any earlier
		// position.
		if(position == 0){
			item.zuijing.setVisibility(View.VISIBLE);
		}else{
			item.zuijing.setVisibility(View.GONE);
		}
		
		
		// An empty range hides the whole li_range container, not just its text.
		if(!StringUtil.isEmpty(range)){
			item.range.setText(range);
			item.li_range.setVisibility(View.VISIBLE);
		}else{
			item.li_range.setVisibility(View.GONE);
		}
		
	
		// model is final so this listener captures the current row's merchant; a new listener per
		// bind keeps recycled views pointing at the right item.
		item.re6.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps do nothing until setClick has supplied a callback.
				if (click != null) {
					click.doCall(model.phone);
				}
			}
		});

		item.name.setText(model.name);
		item.address.setText(model.address);
		return convertView;
	}

	class ListViewItem {
		public TextView name;
		public TextView range;
		public TextView address;
		public TextView zuijing;
		public RelativeLayout re6;
		public LinearLayout li6, li_range;
	}

	/**
	 * Callback that receives the tapped merchant's phone string.
	 */
	public interface OnItemClick {
		public void doCall(String phone);
	}

	public void setClick(OnItemClick click) {
		this.click = click;
	}

}
