/*
 * Lets the user pick a meal sort order from a grid and a limit option from three toggle labels,
 * then confirm. Tapping a grid item marks it as the only selected model in the adapter's list; the
 * confirm button closes the popup and reports each selected model's sort value and id through
 * closePopurwindow. The three labels act as a radio group and write their choice into the shared
 * static SHTApp.queueString instead of reporting it. Every close runs the dismissCallBack first.
 */
package com.renvanix.plate.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.AllCategoryMainAdapter;
import com.renvanix.plate.adapter.MealSortAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewMealSortModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

/**
 * 套餐排序选择
 * **/
public class MealSortPopupWindow extends PopupWindow {

	/**
	 * Index of the preselected grid item, or -1 for none; setSelectIndex forwards it to the
	 * adapter.
	 */
	private int selectIndex = -1;
	private View mMenuView;
	/**
	 * Notified by dismiss just before the window closes; set through setCallBack.
	 */
	InterFaces.dismissCallBack callBack;
	private GridView mainListView;
	private TextView tv_limit2, tv_limit1, tv_limit3;
	private MealSortAdapter madapter;

	// 接口回调
	private InterFaces.closePopurwindow popurwindow;

	@SuppressWarnings("deprecation")
	public MealSortPopupWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.mealsort, null);
		mainListView = (GridView) mMenuView.findViewById(R.id.gridview);

		mMenuView.findViewById(R.id.btn_sure).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no options loaded the button does nothing and the popup stays open.
						List<NewMealSortModel> list = madapter.getList();
						if (list == null || list.size() == 0) {
							return;
						}
						dismiss();
						// Reports once for each model flagged selected; grid taps keep at most one
						// flagged, but flags already set in the data are reported too, and with
						// none flagged the popup closes without reporting.
						for (NewMealSortModel m : list) {
							if (m.isSelected()) {
								if (popurwindow != null) {
									popurwindow.closePopurWindow(
											m.getSort_value(), m.getSort_id());
								}
							}
						}
					}
				});

		tv_limit1 = (TextView) mMenuView.findViewById(R.id.tv_limit1);
		tv_limit2 = (TextView) mMenuView.findViewById(R.id.tv_limit2);
		tv_limit3 = (TextView) mMenuView.findViewById(R.id.tv_limit3);
		// The first label starts highlighted, though queueString is only written when a label is
		// tapped.
		tv_limit1.setSelected(true);
		tv_limit1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each label writes its own value to SHTApp.queueString ("-1", "1" or "0") and
				// highlights itself while clearing the other two, so exactly one shows as
				// selected.
				SHTApp.queueString = "-1";
				tv_limit1.setSelected(true);
				tv_limit2.setSelected(false);
				tv_limit3.setSelected(false);
			}
		});
		tv_limit2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SHTApp.queueString = "1";
				tv_limit1.setSelected(false);
				tv_limit2.setSelected(true);
				tv_limit3.setSelected(false);
			}
		});
		tv_limit3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_limit1.setSelected(false);
				tv_limit2.setSelected(false);
				tv_limit3.setSelected(true);
				SHTApp.queueString = "0";
			}
		});

		madapter = new MealSortAdapter(context);
		if (selectIndex != -1) {
			madapter.setSelection(selectIndex);
		}

		mainListView.setAdapter(madapter);

		// An ACTION_UP outside the R.id.li view's bounds dismisses; e.g. li spanning y 0 to 800, a
		// lift at y 900 closes the popup. All touches on the root are consumed.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.li).getTop();
				int y2 = mMenuView.findViewById(R.id.li).getBottom();
				int x1 = mMenuView.findViewById(R.id.li).getLeft();
				int x2 = mMenuView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > y2 || x < x1 || x > x2) {
						dismiss();
					}
				}
				return true;
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		int width = (int) context.getResources()
				.getDimension(R.dimen.width45);
		// Height is the screen height minus the width45 dimension minus the status bar, e.g. 1920
		// - 90 - 60 = 1770 px.
		this.setHeight(SHTApp.screenHeight - width - Utils.getStatusBarHeight(context));
		this.setFocusable(false);
		// Outside touches are not delivered to this window, so closing comes from the root touch
		// listener or the confirm button.
		this.setOutsideTouchable(false);
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// Clears every selected flag and then sets the tapped one, keeping a single selected model
		// for the confirm button; with an empty list only the adapter's highlight changes.
		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				List<NewMealSortModel> list = madapter.getList();
				if (list != null && list.size() != 0) {
					for (NewMealSortModel model : list) {
						model.setSelected(false);
					}
					list.get(position).setSelected(true);
				}
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
			}
		});

	}

	/**
	 * Stores the index and updates the adapter's highlight straight away.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		if (madapter != null) {
			madapter.setSelection(selectIndex);
		}
	}

	/**
	 * Replaces the sort options; the selected flags in the new models decide what confirm reports
	 * until a grid item is tapped.
	 */
	public void setData(List<NewMealSortModel> data) {

		madapter.setList(data);
		madapter.notifyDataSetChanged();

	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}

	@Override
	public void dismiss() {
		// The callback runs before super.dismiss hides the window.
		if (callBack != null) {
			callBack.callBack();
		}
		super.dismiss();
	}

	public void setCallBack(InterFaces.dismissCallBack callBack) {
		this.callBack = callBack;
	}
}
