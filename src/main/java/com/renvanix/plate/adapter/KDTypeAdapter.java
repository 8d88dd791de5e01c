/*
 * Shows TypeModel names as a single-choice list. The row at COUNTSELECTED gets a right-hand image
 * and a highlight color, and taps are forwarded with their position through a
 * SortAdapter.NewOnItemClickListener. The selection is static to this class, so setSelection
 * affects every KDTypeAdapter but is separate from KDSortAdapter's own counter. The list must be
 * refreshed after setSelection for the highlight to move.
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
import com.renvanix.plate.model.TypeModel;

import java.util.List;

public class KDTypeAdapter extends BaseAdapter {
	Context mycontext;
	private View.OnClickListener onClickListener;
	private List list;
	/**
	 * Static and shared by all instances; the default 0 highlights the first row until
	 * setSelection is called.
	 */
	private static int COUNTSELECTED = 0;
	private SortAdapter.NewOnItemClickListener mOnItemClickListener;
	private int selectedPos = -1;

	public KDTypeAdapter(Context context) {
		mycontext = context;
		init();
	}

	private void init() {
		// One listener for all rows, relying on getView storing each row's position as its tag.
		onClickListener = new View.OnClickListener() {
			public void onClick(View view) {
				selectedPos = ((Integer) view.getTag()).intValue();

				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, selectedPos);
				}
			}
		};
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
	public View getView(int position, View view, ViewGroup arg2) {
		if (view == null) {
			view = LayoutInflater.from(mycontext).inflate(
					R.layout.mylistiemforyouhuiactivity, arg2, false);
		}
		TextView name = (TextView) view.findViewById(R.id.listname);
		ImageView img = (ImageView) view.findViewById(R.id.imgright);
		// Replaces any earlier tag with the current position, so a recycled row reports the right
		// index when tapped.
		view.setTag(position);
		TypeModel m = (TypeModel) list.get(position);
		// Only the row whose position matches the static selection shows the image; every other
		// row hides it and uses the plain text color.
		if (COUNTSELECTED == position) {
			img.setVisibility(View.VISIBLE);
			name.setTextColor(mycontext.getResources().getColor(
					R.color.bg_mycenter_text_hl));
		} else {
			name.setTextColor(mycontext.getResources().getColor(
					R.color.textcolorforlitblack));
			img.setVisibility(View.GONE);
		}
		name.setText(m.getName());
		view.setOnClickListener(onClickListener);
		return view;
	}

	public void setList(List l) {
		this.list = l;
	}

	public List getList() {
		return list;
	}

	/**
	 * Does not redraw; the caller refreshes the list afterwards.
	 */
	public void setSelection(int position) {
		COUNTSELECTED = position;
	}

	public SortAdapter.NewOnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}

	public void setmOnItemClickListener(
			SortAdapter.NewOnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

}
