package com.renvanix.plate.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches a row's child views in the row's tag, so each id is looked up once per row view.
 */
public class MyViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// Takes over the row's tag; any other object stored there makes this cast fail.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			// A missing id is stored as null and looked up again on the next call.
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
