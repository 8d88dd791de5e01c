/*
 * Offers two options. A tap marks one option's image as selected, reports 1 or 2 through
 * interChooseTwoYH, and then dismisses the dialog. The overridden setContentView wires three
 * clickable views and calls setCancelable(false). As a result, back presses and outside taps do
 * not close the dialog, and it closes through onClick or an explicit dismiss.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.renvanix.plate.R;

/**
 * 二选一对话框，通过 interChooseTwoYH 回调所选类型（1 或 2）
 */
public class ChangeTDDialog extends Dialog implements
		android.view.View.OnClickListener {

	private ImageView img_jf_choose, img_yh_choose;
	interChooseTwoYH chooseTwoYH;

	public ChangeTDDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog_choosetd);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			img_jf_choose = (ImageView) findViewById(R.id.img_jf_choose);
			img_yh_choose = (ImageView) findViewById(R.id.img_yh_choose);
			findViewById(R.id.re_jf).setOnClickListener(this);
			findViewById(R.id.re_yh).setOnClickListener(this);
			img_jf_choose.setOnClickListener(this);
			setCancelable(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Only re_yh produces 1. Both re_jf and img_jf_choose fall into the else branch and
		// produce 2.
		if (v.getId() == R.id.re_yh) {
			// The selected state stays on the image views, so it is still set if the same instance
			// is shown again.
			img_yh_choose.setSelected(true);
			img_jf_choose.setSelected(false);
			if (chooseTwoYH != null) {
				chooseTwoYH.chooseType(1);
			}
		} else {
			img_yh_choose.setSelected(false);
			img_jf_choose.setSelected(true);
			if (chooseTwoYH != null) {
				chooseTwoYH.chooseType(2);
			}
		}
		dismiss();
	}

	public interface interChooseTwoYH {
		public void chooseType(int choosetype);
	}

	public interChooseTwoYH getChooseTwoYH() {
		return chooseTwoYH;
	}

	public void setChooseTwoYH(interChooseTwoYH chooseTwoYH) {
		this.chooseTwoYH = chooseTwoYH;
	}

}
