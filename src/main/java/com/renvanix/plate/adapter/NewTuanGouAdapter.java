/*
 * Binds a list of store records (DZGroupModel) into recycled rows of the item_meal2 layout. Each
 * row shows the name, distance text, average rating, fan count, a discount strip, three service
 * badges and a cover image. getView inflates a row only when no recycled view is passed in, caches
 * its child views in a ListViewItem tag, and then rewrites every field from the model at that
 * position. Because rows are reused, each optional part is explicitly shown or hidden on every
 * bind. Taps on the discount strip go to the listener set through setClickItemMeal, which may stay
 * unset.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.DZGroupModel;

import java.util.List;

public class NewTuanGouAdapter extends BaseAdapter {
	/**
	 * May stay null until setList is called; getCount then reports no rows.
	 */
	private List<DZGroupModel> list;
	private Context mycontext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	private final static int gruyColor = Color.parseColor("#999999");
	private final static int blackColor = Color.parseColor("#000000");
	/**
	 * Optional callback for discount-strip taps. It is checked for null at click time, so it can
	 * be set before or after rows are bound.
	 */
	NewMealAdapter.onClickItemMeal clickItemMeal;

	public List<DZGroupModel> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public NewTuanGouAdapter(Context mycontext) {		
		this.mycontext = mycontext;
		inflater = LayoutInflater.from(this.mycontext);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Returns zero rows for a null list, so the adapter can be attached before data arrives.
	 */
	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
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
		// Holder pattern: the ListViewItem kept as the view's tag avoids repeating findViewById
		// for a reused row.
		ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_meal2, parent, false);
			listViewItem = new ListViewItem();
			listViewItem.store_name = (TextView) convertView.findViewById(R.id.store_name);
			listViewItem.img_d = (ImageView) convertView.findViewById(R.id.img_d);
			listViewItem.img_p = (ImageView) convertView.findViewById(R.id.img_p);
			listViewItem.img_w = (ImageView) convertView.findViewById(R.id.img_w);
			listViewItem.img_store = (ImageView) convertView.findViewById(R.id.img_store);
			listViewItem.room_ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			listViewItem.range = (TextView) convertView.findViewById(R.id.range);
			listViewItem.fensi = (TextView) convertView.findViewById(R.id.fensi);
			listViewItem.re_discount = (RelativeLayout) convertView.findViewById(R.id.re_discount);
			listViewItem.view1 = convertView.findViewById(R.id.view1);
			listViewItem.discount_txt = (TextView) convertView.findViewById(R.id.discount_txt);
			listViewItem.te_status = (TextView) convertView.findViewById(R.id.te_status);
			listViewItem.rate_count = (TextView) convertView.findViewById(R.id.rate_count);
			listViewItem.li_main = (LinearLayout) convertView.findViewById(R.id.li_main);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		final DZGroupModel model = list.get(position);

		// The average score drives both the numeric label and the rating bar. A score of 0 or
		// below hides the label, so 4.5 shows "4.5" and 0 shows nothing, but the bar is still set
		// to 0.
		float rate = model.getPingjun();
		if (rate > 0) {
			listViewItem.rate_count.setText("" + rate);
			listViewItem.rate_count.setVisibility(View.VISIBLE);
		} else {
			listViewItem.rate_count.setVisibility(View.GONE);
		}

		listViewItem.room_ratingbar.setRating(rate);
		listViewItem.store_name.setText(model.getStore_name());
		listViewItem.range.setText(model.getRange_txt());
		
		String discount_txt = model.getDiscount_txt();
		
		// A null or empty discount text hides both the strip and view1. Otherwise a recycled row
		// from a discounted store would keep showing the old strip.
		if(TextUtils.isEmpty(discount_txt)){
			if(listViewItem.re_discount.getVisibility() != View.GONE){
				listViewItem.re_discount.setVisibility(View.GONE);
			}
			if(listViewItem.view1.getVisibility() != View.GONE){
				listViewItem.view1.setVisibility(View.GONE);
			}
			
		}else{
			if(listViewItem.re_discount.getVisibility() != View.VISIBLE){
				listViewItem.re_discount.setVisibility(View.VISIBLE);
			}
			listViewItem.discount_txt.setText(discount_txt);
			if(listViewItem.view1.getVisibility() != View.VISIBLE){
				listViewItem.view1.setVisibility(View.VISIBLE);
			}
		}
		
		// A new listener is attached on every bind so it captures this position's model. Keeping
		// the old one would report the previous store's id and name.
		listViewItem.re_discount.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(clickItemMeal != null){
					clickItemMeal.click(model.getStore_id(), model.getStore_name());
				}
			}
		});
		
		// Html.fromHtml renders the fan count in red inside the fixed text around it.
		listViewItem.fensi.setText(Html.fromHtml("\u5546\u5bb6\u6709<font color=\"#ff372d\">"
				+ model.getFans_count() + "</font>\u4e2a\u7c89\u4e1d"));
		// Each badge appears only when its flag equals exactly 1; any other value, such as 0 or 2,
		// hides it.
		if (model.getHave_shop() == 1) {// 打折
			if(listViewItem.img_d.getVisibility() != View.VISIBLE){
				listViewItem.img_d.setVisibility(View.VISIBLE);
			}
		} else {
			if(listViewItem.img_d.getVisibility() != View.GONE){
				listViewItem.img_d.setVisibility(View.GONE);
			}
		}
		if (model.getHave_group() == 1) {// 团购

			if(listViewItem.img_p.getVisibility() != View.VISIBLE){
				listViewItem.img_p.setVisibility(View.VISIBLE);
			}
		} else {
			if(listViewItem.img_p.getVisibility() != View.GONE){
				listViewItem.img_p.setVisibility(View.GONE);
			}
		}
		if (model.getHave_meal() == 1) {// 套餐

			if(listViewItem.img_w.getVisibility() != View.VISIBLE){
				listViewItem.img_w.setVisibility(View.VISIBLE);
			}
		} else {
			if(listViewItem.img_w.getVisibility() != View.GONE){
				listViewItem.img_w.setVisibility(View.GONE);
			}
		}
		
		// Without a picture URL the image view is hidden, so it does not keep a bitmap from an
		// earlier item. With a URL, the image loads with the app's disk-caching options.
		if (!TextUtils.isEmpty(model.getList_pic())) {
			listViewItem.img_store.setVisibility(View.VISIBLE);
			imageLoader.displayImage(model.getList_pic(), listViewItem.img_store,SHTApp.options_cacheOnDisc);
		} else {
			listViewItem.img_store.setVisibility(View.GONE);
		}

		return convertView;
	}

	public void setClickItemMeal(NewMealAdapter.onClickItemMeal clickItemMeal) {
		this.clickItemMeal = clickItemMeal;
	}
	
	/**
	 * Cached child views of one row, created once per inflated view.
	 */
	class ListViewItem {
		public ImageView img_store, img_d, img_w, img_p;
		public LinearLayout li_main;
		public TextView store_name, range, fensi;
		public RatingBar room_ratingbar;
		public RelativeLayout re_discount;
		public View view1;
		public TextView discount_txt,te_status,rate_count;
	}
}
