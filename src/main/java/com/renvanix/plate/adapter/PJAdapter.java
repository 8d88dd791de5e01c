/*
 * Binds PJModel reviews into rows of the item_pj layout: reviewer name, avatar, time, star score,
 * review text, a line of goods tags and an optional merchant reply with its own time. Child views
 * are cached once per inflated row in a ListViewItem tag. Each optional block is explicitly shown
 * or hidden on every bind because rows are reused.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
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
import com.renvanix.plate.model.PJModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class PJAdapter extends BaseAdapter {
	/**
	 * May be null until setList is called; getCount then returns 0.
	 */
	private List<PJModel> list;
	Context mycontext;
	private ImageLoader imageLoader;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public PJAdapter(Context mycontext) {
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
	}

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_pj, parent, false);
			listViewItem = new ListViewItem();			
			listViewItem.name = (TextView) convertView.findViewById(R.id.name);
			listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
			listViewItem.time1 = (TextView) convertView.findViewById(R.id.time1);
			listViewItem.time2 = (TextView) convertView.findViewById(R.id.time2);
			listViewItem.te_zan = (TextView) convertView.findViewById(R.id.te_zan);
			listViewItem.name = (TextView) convertView.findViewById(R.id.name);
			listViewItem.reply1 = (TextView) convertView.findViewById(R.id.reply1);
			listViewItem.reply2 = (TextView) convertView.findViewById(R.id.reply2);
			listViewItem.re_reply = (RelativeLayout) convertView.findViewById(R.id.re_reply);
			listViewItem.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
			listViewItem.li_zan = (LinearLayout) convertView.findViewById(R.id.li_zan);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		PJModel model = list.get(position);
		
		listViewItem.time1.setText(model.getAdd_time_hi());
		listViewItem.name.setText(model.getNickname());
		// Avatars use the app's head-image display options rather than the general disk-cache
		// options used elsewhere.
		imageLoader.displayImage(model.getAvatar(), listViewItem.img, SHTApp.options_cacheOnDisc_HeadImg);
		listViewItem.room_ratingbar.setRating(model.getScore());
		
		// A null or empty comment hides reply1, so a recycled row does not keep another review's
		// text.
		if(TextUtils.isEmpty(model.getComment())){
			if(listViewItem.reply1.getVisibility() != View.GONE){
				listViewItem.reply1.setVisibility(View.GONE);
			}
		}else{
			if(listViewItem.reply1.getVisibility() != View.VISIBLE){
				listViewItem.reply1.setVisibility(View.VISIBLE);
			}
			listViewItem.reply1.setText(model.getComment());
		}
		
		// Tags are joined with a space after each, so ["a", "b"] becomes "a b ". A null or empty
		// list hides the whole li_zan block.
		List<String> goods = model.getGoods();
		if(goods != null && goods.size() != 0){
			if(listViewItem.li_zan.getVisibility() != View.VISIBLE){
				listViewItem.li_zan.setVisibility(View.VISIBLE);
			}
			StringBuilder sb = new StringBuilder();
			for(String str : goods){
				sb.append(str);
				sb.append(" ");
			}
			listViewItem.te_zan.setText(sb.toString());
		}else{
			if(listViewItem.li_zan.getVisibility() != View.GONE){
				listViewItem.li_zan.setVisibility(View.GONE);
			}
		}
		
		// The reply text and the re_reply block are shown or hidden together. time2 is set only
		// when a reply exists, because its block is hidden otherwise.
		if(TextUtils.isEmpty(model.getMerchant_reply_content())){
			if(listViewItem.reply2.getVisibility() != View.GONE){
				listViewItem.reply2.setVisibility(View.GONE);
			}
			
			if(listViewItem.re_reply.getVisibility() != View.GONE){
				listViewItem.re_reply.setVisibility(View.GONE);
			}
			
		}else{
			if(listViewItem.reply2.getVisibility() != View.VISIBLE){
				listViewItem.reply2.setVisibility(View.VISIBLE);
			}
			if(listViewItem.re_reply.getVisibility() != View.VISIBLE){
				listViewItem.re_reply.setVisibility(View.VISIBLE);
			}
			listViewItem.reply2.setText(model.getMerchant_reply_content());
			// The reply time is multiplied by 1000 before formatting, so 90 becomes 90000. The
			// 1000L literal makes the product a long, so large values cannot overflow int.
			listViewItem.time2.setText(Utils.changeToTimeYMDHm(model.getMerchant_reply_time()*1000L));
		}
		
		return convertView;
	}

	class ListViewItem {
		public TextView time1, te_zan, name, reply1, reply2,time2;
		public ImageView img;
		public RelativeLayout re_reply;
		public RatingBar room_ratingbar;
		public LinearLayout li_zan;
	}
}
