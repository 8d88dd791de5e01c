/*
 * Shows a coupon list built from NewCouponModel items with a ChooseCouponFirstPageAdapter, above a
 * line stating how many coupons were given. Everything is set up once in the constructor:
 * inflating the layout, looking up the views, writing the count text and binding the list. The
 * finish and getorder views both only dismiss. The title and summary setters work on the views
 * found in the constructor.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.ChooseCouponFirstPageAdapter;
import com.renvanix.plate.model.NewCouponModel;

import java.util.List;

public class ChooseCouponFirstPageDialog extends Dialog implements
android.view.View.OnClickListener {
	private OnDialogClickListener mClickListener;

	private TextView titleView;

	private TextView descView;

	private Button okBtn;

	private Button cancelBtn;

	private ListView listview;

	private ChooseCouponFirstPageAdapter adapter;

	public ChooseCouponFirstPageDialog(Context context,List<NewCouponModel> list,int couponAmount) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.choosecoupon_dialog_new);
		titleView = (TextView) findViewById(R.id.dialog_title);
		descView = (TextView) findViewById(R.id.dialog_description);
		// couponAmount is inserted between two fixed text parts. For example, 3 puts the digit 3
		// between them, and the value is not checked against the list size.
		listview = (ListView) findViewById(R.id.listview);
		((TextView) findViewById(R.id.tv_discount_desc)).setText("平台赠送您"+couponAmount+"张优惠券");
		adapter = new ChooseCouponFirstPageAdapter(context);
		// The list is passed to the adapter before the ListView gets the adapter.
		adapter.setList(list);
		listview.setAdapter(adapter);
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.getorder).setOnClickListener(this);
	}

	public void setGravity() {
		// Left-aligns the description. This must come after construction, since descView is
		// assigned there.
		descView.setGravity(Gravity.LEFT);
	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setSummary(String summary) {
		if (descView != null) {
			descView.setText(summary);
		}
	}

	public void setOkTitle(String title) {
		if (okBtn != null) {
			okBtn.setText(title);
		}
	}

	public void setCancelTitle(String title) {
		if (cancelBtn != null) {
			cancelBtn.setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both ids close the dialog without any listener callback.
		case R.id.finish:
			dismiss();
			break;
		case R.id.getorder:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}
}
