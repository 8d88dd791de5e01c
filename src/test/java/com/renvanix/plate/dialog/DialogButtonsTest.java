/*
 * Shows the app's two dialogs over a plain Robolectric activity and clicks their buttons, checking
 * each click closes its dialog and reports once through its listener; every report is appended to
 * one StringBuilder, so the order of calls is checked in a single string.
 */
package com.renvanix.plate.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.renvanix.plate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogButtonsTest {

	/**
	 * JUnit makes a new instance per test, so this starts empty in each.
	 */
	private final StringBuilder calls = new StringBuilder();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	private final OnDialogClickListener listener = new OnDialogClickListener() {
		@Override
		public void onOk() {
			calls.append("ok ");
		}

		@Override
		public void onCancel() {
			calls.append("cancel ");
		}
	};

	/**
	 * A new dialog each time, since every click below closes the one shown.
	 */
	private InteractiveDialog shown() {
		InteractiveDialog dialog = new InteractiveDialog(activity);
		dialog.setOnDialogClickListener(listener);
		dialog.show();
		return dialog;
	}

	@Test
	public void confirmDialog_okCancelAndBackdropEachReportOnceAndClose() {
		InteractiveDialog dialog = shown();
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertFalse(dialog.isShowing());
		dialog = shown();
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		dialog = shown();
		// A tap on the backdrop also reports as cancel, hence the second "cancel" in the expected
		// string.
		dialog.findViewById(R.id.root_view).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("ok cancel cancel ", calls.toString());
	}

	@Test
	public void packageChoice_reportsDiscountOrPointsPackage() {
		// Tapped in this order, re_yh reports type 1 and re_jf type 2.
		for (int id : new int[] { R.id.re_yh, R.id.re_jf }) {
			ChangeTDDialog dialog = new ChangeTDDialog(activity);
			dialog.setChooseTwoYH(new ChangeTDDialog.interChooseTwoYH() {
				@Override
				public void chooseType(int type) {
					calls.append(type).append(' ');
				}
			});
			dialog.show();
			dialog.findViewById(id).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals("1 2 ", calls.toString());
	}
}
