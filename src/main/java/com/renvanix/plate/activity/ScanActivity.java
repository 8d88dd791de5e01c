package com.renvanix.plate.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.renvanix.plate.R;

/**
 * The QR scan. The camera is a device this build has no reader for, so the scanned text comes
 * from the Java system property SCAN_TEXT_PROPERTY: when it is set, the screen hands it back at
 * once under result code 100 with the extra "str" (as MainActivity.onActivityResult reads it);
 * when it is not set, the scan is cancelled.
 */
public class ScanActivity extends BaseActivity {
	public static final String SCAN_TEXT_PROPERTY = "plate.scan.text";
	public static final int RESULT_SCANNED = 100;

	@Override
	public void ininlayout() {
		String text = System.getProperty(SCAN_TEXT_PROPERTY);
		// An empty value counts as unset, so the caller gets RESULT_CANCELED.
		if (TextUtils.isEmpty(text)) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("str", text);
			setResult(RESULT_SCANNED, data);
		}
		// The result is set before finish so that it reaches the caller; the layout is never used.
		finish();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_scan;
	}
}
