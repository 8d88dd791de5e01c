/*
 * Lists top-level areas as DiQuModel rows, tints the row at COUNTSELECTED and shows an arrow when
 * soncount is positive. setSelection only stores the position, so the tint moves on the next
 * rebind. Taps reach CityClickListener with the row position, and ChangeBackgroundResources sets a
 * drawable background by API level.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.DiQuModel;

import java.util.List;

public class AllCityMainAdapter extends BaseAdapter {

	private List<DiQuModel> list;
	private CityClickListener cityClickListener;
	/**
	 * Selected row position, starting at 0, so the first row is tinted until setSelection is
	 * called.
	 */
	private int COUNTSELECTED = 0;
	int c1 = Color.parseColor("#F0F0F0");
	int c2 = Color.parseColor("#FFFFFF");
	Context mycontext;

	public AllCityMainAdapter(Context context) {
		this.mycontext = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Tag tag = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mylistiem, parent, false);
			tag = new Tag();
			tag.listname = (TextView) convertView.findViewById(R.id.listname);
			tag.viewarrow = (ImageView) convertView.findViewById(R.id.viewarrow);
			convertView.setTag(tag);
		} else {
			tag = (Tag) convertView.getTag();
		}

		// For example, after setSelection(1), row 1 gets #F0F0F0 and the others #FFFFFF on their
		// next bind.
		if (COUNTSELECTED == position) {
			convertView.setBackgroundColor(c1);
		} else
			convertView.setBackgroundColor(c2);
		DiQuModel model = list.get(position);
		// Unlike the category adapter, the threshold here is zero: soncount 0 or below hides the
		// arrow, and any positive count such as 1 shows it.
		if (model.soncount <= 0) {
			tag.viewarrow.setVisibility(View.GONE);
		}else{
			tag.viewarrow.setVisibility(View.VISIBLE);
		}
		tag.listname.setText(model.area_name);
		// Rebound on each call so a recycled row reports its current position.
		convertView.setOnClickListener(new ClickListener(position));
		return convertView;
	}
	
	public void setCityClickListener(CityClickListener cityClickListener) {
		this.cityClickListener = cityClickListener;
	}


	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		return list;
	}

	class Tag {
		public TextView listname;
		public ImageView viewarrow;
	}

	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// Taps before setCityClickListener is called are ignored.
			if (cityClickListener != null) {
				cityClickListener.onItemClick(v, pos);
			}
		}
	}
	
	public interface CityClickListener {
		void onItemClick(View v, int position);
	}

	/**
	 * Records the position only; the caller must trigger a rebind for the tint to change.
	 */
	public void setSelection(int position) {
		COUNTSELECTED = position;
	}

	/**
	 * Uses setBackground from API 16 and setBackgroundDrawable on older versions.
	 */
	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View v, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(mycontext.getResources().getDrawable(id));
		} else {
			v.setBackgroundDrawable(mycontext.getResources().getDrawable(id));
		}
	}
}
