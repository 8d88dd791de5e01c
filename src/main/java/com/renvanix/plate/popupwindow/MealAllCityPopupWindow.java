/*
 * Shows a two-level area picker for choosing a city: parent areas fill the left list and the
 * tapped area's sub-areas fill the right one. Tapping an area highlights it and shows its
 * sub-areas, adding a "全部" row that stands for the area itself; an area with no sub-areas closes
 * the popup at once and reports its name and url. Tapping a sub-area closes the popup and reports
 * a name and url through closePopurwindow. selectIndex links setSelectIndex to setData, and every
 * close runs the dismissCallBack first.
 */
package com.renvanix.plate.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.adapter.AllCategoryChildAdapter;
import com.renvanix.plate.adapter.AllCategoryMainAdapter;
import com.renvanix.plate.adapter.MealMainCityAdapter;
import com.renvanix.plate.adapter.MealSonCityAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewAreadModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

/**
 * 套餐反馈添加城市名字
 * **/
public class MealAllCityPopupWindow extends PopupWindow {

	/**
	 * Index of the preselected area, or -1 for none; setData uses it to fill the right list when
	 * data arrives.
	 */
	private int selectIndex = -1;
	private View mMenuView;
	/**
	 * Notified by dismiss just before the window closes; set through setCallBack.
	 */
	InterFaces.dismissCallBack callBack;
	private ListView mainListView;
	private ListView secondaryListView;
	private MealMainCityAdapter madapter;
	private MealSonCityAdapter childAdapter;

	// 接口回调
	private InterFaces.closePopurwindow popurwindow;

	@SuppressWarnings("deprecation")
	public MealAllCityPopupWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.allcategory2, null);
		mainListView = (ListView) mMenuView.findViewById(R.id.listView);
		secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);

		madapter = new MealMainCityAdapter(context);
		if (selectIndex != -1) {
			madapter.setSelection(selectIndex);
		}

		mainListView.setAdapter(madapter);
		childAdapter = new MealSonCityAdapter(context);

		secondaryListView.setAdapter(childAdapter);

		// An ACTION_UP outside the R.id.li view's bounds dismisses; e.g. li spanning x 0 to 1080
		// and y 0 to 600, a lift at (500, 650) closes the popup. All touches on the root are
		// consumed.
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
		// Outside touches can dismiss the window because a background drawable is set, and they go
		// through the overridden dismiss.
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// Semi-transparent black (alpha 0xb0) behind the lists.
		this.setBackgroundDrawable(dw);

		// A tapped area is highlighted first; then its sub-areas are shown, or it is reported
		// directly when it has none.
		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
				NewAreadModel model = (NewAreadModel) madapter.getList().get(position);
				List<NewAreadModel> list = model.getArea_list();

				if (list != null && list.size() != 0) {
					// Duplicate check looks for the alias on the first row; the inserted "全部" row
					// stores the parent's area_url as its id. The row is added to the model's own
					// list, so it persists across clicks.
					if (list.get(0).getBmName() == null) {
						NewAreadModel m = new NewAreadModel();
						m.setArea_name("全部");
						m.setBmName(model.getArea_name());
						m.setArea_id(model.getArea_url());
						list.add(0, m);
					}
					childAdapter.setList(list);
					childAdapter.notifyDataSetChanged();
				} else {
					// An area with no sub-areas empties the right list, closes, and reports the
					// area's own name and url.
					childAdapter.setList(null);
					childAdapter.notifyDataSetChanged();
					dismiss();
					if (popurwindow != null) {
						popurwindow.closePopurWindow(model.getArea_name(),
								model.getArea_url());
					}
				}
			}
		});
		childAdapter.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						NewAreadModel model = (NewAreadModel) childAdapter.getList().get(position);
						// Closing before reporting means the dismiss callback runs ahead of
						// closePopurWindow.
						dismiss();
						String name = model.getArea_name();
						String url = model.getArea_url();
						// The "全部" row, marked by bmName, reports the parent name kept in bmName
						// and the parent url kept as its id.
						if (position == 0 && model.getBmName() != null) {
							name = model.getBmName();
							url = model.getArea_id();
						}
						popurwindow.closePopurWindow(name, url);
					}
				});
	}

	/**
	 * Stores the index and updates the main adapter's highlight; call it before setData so the
	 * right sub-areas are shown.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		if (madapter != null) {
			madapter.setSelection(selectIndex);
		}
	}

	/**
	 * Replaces the area list; with an area preselected, selectIndex must be a valid index into
	 * data, and its sub-areas appear as stored, with no "全部" row added here, so a later tap on
	 * that area adds it.
	 */
	public void setData(List<NewAreadModel> data) {

		madapter.setList(data);
		madapter.notifyDataSetChanged();

		if (selectIndex != -1) {
			NewAreadModel model = data.get(selectIndex);
			// A null entry at the chosen index keeps the previous right list.
			if (model == null) {
				return;
			}

			List<NewAreadModel> childList = model.getArea_list();
			childAdapter.setList(childList);
			childAdapter.notifyDataSetChanged();
		}
	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}

	@Override
	public void dismiss() {
		// The listener runs while the window is still showing, before super.dismiss hides it.
		if (callBack != null) {
			callBack.callBack();
		}
		super.dismiss();
	}

	public void setCallBack(InterFaces.dismissCallBack callBack) {
		this.callBack = callBack;
	}
}
