/*
 * Shows NewSortModel names as a single-choice list in which the row whose position equals
 * COUNTSELECTED gets a right-hand image and a highlight text color. One shared click listener
 * reads the row position back from the view tag, stores it in selectedPos and forwards it to a
 * SortAdapter.NewOnItemClickListener. A tap does not move the highlight: only setSelection does,
 * and because COUNTSELECTED is static, it moves it for every KDSortAdapter at once. The caller
 * must refresh the list after setSelection for the change to show.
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
import com.renvanix.plate.model.NewSortModel;

import java.util.List;

public class KDSortAdapter extends BaseAdapter {
	Context mycontext;
	private View.OnClickListener onClickListener;
	private List list;
	/**
	 * Static, so it is shared by all instances of this class and survives adapter re-creation; it
	 * starts at 0, which highlights the first row.
	 */
	private static int COUNTSELECTED = 0;
	private SortAdapter.NewOnItemClickListener mOnItemClickListener;
	/**
	 * Set to the tapped row's position on each click.
	 */
	private int selectedPos = -1;

	public KDSortAdapter(Context context) {
		mycontext = context;
		init();
	}

	private void init() {
		// One listener serves every row; this works only because getView stores the row position
		// as the view's tag.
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
		// No view holder is used, so both views are looked up again on every bind.
		if (view == null) {
			view = LayoutInflater.from(mycontext).inflate(
					R.layout.mylistiemforyouhuiactivity, arg2, false);
		}
		TextView name = (TextView) view.findViewById(R.id.listname);
		ImageView img = (ImageView) view.findViewById(R.id.imgright);
		// The tag holds an Integer position rather than a holder, and it is overwritten on each
		// bind so recycled rows report their new position.
		view.setTag(position);
		NewSortModel m = (NewSortModel) list.get(position);
		// After setSelection(2), row 2 shows the image and the highlight color while every other
		// row hides the image and uses the plain color.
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
	 * Only stores the position.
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
