/*
 * Binds a list of KDSJModel entries into list rows, reusing each inflated row through a
 * ListViewItem holder kept in the row's tag. The public getView fills each row from the model at
 * that position, then clears and rebuilds the coupon strip li_add with rows made by the private
 * getView overload. Clicking a coupon row flips the owning model's showSonView flag and calls
 * notifyDataSetChanged, so the next bind draws the strip expanded or collapsed. getCount reports
 * zero until setList supplies a list.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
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
import com.renvanix.plate.model.CouponModel;
import com.renvanix.plate.model.KDSJModel;
import com.renvanix.plate.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class KDSJAdapter extends BaseAdapter{
	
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
	public KDSJAdapter(Context mycontext) {
		this.mycontext=mycontext;
        imageLoader = ImageLoader.getInstance();
        inflater = LayoutInflater.from(mycontext);
		
	}
	
	public List<KDSJModel> getList() {
		return list;
	}

	/**
	 * Keeps the given reference and does not notify; callers call notifyDataSetChanged afterwards
	 * so the list view re-reads getCount and rebinds rows.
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
		
        // A null convertView means no recycled row is available: inflate one and cache its child
        // views in a holder so later binds skip the findViewById lookups.
        if (convertView == null) {
            // inflate the layout if view is not created
        	view = inflater.inflate(R.layout.item_kd, parent, false);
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
            item.re_bottom=(RelativeLayout) view.findViewById(R.id.re_bottom);
            
            view.setTag(item);
        } else {
            // if view is already created re use the view
            item = (ListViewItem) convertView.getTag();
        }
        
        // set the item values to the list item components
        model = this.list.get(position);
        imageLoader.displayImage(model.getImage(), item.img, SHTApp.options_cacheOnDiscWithRound);
        item.sjname.setText(model.getName());
        item.range.setText(model.getRange());
        item.room_ratingbar.setRating(getFloat(model.getStar()));
        
        // A positive sales count wins; otherwise the is_new flag picks a fixed label, and in the
        // last case the text is cleared so a recycled row does not keep a stale count.
        if (model.getMonth_sale_count()>0) {
            item.sale.setText("已售"+model.getMonth_sale_count()+"单");
		}else{
			 if (model.getIs_new()==1) {
				 item.sale.setText("新店上市");
				}else{
					item.sale.setText("");
				}
		}
        
        if (model.getIsverify()==1) {
        	if (item.renzheng.getVisibility()!=View.VISIBLE) {
        		item.renzheng.setVisibility(View.VISIBLE);
     		}
		}else{
			if (item.renzheng.getVisibility()!=View.GONE) {
				item.renzheng.setVisibility(View.GONE);
			}
		}
        
        if (model.isDelivery()) {
        	if (item.pstime.getVisibility()!=View.VISIBLE) {
				item.pstime.setVisibility(View.VISIBLE);
			}
        	if (item.re_bottom.getVisibility()!=View.VISIBLE) {
				item.re_bottom.setVisibility(View.VISIBLE);
			}
        	// An empty delivery_time_type falls back to a fixed suffix: delivery_time 30 with no
        	// type shows 30 plus that suffix, while a given type is appended as it is.
        	if (TextUtils.isEmpty(model.getDelivery_time_type())) {
        		item.pstime.setText(model.getDelivery_time()+"分钟");
			}else{
				item.pstime.setText(model.getDelivery_time()+model.getDelivery_time_type());
			}
        	// The selected state of sendType marks system delivery, which shows the deliverer
        	// name; own delivery and pickup use fixed labels and clear the selection.
        	if (model.isDelivery_system()) {
        		item.sendType.setText(model.getDeliver_name());
        		item.sendType.setSelected(true);
			}else{
				item.sendType.setText("商家配送");
				item.sendType.setSelected(false);
			}
		}else{
			if (item.pstime.getVisibility()!=View.GONE) {
				item.pstime.setVisibility(View.GONE);
			}
			if (item.re_bottom.getVisibility()!=View.GONE) {
				item.re_bottom.setVisibility(View.GONE);
			}
			item.sendType.setText("门店自提");
			item.sendType.setSelected(false);
			
		}
        item.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
        item.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));
        
        model.getCoupon_count();
		List<CouponModel> coupon_list2 = model.getCoupon_list();
		
        // Coupon rows are rebuilt on every bind, so the children a recycled row kept from its
        // previous item are removed first.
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
			int size = coupon_list2.size();
			if (item.li_add.getVisibility()!=View.VISIBLE) {
				item.li_add.setVisibility(View.VISIBLE);
			}
			
			// With more than two coupons the strip can collapse. Collapsed shows coupons 0 and 1
			// with the summary on the second; expanded shows all with the summary on the last.
			// With 5 coupons, collapsed gives two rows, the second showing 5 and a down arrow;
			// expanded gives five rows, the fifth with an up arrow.
			if (size>2) {
				if (item.lines.getVisibility()!=View.VISIBLE) {
					item.lines.setVisibility(View.VISIBLE);
				}
				if (!model.isShowSonView()) {
					// collapsed: only the first two coupons, the second one carries the summary
					for (int i = 0; i < 2; i++) {
						CouponModel couponModel2 = coupon_list2.get(i);
						if (i==1) {
							item.li_add.addView(getView(couponModel2, true,size,position,model.isShowSonView()));
						}else{
							item.li_add.addView(getView(couponModel2,false,size,position,model.isShowSonView()));
						}
					}
				}else{
					
					int size2=coupon_list2.size();
					for (int j = 0; j < size2; j++) {
						CouponModel couponModel2 = coupon_list2.get(j);
						if (j==size2-1) {
							item.li_add.addView(getView(couponModel2, true,size2,position,model.isShowSonView()));
						}else{
							item.li_add.addView(getView(couponModel2,false,size2,position,model.isShowSonView()));
						}
					}
				}
			}else{
				// Two or fewer coupons are all shown, with no summary row and so no toggle.
				for (CouponModel couponModel : coupon_list2) {
					item.li_add.addView(getView(couponModel,false,size,position,model.isShowSonView()));
				}
			}
		}
        
        // A closed store gets the grey background and the closed label; otherwise the normal
        // background is set again, since the row may be recycled from a closed one.
        if (model.getIs_close()==1) {
        	if (item.is_close.getVisibility()!=View.VISIBLE) {
				item.is_close.setVisibility(View.VISIBLE);
			}
        	item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));
		}else{
			item.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.main_item_backgroundcolor));
			if (item.is_close.getVisibility()!=View.GONE) {
				item.is_close.setVisibility(View.GONE);
			}
		}
		
		return view;

	}
	
	/**
	 * Inflates one coupon row. A summary row gets one line, the total count and an arrow for the
	 * current state; other rows get two lines only when size is above 2 and the strip is expanded.
	 * The listener captures isShowSonView at build time, writes its opposite to the model at
	 * position, then notifyDataSetChanged rebinds all rows.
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
			// Reads a static int field of c; for a static field the object passed to getInt is
			// ignored. Any exception, such as a missing field, is printed and turned into -1.
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	/**
	 * Clamps the star value for the RatingBar: 7 gives 5, 0 or below gives the default 3.5, and
	 * 4.2 stays 4.2.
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
	 * Holder stored in each row's tag by getView, so a recycled row's child views can be refilled
	 * without new lookups.
	 */
	class ListViewItem
    {
        public ImageView img,renzheng;
        public TextView sjname,range,sale,pstime,qsj,psf,is_close,sendType;
        public View lines;
        public LinearLayout li_add,li_main;
        public RatingBar room_ratingbar;
        public RelativeLayout re_bottom;
    }

}
