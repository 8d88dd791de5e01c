/*
 * Provides a two-level category picker in a full-screen, dimmed popup, with parent categories on
 * the left and the selected parent's children on the right. setData loads the parents and, if
 * setSelectIndex was called first, fills the right list for that parent. Tapping a parent that has
 * children shows them with a prepended "全部" entry carrying the parent's url. Tapping a parent with
 * no children closes the popup and reports that parent. Tapping a child closes the popup and
 * reports a name and url through closePopurwindow. A touch released outside R.id.li also
 * dismisses, and each dismiss notifies callBack first.
 */
package com.renvanix.plate.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

public class KDPopupWindow extends PopupWindow {

	private View mMenuView;
	private ListView mainListView;
	private KDMainCategoryAdapter madapter;
	/**
	 * Feeds the right-hand list; its contents are swapped whenever a parent is chosen.
	 */
	private KDSonCategoryAdapter childAdapter;

	private ListView secondaryListView;
	/**
	 * Read by setData to decide which parent's children to show first; -1 means none.
	 */
	private int selectIndex = -1;
	private InterFaces.closePopurwindow popurwindow;
	/**
	 * Package-private and optional; run on each dismiss before the window closes.
	 */
	InterFaces.dismissCallBack callBack;

	public KDPopupWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.allcategory2, null);

		mainListView = (ListView) mMenuView.findViewById(R.id.listView);
		secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);
		madapter = new KDMainCategoryAdapter(context);
		if (selectIndex != -1)
			madapter.setSelection(selectIndex);
		mainListView.setAdapter(madapter);

		childAdapter = new KDSonCategoryAdapter(context);
		secondaryListView.setAdapter(childAdapter);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < mMenuView.findViewById(R.id.li).getTop()
							|| y > mMenuView.findViewById(R.id.li).getBottom()
							|| x < mMenuView.findViewById(R.id.li).getLeft()
							|| x > mMenuView.findViewById(R.id.li).getRight()) {
						dismiss();
					}
				}
				return true;
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		madapter
				.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {

					@Override
					public void onItemClick(View homeSortView, int position) {

						madapter.setSelection(position);
						madapter.notifyDataSetChanged();
						// The tapped position indexes the parent list given to setData.
						CategoryFatherModel model = (CategoryFatherModel) madapter.getList().get(
								position);

						List<CategorySonModel> son_list = model.getSon_list();
						// The "全部" entry is inserted into the parent's own son_list and stays
						// there. Seeing the parent's url as the first child's url marks it as
						// already present, which stops repeat taps from adding duplicates. E.g.
						// [A, B] under url p becomes [全部(p), A, B], and a second tap finds url p
						// first and inserts nothing.
						if (son_list != null && son_list.size() != 0) {
							// Prepend an "all" entry pointing at the parent category
							if (!son_list.get(0).getCat_url()
									.equals(model.getCat_url())) {
								CategorySonModel model2 = new CategorySonModel();
								model2.setCat_name("全部");
								// The parent's name is kept on the entry so a tap on it can report
								// the parent's name instead of "全部".
								model2.setCat_name_parent(model.getCat_name());
								model2.setCat_url(model.getCat_url());
								son_list.add(0, model2);
							}

							childAdapter.setList(son_list);
							childAdapter.notifyDataSetChanged();

						} else {

							// A parent without children is itself the final choice: the right list
							// is emptied, the popup closes and the parent's name and url are
							// reported.
							childAdapter.setList(null);
							childAdapter.notifyDataSetChanged();
							dismiss();

							if (popurwindow != null) {
								popurwindow.closePopurWindow(
										model.getCat_name(), model.getCat_url());
							}

						}
					}
				});

		childAdapter
				.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {

					@Override
					public void onItemClick(View childSortView, int position) {
						// The child is looked up in the list currently shown on the right, which
						// has the prepended entry at position 0.
						CategorySonModel childmodel = (CategorySonModel) childAdapter.getList()
								.get(position);
						dismiss();
						// Position 0 reports the parent's name with the parent's url; any other
						// position reports the child's own name and url.
						popurwindow.closePopurWindow(
								position == 0 ? childmodel
										.getCat_name_parent() : childmodel
										.getCat_name(),
								childmodel.getCat_url());

					}
				});

	}

	/**
	 * Calling this before setData makes setData preload that parent's children; calling it
	 * afterwards only moves the highlight.
	 */
	public void setSelectIndex(int index) {
		this.selectIndex = index;
		if (madapter != null)
			madapter.setSelection(index);
	}

	/**
	 * When selectIndex is set, the list must be non-null and larger than selectIndex, because
	 * list.get(selectIndex) is called on it.
	 */
	public void setData(List<CategoryFatherModel> list) {
		madapter.setList(list);
		madapter.notifyDataSetChanged();

		if (selectIndex != -1) {

			CategoryFatherModel model = list.get(selectIndex);
			// A null entry at the index leaves the right list as it was.
			if (model == null)
				return;
			List<CategorySonModel> son_list = model.getSon_list();
			// Unlike the tap path, a preselected parent without children neither clears the right
			// list nor closes the popup.
			if (son_list != null && son_list.size() != 0) {
				if (!son_list.get(0).getCat_url().equals(model.getCat_url())) {
					CategorySonModel model2 = new CategorySonModel();
					model2.setCat_name("全部");
					model2.setCat_name_parent(model.getCat_name());
					model2.setCat_url(model.getCat_url());
					son_list.add(0, model2);
				}

				childAdapter.setList(son_list);
				childAdapter.notifyDataSetChanged();

			}

		}

	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}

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
