/*
 * A two-level category picker: the first list shows parent categories loaded by setData, and the
 * second shows the children of the tapped parent. Picking a parent with no children, or picking
 * any child, dismisses the window and passes that entry's name and url to the closePopurwindow
 * listener. Calling setSelectIndex before setData preselects a parent and preloads its children.
 * Every dismissal first runs the dismissCallBack.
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
import com.renvanix.plate.adapter.AllCategoryChildAdapter;
import com.renvanix.plate.adapter.AllCategoryMainAdapter;
import com.renvanix.plate.adapter.KDMainCategoryAdapter;
import com.renvanix.plate.adapter.KDSonCategoryAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.CategoryFatherModel;
import com.renvanix.plate.model.CategorySonModel;

import java.util.List;

public class SelectPopupWindow extends PopupWindow {

	private View mMenuView;
	private KDMainCategoryAdapter madapter;
	private KDSonCategoryAdapter childAdapter;
	/**
	 * -1 means no parent is preselected.
	 */
	private int selectIndex = -1;

	private ListView mainListView;

	private ListView secondaryListView;

	@SuppressWarnings("deprecation")
	public SelectPopupWindow(Activity activity) {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.allcategory2, null);
		mainListView = (ListView) mMenuView.findViewById(R.id.listView);
		secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);
		madapter = new KDMainCategoryAdapter(activity);
		if (selectIndex != -1) {
			madapter.setSelection(selectIndex);
		}
		mainListView.setAdapter(madapter);

		childAdapter = new KDSonCategoryAdapter(activity);
		secondaryListView.setAdapter(childAdapter);
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.li).getTop();
				int y = (int) event.getY();
				int x = (int) event.getX();
				int bottom = mMenuView.findViewById(R.id.li).getBottom();
				int left = mMenuView.findViewById(R.id.li).getLeft();
				int right = mMenuView.findViewById(R.id.li).getRight();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom || x < left || x > right) {
						dismiss();
					}
				}
				return true;
			}
		});
		// 设置PopupWindows 显示
		this.setContentView(mMenuView);
		// 设置PopupWindows宽度
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置PopupWindows高度
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置PopupWindows 可获得焦点
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		// 设置PopupWindows 动画
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		// 设置PopupWindows背景色
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
				final CategoryFatherModel fmodel = (CategoryFatherModel) madapter
						.getList().get(position);
				List<CategorySonModel> list = fmodel.getSon_list();

				// A parent without children is itself the choice, so the child list is cleared and
				// the window closes.
				if (list == null || list.size() == 0) {
					childAdapter.setList(null);
					childAdapter.notifyDataSetChanged();
					dismiss();
					// closePopurWindow runs after dismiss, so the dismiss callback fires first.
					if (popurwindow != null) {
						popurwindow.closePopurWindow(fmodel.getCat_name(),
								fmodel.getCat_url());
					}
				} else {
					// Adds a leading "全部" entry that points at the parent's url. The son list is
					// changed in place, so this check stops a second tap on the same parent from
					// adding the entry again, because item 0's url then equals the parent's url.
					if (!list.get(0).getCat_url().equals(fmodel.getCat_url())) {
						CategorySonModel model = new CategorySonModel();
						model.setCat_name("全部");
						model.setCat_url(fmodel.getCat_url());
						list.add(0, model);
					}
					childAdapter.setList(list);
					childAdapter.notifyDataSetChanged();
				}

			}
		});
		childAdapter
				.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// position indexes the child adapter's current list, which may begin with
						// the added "全部" entry.
						final CategorySonModel smodel = (CategorySonModel) childAdapter
								.getList().get(position);
						dismiss();
						if (popurwindow != null) {
							popurwindow.closePopurWindow(smodel.getCat_name(),
									smodel.getCat_url());
						}
					}
				});

	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		// The adapter exists once the constructor has run, so this updates the highlight as well
		// as the stored index.
		if (madapter != null) {
			madapter.setSelection(selectIndex);
		}
	}

	public void setData(List<CategoryFatherModel> list) {
		this.madapter.setList(list);
		this.madapter.notifyDataSetChanged();

		// Preloads the preselected parent's children; selectIndex must be a valid index into list.
		// No "全部" entry is added here, because that happens only on a tap.
		if (this.selectIndex != -1) {
			CategoryFatherModel madel = list.get(selectIndex);
			// A null entry at that index leaves the child list as it was.
			if (madel == null) {
				return;
			}
			List<CategorySonModel> smlist = madel.getSon_list();
			childAdapter.setList(smlist);
			childAdapter.notifyDataSetChanged();
		}
	}

	private InterFaces.closePopurwindow popurwindow;

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}

	InterFaces.dismissCallBack callBack;

	@Override
	public void dismiss() {
		if (callBack != null) {
			callBack.callBack();
		}
		super.dismiss();
	}

	public void setCallBack(InterFaces.dismissCallBack callBack) {
		this.callBack = callBack;
	}
}
