/*
 * Shows a full-width sheet anchored to the bottom, with days on the left and time slots for the
 * selected day on the right. timeList runs parallel to daysList, so timeList entry i holds the
 * TimeModel slots for day i. Tapping a day swaps the right list and clears its selection. Tapping
 * a slot dismisses the dialog and passes the slot's fields and both positions to onClickItemLPP2.
 * getFIndex, getSIndex and setIndex read and restore the two positions.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.HelpMeBuyChooseTimeLeftAdapter;
import com.renvanix.plate.adapter.HelpMeBuyChooseTimeRightAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.TimeModel;

import java.util.List;

/**
 * 自定义弹出配送时间
 */
public class ChooseHelpTimeDialog extends Dialog {
	private List<String> daysList;
	private List<List<TimeModel>> timeList;
	private ListView list_left, list_right;
	InterFaces.onClickItemLPP2 clickItemLPP;
	private HelpMeBuyChooseTimeLeftAdapter leftAdapter;
	private HelpMeBuyChooseTimeRightAdapter rightAdapter;
	private TextView tv_title;

	public ChooseHelpTimeDialog(Context context, List<String> daysList,
			List<List<TimeModel>> timeList) {
		super(context, R.style.shareBoardDialog);
		this.daysList = daysList;
		this.timeList = timeList;
		init(context);
	}

	public void setTitle(String title) {
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	public int getFIndex() {
		// The 0 fallback applies only before the adapter exists. init creates the adapter during
		// construction.
		return leftAdapter == null ? 0 : leftAdapter.getSelectedPosition();
	}

	public int getSIndex() {
		return rightAdapter == null ? 0 : rightAdapter.getSelectedPosition();
	}

	private void init(Context context) {
		this.setContentView(R.layout.choosetime);
		Window window = this.getWindow();
		// Window size and gravity are set after setContentView, giving full width, content height
		// and a bottom position.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		list_left = (ListView) findViewById(R.id.list_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		list_right = (ListView) findViewById(R.id.list_right);

		leftAdapter = new HelpMeBuyChooseTimeLeftAdapter(
				context.getApplicationContext());
		rightAdapter = new HelpMeBuyChooseTimeRightAdapter(
				context.getApplicationContext());
		leftAdapter.setList(daysList);
		// timeList must hold at least one entry, because get(0) runs during construction. The
		// first day's slots are shown until a day is tapped.
		rightAdapter.setList(timeList.get(0));

		list_left.setAdapter(leftAdapter);
		list_right.setAdapter(rightAdapter);

		// 设置左右事件。
		list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				leftAdapter.setSelectedPosition(index);
				leftAdapter.notifyDataSetChanged();
				rightAdapter.setList(timeList.get(index));
				// The slot selection is reset to -1 because the old index would point into a
				// different day's slot list.
				rightAdapter.setSelectedPosition(-1);
				rightAdapter.notifyDataSetChanged();
			}
		});
		list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// The index refers to the right adapter's current list, which belongs to the day
				// last chosen.
				TimeModel timeModel = rightAdapter.getList().get(index);
				// 点击右边
				rightAdapter.setSelectedPosition(index);
				rightAdapter.notifyDataSetChanged();
				// 把左右的位置都传出去。
				dismiss();
				if (clickItemLPP != null) {
					// The fourth argument is always -1 here. The day name comes from the left
					// adapter, and the other values come from the tapped TimeModel.
					clickItemLPP.onClickLpp(leftAdapter.getTimeName(),
							timeModel.getTime(), timeModel.getDelivery_fee(),
							-1, timeModel.getDate(),
							leftAdapter.getSelectedPosition(),
							rightAdapter.getSelectedPosition(),
							timeModel.getBasic_distance(),
							timeModel.getPer_km_price());
				}
			}
		});
	}

	public void setClickItemLPP(InterFaces.onClickItemLPP2 clickItemLPP) {
		this.clickItemLPP = clickItemLPP;
	}

	/**
	 * Stores both positions, switches the right list to day f when f is a valid day, and refreshes
	 * the views.
	 */
	public void setIndex(int f, int s) {
		leftAdapter.setSelectedPosition(f);
		// An out-of-range f is still stored as the left position, but the right list stays
		// unchanged. For example, setIndex(5, 0) with three days keeps the current slots. s is
		// stored without any range check.
		if (f >= 0 && f < timeList.size()) {
			rightAdapter.setList(timeList.get(f));
		}
		rightAdapter.setSelectedPosition(s);
		leftAdapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();
	}

}
