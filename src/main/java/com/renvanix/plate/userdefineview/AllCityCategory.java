/*
 * A two-pane region picker: the left list shows DiQuModel regions and the right list shows the
 * sonList of the highlighted region, using the same allcategory layout. setList always highlights
 * the first region. A region with no sub-areas, or a tapped sub-area, is reported through the
 * closePopurwindow callback as a name and area_url pair. That callback must be set with
 * setPopurwindow before any tap.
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

public class AllCityCategory extends RelativeLayout {

	private OnSelectListener mOnSelectListener;

	/**
	 * Gets (area name or displayname, area_url) for the final pick.
	 */
	InterFaces.closePopurwindow popurwindow;
	public void setPopurwindow(InterFaces.closePopurwindow popurwindow)
	{
		this.popurwindow = popurwindow;
	}

	private ListView mainListView;
	private ListView secondaryListView;

	private LayoutInflater mInflater;

	private AllCityMainAdapter madapter;
	private AllCityChildAdapter childAdapter;
	private List mainList;


	/**
	 * Returns the list last passed to setList, or null before the first call.
	 */
	public List getList() {
		return mainList;
	}

	/**
	 * The list must hold DiQuModel items. After refreshing the left adapter it always shows the
	 * children of index 0.
	 */
	public void setList(List list) {
		mainList = list;
		madapter.setList(list);
		madapter.notifyDataSetChanged();
		this.setCurrentIndex(0);
	}

	/**
	 * Returns at once for a null or empty list. Otherwise it highlights the region at position,
	 * which must be in range, and puts its sonList in the right pane.
	 */
	public void setCurrentIndex(int position) {
		
		if(mainList==null || mainList.size() == 0)
		{
			return;
		}
		
		madapter.setSelection(position);
		
		DiQuModel model = (DiQuModel) mainList.get(position);
		List items = model.sonList;
		
		childAdapter.setList(items);
		childAdapter.notifyDataSetChanged();

	}


	public AllCityCategory(Context context, AttributeSet attrs) {
		super(context, attrs);

		mInflater = LayoutInflater.from(context);
		
		init(context);
	}
	
	public AllCityCategory(Context context) {
		super(context);
		
		init(context);
	}
	
	
	private int selectedPos = -1;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();

			selectedPos = position;
		}
	};

	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.allcategory, this, true);

		mainListView = (ListView) findViewById(R.id.listView);
		secondaryListView = (ListView) findViewById(R.id.listView2);

		madapter = new AllCityMainAdapter(context);
		mainListView.setAdapter(madapter);

		childAdapter = new AllCityChildAdapter(context);
		secondaryListView.setAdapter(childAdapter);
		
		// A tapped region with a null or empty sonList is final: the right pane is cleared and the
		// region is reported. A region with even one sub-area lists its sub-areas instead.
		madapter.setCityClickListener(new AllCityMainAdapter.CityClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
				DiQuModel model = (DiQuModel) madapter.getList().get(position);
				int size = model.sonList == null ? 0 : model.sonList.size();
				if(size==0)
				{
					childAdapter.setList(null);
					childAdapter.notifyDataSetChanged();
					popurwindow.closePopurWindow(model.area_name,model.area_url);
				}
				else
				{
					childAdapter.setList(((DiQuModel) mainList.get(position)).sonList);
					childAdapter.notifyDataSetChanged();
				}
			}
		});
		
		
		// Sub-areas are DiQuModel too; they are reported with displayname rather than area_name.
		childAdapter.setCitySonClickListener(new AllCityChildAdapter.CitySonClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				
				DiQuModel model = (DiQuModel)childAdapter.getList().get(position);
				popurwindow.closePopurWindow(model.displayname,model.area_url);
			}
		});

	}

	public interface OnSelectListener {

		public void getPhoto(int pos);
		
		public void getValue(String value);
	}
	
	public void setOnSelectListener(OnSelectListener mOnSelectListener) {
		this.mOnSelectListener = mOnSelectListener;
	}

}
