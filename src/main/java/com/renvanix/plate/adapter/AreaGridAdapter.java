/*
 * Binds each Area from the MyBaseAdapter list into a grid cell, showing only its area name.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.Area;
import com.renvanix.plate.util.MyViewHolder;

public class AreaGridAdapter extends MyBaseAdapter {

	public AreaGridAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell is inflated only when the grid has none to recycle; either way the text is
			// set again below, so a reused cell never shows a stale name.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_area_grid, null);
		}
		Area model = (Area)getItem(position);
		TextView tv_value = MyViewHolder.get(convertView, R.id.tv_value);
		tv_value.setText(model.getArea_name());
		return convertView;
	}

}
