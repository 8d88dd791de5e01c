/*
 * A full-screen grid picker whose items come from setData and are drawn by SelectAdapter. Tapping
 * an item marks it selected, dismisses the window and reports the index to the registered
 * onClickEvent. A touch released outside the grid bounds also dismisses it. Every dismissal goes
 * through the overridden dismiss, which calls clickEvent.dismiss first.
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

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.SelectAdapter;
import com.renvanix.plate.model.KDGoodsFatherModel;

import java.util.List;

public class SelectKDPopupWindow extends PopupWindow {

	private View mMenuView;
	private GridView gridview;

	private SelectAdapter adapter;

	@SuppressWarnings("deprecation")
	public SelectKDPopupWindow(Activity activity) {

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow, null);
		gridview = (GridView) mMenuView.findViewById(R.id.gridview);
		adapter = new SelectAdapter(activity.getApplicationContext());
		gridview.setAdapter(adapter);

		adapter.setClickPop(new SelectAdapter.onClickPop() {

			@Override
			public void onClicks(int index) {
				// dismiss runs before refresh, so the listener gets its dismiss callback before it
				// receives the chosen index.
				adapter.setSelectIndex(index);
				dismiss();
				if (clickEvent != null) {
					clickEvent.refresh(index);
				}

			}
		});
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Grid bounds are read on each touch; a release at a point above, below, left or
				// right of them closes the window.
				int top = gridview.getTop();
				int bottom = gridview.getBottom();
				int left = gridview.getLeft();
				int right = gridview.getRight();

				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left || x > right) {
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
	}

	public void setData(List<KDGoodsFatherModel> list) {
		// notifyDataSetChanged is needed after setList so the grid redraws with the new items.
		this.adapter.setList(list);
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void dismiss() {
		if (this.clickEvent != null) {
			clickEvent.dismiss();
		}
		super.dismiss();
	}

	onClickEvent clickEvent;

	public void setClickEvent(onClickEvent clickEvent) {
		this.clickEvent = clickEvent;
	}

	/**
	 * refresh receives the tapped grid position; dismiss fires on every close, including the one
	 * after a selection.
	 */
	public interface onClickEvent {
		public void refresh(int index);

		public void dismiss();
	}

}
