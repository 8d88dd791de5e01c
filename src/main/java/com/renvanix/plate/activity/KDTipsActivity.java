/*
 * Lets the user edit one text field and return it. The caller passes the field's name, its current
 * content and a position. The name sets the title and picks a hint. Confirming sends the position
 * and the trimmed text back with result code 110, so the caller can tell which field changed.
 */
package com.renvanix.plate.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvanix.plate.R;

public class KDTipsActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
	private int position;
	private EditText ed_main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kd_tips);
		ed_main = (EditText) findViewById(R.id.ed_main);
		String name = getIntent().getStringExtra("name");

		position = getIntent().getIntExtra("position", 0);
		String content = getIntent().getStringExtra("content");
		((TextView) findViewById(R.id.title)).setText(name);
		
		// A keyword hint is chosen only when the name is present and there is no existing content.
		// An invoice name asks for a person or company name, an express name asks for the courier
		// company, and any other name gets the message-to-merchant hint.
		if(!TextUtils.isEmpty(name) && TextUtils.isEmpty(content)) {
			if(name.contains("发票")) {
				ed_main.setHint("个人或公司全称");
			} else if(name.contains("快递")) {
				ed_main.setHint("快递公司名称");
			} else {
				ed_main.setHint("给商家留言，告诉商家您的要求(可不填)");
			}
		}
		// Coming from a list replaces any keyword hint with a request to fill in the name itself.
		if(getIntent().getBooleanExtra("isFromList",false )) {
			ed_main.setHint("请填写" + name);
		}
		
		TextView clear = (TextView) findViewById(R.id.clear);
		clear.setVisibility(View.VISIBLE);
		clear.setOnClickListener(this);
		ed_main.setText(content);
		
		findViewById(R.id.top_backs).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_sure:
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			Intent intent = new Intent();
			// position is returned unchanged, default 0, so the caller can match the text to the
			// row that opened this screen.
			intent.putExtra("position", position);
			intent.putExtra("content", ed_main.getText().toString().trim());

			setResult(110, intent);
			finish();
			break;
		case R.id.clear:
			ed_main.setText("");
			break;
		default:
			break;
		}
	}

}
