/*
 * Shows a two-level category picker: parent categories fill the left list and the tapped parent's
 * children fill the right list. Tapping a parent highlights it and shows its children, first
 * adding a "全部" row that stands for the parent itself; a parent with no children closes the popup
 * at once and reports its own name and url. Tapping a child closes the popup and reports that
 * choice through closePopurwindow. setSelectIndex and setData share selectIndex to decide which
 * parent's children appear first. Every close runs the dismissCallBack before the window goes
 * away.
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
import com.renvanix.plate.adapter.MealMainCategoryAdapter;
import com.renvanix.plate.adapter.MealSonCategoryAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.MealCategoryFatherModel;
import com.renvanix.plate.model.MealCategorySonModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

/**
 * 套餐反馈品类选择
 * **/
public class MealAllCategoryPopupWindow extends PopupWindow {

	/**
	 * Index of the preselected parent, or -1 for none; setData reads it to choose which children
	 * to show when data arrives.
	 */
	private int selectIndex = -1;
	private View mMenuView;
	/**
	 * Notified by dismiss just before the window closes; set through setCallBack.
	 */
	InterFaces.dismissCallBack callBack;
	private ListView mainListView;
	private ListView secondaryListView;
	private MealMainCategoryAdapter madapter;
	private MealSonCategoryAdapter childAdapter;

	// 接口回调
	private InterFaces.closePopurwindow popurwindow;

	@SuppressWarnings("deprecation")
	public MealAllCategoryPopupWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.allcategory2, null);
		mainListView = (ListView) mMenuView.findViewById(R.id.listView);
		secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);

		madapter = new MealMainCategoryAdapter(context);
		if (selectIndex != -1) {
			madapter.setSelection(selectIndex);
		}

		mainListView.setAdapter(madapter);
		childAdapter = new MealSonCategoryAdapter(context);

		secondaryListView.setAdapter(childAdapter);

		// Closes the popup when a finger lifts outside the bounds of the R.id.li view; e.g. with
		// li spanning y 0 to 600, an ACTION_UP at y 700 dismisses. Returning true consumes every
		// touch on the root view.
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
		// Leaves room for a strip of height width45 plus the status bar; e.g. a 1920 px screen
		// with a 90 px dimension and a 60 px status bar gives 1920 - 90 - 60 = 1770 px.
		this.setHeight(SHTApp.screenHeight - width - Utils.getStatusBarHeight(context));
		this.setFocusable(false);
		// Not focusable but outside-touchable with a background set, so a touch outside the window
		// dismisses it through the overridden dismiss.
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		// ARGB 0xb0000000 is black at alpha 176 of 255, which dims what lies behind the lists.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		// A leaf parent with a null or empty child list clears the right list and reports the
		// parent itself instead of waiting for a child tap.
		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
				MealCategoryFatherModel model = (MealCategoryFatherModel) madapter.getList().get(position);
				List<MealCategorySonModel> list = model.getCategory_list();

				if (list != null && list.size() != 0) {
					// Because the "全部" row is added to the model's own list and carries the parent
					// url, the next tap on the same parent finds it at index 0 and skips adding it
					// again.
					if (!list.get(0).getCat_url().equals(model.getCat_url())) {
						MealCategorySonModel m = new MealCategorySonModel();
						m.setCat_name("全部");
						m.setBieName(model.getCat_name());
						m.setCat_url(model.getCat_url());
						list.add(0, m);
					}
					childAdapter.setList(list);
					childAdapter.notifyDataSetChanged();
				} else {
					childAdapter.setList(null);
					childAdapter.notifyDataSetChanged();
					dismiss();
					if (popurwindow != null) {
						popurwindow.closePopurWindow(model.getCat_name(),
								model.getCat_url());
					}
				}
			}
		});
		childAdapter.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						MealCategorySonModel model = (MealCategorySonModel) childAdapter.getList().get(position);
						// Dismissing first means the dismiss callback runs before closePopurWindow
						// receives the choice.
						dismiss();
						String name = model.getCat_name();
						// Row 0 is the synthetic "全部" entry when present, so it reports the parent's
						// name kept in bieName, not "全部". A list filled by setData has no such row,
						// so its first child keeps its own name.
						if (position == 0 && model.getBieName() != null) {
							name = model.getBieName();
						}
						popurwindow.closePopurWindow(name, model.getCat_url());
					}
				});
	}

	/**
	 * Stores the index and forwards it to the main adapter's highlight; call it before setData so
	 * the matching children are loaded.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		if (madapter != null) {
			madapter.setSelection(selectIndex);
		}
	}

	/**
	 * Replaces the parent list; with a parent preselected, selectIndex must be a valid index into
	 * data, and its children are shown as stored, with no "全部" row added here.
	 */
	public void setData(List<MealCategoryFatherModel> data) {

		madapter.setList(data);
		madapter.notifyDataSetChanged();

		if (selectIndex != -1) {
			MealCategoryFatherModel model = data.get(selectIndex);
			// A null parent at the chosen index leaves the child list as it was.
			if (model == null) {
				return;
			}

			List<MealCategorySonModel> childList = model.getCategory_list();
			childAdapter.setList(childList);
			childAdapter.notifyDataSetChanged();
		}
	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}

	@Override
	public void dismiss() {
		// The callback runs first, so the listener sees the window while it is still showing.
		if (callBack != null) {
			callBack.callBack();
		}
		super.dismiss();
	}

	public void setCallBack(InterFaces.dismissCallBack callBack) {
		this.callBack = callBack;
	}
}
