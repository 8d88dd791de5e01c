/*
 * Shows a full-screen list of key/value options with one key marked as selected, and reports the
 * tapped option's key and value through onItemClickForPopupWindow after closing. When no key is
 * given, the first option's key is marked, so data must then hold at least one item. A tap outside
 * the R.id.li view also closes it.
 */
package com.renvanix.plate.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.PopupWindowBaseAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.KeyValueModel;

import java.util.List;

public class MyPopupWindow extends PopupWindow {
	private View mMenuView;
	private InterFaces.onItemClickForPopupWindow clickForPopupWindow;

	public MyPopupWindow(Activity context, List<KeyValueModel> data,
			String select) {
		// A null selection falls back to the key of data's first item.
		String selected = select;
		if (selected == null) {
			KeyValueModel model = data.get(0);
			selected = model._key;
		}

		mMenuView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pp, null);
		ListView mlist = (ListView) mMenuView.findViewById(R.id.mlist);

		// The adapter receives the selected key, which it uses to mark the matching row.
		final PopupWindowBaseAdapter adapter = new PopupWindowBaseAdapter(
				context.getApplicationContext(), selected);
		adapter.setList(data);
		mlist.setAdapter(adapter);

		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The popup closes first, then the listener, if set, gets the key and value of the
				// row at the tapped position.
				dismiss();
				if (clickForPopupWindow != null) {
					KeyValueModel model = (KeyValueModel) adapter.getList().get(position);

					clickForPopupWindow.onItemClickForPopupWindow(model._key,
							model._value);
				}

			}
		});
		// A fully transparent selector means a tapped row shows no default press highlight.
		mlist.setSelector(new ColorDrawable(0));

		// An ACTION_UP outside the R.id.li view's bounds dismisses; e.g. li spanning y 1200 to
		// 1920, a lift at y 300 closes the popup. Every touch on the root is consumed.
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
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable, unlike the meal popups, so the window takes focus while it is open.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

	}

	public void setClickForPopupWindow(
			InterFaces.onItemClickForPopupWindow clickForPopupWindow) {
		this.clickForPopupWindow = clickForPopupWindow;
	}

}
