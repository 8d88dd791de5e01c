/*
 * A two-pane category picker whose left list holds parent entries (AllCategoryFatherModel) and
 * whose right list holds the children (sonLists) of the highlighted parent. setList fills the left
 * pane and highlights one parent, then setCurrentIndex shows that parent's children on the right.
 * A final choice goes to the closePopurwindow callback as a name and url pair. setPopurwindow must
 * be called before the first tap, since both click handlers call that callback directly.
 * setCat_url must be called before setList for its url to pick the first highlighted entry.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvanix.plate.R;
import com.renvanix.plate.adapter.AllCategoryChildAdapter;
import com.renvanix.plate.adapter.AllCategoryMainAdapter;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.AllCategoryFatherModel;
import com.renvanix.plate.model.AllCategorySonModel;

import java.util.List;

public class AllCategory extends RelativeLayout {

	/**
	 * Holds the parent name that setList recorded when a parent's cat_url matched; it stays null
	 * or keeps its earlier value when none matched.
	 */
	public String getCat_name() {
		return cat_name;
	}

	/**
	 * Only read by setList, so it must be set before setList to choose the initially highlighted
	 * parent.
	 */
	public void setCat_url(String cat_url) {
		this.cat_url = cat_url;
	}

	private OnSelectListener mOnSelectListener;

	/**
	 * Receives the final pick as (display name, url), either from a child row or from a parent
	 * with two or fewer children.
	 */
	InterFaces.closePopurwindow popurwindow;
	public void setPopurwindow(InterFaces.closePopurwindow popurwindow)
	{
		this.popurwindow = popurwindow;
	}

	private ListView mainListView;
	private ListView secondaryListView;

	private LayoutInflater mInflater;

	private AllCategoryMainAdapter madapter;
	private AllCategoryChildAdapter childAdapter;
	private List mainList;

	private String cat_name;
	private String cat_url;
	/**
	 * The list must hold AllCategoryFatherModel items, because the url scan and setCurrentIndex
	 * cast each element. With cat_url "b" and parent urls a, b, c, the scan stops at index 1,
	 * records that parent's name and shows its children. With no cat_url, index 0 is shown.
	 */
	public void setList(List list) {
		mainList = list;
		madapter.setList(list);
		madapter.notifyDataSetChanged();

		if(cat_url!=null && !cat_url.equals("") && mainList!=null && mainList.size() != 0)
		{
			for (int i = 0; i < mainList.size(); i++) {
				AllCategoryFatherModel model = (AllCategoryFatherModel)mainList.get(i);
				String url = model.cat_url;
				if(url!=null && !url.equals("") && url.equals(cat_url))
				{
					cat_name = model.cat_name;
					this.setCurrentIndex(i);
					return;
				}
			}
		}
		else
		{
			this.setCurrentIndex(0);
		}
	}

	/**
	 * Does nothing on a null or empty list; otherwise position must be a valid index. It passes
	 * the index to the left adapter for highlighting and hands the parent's sonLists to the right
	 * pane.
	 */
	public void setCurrentIndex(int position) {
		
		if(mainList==null || mainList.size() == 0)
		{
			return;
		}
		
		madapter.setSelection(position);
		
		AllCategoryFatherModel model = (AllCategoryFatherModel) mainList.get(position);
		List items = model.sonLists;
		
		childAdapter.setList(items);
		childAdapter.notifyDataSetChanged();
	}


	public AllCategory(Context context, AttributeSet attrs) {
		super(context, attrs);

		mInflater = LayoutInflater.from(context);
		
		init(context);
	}
	
	public AllCategory(Context context) {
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

	/**
	 * Both panes come from the allcategory layout, inflated straight into this view, so
	 * findViewById works on this layout right after inflating.
	 */
	private void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.allcategory, this, true);

		mainListView = (ListView) findViewById(R.id.listView);
		secondaryListView = (ListView) findViewById(R.id.listView2);

		madapter = new AllCategoryMainAdapter(context);
		mainListView.setAdapter(madapter);

		childAdapter = new AllCategoryChildAdapter(context);
		secondaryListView.setAdapter(childAdapter);

		// Reads the child from the adapter's current list, so the position refers to whatever
		// parent's children are on screen at the time.
		childAdapter.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				AllCategorySonModel model = (AllCategorySonModel)childAdapter.getList().get(position);
				popurwindow.closePopurWindow(model.displayname,model.cat_url);
			}
		});

		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
				AllCategoryFatherModel model = (AllCategoryFatherModel) madapter.getList().get(position);
				int size = model.sonLists == null ? 0 : model.sonLists.size();
				
				// A parent with 0, 1 or 2 children counts as a leaf: the right pane is cleared and
				// the parent itself is reported. With 3 children, they are listed for a further
				// choice.
				if(size<=2)
				{
					childAdapter.setList(null);
					childAdapter.notifyDataSetChanged();
					popurwindow.closePopurWindow(model.cat_name,model.cat_url);
				}
				else
				{
					// Reads from mainList, which is the same list setList gave the left adapter,
					// so the positions line up.
					childAdapter.setList(((AllCategoryFatherModel) mainList.get(position)).sonLists);
					childAdapter.notifyDataSetChanged();
				}
				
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
