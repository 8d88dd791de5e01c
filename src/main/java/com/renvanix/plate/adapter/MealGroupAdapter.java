/*
 * Binds meal-group deals into rows showing an image, name, price, optional original price, sales
 * text, a badge and an optional extra-discount line. getCount caps the list at two rows unless
 * isShowAllView is set, giving a collapsed preview that a caller can expand. The flag and the list
 * are read on each getCount and getView call, and neither setter refreshes the view, so the caller
 * triggers the rebind after changing them.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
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
import com.renvanix.plate.model.MealGroupModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class MealGroupAdapter extends BaseAdapter {
	private List<MealGroupModel> list;
	/**
	 * False by default, so lists longer than two entries start collapsed.
	 */
	private boolean isShowAllView = false;
	Context mycontext;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public MealGroupAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
	}

	public boolean isShowAllView() {
		return isShowAllView;
	}

	public void setShowAllView(boolean isShowAllView) {
		this.isShowAllView = isShowAllView;
	}

	public List<MealGroupModel> getList() {
		return list;
	}

	public void setList(List<MealGroupModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		// A null list counts as empty. Example: 5 entries give 2 rows collapsed and 5 expanded; 1
		// entry gives 1 row either way.
		if (list == null) {
			return 0;
		} else {
			// collapsed view shows at most two entries
			if (list.size() > 2) {
				if (isShowAllView) {
					return list.size();
				} else {
					return 2;
				}
			}
		}

		return list.size();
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
	public View getView(int index, View convertView, ViewGroup parent) {
		ListViewItem item;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_meal_group, parent, false);
			item = new ListViewItem();
			item.group_name = (TextView) convertView.findViewById(R.id.group_name);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.price = (TextView) convertView.findViewById(R.id.price);
			item.weixin = (TextView) convertView.findViewById(R.id.weixin);
			item.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
			item.old_price = (TextView) convertView.findViewById(R.id.old_price);
			item.li_weixin = (LinearLayout) convertView.findViewById(R.id.li_weixin);

			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		MealGroupModel model = list.get(index);
		// wx_cheap arrives as a string. getDouble turns null, empty or unparsable text into 0,
		// which hides the line. For "3.5" the line is shown and embeds the original string, not
		// the parsed number.
		if(getDouble(model.getWx_cheap())>0){
			item.li_weixin.setVisibility(View.VISIBLE);
			item.weixin.setText("APP再减"+model.getWx_cheap()+"元");
		}else{
			item.li_weixin.setVisibility(View.GONE);
		}
		item.salecounts.setText(model.getSale_txt());
		// The badge image appears only for a positive pin count.
		if (model.getPin_num() > 0) {
			item.imgpg.setVisibility(View.VISIBLE);
		} else {
			item.imgpg.setVisibility(View.GONE);
		}
		item.price.setText(model.getPrice());
		// Unlike wx_cheap, the original price is numeric; 0 or below hides the label, otherwise
		// Utils.doubleTrans formats the value before it is shown.
		if (model.getOld_price() > 0) {
			item.old_price.setVisibility(View.VISIBLE);
			item.old_price.setText("门市价："
					+ Utils.doubleTrans(model.getOld_price()) + "元");
		} else {
			item.old_price.setVisibility(View.GONE);
		}
		// Image goes through the shared ImageLoader with the app-wide disc-caching options.
		imageLoader.displayImage(model.getList_pic(), item.img,
				SHTApp.options_cacheOnDisc);
		item.name.setText(model.getName());
		return convertView;
	}

	/**
	 * Parses a money string, returning 0.00 for null, empty or any text that fails to parse, so
	 * "abc" gives 0.00 and "12" gives 12.0. getView treats 0 as no discount.
	 */
	private double getDouble(String money) {
		if (money != null&&!money.equals("")) {
			try {
				return Double.parseDouble(money);
			} catch (Exception e) {
			}
		}
		return 0.00;
	}

	class ListViewItem {
		public TextView group_name;
		public TextView name;
		public TextView price;
		public TextView old_price;
		public TextView weixin;
		public LinearLayout li_weixin;
		ImageView img;
		public TextView salecounts;
		ImageView imgpg;
	}
}
