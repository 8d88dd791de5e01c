/*
 * A pair of callbacks the dialogs use to report a confirm click or a cancel click.
 */
package com.renvanix.plate.dialog;

public interface OnDialogClickListener {

	public void onOk();
	
	public void onCancel();
	
}
