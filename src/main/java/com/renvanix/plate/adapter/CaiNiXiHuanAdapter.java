/*
 * Lists merchant group deals, each row showing the deal's picture, names, price, old price,
 * distance, sales text, and an optional app-only discount and group-buy marker. Rows come from
 * mymerchantsitem, and their views are kept in a ListViewItem tag. Every field is set again on
 * each getView call, including the visibility of each optional view, so recycled rows never keep
 * another deal's state. getDouble turns the string wx_cheap into a number and falls back to zero.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.FirstPageMerchantsModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class CaiNiXiHuanAdapter extends BaseAdapter {
	Context mycontext;
	private List<FirstPageMerchantsModel> list;
	ImageLoader imageLoader;

	public CaiNiXiHuanAdapter(Context context) {
		imageLoader = ImageLoader.getInstance();
		this.mycontext = context;
	}

	public List<FirstPageMerchantsModel> getList() {
		return list;
	}

	public void setList(List<FirstPageMerchantsModel> list) {
		this.list = list;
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
	
	/**
	 * Overwritten by every getView call, so it holds only the most recently bound deal.
	 */
	FirstPageMerchantsModel model;

	@Override
	public View getView(int postion, View convertView, ViewGroup viewgroup) {
		ListViewItem lvi = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mymerchantsitem, viewgroup, false);
			lvi = new ListViewItem();
			lvi.range = (TextView) convertView.findViewById(R.id.range);
			lvi.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			lvi.name = (TextView) convertView.findViewById(R.id.name);
			lvi.price = (TextView) convertView.findViewById(R.id.price);
			lvi.weixin = (TextView) convertView.findViewById(R.id.weixin);
			lvi.salecounts = (TextView) convertView
					.findViewById(R.id.salecounts);
			lvi.old_price = (TextView) convertView
					.findViewById(R.id.old_price);
			lvi.li_weixin = (LinearLayout) convertView
					.findViewById(R.id.li_weixin);
			lvi.img = (ImageView) convertView.findViewById(R.id.img);
			lvi.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
			convertView.setTag(lvi);
		} else {
			lvi = (ListViewItem) convertView.getTag();
		}
		model = list.get(postion);
		// wx_cheap is a string; a value of "3" shows the banner reading APP再减3元, while a null,
		// empty, non-numeric or non-positive value hides it.
		if (getDouble(model.wx_cheap) > 0) {
			lvi.li_weixin.setVisibility(View.VISIBLE);
			lvi.weixin.setText("APP再减"+model.wx_cheap+"元");
		} else {
			lvi.li_weixin.setVisibility(View.GONE);
		}
		lvi.salecounts.setText(model.sale_txt);
		// Besides null and empty, the literal text "null" is also treated as no distance and hides
		// the view.
		if (model.range == null || model.range.equals("")
				|| model.range.equals("null")) {
			lvi.range.setVisibility(View.GONE);
		} else {
			lvi.range.setVisibility(View.VISIBLE);
			lvi.range.setText(model.range);
		}
		// Any positive pin_num shows the imgpg marker.
		if (model.pin_num > 0) {
			lvi.imgpg.setVisibility(View.VISIBLE);
		} else {
			lvi.imgpg.setVisibility(View.GONE);
		}
		lvi.price.setText(model.price+"");
		// A zero or negative old price hides the old-price view rather than showing 0元.
		if (model.old_price > 0) {
			lvi.old_price.setVisibility(View.VISIBLE);
			lvi.old_price.setText(Utils.doubleTrans(model.old_price) + "元");
			// Draws the old price with a line through it.
			lvi.old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			lvi.old_price.setVisibility(View.GONE);
		}
		imageLoader.displayImage(model.list_pic, lvi.img,
				SHTApp.options_cacheOnDisc);
		// The group_name view receives intro, and the name view receives group_name.
		lvi.group_name.setText(model.intro);
		lvi.name.setText(model.group_name);
		return convertView;
	}
	/**
	 * Returns 0 for null, empty or unparseable input instead of throwing; "2.5" gives 2.5 and
	 * "abc" gives 0.
	 */
	private double getDouble(String str) {
        if (str == null || str.equals("")) {
            return 0f;
        }
        try {
            return Double.parseDouble(str);
        } catch (Exception e) {
            return 0f;
        }
    }

	/**
	 * Caches the row's views so recycled rows skip the findViewById lookups.
	 */
	class ListViewItem {
		/** group_name */
		public TextView group_name;
		public TextView name;
		public TextView price;
		public TextView old_price;
		public TextView range;
		public TextView salecounts;
		public TextView weixin;
		ImageView img;
		ImageView imgpg;
		LinearLayout li_weixin;
	}
}
