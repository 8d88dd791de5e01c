/*
 * Shows a full-width list of eleven fixed price ranges at the bottom of the screen and passes the
 * range the user taps to a registered callback. The adapter holds the selected position. getIndex
 * and setIndex read and write that position, and setIndex also redraws the list. A tap updates the
 * adapter first and then looks up the label at that same position, so the callback gets the text
 * shown in the tapped row.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.ChooseValueAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ChooseValueDialog extends Dialog {

	private ListView listview;

	/**
	 * Shared by all instances. A row's position is the same index that getIndex, setIndex and the
	 * tap callback use, so position 2 maps to the third label.
	 */
	private static final ArrayList<String> valueList = new ArrayList<String>(Arrays.asList( "100元以下","100-200元",
         	"200-300元", "300-400元","400-500元", "500-600元", "600-700元", "700-800元", "800-900元","900-1000元","1000元以上"));

	private ChooseValueAdapter adapter;

	onClickChooseValue clickChooseWeight;

	/**
	 * 获取集合的索引
	 */
	public int getIndex() {
		return adapter.getSelectedPosition();
	}

	/**
	 * 设置当前集合的索引
	 */
	public void setIndex(int index) {
		// Moving the selection from code redraws the highlight but never calls the callback; only
		// a tap reports a value.
		adapter.setSelectedPosition(index);
		adapter.notifyDataSetChanged();
	}

	public ChooseValueDialog(Context context) {
		super(context, R.style.shareBoardDialog);
		init(context);
	}

	private void init(final Context context) {
		setContentView(R.layout.chooseweight);
		Window window = getWindow();
		// The width fills the screen and the height wraps the list, so with bottom gravity the
		// dialog sits on the screen's bottom edge.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);

		listview = (ListView) findViewById(R.id.listview);
		((TextView) findViewById(R.id.name)).setText("物品价值");

		adapter = new ChooseValueAdapter(context);

		findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		findViewById(R.id.tv_sure).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		// The list is handed to the adapter before the adapter is attached, so the ListView's
		// first draw already has all rows.
		adapter.setList(valueList);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is stored before the callback runs, so getIndex already returns
				// the tapped position when the listener is called.
				adapter.setSelectedPosition(position);
				adapter.notifyDataSetChanged();
				// With no listener set, a tap only moves the highlight. The dialog stays open
				// either way.
				if (clickChooseWeight != null) {
					/**
					 * 将所选的值回调出去
					 */
					clickChooseWeight.chooseOneValue( valueList.get(adapter.getSelectedPosition()));
				}
			}
		});
	}

	/**
	 * 价值对话框点击监听器
	 * 
	 */
	public interface onClickChooseValue {
		public void chooseOneValue(String selectvalue);
	}

	public onClickChooseValue getClickChooseWeight() {
		return clickChooseWeight;
	}

	public void setClickChooseWeight(onClickChooseValue clickChooseWeight) {
		this.clickChooseWeight = clickChooseWeight;
	}
}
