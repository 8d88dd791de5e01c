/*
 * Shows a dialog with two choice rows and reports which one was tapped through an
 * OnDialogClickListener. The constructor inflates the layout through the overridden
 * setContentView. That method wires the root view and both rows to onClick. Every click reports
 * either onOk or onCancel and then dismisses the dialog.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.renvanix.plate.R;

/**
 * 添加人自定义Dialog
 */
public class AddOrderPepopleDialog extends Dialog implements
		android.view.View.OnClickListener {
	private OnDialogClickListener mClickListener;

	private RelativeLayout re_weixin,re_fendai;
	public AddOrderPepopleDialog(Context context) {
		super(context, R.style.interactiveDialog2);
		setContentView(R.layout.add_order);
	}

	@Override
	public void setContentView(int layoutResID) {
		// A zero layout id skips both inflation and wiring, so the row fields stay null.
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			re_fendai = (RelativeLayout) findViewById(R.id.re_fendai);
			re_fendai.setOnClickListener(this);
			re_weixin = (RelativeLayout) findViewById(R.id.re_weixin);
			re_weixin.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the re_fendai row counts as OK. A tap on re_weixin or on the root background
		// reports onCancel instead.
		if (v.getId() == R.id.re_fendai) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		}else{
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		// The dialog is dismissed after the callback on every path, whether or not a listener is
		// set.
		dismiss();
	}

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}
}
