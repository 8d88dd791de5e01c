/*
 * A full-screen notice with a single OK control that the back key can close. A click on OK calls
 * onOk and a click on the root view calls onCancel. Unlike the other dialogs here, onClick never
 * dismisses, so closing the dialog after a click is left to the listener or the caller.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvanix.plate.R;

public class LockDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;

	private TextView titleView;
	private TextView descView;
	private TextView cancelBtn;
	private TextView okBtn;

	public LockDialog(Context context) {
		super(context,R.style.FullDialog);
		setContentView(R.layout.lock_dialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			// Lets the back key close the dialog, which matters because clicks never close it.
			this.setCancelable(true);
			// The OK control is looked up as a TextView, so the layout may use a plain TextView or
			// any subclass of it, such as a Button.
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
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener l) {
		mClickListener = l;
	}

}
