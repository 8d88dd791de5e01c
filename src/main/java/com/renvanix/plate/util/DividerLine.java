package com.renvanix.plate.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of a given size and colour between the items of a RecyclerView: under each row for a
 * VERTICAL list, right of each column for a horizontal one.
 */
public class DividerLine extends RecyclerView.ItemDecoration {

	public static final int VERTICAL = LinearLayoutManager.VERTICAL;

	private final Paint paint = new Paint();
	private final int orientation;
	private int size = 1;

	public DividerLine(int orientation) {
		this.orientation = orientation;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setColor(int color) {
		paint.setColor(color);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// Any orientation other than VERTICAL is drawn as a horizontal list.
		if (orientation == VERTICAL) {
			// Reserves size pixels under each item; onDraw paints inside exactly this gap, so the
			// two methods must agree.
			outRect.set(0, 0, 0, size);
		} else {
			outRect.set(0, 0, size, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Only the views currently laid out are visited, so only on-screen dividers are painted.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == VERTICAL) {
				// Starts below the child's bottom margin and spans the list's width minus its
				// padding.
				int top = child.getBottom() + params.bottomMargin;
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
			} else {
				int left = child.getRight() + params.rightMargin;
				c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}
