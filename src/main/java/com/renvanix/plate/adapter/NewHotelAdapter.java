/*
 * Binds HotelItemModel entries into hotel rows. getView starts an image load through the shared
 * Universal Image Loader instance with the app's disk-caching options. It then fills the name, a
 * distance-and-area line, a score-and-review-count line, and the price. Two badges are toggled by
 * the refund and discount flags. setList stores the list as given, getView reads it on every bind,
 * and nothing here triggers a refresh.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.HotelItemModel;

import java.util.List;

public class NewHotelAdapter extends BaseAdapter {
	
	private List<HotelItemModel> list;
	private Context mycontext;
	private LayoutInflater inflater;	
	private static final int gruyColor = Color.parseColor("#999999");
	private static final int blackColor = Color.parseColor("#000000");
	private ImageLoader imageLoader;
	
	
	public NewHotelAdapter(Context mycontext){
		this.mycontext = mycontext;
		inflater  = LayoutInflater.from(mycontext);
		// One ImageLoader singleton serves all rows; the library requires it to be initialised
		// before displayImage is called.
		imageLoader = ImageLoader.getInstance();
	}
	
	public List<HotelItemModel> getList() {
		return list;
	}

	public void setList(List list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_hotel,
					parent, false);
			item = new ListViewItem();		
			item.hotel_name=(TextView) convertView.findViewById(R.id.hotel_name);
			item.img_store=(ImageView) convertView.findViewById(R.id.img_store);
			item.tv_address=(TextView) convertView.findViewById(R.id.tv_address);
			item.tv_pinglun=(TextView) convertView.findViewById(R.id.tv_pinglun);
			item.tv_tui=(TextView) convertView.findViewById(R.id.tv_tui);
			item.tv_hui=(TextView) convertView.findViewById(R.id.tv_hui);
			item.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		HotelItemModel model=list.get(position);
			//加载图片
			imageLoader.displayImage(model.getList_pic(), item.img_store, SHTApp.options_cacheOnDisc);
			//填充数据
			item.hotel_name.setText(model.getGroup_name());
			// Joins the two values with a hyphen, e.g. "1.2km" and "Downtown" give
			// "1.2km-Downtown".
			item.tv_address.setText(model.getJuli_txt()+"-"+model.getCircle_name());
			// Example: score 4.5 and 120 replies give "4.5分 120条评论".
			item.tv_pinglun.setText(model.getScore_mean()+"分 "+model.getReply_count()+"条评论");
			// Only a value of exactly 1 shows the badge; both branches run so a recycled row's
			// badge is reset.
			if(model.getIs_refund()==1){
				item.tv_tui.setVisibility(View.VISIBLE);
			}else{
				item.tv_tui.setVisibility(View.GONE);
			}
			if(model.getDiscount()==1){
				item.tv_hui.setVisibility(View.VISIBLE);
			}else{
				item.tv_hui.setVisibility(View.GONE);
			}
			// The price is shown with a leading yuan sign, e.g. 88 becomes "¥88".
			item.tv_price.setText("¥"+model.getPrice());
			
		return convertView;
	}
	
	class ListViewItem {
		public ImageView  img_store;
		public TextView hotel_name,tv_address,tv_tui,tv_hui,tv_pinglun,tv_price;
	}

}
