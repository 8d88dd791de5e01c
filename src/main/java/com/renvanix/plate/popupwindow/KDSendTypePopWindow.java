/*
 * Shows TypeModel options in a single list inside a full-screen, dimmed popup that does not take
 * focus. A row tap sets the adapter's selection, closes the popup, and reports the model's name
 * and type_url through closePopurwindow. setData fills the list and sets the list's height, so the
 * area below it counts as outside. Releasing a touch outside the list dismisses the popup. Each
 * dismiss first calls the local dismissCallBack3.
 */
package com.renvanix.plate.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.KDTypeAdapter;
import com.renvanix.plate.adapter.SortAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.TypeModel;

import java.util.List;

public class KDSendTypePopWindow extends PopupWindow {

	private View mMenuView;
	private ListView mainListView;
	private KDTypeAdapter madapter;

	private InterFaces.closePopurwindow popurwindow;
	/**
	 * Package-private and optional; run on each dismiss before the window closes.
	 */
	dismissCallBack3 callBack;

	@SuppressWarnings("deprecation")
	public KDSendTypePopWindow(Activity context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Uses the same sort2 layout as KDSortPopWindow, so it has the same R.id.lists list.
		mMenuView = inflater.inflate(R.layout.sort2, null);

		mainListView = (ListView) mMenuView.findViewById(R.id.lists);
		madapter = new KDTypeAdapter(context);

		mainListView.setAdapter(madapter);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// The test uses the list's own bounds. With the list's top at 0 and a height
					// of 600 from setData, releasing at y=800 falls outside and dismisses.
					if (y < mMenuView.findViewById(R.id.lists).getTop()
							|| y > mMenuView.findViewById(R.id.lists)
									.getBottom()
							|| x < mMenuView.findViewById(R.id.lists).getLeft()
							|| x > mMenuView.findViewById(R.id.lists)
									.getRight()) {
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

		madapter.setmOnItemClickListener(new SortAdapter.NewOnItemClickListener() {
			@Override
			public void onItemClick(View homeSortView, int position) {
				// The selection is stored first, then dismiss runs callBack, and only after that
				// is the chosen type reported.
				madapter.setSelection(position);
				dismiss();

				// The position indexes the list passed to setData.
				TypeModel model = (TypeModel) madapter.getList().get(position);

				if (popurwindow != null) {
					popurwindow.closePopurWindow(model.getName(),
							model.getType_url());
				}
			}
		});
	}

	/**
	 * bottom becomes the list's height in pixels. LinearLayout params are used, so the list's
	 * parent in sort2 must accept them.
	 */
	public void setData(List<TypeModel> list, int bottom) {
		madapter.setList(list);
		madapter.notifyDataSetChanged();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, bottom);
		mainListView.setLayoutParams(params);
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

	public void setCallBack(dismissCallBack3 callBack) {
		this.callBack = callBack;
	}

	/**
	 * Dismiss notification for this popup only; it is declared here and not taken from InterFaces.
	 */
	public static interface dismissCallBack3 {
		void callBack();
	}
}
