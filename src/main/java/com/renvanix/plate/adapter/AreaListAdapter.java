/*
 * Lists areas by name and can mark one row as selected through its background color. The selected
 * index is held in selPosition, and highlighting is on only after setNeedSelete(true).
 * setSelPosition redraws the list at once, while setNeedSelete takes effect on the next redraw.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.Area;
import com.renvanix.plate.util.MyViewHolder;

public class AreaListAdapter extends MyBaseAdapter {
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selPosition = -1;
	private boolean needSelete = false;

	public AreaListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_area_list, null);
		}
		Area model = (Area)getItem(position);
		TextView tv_value = MyViewHolder.get(convertView, R.id.tv_value);
		tv_value.setText(model.getArea_name());
		LinearLayout ll_area = MyViewHolder.get(convertView, R.id.ll_area);
		// With selection off the background is left untouched, so rows keep whatever background
		// they already have.
		if (needSelete) {
			ll_area.setBackgroundColor(position == selPosition ? 0xFFF8F8F8 : 0xFFFFFFFF);
		}
		return convertView;
	}

	public void setSelPosition(int selPosition) {
		this.selPosition = selPosition;
		notifyDataSetChanged();
	}

	public void setNeedSelete(boolean needSelete) {
		this.needSelete = needSelete;
	}
}
