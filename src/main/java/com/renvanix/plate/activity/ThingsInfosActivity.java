/*
 * Keeps an errand's goods choice in four fields: category index, value index and text, and weight
 * index. The fields are seeded from the intent with checks and then changed by the grid, the value
 * dialog and the minus and plus buttons, each change redrawing its own view. Confirming checks
 * that a category and a value are set and returns the fields as extras. The value dialog is made
 * on first use and reused on later taps.
 */
package com.renvanix.plate.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.dialog.ChooseValueDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The goods of an errand: category, value range (ChooseValueDialog) and weight in kilograms.
 * A previous choice comes in as "catgoryId", "priceId", "weightId" (indexes, -1 for none),
 * "priceString" and "weight". Confirming returns result code 200 with "name" (the category),
 * "tv_value" (the value range), "weight" (kg) and the three indexes.
 */
public class ThingsInfosActivity extends BaseActivity implements View.OnClickListener {
	private static final List<String> CATEGORIES = Arrays.asList("文件", "食品", "鲜花", "蛋糕", "电子产品", "服饰", "钥匙", "其他");
	private static final int MAX_WEIGHT = 50;

	private int catgoryId = -1;
	private int priceId = -1;
	/** Index of the weight in 1..MAX_WEIGHT kg, so weight = weightId + 1. */
	private int weightId;
	private String priceString;

	private CategoryAdapter adapter;
	private TextView tv_value;
	private TextView tv_weight;
	private ChooseValueDialog valueDialog;

	@Override
	public void ininlayout() {
		((TextView) findViewById(R.id.title)).setText("物品信息");
		findViewById(R.id.top_backs).setOnClickListener(this);
		findViewById(R.id.re_value).setOnClickListener(this);
		findViewById(R.id.tv_jian).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		tv_value = (TextView) findViewById(R.id.tv_value);
		tv_weight = (TextView) findViewById(R.id.tv_weight);

		Intent intent = getIntent();
		catgoryId = intent.getIntExtra("catgoryId", -1);
		// Only a too-large category index is reset. A negative one leaves no cell marked and
		// blocks confirming until a cell is tapped.
		if (catgoryId >= CATEGORIES.size()) {
			catgoryId = -1;
		}
		priceId = intent.getIntExtra("priceId", -1);
		priceString = intent.getStringExtra("priceString");
		// A value counts as chosen only with both its index and its text; if either is missing,
		// both are cleared.
		if (priceId < 0 || TextUtils.isEmpty(priceString)) {
			priceId = -1;
			priceString = null;
		}
		int weight = intent.getIntExtra("weight", 1);
		// Clamps the given weight to 1..MAX_WEIGHT before turning it into an index: 0 kg gives
		// index 0 (1 kg), and 80 kg gives 49 (50 kg).
		weightId = Math.min(Math.max(weight, 1), MAX_WEIGHT) - 1;

		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new CategoryAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				catgoryId = position;
				adapter.notifyDataSetChanged();
			}
		});
		showValue();
		showWeight();
	}

	private void showValue() {
		tv_value.setText(priceString == null ? "请选择" : priceString);
	}

	private void showWeight() {
		tv_weight.setText((weightId + 1) + "公斤");
	}

	private void chooseValue() {
		if (valueDialog == null) {
			valueDialog = new ChooseValueDialog(this);
			valueDialog.setClickChooseWeight(new ChooseValueDialog.onClickChooseValue() {
				@Override
				public void chooseOneValue(String selectvalue) {
					priceString = selectvalue;
					// The dialog's index is read back, so the next showing can be given the same
					// row.
					priceId = valueDialog.getIndex();
					showValue();
					valueDialog.dismiss();
				}
			});
		}
		// Passes the current value index, -1 for none, to the dialog each time it is shown.
		valueDialog.setIndex(priceId);
		valueDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.re_value:
			chooseValue();
			break;
		case R.id.tv_jian:
			// Stops at index 0, the 1 kg minimum.
			if (weightId > 0) {
				weightId--;
				showWeight();
			}
			break;
		case R.id.tv_add:
			// Stops at MAX_WEIGHT - 1, that is 50 kg.
			if (weightId < MAX_WEIGHT - 1) {
				weightId++;
				showWeight();
			}
			break;
		case R.id.btn_sure:
			// The category is checked before the value, so with neither chosen only the category
			// prompt is shown.
			if (catgoryId < 0) {
				Toast("请选择物品类别");
				return;
			}
			if (priceId < 0) {
				Toast("请选择物品价值");
				return;
			}
			Intent data = new Intent();
			data.putExtra("name", CATEGORIES.get(catgoryId));
			data.putExtra("tv_value", priceString);
			// The weight goes back both as kilograms and, below, as its index (kilograms minus
			// one).
			data.putExtra("weight", weightId + 1);
			data.putExtra("catgoryId", catgoryId);
			data.putExtra("priceId", priceId);
			data.putExtra("weightId", weightId);
			setResult(200, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_things_infos;
	}

	private class CategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CATEGORIES.size();
		}

		@Override
		public Object getItem(int position) {
			return CATEGORIES.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = (TextView) convertView;
			if (text == null) {
				text = new TextView(ThingsInfosActivity.this);
				text.setGravity(Gravity.CENTER);
				int pad = (int) (10 * getResources().getDisplayMetrics().density);
				text.setPadding(pad, pad, pad, pad);
			}
			text.setText(CATEGORIES.get(position));
			// Both colours are set on every call because cells are reused through convertView.
			boolean selected = position == catgoryId;
			text.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
			text.setBackgroundColor(selected ? Color.parseColor("#06c1ae") : Color.parseColor("#eeeeee"));
			return text;
		}
	}
}
