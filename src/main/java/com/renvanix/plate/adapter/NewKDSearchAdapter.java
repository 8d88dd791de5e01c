/*
 * Drives an ExpandableListView whose groups are shops (KDSJModel) and whose children are each
 * shop's goods (GoodsModel). A group row shows the shop image, name, range, a clamped star rating,
 * monthly sales and delivery details. It also rebuilds a block of coupon rows into li_add on every
 * bind. When a shop has more than two coupons, only two show until a coupon row is tapped, which
 * flips that shop's showSonView flag and calls notifyDataSetChanged to rebuild the block. Coupon
 * icons are found by reflection on R.drawable. The model field is scratch state overwritten by
 * each group bind and each coupon tap.
 */
package com.renvanix.plate.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NewKDSearchAdapter extends BaseExpandableListAdapter {
	/**
	 * A null list yields zero groups, so no group or child method is called with a position then.
	 */
	private List<KDSJModel> list;
	private KDSJModel model;
	private Context mycontext;
	private LayoutInflater inflater;	
	private ImageLoader imageLoader;
	private ExpandableListView listview;
	private boolean isSingleRefreshSonView = false;
	private int selectIndex = -1;

	public NewKDSearchAdapter(Context mycontext,  ExpandableListView listview) {
		this.mycontext = mycontext;
		inflater = LayoutInflater.from(this.mycontext);
		this.listview = listview;
		imageLoader = ImageLoader.getInstance();
	}

	public List<KDSJModel> getList() {
		return list;
	}

	public void setList(List<KDSJModel> list) {
		this.list = list;
	}

	// 得到子item需要关联的数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the same element that getChildView casts to GoodsModel.
		return list.get(groupPosition).getGoods_list().get(childPosition);
	}

	// 得到子item的ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child in a group reports the group position as its id, so children of one group
		// share an id.
		return groupPosition;
	}

	// 设置子item的组件
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ListViewSonItem item;
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters declared on the root of
			// R.layout.good are not applied.
			convertView = inflater.inflate(R.layout.good, null);
			item = new ListViewSonItem();
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.price = (TextView) convertView.findViewById(R.id.price);
			item.sale = (TextView) convertView.findViewById(R.id.sale);
			convertView.setTag(item);
		} else {
			item = (ListViewSonItem) convertView.getTag();
		}
		

		GoodsModel goodsModel = (GoodsModel) (list.get(groupPosition)
				.getGoods_list().get(childPosition));

		// Goods names are parsed as HTML, so markup in a name is rendered rather than shown
		// literally.
		item.name.setText(Html.fromHtml(goodsModel.getName()));
		item.price.setText("¥" + goodsModel.getPrice());
		item.sale.setText("已售" + goodsModel.getSell_count());
		
		return convertView;
	}

	// 取得指定分组的子元素数
	@Override
	public int getChildrenCount(int groupPosition) {
		// Each shop needs a non-null goods list, even an empty one, or this call throws.
		return list.get(groupPosition).getGoods_list().size();
	}

	// 取得指定的分组数据
	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	// 取得分组数
	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	// 取得分组ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 设置分组View
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ListViewItem item;
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row's layout parameters are
			// honoured.
			convertView = inflater.inflate(R.layout.item_kd2, parent, false);
			item = new ListViewItem();
			item.img = (ImageView) convertView.findViewById(R.id.img);
			item.renzheng = (ImageView) convertView.findViewById(R.id.renzheng);
			item.sjname = (TextView) convertView.findViewById(R.id.sjname);
			item.range = (TextView) convertView.findViewById(R.id.range);
			item.sale = (TextView) convertView.findViewById(R.id.sale);
			item.pstime = (TextView) convertView.findViewById(R.id.pstime);
			item.qsj = (TextView) convertView.findViewById(R.id.qsj);
			item.psf = (TextView) convertView.findViewById(R.id.psf);
			item.sendType = (TextView) convertView.findViewById(R.id.sendType);
			item.lines = convertView.findViewById(R.id.lines);
			item.li_add = (LinearLayout) convertView
					.findViewById(R.id.li_add);
			item.li_main=(LinearLayout) convertView.findViewById(R.id.li_main);
			item.room_ratingbar=(RatingBar) convertView.findViewById(R.id.room_ratingbar);
			item.is_close=(TextView) convertView.findViewById(R.id.is_close);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		
		

		// 填充数据
		model = list.get(groupPosition);
		
		
		
		// 加载图片
		imageLoader.displayImage(model.getImage(), item.img, SHTApp.options_cacheOnDiscWithRound);
		item.sjname.setText(model.getName());
		item.range.setText(model.getRange());
		// getFloat clamps the star value into the range the bar can show.
		item.room_ratingbar.setRating(getFloat(model.getStar()));
		item.sale.setText("已售" + model.getMonth_sale_count() + "单");

		// Visibility changes only when it differs from the current state; both branches exist so
		// recycled rows are reset.
		if (model.getIsverify() == 1) {
			if (item.renzheng.getVisibility() != View.VISIBLE) {
				item.renzheng.setVisibility(View.VISIBLE);
			}
		} else {
			if (item.renzheng.getVisibility() != View.GONE) {
				item.renzheng.setVisibility(View.GONE);
			}
		}

		// Without delivery, the time is hidden and the type reads the fixed in-store pickup label.
		// With delivery, the deliverer's name is shown only when isDelivery_system is true;
		// otherwise the fixed merchant-delivery label is shown.
		if (model.isDelivery()) {
			if (item.pstime.getVisibility() != View.VISIBLE) {
				item.pstime.setVisibility(View.VISIBLE);
			}
			// Delivery time in minutes, e.g. 30 becomes "30分".
			item.pstime.setText(model.getDelivery_time() + "分");
			if (model.isDelivery_system()) {
				item.sendType.setText(model.getDeliver_name());
			} else {
				item.sendType.setText("商家配送");
			}
		} else {
			if (item.pstime.getVisibility() != View.GONE) {
				item.pstime.setVisibility(View.GONE);
			}
			item.sendType.setText("门店自提");
		}

		item.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
		item.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));

		// couponCount is read separately from clist, and the expanded loop indexes clist up to
		// couponCount, so clist must hold at least that many entries.
		int couponCount = model.getCoupon_count();
		List<CouponModel> clist = model.getCoupon_list();
		
		
		// Coupon rows are built anew on every bind, so earlier ones are removed first; otherwise a
		// recycled group view would pile up coupons.
		if(item.li_add.getChildCount()>0){
			item.li_add.removeAllViews();
		}

		// A null or empty coupon list hides both the divider and the coupon container.
		if (clist == null || clist.size() == 0) {
			if (item.lines.getVisibility() != View.GONE) {
				item.lines.setVisibility(View.GONE);
			}

			if (item.li_add.getVisibility() != View.GONE) {
				item.li_add.setVisibility(View.GONE);
			}
			
			
		}else {
			if (item.li_add.getVisibility() != View.VISIBLE) {
				item.li_add.setVisibility(View.VISIBLE);
			}
			
			// Example: 5 coupons and showSonView false add coupons 0 and 1, and the second carries
			// the "5个活动" label with a down arrow. After a tap sets showSonView true, all five are
			// added, and only coupon 4 carries the label, now with an up arrow.
			if (couponCount > 2) {
				if (item.lines.getVisibility() != View.VISIBLE) {
					item.lines.setVisibility(View.VISIBLE);
				}
				
				boolean is_show = model.isShowSonView();
				
				if(!is_show){
					for (int i = 0; i < 2; i++) {
						CouponModel coupon = clist.get(i);
						if (i==1) {
							item.li_add.addView(getView(coupon, true, couponCount,groupPosition,model.isShowSonView()));
						} else {
							item.li_add.addView(getView(coupon, false, couponCount,groupPosition,model.isShowSonView()));
						}
					}
				
				}else{
					// Expanded state: every coupon is added, and only the last one carries the
					// count label.
					for (int i = 0; i < couponCount; i++) {
						CouponModel coupon = clist.get(i);
						if (i== couponCount-1) {
							item.li_add.addView(getView(coupon, true, couponCount,groupPosition,model.isShowSonView()));
						} else {
							item.li_add.addView(getView(coupon, false, couponCount,groupPosition,model.isShowSonView()));
						}
					}
				}
			
				
			
				
				
			}  else {
				
				// Two or fewer coupons: all are shown, none carries the count label, and each
				// keeps one-line content because couponCount is not above 2.
				for (CouponModel coupon : clist) {
					item.li_add.addView(getView(coupon, false, couponCount,groupPosition,model.isShowSonView()));
				}
			}
			
		} //else end

		// Closed shops show the closed marker and a grey background; open ones restore the normal
		// background and hide the marker.
		if (model.getIs_close() == 1) {
			if (item.is_close.getVisibility() != View.VISIBLE) {
				item.is_close.setVisibility(View.VISIBLE);
			}
		
			// setBackground needs API 16, which the class-level TargetApi declares.
			item.li_main.setBackground(mycontext.getResources()
					.getDrawable(R.drawable.huise2));
		} else {
			item.li_main.setBackground(mycontext.getResources()
					.getDrawable(R.drawable.main_item_backgroundcolor));
			if (item.is_close.getVisibility() != View.GONE) {
				item.is_close.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Builds one coupon row. isActivity marks the row that carries the activity count and the
	 * expand arrow. position is the group index captured for the click. isShow is the group's
	 * expanded state at bind time.
	 */
	private View getView(CouponModel model, boolean isActivity,
			int couponCount,final int position,final boolean isShow) {
		View convertView = inflater.inflate(R.layout.item_textview, null);
		ImageView img = (ImageView) convertView.findViewById(R.id.img);
		TextView contetn = (TextView) convertView.findViewById(R.id.content);
		// Uses the coupon type as a drawable field name; when no such drawable exists, the image
		// keeps its layout default.
		int imgId = getResId(model.getType(), R.drawable.class);
		if (imgId != -1) {
			img.setImageResource(imgId);
		}
		// The label row keeps its text to one line so the count label and arrow have room.
		if (isActivity) {
			contetn.setMaxLines(1);
			TextView text = (TextView) convertView.findViewById(R.id.huodng);
			text.setVisibility(View.VISIBLE);
			text.setText(couponCount + "个活动");
			if(isShow){
				text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.listup2, 0);
			}else{
				text.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.listdown, 0);
			}
		} else {
			// Other rows get two lines only in an expanded group with more than two coupons; e.g.
			// couponCount 3 with isShow true gives 2 lines, and with isShow false gives 1.
			if(couponCount>2 && isShow){
				contetn.setMaxLines(2);
			}else{
				contetn.setMaxLines(1);
			}
		}
		contetn.setText(model.getValue());
		// Any coupon row toggles its group. It fetches the group by the captured position and
		// inverts the isShow captured at bind time, then notifyDataSetChanged rebinds every group.
		// For shops with two or fewer coupons the flag flips but the layout stays the same.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					NewKDSearchAdapter.this.model = list.get(position);	
					if(isShow){		
						NewKDSearchAdapter.this.model.setShowSonView(false);
						
					}else{
						NewKDSearchAdapter.this.model.setShowSonView(true);
					}	
					notifyDataSetChanged();	
			}
		});
		return convertView;
	}

	/**
	 * Looks up a static field named variableName on class c by reflection and returns its int
	 * value. getInt ignores its argument for static fields. Any failure, such as a missing field,
	 * a null name or a non-int field, prints the stack trace and returns -1.
	 */
	public int getResId(String variableName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}
	
	 /**
	  * Clamps for the rating bar: above 5 becomes 5, zero or below becomes 3.5, and values in (0,
	  * 5] are kept. For example, 7 gives 5, 0 gives 3.5, and 4.2 gives 4.2.
	  */
	 private float getFloat(float s){
	    	float num = 0;
	    	if(s > 5){
	    		num = 5;
	    	}else if(s <= 0){
	    		num = 3.5f;
	    	}else{
	    		num = s; 
	    	}
	    	return num;
	    }

	/**
	 * View holder for group rows, filled once at inflation and reused on recycled views.
	 */
	class ListViewItem {
		public ImageView img, renzheng;
		public TextView sjname, range, sale, pstime, qsj, psf, sendType,is_close;		
		public View lines;
		public LinearLayout li_add,li_main;
		public RatingBar room_ratingbar;
	}

	class ListViewSonItem {
		public TextView name, price, sale;
	}
}
