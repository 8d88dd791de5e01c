package com.renvanix.plate.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvanix.plate.R;

/**
 * The consumption tips of a store's discount pay: "pay_notice" (the pay rules) and "score_notice"
 * (the points rules), each shown under its heading when it is not empty.
 */
public class TipsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void ininlayout() {
		((TextView) findViewById(R.id.title)).setText("消费提示");
		findViewById(R.id.top_backs).setOnClickListener(this);
		showNotice(R.id.li_pay_notice, R.id.tv_pay_notice, getIntent().getStringExtra("pay_notice"));
		showNotice(R.id.li_score_notice, R.id.tv_score_notice, getIntent().getStringExtra("score_notice"));
	}

	private void showNotice(int groupId, int textId, String notice) {
		// Null or empty hides the whole group with its heading, so no heading shows without its
		// text.
		if (TextUtils.isEmpty(notice)) {
			findViewById(groupId).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(textId)).setText(notice);
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_tips;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_backs) {
			finish();
		}
	}
}
