/*
 * A one-button form of the confirm dialog, with a title, a description and an OK button in the
 * same style. setContentView caches these views and wires OK and the root view to onClick, which
 * reports onOk or onCancel and then dismisses. setCancelTitle does nothing, since no cancel button
 * is looked up here.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvanix.plate.R;

public class InteractiveSingleBtnDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;

	private TextView titleView;
	private TextView descView;
	private Button okBtn;

	public InteractiveSingleBtnDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog2);
	}

	/**
	 * Left-aligns the description text. Unlike the setters below it has no null check, so it
	 * relies on the constructor having already found descView.
	 */
	public void setGravity() {
		descView.setGravity(Gravity.LEFT);

	}
	
	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			
			titleView = (TextView) findViewById(R.id.dialog_title);
			descView = (TextView) findViewById(R.id.dialog_description);
			okBtn = (Button) findViewById(R.id.dialog_ok);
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
