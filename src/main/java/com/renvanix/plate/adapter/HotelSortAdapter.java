/*
 * Renders NewMealSortModel sort options as text rows. One row is highlighted with a colour and a
 * visible right-hand icon. The highlighted index lives in the static COUNTSELECTED, which
 * setSelection sets and every instance of the class shares. A click records the tapped position in
 * selectedPos and forwards it to a NewOnItemClickListener. Each row's tag holds its position as an
 * Integer, which the shared click listener reads.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.NewMealSortModel;

import java.util.List;

public class HotelSortAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	/**
	 * Position of the last tapped row, -1 until a click. getView does not read it.
	 */
	private int selectedPos = -1;
	private View.OnClickListener onClickListener;
	private NewOnItemClickListener mOnItemClickListener;
	/**
	 * Because this is static, setSelection on one adapter changes the highlight for all instances.
	 */
	private static int COUNTSELECTED = 0;

	public HotelSortAdapter(Context context) {
		mycontext = context;
		init();
	}

	private void init() {
		// One listener is built per adapter and attached to every row; it depends on getView
		// having stored the row position in the tag.
		onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The Integer cast holds because getView tags every row with
				// Integer.valueOf(position) before attaching this listener.
				selectedPos = (Integer) v.getTag();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}

	public interface NewOnItemClickListener {
		public void onItemClick(View view, int postion);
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Child views are looked up on every bind, because the tag carries the position instead of
		// a view holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mylistiemforyouhuiactivity, parent, false);
		}
		TextView tx = (TextView) convertView.findViewById(R.id.listname);
		ImageView im = (ImageView) convertView.findViewById(R.id.imgright);
		// The tag is reset on every bind, so a recycled row reports its current position when
		// clicked.
		convertView.setTag(Integer.valueOf(position));
		NewMealSortModel model = (NewMealSortModel) list.get(position);
		// Both branches set the colour and the icon visibility, so a recycled row loses the
		// previous highlight.
		if (COUNTSELECTED == position) {
			im.setVisibility(View.VISIBLE);
			tx.setTextColor(mycontext.getResources().getColor(
					R.color.bg_mycenter_text_hl));
		} else {
			tx.setTextColor(mycontext.getResources().getColor(
					R.color.textcolorforlitblack));
			im.setVisibility(View.GONE);
		}
		tx.setText(model.getSort_value());
		convertView.setOnClickListener(onClickListener);

		return convertView;
	}

	/**
	 * Takes effect on the next redraw of any instance's rows.
	 */
	public void setSelection(int selectedPos) {
		COUNTSELECTED = selectedPos;
	}

	public NewOnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setmOnItemClickListener(
			NewOnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
