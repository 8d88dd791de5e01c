/*
 * Binds search results of KDSJModel entries into list rows through a ListViewItem holder kept in
 * each row's tag. For each row getView fills the header fields, rebuilds the coupon strip li_add
 * from coupon rows made by the private getView overload, and then lays out matched goods: the
 * first good always goes into li_add_goods and the rest into li_add_goods2 when expanded. Coupon
 * rows toggle their own expanded flag and refresh the adapter. Goods clicks and the goods
 * show/hide toggle are handed to an itemClickKDItem callback set through setClickKDItem, and
 * nothing happens on those clicks until one is set.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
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
import com.renvanix.plate.model.CouponModel;
import com.renvanix.plate.model.GoodsModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class KDSearcherAdapter extends BaseAdapter{
	
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List<KDSJModel> list;
	/**
	 * Model of the row being bound; coupon click listeners also reassign it, so its value only
	 * holds within one getView call or listener.
	 */
	private KDSJModel model;
	private boolean isSingleRefreshSonView=false;
	private Context mycontext;
	public void setSingleRefreshSonView(boolean isSingleRefreshSonView) {
		this.isSingleRefreshSonView = isSingleRefreshSonView;
	}
	public KDSearcherAdapter(Context mycontext) {
		this.mycontext=mycontext;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(mycontext);
		
	}
	
	public List<KDSJModel> getList() {
		return list;
	}

	/**
	 * Keeps the given reference without notifying; callers call notifyDataSetChanged afterwards so
	 * rows are rebound.
	 */
	public void setList(List<KDSJModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ListViewItem item  = null; // to reuse created listitem
		
        // With no recycled row, inflate one and cache all child views, including the goods
        // containers, in a holder set as the view's tag.
        if (convertView == null) {
            // inflate the layout if view is not created
        	view = inflater.inflate(R.layout.item_kd2, parent, false);
            item = new ListViewItem();
            // get the reference of the layout components
            item.img = (ImageView) view.findViewById(R.id.img);
            item.renzheng= (ImageView) view.findViewById(R.id.renzheng);
            item.sjname = (TextView) view.findViewById(R.id.sjname);
            item.range = (TextView) view.findViewById(R.id.range);
            item.sale = (TextView) view.findViewById(R.id.sale);
            item.pstime=(TextView) view.findViewById(R.id.pstime);
            item.qsj=(TextView) view.findViewById(R.id.qsj);
            item.psf=(TextView) view.findViewById(R.id.psf);
            item.sendType=(TextView) view.findViewById(R.id.sendType);
            item.lines=view.findViewById(R.id.lines);
            item.li_add=(LinearLayout) view.findViewById(R.id.li_add);
            item.li_main=(LinearLayout) view.findViewById(R.id.li_main);
            item.room_ratingbar=(RatingBar) view.findViewById(R.id.room_ratingbar);
            item.is_close=(TextView) view.findViewById(R.id.is_close);
            item.tv_check_goods = (TextView) view.findViewById(R.id.tv_check_goods);
            item.li_add_goods=(LinearLayout) view.findViewById(R.id.li_add_goods);
            item.li_add_goods2=(LinearLayout) view.findViewById(R.id.li_add_goods2);
            item.re_bottom=(RelativeLayout) view.findViewById(R.id.re_bottom);
            item.re_check_goods=(RelativeLayout) view.findViewById(R.id.re_check_goods);
            view.setTag(item);
        } else {
            // if view is already created re use the view
            item = (ListViewItem) convertView.getTag();
        }
        
        // set the item values to the list item components
        model = this.list.get(position);
        imageLoader.displayImage(model.getImage(), item.img, SHTApp.options_cacheOnDiscWithRound);
        // The search name goes through Html.fromHtml, so markup in it is rendered rather than
        // shown as raw text.
        item.sjname.setText(Html.fromHtml(model.getSearch_name()));
        item.range.setText(model.getRange());
        item.room_ratingbar.setRating(getFloat(model.getStar()));
        
        // The sales label is always set, so a zero count still shows.
        item.sale.setText("已售"+model.getMonth_sale_count()+"单");
        
        if (model.getIsverify()==1) {
        	if (item.renzheng.getVisibility()!=View.VISIBLE) {
        		item.renzheng.setVisibility(View.VISIBLE);
     		}
		}else{
			if (item.renzheng.getVisibility()!=View.GONE) {
				item.renzheng.setVisibility(View.GONE);
			}
		}
        
        // Any delivery row selects sendType and uses a fixed time suffix; the deliverer name is
        // shown only for system delivery. Pickup clears the selection and hides the time and
        // bottom block.
        if (model.isDelivery()) {
        	if (item.pstime.getVisibility()!=View.VISIBLE) {
				item.pstime.setVisibility(View.VISIBLE);
			}
        	if (item.re_bottom.getVisibility()!=View.VISIBLE) {
				item.re_bottom.setVisibility(View.VISIBLE);
			}
        	
        	item.pstime.setText(model.getDelivery_time()+"分");
        	item.sendType.setSelected(true);
        	if (model.isDelivery_system()) {
        		item.sendType.setText(model.getDeliver_name());
			}else{
				item.sendType.setText("商家配送");
			}
		}else{
			item.sendType.setSelected(false);
			if (item.pstime.getVisibility()!=View.GONE) {
				item.pstime.setVisibility(View.GONE);
			}
			if (item.re_bottom.getVisibility()!=View.GONE) {
				item.re_bottom.setVisibility(View.GONE);
			}
			item.sendType.setText("门店自提");
			
		}
        item.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
        item.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));
        
        // The model's coupon count, not the list size, drives the summary text and the loop bounds
        // below.
        int coupon_count2 = model.getCoupon_count();
		List<CouponModel> coupon_list2 = model.getCoupon_list();
		
        // Removes the coupon rows a recycled row kept from its previous item before rebuilding.
        if (item.li_add.getChildCount()>0) {
        	item.li_add.removeAllViews();
		}
        
        if (coupon_list2==null||coupon_list2.size()==0) {
        	if (item.lines.getVisibility()!=View.GONE) {
        		item.lines.setVisibility(View.GONE);
			}
        	if (item.li_add.getVisibility()!=View.GONE) {
        		item.li_add.setVisibility(View.GONE);
			}
		}else{
			if (item.li_add.getVisibility()!=View.VISIBLE) {
				item.li_add.setVisibility(View.VISIBLE);
			}
			
			// A count above 2 makes the strip collapsible: collapsed reads entries 0 and 1, so the
			// list must hold at least two; the second carries the summary with the count, e.g. 4
			// and a down arrow.
			if (coupon_count2>2) {
				if (item.lines.getVisibility()!=View.VISIBLE) {
					item.lines.setVisibility(View.VISIBLE);
				}
				if (!model.isShowSonView()) {
					// collapsed: only the first two coupons, the second one carries the summary
					for (int i = 0; i < 2; i++) {
						CouponModel couponModel2 = coupon_list2.get(i);
						if (i==1) {
							item.li_add.addView(getView(couponModel2, true,coupon_count2,position,model.isShowSonView()));
						}else{
							item.li_add.addView(getView(couponModel2,false,coupon_count2,position,model.isShowSonView()));
						}
					}
				}else{
					// Expanded reads coupon_count2 entries, so the list must hold at least as many
					// coupons as the model's count; the last one carries the summary with an up
					// arrow.
					for (int j = 0; j < coupon_count2; j++) {
						CouponModel couponModel2 = coupon_list2.get(j);
						if (j==coupon_count2-1) {
							item.li_add.addView(getView(couponModel2, true,coupon_count2,position,model.isShowSonView()));
						}else{
							item.li_add.addView(getView(couponModel2,false,coupon_count2,position,model.isShowSonView()));
						}
					}
				}
			}else{
				// With a count of 2 or less every listed coupon is shown, with no summary row.
				for (CouponModel couponModel : coupon_list2) {
					item.li_add.addView(getView(couponModel,false,coupon_count2,position,model.isShowSonView()));
				}
			}
		}
        
        // A closed store gets the grey background and label; otherwise the unselected background
        // is set again for rows recycled from a closed one.
        if (model.getIs_close()==1) {
        	if (item.is_close.getVisibility()!=View.VISIBLE) {
				item.is_close.setVisibility(View.VISIBLE);
			}
        	item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));
		}else{
			item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.bagnoselect));
			if (item.is_close.getVisibility()!=View.GONE) {
				item.is_close.setVisibility(View.GONE);
			}
		}
        
        // No goods hides the toggle row and both goods containers.
        if (model.getGoods_list()==null||model.getGoods_list().size()==0) {
        	if (item.re_check_goods.getVisibility()!=View.GONE) {
        		item.re_check_goods.setVisibility(View.GONE);
			}
        	if (item.li_add_goods2.getVisibility()!=View.GONE) {
        		item.li_add_goods2.setVisibility(View.GONE);
			}
        	if (item.li_add_goods.getVisibility()!=View.GONE) {
        		item.li_add_goods.setVisibility(View.GONE);
			}
		}else{
			int size=model.getGoods_list().size();
			
			// A single good needs no toggle: only li_add_goods is shown, holding that good.
			if (size==1) {
				if (item.re_check_goods.getVisibility()!=View.GONE) {
	        		item.re_check_goods.setVisibility(View.GONE);
				}
				if (item.li_add_goods2.getVisibility()!=View.GONE) {
	        		item.li_add_goods2.setVisibility(View.GONE);
				}
			}else{
				if (item.re_check_goods.getVisibility()!=View.VISIBLE) {
	        		item.re_check_goods.setVisibility(View.VISIBLE);
				}
				// Expanded shows the toggle with an up arrow and refills li_add_goods2 with goods
				// 1 to size-1, clearing it first. With 4 goods that adds three rows below the
				// first.
				if (model.isShowGoodsView()) {
					item.tv_check_goods.setText("收起");
					item.tv_check_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
					if (item.li_add_goods2.getVisibility()!=View.VISIBLE) {
						item.li_add_goods2.setVisibility(View.VISIBLE);
					}
					if (item.li_add_goods2.getChildCount()>0) {
						item.li_add_goods2.removeAllViews();
					}
					
					// the first goods entry is always shown in li_add_goods
					for (int i = 1; i < size; i++) {
						item.li_add_goods2.addView(getGoodsView(model.getGoods_list().get(i),position));
					}
				}else{
					// Collapsed shows the number of hidden goods, size-1, e.g. 3 for 4 goods, with
					// a down arrow, and hides li_add_goods2.
					item.tv_check_goods.setText("查看其他"+(size-1)+"个商品");
					item.tv_check_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
					if (item.li_add_goods2.getVisibility()!=View.GONE) {
						item.li_add_goods2.setVisibility(View.GONE);
					}
				}
			}
			if (item.li_add_goods.getVisibility()!=View.VISIBLE) {
				item.li_add_goods.setVisibility(View.VISIBLE);
			}
			if (item.li_add_goods.getChildCount()>0) {
				item.li_add_goods.removeAllViews();
			}
			// Good 0 is always rebuilt into li_add_goods, whatever the toggle state.
			item.li_add_goods.addView(getGoodsView(model.getGoods_list().get(0),position));
			
		}
        
        
        // The listener is set on each bind so it reports this row's position; the toggle itself is
        // left to the callback's showOrHide, unlike coupon rows which flip their own flag.
        item.re_check_goods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickKDItem!=null) {
					clickKDItem.showOrHide(position);
				}
			}
		});
		
		return view;

	}
	
	/**
	 * Receiver for goods clicks and goods toggles; while null, both kinds of click are ignored.
	 */
	itemClickKDItem clickKDItem;
	public void setClickKDItem(itemClickKDItem clickKDItem) {
		this.clickKDItem = clickKDItem;
	}
	/**
	 * Callback for row actions: clickGoods gets the good's ids and the row position, and
	 * showOrHide gets the row whose goods list should toggle.
	 */
	public interface itemClickKDItem{
		public void clickGoods(String goodsid,String store_id,int position);
		
		public void showOrHide(int position);
	}
	
	/**
	 * Inflates one goods row with its name rendered from HTML, its price and its sold count; a
	 * click passes the goods id, the sort id and the row position to clickGoods.
	 */
	private View  getGoodsView(final GoodsModel goodsModel,final int postion) {
		View convent =inflater.inflate(R.layout.good, null);
		TextView tv_name = (TextView) convent.findViewById(R.id.name);
		TextView tv_price = (TextView) convent.findViewById(R.id.price);
		TextView tv_sale = (TextView) convent.findViewById(R.id.sale);
		
		tv_name.setText(Html.fromHtml(goodsModel.getSearch_name()));
		tv_price.setText("¥"+goodsModel.getPrice());
		tv_sale.setText("已售"+goodsModel.getSell_count());
		
		convent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickKDItem!=null) {
					clickKDItem.clickGoods(goodsModel.getGoods_id(), goodsModel.getSort_id(), postion);
				}
			}
		});
		return convent;
	}
	
	/**
	 * Inflates one coupon row. A summary row gets one line, the count and an arrow for the current
	 * state; other rows get two lines only when size is above 2 and expanded. The listener
	 * captures isShowSonView at build time and writes its opposite to the model at position before
	 * notifyDataSetChanged.
	 */
	private View  getView(CouponModel couponModel2,boolean isSummary,int size,int position,boolean isShowSonView) {
		View convent = inflater.inflate(R.layout.item_textview, null);
		ImageView img = (ImageView) convent.findViewById(R.id.img);
		TextView content = (TextView) convent.findViewById(R.id.content);
		// The coupon type is used as a drawable field name; on -1 the layout's default image
		// stays.
		if (getResId(couponModel2.getType(),R.drawable.class)!=-1) {
			img.setImageResource(getResId(couponModel2.getType(),R.drawable.class));
		}
		if (isSummary) {
			content.setMaxLines(1);
			TextView huodng = (TextView) convent.findViewById(R.id.huodng);
			huodng.setVisibility(View.VISIBLE);
			huodng.setText(size+"个活动");
			if (isShowSonView) {
				huodng.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
			} else{
				huodng.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
			}
		}else{
			if (size>2) {
				if (isShowSonView) {
					content.setMaxLines(2);
				}else{
					content.setMaxLines(1);
				}
			} else
			{
				content.setMaxLines(1);
			}
		}
		content.setText(couponModel2.getValue());
		convent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggles the expanded coupon list of this item
				model=list.get(position);
				if(isShowSonView){
					model.setShowSonView(false);
				} else{
					model.setShowSonView(true);
				}
				notifyDataSetChanged();
			}
		});
		return convent;
	}
	// looks up a resource id by its field name, -1 if there is none
	public int getResId(String variableName, Class<?> c) {
		try {
			// Reads a static int field of c; the object given to getInt is ignored for static
			// fields. Any exception is printed and turned into -1.
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Clamps the star value for the RatingBar: above 5 becomes 5, and 0 or below becomes the
	 * default 3.5, e.g. 7 gives 5 and -1 gives 3.5.
	 */
	private float getFloat(float  ratio){
		float returnValue;
		if(ratio>5f){
			ratio=5.0f;
		}
		
		if(ratio<=0){
			returnValue=3.5f;
		}else{
			returnValue=ratio;
		}
		return returnValue;
	}
	
	/**
	 * Holder stored in each row's tag, including the goods containers and toggle views, so
	 * recycled rows are refilled without new lookups.
	 */
	class ListViewItem
    {
        public ImageView img,renzheng;
        public TextView sjname,range,sale,pstime,qsj,psf,is_close,sendType,tv_check_goods;
        public View lines;
        public LinearLayout li_add,li_main,li_add_goods,li_add_goods2;
        public RatingBar room_ratingbar;
        public RelativeLayout re_check_goods,re_bottom;
    }

}
