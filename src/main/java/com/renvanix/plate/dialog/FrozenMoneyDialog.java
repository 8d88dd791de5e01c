/*
 * Shows a notice with a reason text, a time text and one OK button in the interactive dialog
 * style. The constructor installs the layout through the overridden setContentView, which caches
 * the text views and wires up clicks. A click on OK calls onOk and a click on the root view calls
 * onCancel. Either click then dismisses the dialog.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvanix.plate.R;

public class FrozenMoneyDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;

	private Button okBtn;
	private TextView tv_reson, tv_time;

	public FrozenMoneyDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog_frozenmoney);
	}

	@Override
	public void setContentView(int layoutResID) {
		// A zero resource id leaves the content and the cached views unset, so the setters below
		// then do nothing.
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			tv_reson = (TextView) findViewById(R.id.tv_reson);
			tv_time = (TextView) findViewById(R.id.tv_time);
			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
		}
	}

	public void setReson(String reson) {
		if (tv_reson != null) {
			tv_reson.setText(reson);
		}
	}
	public void setTime(String time) {
		if (tv_time != null) {
			tv_time.setText(time);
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
