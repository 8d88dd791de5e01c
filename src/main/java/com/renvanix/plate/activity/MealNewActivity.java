package com.renvanix.plate.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.fragment.MealFragmentOld;

/**
 * The shops of one food category (c=Foodshop&a=index with a cat_url): "name" is the title, and
 * MealFragmentOld lists the shops, reading "catUrl" from this screen's intent as its category.
 */
public class MealNewActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void ininlayout() {
		String name = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(name) ? "快店" : name);
		findViewById(R.id.top_backs).setOnClickListener(this);
		// Added only when absent: after recreation the restored fragment is already in the
		// container, and a second one would stack on it.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new MealFragmentOld()).commit();
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_meal_new;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_backs) {
			finish();
		}
	}
}
