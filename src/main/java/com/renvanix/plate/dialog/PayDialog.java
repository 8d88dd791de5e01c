/*
 * A confirm dialog with OK and cancel controls that reports through the shared
 * OnDialogClickListener. setContentView caches both controls as TextViews and wires them, along
 * with the root view, to onClick. onClick reports onOk for the OK id and onCancel for everything
 * else, then dismisses the dialog.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvanix.plate.R;

public class PayDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;

	private TextView titleView;
	private TextView descView;
	private TextView cancelBtn;
	private TextView okBtn;

	public PayDialog(Context context) {
		super(context,R.style.interactiveDialog);
		setContentView(R.layout.pay_dialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			// The back key can also close the dialog. That path does not go through onClick, so
			// the listener is not told about it.
			this.setCancelable(true);
			cancelBtn = (TextView) findViewById(R.id.dialog_cancel);
			cancelBtn.setOnClickListener(this);
			okBtn = (TextView) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
		}
	}

	public void setTitle(String text) {
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	public void setSummary(String text) {
		if (descView != null) {
			descView.setText(text);
		}
	}

	public void setOkTitle(String text) {
		if (okBtn != null) {
			okBtn.setText(text);
		}
	}

	public void setCancelTitle(String text) {
		if (cancelBtn != null) {
			cancelBtn.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		// For example, a tap on the cancel text and a tap on the area around the content both end
		// up in onCancel.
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
