/*
 * A general two-button confirm dialog with a title, a description, a cancel button and an OK
 * button, whose texts the caller sets after construction. The overridden setContentView caches
 * these views and sends clicks from both buttons and from the root view to onClick. OK reports
 * onOk, every other wired view reports onCancel, and every click dismisses the dialog.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvanix.plate.R;

public class InteractiveDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;

	private TextView titleView;
	private TextView descView;
	private Button cancelBtn;
	private Button okBtn;

	public InteractiveDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);

			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setOnClickListener(this);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
		}
	}

	/**
	 * Left-aligns the description text. It uses descView with no null check, so it relies on the
	 * constructor having already found that view.
	 */
	public void setGravity() {
		descView.setGravity(Gravity.LEFT);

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
		// Only the OK id is tested, so the cancel button and the root view both take the onCancel
		// branch.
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
