/*
 * Shows a full-screen popup with a store's name, its hours, a notice and one row for each coupon
 * in the store model. Each coupon row gets an icon found by using the coupon type as a drawable
 * field name through reflection. Commas in the hours string become line breaks, and tapping the
 * img view closes the popup.
 */
package com.renvanix.plate.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.CouponModel;
import com.renvanix.plate.model.KDSJModel;

import java.lang.reflect.Field;
import java.util.List;

@SuppressLint("NewApi")
public class ShowCouponPopupWindow extends PopupWindow {
	private LayoutInflater inflater;
	public ShowCouponPopupWindow(Activity context,KDSJModel model,String notice) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.opendoor2, null);
		TextView name=(TextView)mMenuView.findViewById(R.id.name);
		name.setText(model.getName());
		TextView time=(TextView)mMenuView.findViewById(R.id.time);
		time.setText(model.getTime().replaceAll(",", "\n"));
		LinearLayout li_add = (LinearLayout) mMenuView
		.findViewById(R.id.li_add);
		mMenuView.findViewById(R.id.img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		TextView notice_=(TextView)mMenuView.findViewById(R.id.notice);
		notice_.setText(notice);
		// 以下是优惠券信息
		List<CouponModel> couponList=model.getCoupon_list();
		// A null coupon list counts as size 0, and the li_add container is then hidden.
		int size=couponList==null?0:couponList.size();
		if(couponList!=null&&size!=0){
			if(li_add.getVisibility()!=View.VISIBLE){
				li_add.setVisibility(View.VISIBLE);
			}
			// Both branches add one row for each coupon, in list order, with the same arguments.
			if(size>2)
				for(int i=0;i<size;i++){
					CouponModel cm = couponList.get(i);
					li_add.addView(getView(cm, false, size,false));
				}
			else
				for(CouponModel cm :couponList ){
					li_add.addView(getView(cm, false, size,false));
				}
		}else{
			if(!(li_add.getVisibility()==View.GONE))
				li_add.setVisibility(View.GONE);
		}
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
 		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xC0000000);
		this.setBackgroundDrawable(dw);
		
	
		
	}
	
	private View getView(CouponModel  cm,boolean hasHuodong,int size,boolean isCoupon){
		View view = inflater.inflate(R.layout.item_textview5,
				null);
		ImageView img=(ImageView)view.findViewById(R.id.img);
		TextView content=(TextView)view.findViewById(R.id.content);
		// A type with no drawable of that name gives -1, and the layout's default image stays.
		int img_tag=getResId(cm.getType(), R.drawable.class);
		if(img_tag!=-1){
			img.setImageResource(img_tag);
		}
		// Every call in this class passes false for hasHuodong and isCoupon, so coupon text is
		// always limited to one line.
		if(hasHuodong){
			content.setMaxLines(1);
			TextView huodng=(TextView)view.findViewById(R.id.huodng);
			huodng.setVisibility(View.VISIBLE);
			huodng.setText(size+"个活动");
			huodng.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrowdownwhite, 0);
		}else{
			if(size>2&&isCoupon){
				content.setMaxLines(2);
			}else{
				content.setMaxLines(1);
			}
		}
		content.setText(cm.getValue());
		return view;
	}
	// 按名称查找资源id，找不到时返回-1
	public int getResId(String variableName, Class<?> c) {
		try {
			Field idField = c.getDeclaredField(variableName);
			// For a static field such as a generated drawable id, the object passed to getInt is
			// ignored.
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
