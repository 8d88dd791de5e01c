/*
 * Shows an alert with a title, content text and positive and negative buttons. A button click
 * dismisses the dialog and then forwards to an InterFaces.OnAlterListener. The five-argument
 * constructor fixes the text and the back-key behaviour. Views are looked up and wired in
 * onCreate, which runs when the dialog is first shown. The listener is read at click time, so
 * setAlterListener works before or after show. The context-only constructor leaves the content
 * null, and onCreate then stops right after inflating the layout.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.interfaces.InterFaces;

public class AlertDialogsForAnitation extends Dialog {

	private String titlecontent;
	private String title;
	private String[] button;

	private Button btn_positive;
	private Button btn_nagative;
	private InterFaces.OnAlterListener AlterListener;
	private boolean cancelOnBack;

	public AlertDialogsForAnitation(Context context, String content,
			String title, int theme, boolean cancelOnBack) {
		super(context, theme);
		titlecontent = content;
		this.title = title;
		this.cancelOnBack = cancelOnBack;
	}

	public AlertDialogsForAnitation(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alert_dialog_for_anitaion);
		// Null content comes from the context-only constructor. The layout still appears, but the
		// buttons get no click listeners and the back-key listener is never installed.
		if (titlecontent == null) {
			return;
		}
		TextView title_text = (TextView) findViewById(R.id.title);
		// A null or empty title keeps whatever text the layout defines for the title view.
		if (title != null && !title.equals("")) {
			title_text.setText(title);
		}

		TextView dialogcontent = (TextView) findViewById(R.id.dialog_content);
		dialogcontent.setText(titlecontent);

		btn_positive = (Button) findViewById(R.id.btn_positive);
		btn_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss runs before the listener is checked, so a click closes the dialog even
				// when no listener is set.
				dismiss();
				if (AlterListener == null) {
					return;
				}
				AlterListener.positive();

			}
		});
		btn_nagative = (Button) findViewById(R.id.btn_nagative);
		btn_nagative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (AlterListener == null) {
					return;
				}
				AlterListener.nagative();
			}
		});

		// Touches outside the window never close this dialog.
		setCanceledOnTouchOutside(false);
		setOnKeyListener(keylistener);

	}

	public void setAlterListener(InterFaces.OnAlterListener listener) {
		AlterListener = listener;
	}

	public InterFaces.OnAlterListener getAlterListener() {
		return AlterListener;
	}

	/**
	 * 监听返回键
	 */
	OnKeyListener keylistener = new OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the first back event counts, because repeats are ignored. Returning true
			// consumes it and keeps the dialog open. When cancelOnBack is false, the press falls
			// through to Dialog's own handling, which cancels the dialog if it is cancelable.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				return cancelOnBack;
			} else {
				return false;
			}
		}
	};
}
