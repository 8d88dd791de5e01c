/*
 * Wraps a ListView backed by SortAdapter. A tap highlights that row and, if a listener is set,
 * passes the SortModel's sort_value and sort_id to closePopurWindow.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvanix.plate.adapter.SortAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.SortModel;

import java.util.List;

/**
 * One-list picker of the sort orders (SortModel); a pick marks the row and is reported through
 * popurwindow as the sort's name and id.
 */
public class NearCategory extends LinearLayout {

	private InterFaces.closePopurwindow popurwindow;
	private final SortAdapter adapter;

	public NearCategory(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		ListView listView = new ListView(context);
		adapter = new SortAdapter(context);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		adapter.setmOnItemClickListener(new SortAdapter.NewOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				adapter.setSelection(position);
				adapter.notifyDataSetChanged();
				// The list given to setList must hold SortModel items, or this cast fails.
				SortModel model = (SortModel) adapter.getList().get(position);
				// A tap made before setPopurwindow only marks the row.
				if (popurwindow != null)
					popurwindow.closePopurWindow(model.sort_value, model.sort_id);
			}
		});
	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
		this.popurwindow = popurwindow;
	}

	public void setList(List list) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}
}
