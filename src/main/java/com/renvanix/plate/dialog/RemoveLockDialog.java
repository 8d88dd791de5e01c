/*
 * A confirm dialog with OK and cancel controls that the back key cannot close. setContentView
 * caches the controls and wires them, along with the root view, to onClick. onClick reports onOk
 * for OK and onCancel otherwise, then dismisses, so closing the dialog takes a click or a dismiss
 * call from code.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvanix.plate.R;

public class RemoveLockDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;

	private TextView titleView;
	private TextView descView;
	private TextView cancelBtn;
	private TextView okBtn;

	public RemoveLockDialog(Context context) {
		super(context,R.style.interactiveDialog);
		setContentView(R.layout.removelock_dialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			// With cancelable set to false the back key is ignored, so every close through the UI
			// goes through onClick and is reported to the listener.
			this.setCancelable(false);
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
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		// The dialog closes after the callback returns, so the listener still runs while the
		// dialog is showing.
		dismiss();
	}

	public void setOnDialogClickListener(OnDialogClickListener l) {
		mClickListener = l;
	}

}
