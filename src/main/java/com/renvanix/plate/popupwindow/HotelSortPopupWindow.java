/*
 * Presents NewMealSortModel sort options in a full-screen, dimmed list that does not take focus.
 * setData fills the adapter after construction. Tapping a row marks only that model as selected,
 * reports its sort value and id through closePopurwindow, and updates the adapter's highlight. The
 * popup stays open after a tap. It closes when a touch is released outside R.id.li, and every
 * dismiss call first notifies the dismissCallBack.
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
import com.renvanix.plate.adapter.HotelSortAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewMealSortModel;

import java.util.List;

public class HotelSortPopupWindow extends PopupWindow {

	private View mMenuView;
	private ListView mainListView;
	private HotelSortAdapter madapter;

	/**
	 * -1 means no row is preselected; setSelectIndex changes it.
	 */
	private int selectIndex = -1;
	private InterFaces.closePopurwindow popurwindow;
	/**
	 * Package-private and optional; run on each dismiss before the window closes.
	 */
	InterFaces.dismissCallBack callBack;

	@SuppressWarnings("deprecation")
	public HotelSortPopupWindow(final Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.hotelsort, null);

		mainListView = (ListView) mMenuView.findViewById(R.id.gridview);
		madapter = new HotelSortAdapter(context);
		if (selectIndex != -1)
			madapter.setSelection(selectIndex);
		mainListView.setAdapter(madapter);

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
		// Not taking focus leaves input with the activity, and outside-touchable plus the
		// background lets the window close on outside touches.
		this.setFocusable(false);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.PopupWindowAnimation);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		madapter.setmOnItemClickListener(new HotelSortAdapter.NewOnItemClickListener() {
			@Override
			public void onItemClick(View homeSortView, int position) {

				// With a null or empty list, flag updates and the callback are skipped, but the
				// adapter's selection below is still set.
				List<NewMealSortModel> list = madapter.getList();

				if (list != null && list.size() != 0) {
					// Every flag is cleared first so exactly one model ends up selected; after
					// tapping row 2 where row 0 was selected, only model 2 is true.
					for (NewMealSortModel model : list) {
						model.setSelected(false);
					}
					NewMealSortModel model = list.get(position);
					model.setSelected(true);
					if (popurwindow != null) {
						// The callback runs while the popup is still showing, because a row tap
						// does not dismiss it.
						popurwindow.closePopurWindow(model.getSort_value(),
								model.getSort_id());
					}
				}

				// The adapter keeps its own selection index apart from the model flags, so both
				// are updated before the redraw.
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();

			}
		});

	}

	/**
	 * madapter is created in the constructor, so the index is always forwarded to it as well.
	 */
	public void setSelectIndex(int index) {
		this.selectIndex = index;
		if (madapter != null)
			madapter.setSelection(index);
	}

	/**
	 * Replaces the adapter's list and redraws; must be called after construction since madapter is
	 * created there.
	 */
	public void setData(List<NewMealSortModel> list) {
		madapter.setList(list);
		madapter.notifyDataSetChanged();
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
