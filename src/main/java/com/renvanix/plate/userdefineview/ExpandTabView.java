/*
 * A row of equal-width tab labels, each paired by position with a picker view that drops down
 * below the row in a PopupWindow when its tab is tapped. setValue builds the tabs, and toggle
 * opens a tab's view after closing whichever one was open. The popup's dismiss listener clears the
 * selected state, which keeps the highlighted tab and the selected index in step with what is on
 * screen. getTitle, setTitle and reFreshName change the tab labels after setup.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Row of filter tabs; tapping a tab drops its view (a category, area or sort picker) down below
 * the row. Tapping the tab again, another tab, or onPressBack closes it.
 */
public class ExpandTabView extends LinearLayout {

	private final ArrayList<TextView> tabs = new ArrayList<TextView>();
	/**
	 * Picker views, indexed like the tabs; setValue's list needs at least one entry per text.
	 */
	private ArrayList<View> views;
	private PopupWindow popup;
	/**
	 * Index of the tab whose view is showing, or -1 when none is open.
	 */
	private int selected = -1;

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setValue(ArrayList<String> texts, ArrayList<View> views) {
		this.views = views;
		removeAllViews();
		tabs.clear();
		// Selected tabs show in the first color and all other states fall through to the second,
		// empty state set.
		ColorStateList colors = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_selected }, new int[0] },
				new int[] { Color.parseColor("#06c1ae"), Color.parseColor("#333333") });
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < texts.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(texts.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setMaxLines(1);
			tab.setEllipsize(TextUtils.TruncateAt.END);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTextColor(colors);
			tab.setPadding(0, pad, 0, pad);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabs.add(tab);
		}
	}

	private void toggle(int position) {
		// Taken before onPressBack, because dismissing the popup runs its listener, which resets
		// selected to -1.
		boolean same = position == selected;
		onPressBack();
		if (same)
			return;
		selected = position;
		tabs.get(position).setSelected(true);
		View view = views.get(position);
		// A view can have only one parent, and it may still sit in an earlier popup, so it is
		// detached first.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				for (TextView tab : tabs)
					tab.setSelected(false);
				selected = -1;
			}
		});
		popup.showAsDropDown(this);
	}

	/** Closes the open tab's view, if any. */
	public void onPressBack() {
		if (popup != null && popup.isShowing())
			popup.dismiss();
	}

	public String getTitle(int position) {
		return tabs.get(position).getText().toString();
	}

	public void setTitle(String title, int position) {
		tabs.get(position).setText(title);
	}

	/** Names the last tab, the sort tab, after the sort in force. */
	public void reFreshName(String name) {
		if (!tabs.isEmpty())
			tabs.get(tabs.size() - 1).setText(name);
	}
}
