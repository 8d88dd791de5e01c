/*
 * Shows one priced room option from a HotelSonModel, with a title, price, invoice support, refund
 * text and other info, plus an OK button. The constructor stores the model before calling the
 * overridden setContentView, which needs it to fill every text view. A click on OK reports onOk
 * and a click on the root view reports onCancel. Both then dismiss the dialog.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.HotelSonModel;

public class HotelSonDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;

	private TextView titleView;
	private Button okBtn;
	private HotelSonModel fatherModel;
	private TextView tv_price, tv_fp, tv_ryt, tv_qt;

	public HotelSonDialog(Context context, HotelSonModel model) {
		super(context, R.style.interactiveDialog);
		fatherModel = model;
		setContentView(R.layout.dialog_hotel_son);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			tv_price = (TextView) findViewById(R.id.tv_price);
			tv_fp = (TextView) findViewById(R.id.tv_fp);
			tv_ryt = (TextView) findViewById(R.id.tv_ryt);
			tv_qt = (TextView) findViewById(R.id.tv_qt);
			titleView.setText(fatherModel.cat_name);
			tv_price.setText("价格：¥" + fatherModel.price_txt);
			// Only the value 1 shows as supported. Any other value, including 0, shows as not
			// supported.
			if (fatherModel.has_receipt == 1) {
				tv_fp.setText("支持发票：支持");
			} else {
				tv_fp.setText("支持发票：不支持");
			}
			tv_ryt.setText("是否任意退款：" + fatherModel.refund_txt);
			tv_qt.setText("其他信息:" + fatherModel.cat_info);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
		}
	}

	/**
	 * Replaces the title taken from the model. It has an effect only after setContentView has
	 * found titleView.
	 */
	public void setTitle(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	public void setOkTitle(String text) {
		if (okBtn != null) {
			okBtn.setText(text);
		}
	}

	public void setCancelTitle(String text) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		dismiss();
	}

	public void setOnDialogClickListener(OnDialogClickListener l) {
		mClickListener = l;
	}
}
