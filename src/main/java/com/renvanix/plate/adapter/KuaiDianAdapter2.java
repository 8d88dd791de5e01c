/*
 * Renders CMealModel entries into the same store-row layout: image, name, range, sale count, and
 * address with an average-spend suffix when mean_money is positive. Badge icons are chosen by
 * store_type. Images go through the shared ImageLoader with a listener that fades each image in
 * only the first time its URI is shown in the process. setList installs the data; getCount handles
 * a null list, while getItem and getView need it set.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.CMealModel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class KuaiDianAdapter2 extends BaseAdapter {
	Context mycontext;
	/**
	 * Typed list, but setList accepts a raw List, so its elements must be CMealModel.
	 */
	private List<CMealModel> list;
	private List moreList;
	private String name;
	private ImageLoader imageLoader;
	/**
	 * One listener per adapter, but the set of URIs it has already shown is static and shared by
	 * all instances.
	 */
	private  ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public KuaiDianAdapter2(Context context) {
		mycontext = context;
		imageLoader = ImageLoader.getInstance();
	}
	public String getName() {
		return name;
	}
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}	

	public void setName(String name) {
		this.name = name;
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
	public View getView(int position, View view, ViewGroup arg2) {
		ListViewItem li;
		// Read before inflation, so a missing list fails here even for a new row.
		CMealModel m =list.get(position);
		if (view == null) {
			view = LayoutInflater.from(mycontext).inflate(
					R.layout.kuaidiansitem, arg2, false);
			li = new ListViewItem();
			li.img = (ImageView) view.findViewById(R.id.img);
			li.img1 = (ImageView) view.findViewById(R.id.img1);
			li.img2 = (ImageView) view.findViewById(R.id.img2);
			li.name = (TextView) view.findViewById(R.id.name);
			li.range = (TextView) view.findViewById(R.id.range);
			li.group_name = (TextView) view.findViewById(R.id.group_name);
			li.salecounts = (TextView) view.findViewById(R.id.salecounts);
			li.li_weixin = (LinearLayout) view.findViewById(R.id.li_weixin);
			view.setTag(li);
		} else {
			li = (ListViewItem) view.getTag();
		}
		// 0 shows both badges, 1 only img1, any other value only img2.
		int s=m.store_type;
		if (s==0) {
			li.img1.setVisibility(View.VISIBLE);
			li.img2.setVisibility(View.VISIBLE);
		} else if (s==1) {
			li.img1.setVisibility(View.VISIBLE);
			li.img2.setVisibility(View.GONE);
		} else {
			li.img1.setVisibility(View.GONE);
			li.img2.setVisibility(View.VISIBLE);
		}
		li.salecounts.setText("已售" + m.sale_count);
		// mean_money is numeric here, so no parsing is needed; 0 or less shows the address alone.
		if (m.mean_money > 0) {
			li.group_name.setText(m.adress + " | " + "人均 " + m.mean_money + "元");
		} else {
			li.group_name.setText(m.adress);
		}
		// The listener runs after each load, letting the fade-in apply on first display.
		imageLoader.displayImage(m.list_pic, li.img, SHTApp.options,
				animateFirstListener);
		li.name.setText(m.name);
		li.range.setText(m.range);

		return view;
	}

	/**
	 * Returns 0 for null, empty or unparseable text, otherwise the parsed value.
	 */
	private double getDouble(String res) {
		if (res == null || res.equals("")) {
			return 0;
		} else {
			try {
				return Double.parseDouble(res);
			} catch (Exception e) {
				return 0;
			}
		}
	}
	/**
	 * Only the fields looked up in getView are filled, so sjtype and sjbj stay null in this class.
	 */
	class ListViewItem {
		ImageView img;
		public TextView name ;
		public TextView range;
		ImageView img1;
		ImageView img2;
		LinearLayout li_weixin;
		public TextView sjtype;
		public TextView group_name;
		public TextView salecounts;
		RelativeLayout sjbj;
	}
	/**
	 * Static nested class, so it holds no reference to an adapter or its Context.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized because load callbacks may touch it while rows are bound; the list only
		 * grows and lives as long as the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed or empty load yields no bitmap, so nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The first completed load of a URI fades in over 500 ms and records it, and later
				// loads of that URI show without the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
