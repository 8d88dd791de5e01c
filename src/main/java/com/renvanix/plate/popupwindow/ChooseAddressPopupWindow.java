/*
 * Shows the given addresses in a full-screen, dimmed popup list and reports the chosen row's
 * area_name and area_id to a registered listener. The constructor inflates the layout, builds the
 * adapter from the list and area_id, and wires two handlers. One handler dismisses on item click
 * and then notifies the listener. The other dismisses when a touch is released outside the R.id.li
 * container.
 */
package com.renvanix.plate.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.AddressPopupWindowBaseAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AddressModel;

import java.util.List;

public class ChooseAddressPopupWindow extends PopupWindow {

	/**
	 * Root of the inflated layout; the touch handler looks up the R.id.li bounds through it on
	 * every event.
	 */
	private View mMenuView;

	/**
	 * Stays null until setClickForPopupWindow is called; while null, picking a row only closes the
	 * popup.
	 */
	private InterFaces.onItemClickForPopupWindow clickForPopupWindow;

	public ChooseAddressPopupWindow(Activity context, List<AddressModel> list,
			String area_id) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.ppp, null);

		ListView listView = (ListView) mMenuView.findViewById(R.id.mlist);

		// Declared final so the anonymous click listener can read the adapter's list when a row is
		// tapped.
		final AddressPopupWindowBaseAdapter adapter = new AddressPopupWindowBaseAdapter(
				context.getApplicationContext(), area_id);
		adapter.setList(list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The popup closes before the listener runs, and it closes even when no listener
				// is set.
				dismiss();

				if (clickForPopupWindow != null) {
					// The ListView position indexes straight into the adapter's list, which holds
					// the models passed to setList.
					AddressModel model = (AddressModel) adapter.getList().get(position);
					clickForPopupWindow.onItemClickForPopupWindow(
							model.area_name, model.area_id);
				}
			}
		});
		// A transparent selector hides the default press highlight on rows.
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Bounds are re-read on each touch so they reflect the current layout; e.g. with
				// top 300, a release at y=50 is outside and dismisses.
				int height = mMenuView.findViewById(R.id.li).getTop();
				int height1 = mMenuView.findViewById(R.id.li).getBottom();
				int weith = mMenuView.findViewById(R.id.li).getLeft();
				int weith1 = mMenuView.findViewById(R.id.li).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > height1 || x < weith || x > weith1) {
						dismiss();
					}
				}
				// Consuming every event, including ACTION_DOWN, is what lets this view go on to
				// receive the ACTION_UP it checks.
				return true;
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black in ARGB, which dims the screen behind the full-screen window.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Replaces any earlier listener; only the last one set is notified.
	 */
	public void setClickForPopupWindow(InterFaces.onItemClickForPopupWindow clickForPopupWindow) {
		this.clickForPopupWindow = clickForPopupWindow;
		
	}

	

}
