/*
 * Renders store rows from KuaiDianModel entries with an image loaded through the shared
 * ImageLoader, name, range, sale count, and address. The address carries an average-spend suffix
 * when mean_money parses to a positive number. Badge icons depend on store_type, and an open or
 * resting label with a background color depends on state. setList installs the backing list, and
 * setMoreList appends a further page to that same list object.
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
import com.renvanix.plate.model.KuaiDianModel;

import java.util.List;

public class KuaiDianAdapter extends BaseAdapter {
	Context mycontext;
	private List list;
	private List moreList;
	private String name;
	private ImageLoader imageLoader;

	public String getName() {
		return name;
	}

	/**
	 * Appends into the list from setList, so that list must already be set and modifiable; the
	 * caller must refresh the view afterwards.
	 */
	public void setMoreList(List<KuaiDianModel> moreList) {
		for(KuaiDianModel ss : moreList){
			list.add(ss);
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

	public KuaiDianAdapter(Context context) {
		mycontext = context;
		// getInstance returns the process-wide loader, so the configuration set up elsewhere in
		// the app applies here.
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
	public View getView(int position, View view, ViewGroup arg2) {
		ListViewItem li;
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
			li.sjtype = (TextView) view.findViewById(R.id.sjtype);
			li.sjbj = (RelativeLayout) view.findViewById(R.id.sjbj);
			li.li_weixin = (LinearLayout) view.findViewById(R.id.li_weixin);
			view.setTag(li);
		} else {
			li = (ListViewItem) view.getTag();
		}
		KuaiDianModel m = (KuaiDianModel) list.get(position);
		li.salecounts.setText("已售" + m.sale_count);
		String url=m.url;
		// store_type 0 shows both badges, 1 shows only img1, and any other value shows only img2.
		if (m.store_type==0) {
			li.img1.setVisibility(View.VISIBLE);
			li.img2.setVisibility(View.VISIBLE);
		} else if (m.store_type==1) {
			li.img1.setVisibility(View.VISIBLE);
			li.img2.setVisibility(View.GONE);
		} else {
			li.img1.setVisibility(View.GONE);
			li.img2.setVisibility(View.VISIBLE);
		}
		// mean_money is text: "25" gives address, separator and the amount between fixed labels,
		// while null, "", "0" or non-numeric text leave only the address.
		if (getDouble(m.mean_money) > 0) {
			li.group_name.setText(m.adress + " | " + "人均 " + m.mean_money
					+ "元");
		} else {
			li.group_name.setText(m.adress);
		}
		imageLoader.displayImage(m.image, li.img, SHTApp.options);
		li.name.setText(m.name);
		li.range.setText(m.range);
		int s = m.state;
		// Only state 1 gets the open label and color s1; every other value gets the resting label
		// and s2.
		if (s == 1) {
			li.sjbj.setBackgroundColor(mycontext.getResources().getColor(
					R.color.s1));
			li.sjtype.setText("营业中");
		} else {
			li.sjtype.setText("休息中");
			li.sjbj.setBackgroundColor(mycontext.getResources().getColor(
					R.color.s2));
		}
		return view;
	}

	/**
	 * Converts text to a number without throwing: "12.5" gives 12.5, while null, "" and "abc" all
	 * give 0.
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
	 * Row holder cached as the view's tag; every field here is looked up when a row is first
	 * inflated.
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
}
