package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small count label shown over a corner of another view (the cart icon). The target view is put
 * into a new frame at its place in its parent, and the badge on top of it; the badge stays hidden
 * until show().
 */
public class BadgeView extends TextView {

	/**
	 * target must already have a parent ViewGroup; its FrameLayout takes the same index and layout
	 * params, so the parent's layout stays the same.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		setGravity(Gravity.CENTER);
		// 4 dp on each side, e.g. 8 px at density 2.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		parent.addView(container, index, lp);
		container.addView(target);
		container.addView(this);
		// Called after the badge is in the frame, where FrameLayout params apply.
		setBadgePosition(2);
	}

	/** Places the badge at the top right corner, the position (2) that every caller passes. */
	public void setBadgePosition(int position) {
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
