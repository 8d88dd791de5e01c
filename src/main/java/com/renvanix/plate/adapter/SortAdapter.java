/*
 * Shows a list of SortModel entries and highlights one row with a highlight text color and a
 * visible right-hand image. Row taps are reported through NewOnItemClickListener. The highlighted
 * row is the one whose position equals COUNTSELECTED, which only setSelection changes. A tap
 * records selectedPos and forwards the position but leaves the highlight where it was, so moving
 * the highlight takes a setSelection call and a redraw.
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
import com.renvanix.plate.model.SortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter {

	private List list;
	/**
	 * Static, so every SortAdapter instance shares this one value. It defaults to 0, so the first
	 * row is highlighted until setSelection is called.
	 */
	private  static int COUNTSELECTED;
	Context mycontext;
	private int selectedPos = -1;
	private View.OnClickListener onClickListener;
	private NewOnItemClickListener mOnItemClickListener;

	public SortAdapter(Context context) {
		this.mycontext = context;
		init();
	}

	private void init() {

		// A single listener serves every row; it recovers the row's position from the tag that
		// getView stores on the view.
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = (Integer) v.getTag();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, selectedPos);
				}
			}
		};
	}

	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		if(view == null) {
			view = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemforyouhuiactivity, viewGroup, false);
		}

		TextView info = (TextView) view.findViewById(R.id.listname);
		ImageView img= (ImageView)view.findViewById(R.id.imgright);
		view.setTag(i);// 便于onClick使用
		SortModel model = (SortModel) list.get(i);
		// Both branches set the color and the image visibility, so a recycled row never keeps the
		// previous row's highlight.
		if(COUNTSELECTED==i){
			img.setVisibility(View.VISIBLE);
			info.setTextColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
		}else{
			info.setTextColor(mycontext.getResources().getColor(R.color.textcolorforlitblack));
			img.setVisibility(View.GONE);
		}
		info.setText(model.sort_value);
		view.setOnClickListener(onClickListener);

		return view;
	}


	@Override
	public Object getItem(int i) {
		return null;
	}

	public void setList(List list){
		this.list = list;
	}
	public List getList() {
		return list;
	}
	public long getItemId(int i) {
		return 0;
	}
	public void setSelection(int itemPosition) {
		this.COUNTSELECTED = itemPosition;
	}

	public NewOnItemClickListener getmOnItemClickListener() {
		return mOnItemClickListener;
	}
	public void setmOnItemClickListener(
			NewOnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
	public interface NewOnItemClickListener {
		public void onItemClick(View view, int postion);
	}
}
