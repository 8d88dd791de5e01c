/*
 * Shows the same bottom-anchored two-list sheet, with days on the left and time slots on the
 * right. The data arrives later through setData rather than through the constructor. Each
 * SendTimeFatherModel supplies its slots through getDate_list. A day tap refreshes the right list
 * from that day. A slot tap dismisses the dialog and sends hour_minute, the delivery fee,
 * time_select, the left show name and both positions to onClickItemLPP. setIndex and the getters
 * restore and read those positions.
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

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.ChooseTimeLeftAdapter;
import com.renvanix.plate.adapter.ChooseTimeRightAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.SendTimeFatherModel;
import com.renvanix.plate.model.SendTimeModel;

import java.util.List;

/**
 * 自定义弹出配送时间
 */
public class ChooseTimeDialog extends Dialog {
	private ListView list_left, list_right;
	InterFaces.onClickItemLPP clickItemLPP;
	private ChooseTimeLeftAdapter leftAdapter;
	private ChooseTimeRightAdapter rightAdapter;

	public ChooseTimeDialog(Context context) {
		super(context, R.style.shareBoardDialog);
		init(context);
	}

	public int getFIndex() {
		// This falls back to 0 only when the adapter is null, and init assigns it during
		// construction.
		return leftAdapter == null ? 0 : leftAdapter.getSelectedPosition();
	}

	public int getSIndex() {
		return rightAdapter == null ? 0 : rightAdapter.getSelectedPosition();
	}

	private void init(Context context) {
		this.setContentView(R.layout.choosetime);
		Window window = this.getWindow();
		// The window layout is set after the content, making the sheet full width with its height
		// taken from its content.
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		list_left = (ListView) findViewById(R.id.list_left);
		list_right = (ListView) findViewById(R.id.list_right);

		leftAdapter = new ChooseTimeLeftAdapter(context.getApplicationContext());
		rightAdapter = new ChooseTimeRightAdapter(
				context.getApplicationContext());
		list_left.setAdapter(leftAdapter);
		list_right.setAdapter(rightAdapter);

		// 设置左右事件。
		list_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// The left position is updated first, so getTimeName and getShowName reflect the
				// tapped day when a slot is picked later.
				leftAdapter.setSelectedPosition(index);
				leftAdapter.notifyDataSetChanged();
				// 刷新右边
				rightAdapter
						.setList(leftAdapter.getList().get(index).getDate_list());
				// The slot selection is cleared, because the previous index belonged to another
				// day's slots.
				rightAdapter.setSelectedPosition(-1);
				rightAdapter.notifyDataSetChanged();
			}
		});
		list_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// The tapped slot is read from the right adapter's current list, which is the day
				// last selected.
				SendTimeModel sendTimeModel = rightAdapter.getList().get(index);
				// 点击右边
				rightAdapter.setSelectedPosition(index);
				rightAdapter.notifyDataSetChanged();
				// 把左右的位置都传出去。
				dismiss();
				if (clickItemLPP != null) {
					clickItemLPP.onClickLpp(leftAdapter.getTimeName(),
							sendTimeModel.getHour_minute(),
							sendTimeModel.getDelivery_fee(),
							sendTimeModel.getTime_select(),
							leftAdapter.getShowName(),
							leftAdapter.getSelectedPosition(),
							rightAdapter.getSelectedPosition());
				}
			}
		});
	}

	public void setData(List<SendTimeFatherModel> list) {
		leftAdapter.setList(list);
		// 设置刷新右边数据。
		if (list == null || list.size() == 0) {
			return;
		}
		// The first day's slots are shown until the user taps another day.
		rightAdapter.setList(list.get(0).getDate_list());
	}

	public void setClickItemLPP(InterFaces.onClickItemLPP clickItemLPP) {
		this.clickItemLPP = clickItemLPP;
	}

	/**
	 * Stores both positions, switches the right list to day f when it exists, and refreshes the
	 * views.
	 */
	public void setIndex(int f, int s) {
		leftAdapter.setSelectedPosition(f);
		List<?> days = leftAdapter.getList();
		// When the day list is null or f is out of range, only the left position changes. For
		// example, f = -1 is stored while the right list stays as it was. The cast matches
		// setData, the only place in this class that sets the left list.
		if (days != null && f >= 0 && f < days.size()) {
			rightAdapter.setList(((SendTimeFatherModel) days.get(f)).getDate_list());
		}
		// s is stored without a range check against the right list.
		rightAdapter.setSelectedPosition(s);
		leftAdapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();
	}

}
