/*
 * Two-column region picker: it inflates a layout holding two ListViews, with top-level DiQuModel
 * entries on the left and the selected entry's sonList on the right. setList stores the entries,
 * refreshes the left adapter and selects entry 0, so the right column fills at once. Tapping a
 * left entry highlights it. If the entry has children they are shown on the right; if it has none,
 * the right column is cleared and the entry is reported through popurwindow.closePopWin. Tapping a
 * right entry always reports it. Both taps call popurwindow with no null check, so setPopurwindow
 * must run before any tap.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.AllCityChildAdapter;
import com.renvanix.plate.adapter.AllCityMainAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.DiQuModel;

import java.util.List;

public class TgCityCategory extends RelativeLayout {

	InterFaces.ClosePopWin popurwindow;

	public void setPopurwindow(InterFaces.ClosePopWin popurwindow) {
		this.popurwindow = popurwindow;
	}

	private View.OnClickListener onClickListener;
	private OnSelectListener mOnSelectListener;
	private ListView mainListView;
	private ListView secondaryListView;
	/**
	 * Starts at -1 for no pick and takes the Integer tag of a view clicked through
	 * onClickListener.
	 */
	private int selectedPos = -1;
	private AllCityMainAdapter madapter;
	private AllCityChildAdapter childAdapter;
	private List mainList;
	private LayoutInflater mInflater;

	public List getList() {
		return mainList;
	}

	@SuppressWarnings("rawtypes")
	public void setList(List list) {
		mainList = list;
		madapter.setList(list);
		madapter.notifyDataSetChanged();
		setCurrentIndex(0);
	}

	/**
	 * Entries must be DiQuModel and index must lie within the list, or the cast or get throws. A
	 * null or empty list makes this a no-op.
	 */
	public void setCurrentIndex(int index) {
		if (mainList == null || mainList.size() == 0)
			return;
		madapter.setSelection(index);
		List sonList = ((DiQuModel) mainList.get(index)).sonList;
		childAdapter.setList(sonList);
		childAdapter.notifyDataSetChanged();
	}

	public TgCityCategory(Context context) {
		super(context);
		init(context);
	}

	public TgCityCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		init(context);
	}

	private void init(Context context) {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked view's tag must be an Integer, or the cast throws.
				selectedPos = (Integer) v.getTag();
			}
		};

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated views children of this layout, which the
		// findViewById calls below rely on.
		inflater.inflate(R.layout.allcategory, this, true);

		mainListView = (ListView) findViewById(R.id.listView);
		secondaryListView = (ListView) findViewById(R.id.listView2);

		madapter = new AllCityMainAdapter(context);
		mainListView.setAdapter(madapter);

		childAdapter = new AllCityChildAdapter(context);
		secondaryListView.setAdapter(childAdapter);
		madapter
				.setCityClickListener(new AllCityMainAdapter.CityClickListener() {

					@Override
					public void onItemClick(View v, int position) {
						madapter.setSelection(position);
						madapter.notifyDataSetChanged();
						DiQuModel sonList = (DiQuModel) madapter.getList()
								.get(position);
						// A null sonList is handled like an empty one, so both count as a leaf.
						int length = 0;
						if (sonList.sonList != null) {
							length = sonList.sonList.size();
						}
						if (length == 0) {
							childAdapter.setList(null);
							childAdapter.notifyDataSetChanged();
							// Leaf entries report area_name as their label.
							popurwindow.closePopWin(sonList.area_name,
									sonList.area_url, sonList);
						} else {
							childAdapter
									.setList(((DiQuModel) mainList
											.get(position)).sonList);
							childAdapter.notifyDataSetChanged();
						}
					}
				});
		childAdapter
				.setCitySonClickListener(new AllCityChildAdapter.CitySonClickListener() {

					@Override
					public void onItemClick(View v, int position) {
						DiQuModel sonList = (DiQuModel) childAdapter.getList().get(
								position);
						// Child entries report displayname rather than area_name.
						popurwindow.closePopWin(sonList.displayname,
								sonList.area_url, sonList);
					}
				});

	}

	public void setOnSelectListener(OnSelectListener mOnSelectListener) {
		this.mOnSelectListener = mOnSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String distance);

		public void getPhoto(int photo);
	}

}
