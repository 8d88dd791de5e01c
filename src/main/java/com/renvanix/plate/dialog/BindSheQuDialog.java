/*
 * Shows a confirm dialog with a title, a description and OK and cancel buttons, and reports the
 * choice through an OnDialogClickListener. The constructor's setContentView call finds all four
 * views, so the text setters take effect right after construction. Their null checks only matter
 * when a zero layout id left the fields unset. Every click notifies the listener, if any, and then
 * dismisses.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvanix.plate.R;

/**
 * 绑定小区自定义Dialog
 */
public class BindSheQuDialog extends Dialog implements
		android.view.View.OnClickListener {
	private OnDialogClickListener mClickListener;

	private TextView titleView;

	private TextView descView;

	private Button okBtn;

	private Button cancelBtn;

	public BindSheQuDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog3);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			// The root view shares the same listener, so tapping the background counts as cancel.
			findViewById(R.id.root_view).setOnClickListener(this);
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
			cancelBtn = (Button) findViewById(R.id.dialog_cancel);
			cancelBtn.setOnClickListener(this);
		}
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
		// Any id other than dialog_ok reports onCancel. That covers both the cancel button and the
		// root view.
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

	public void setOnDialogClickListener(OnDialogClickListener listener) {
		this.mClickListener = listener;
	}
}
