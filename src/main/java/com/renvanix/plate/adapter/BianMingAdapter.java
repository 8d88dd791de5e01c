/*
 * Lists categories as a name and an image, and reports a tap on a row as that category's URL.
 * getView binds each BianMingModel, loads cat_img through the shared Universal Image Loader
 * instance with the app's disk-cache options, and attaches a new OnclickItems listener carrying
 * that row's cat_url. A tap reaches the interOnClickItem registered through setClickItem, if any.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.BianMingModel;

import java.util.List;

public class BianMingAdapter extends BaseAdapter {
	private Context mycontext;
	private List<BianMingModel> list;
	private ImageLoader imageLoader;

	public List<BianMingModel> getList() {
		return list;
	}

	public void setList(List<BianMingModel> list) {
		this.list = list;
	}

	interOnClickItem clickItem;

	public BianMingAdapter(Context context) {
		this.mycontext = context;
		// ImageLoader.getInstance returns the process-wide singleton, which has to be configured
		// before displayImage is called.
		imageLoader = ImageLoader.getInstance();
	}

	public interface interOnClickItem {
		public void OnclickItems(String cat_url);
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
	public View getView(int postion, View convertView, ViewGroup viewgroup) {
		ListViewItem lvi = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_bianming2, viewgroup, false);
			lvi = new ListViewItem();
			lvi.Name = (TextView) convertView.findViewById(R.id.name);
			lvi.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(lvi);
		} else {
			lvi = (ListViewItem) convertView.getTag();
		}
		BianMingModel modle = list.get(postion);
		lvi.Name.setText(modle.getCat_name());
		imageLoader.displayImage(modle.getCat_img(),lvi.img, SHTApp.options_cacheOnDisc);
		// 标签点击
		convertView.setOnClickListener(new OnclickItems(modle.getCat_url()));
		
		return convertView;
	}

	public void setClickItem(interOnClickItem clickItem) {
		this.clickItem = clickItem;
	}

	/**
	 * Captures the URL at bind time, so a recycled row reports the item it was last bound to;
	 * clickItem is read only when tapped, so a listener set after binding still receives taps.
	 */
	class OnclickItems implements View.OnClickListener {
		private String cat_url;

		public OnclickItems(String cat_url) {
			this.cat_url = cat_url;
		}

		@Override
		public void onClick(View v) {
			// Without a registered listener a tap does nothing.
			if (clickItem != null) {
				clickItem.OnclickItems(cat_url);
			}
		}
	}

	class ListViewItem {
		/** 内容的TextView */
		public TextView Name;
		public ImageView img;

	}

}
