/*
 * Renders YuYueModel appointment entries with a picture, name, distance, booking count and deposit
 * text. Pictures load through the shared Universal Image Loader instance using SHTApp.options.
 * setList replaces the data, and setMoreList appends further entries to that same list, so setList
 * must come first. appoint_type picks which of two icons is shown.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.YuYueModel;

import java.util.List;

public class AppointAdapter extends BaseAdapter {

	private List list;
	Context mycontext;
	private String name;
	private ImageLoader imageLoader;
	private List moreList;

	public String getName() {
		return name;
	}

	/**
	 * Appends each entry in order to the current list. The list must already be set and
	 * modifiable, because a null list fails here. The caller must notify a data change afterwards.
	 */
	public void setMoreList(List<YuYueModel> moreList) {
		for (YuYueModel model : moreList) {
			list.add(model);
		}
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

	public AppointAdapter(Context context) {
		this.mycontext = context;
		imageLoader = ImageLoader.getInstance();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.yuyueitem, parent, false);
			item = new ListViewItem();
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.img1 = (ImageView) convertView.findViewById(R.id.img1);
			item.img2 = (ImageView) convertView.findViewById(R.id.img2);

			item.name = (TextView) convertView.findViewById(R.id.name);
			item.range = (TextView) convertView.findViewById(R.id.range);
			item.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			item.salecounts = (TextView) convertView
					.findViewById(R.id.salecounts);
			item.sjtype = (TextView) convertView.findViewById(R.id.sjtype);
			item.sjbj = (RelativeLayout) convertView.findViewById(R.id.sjbj);
			item.li_weixin = (LinearLayout) convertView
					.findViewById(R.id.li_weixin);

			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		YuYueModel sjModel = (YuYueModel) list.get(position);

		// Shows the booking count after a fixed label, for example appoint_sum 5 gives "已预约5".
		item.salecounts.setText("已预约" + sjModel.appoint_sum);

		String type = sjModel.url;

		// An appoint_type of 0 shows img1 and hides img2; any other value does the reverse.
		if (sjModel.appoint_type == 0) {
			item.img1.setVisibility(View.VISIBLE);
			item.img2.setVisibility(View.GONE);
		} else {
			item.img1.setVisibility(View.GONE);
			item.img2.setVisibility(View.VISIBLE);
		}
		// For example, payment_money "50" gives "定金:¥50 | " followed by the content. "0", an empty
		// string, null or an unparsable value all give the no-deposit text.
		if (getDouble(sjModel.payment_money) > 0) {
			item.group_name.setText("定金:¥" + sjModel.payment_money + " | "
					+ sjModel.appoint_content);
		} else {
			item.group_name.setText("无需定金" + "  | " + sjModel.appoint_content);
		}
		
		// The list picture loads asynchronously, and the loader handles recycled image views.
		imageLoader.displayImage(sjModel.list_pic, item.img, SHTApp.options);
		
		item.name.setText(sjModel.appoint_name);
		// A range of exactly "m" is blanked; any other value, including null, is passed to setText
		// as is.
		if (sjModel.range != null && sjModel.range.equals("m")) {
			item.range.setText("");
		} else {
			item.range.setText(sjModel.range);
		}

		return convertView;
	}

	/**
	 * Parses a decimal string and returns 0 for null, empty or unparsable input, so a bad value
	 * reads as no deposit.
	 */
	private double getDouble(String temp) {
		if (temp != null && !temp.equals("")) {
			try {
				return Double.parseDouble(temp);
			} catch (Exception e) {
				return 0d;
			}
		}
		return 0d;
	}

	/**
	 * The holder is kept in the row's tag and is reused, along with its views, across recycled
	 * rows.
	 */
	class ListViewItem {
		public TextView name;
		public TextView range;
		public TextView group_name;
		public TextView salecounts;
		public TextView sjtype;

		ImageView img;
		ImageView img1;
		ImageView img2;
		RelativeLayout sjbj;
		LinearLayout li_weixin;
	}
}
