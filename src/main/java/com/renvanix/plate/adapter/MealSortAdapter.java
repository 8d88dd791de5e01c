/*
 * Backs a list of meal sort entries. setList supplies the NewMealSortModel items. getView inflates
 * or reuses a row, greys its background when the row position equals the index given to
 * setSelection, and marks the name text selected from the model's own flag. Row taps go to the
 * listener set through setNewOnItemClickListener. Neither setList nor setSelection redraws the
 * list, so the caller must trigger a refresh for changes to show.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.NewMealSortModel;

import java.util.List;

public class MealSortAdapter extends BaseAdapter {
	
	private List<NewMealSortModel> list;
	NewMealSortModel model;
	private Context mycontext;
	private AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener;
	/**
	 * Position of the row painted with selectedColor; it starts at 0, so the first row is
	 * highlighted until setSelection is called.
	 */
	private int COUNTSELECTED = 0;
	int selectedColor = Color.parseColor("#F0F0F0");
	int unselectedColor= Color.parseColor("#FFFFFF");	

	public MealSortAdapter(Context mycontext){
		this.mycontext = mycontext;
	}
	
	public AllCategoryMainAdapter.GoodMainOnItemClickListener getNewOnItemClickListener() {
		return newOnItemClickListener;
	}

	public void setNewOnItemClickListener(AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener) {
		this.newOnItemClickListener = newOnItemClickListener;
	}
	
	
	/**
	 * Stores the given list without copying it; getView treats each element as NewMealSortModel,
	 * so every item must be of that type.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		return list;
	}
	
	public void setSelection(int position) {
		COUNTSELECTED = position;
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null, and getItemId always returns 0, so lookups through the list view
		// give no row data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tag tag;
		// Inflates only when no recycled view is offered, caching the TextView in a Tag so reused
		// rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_meal_sort,
					parent, false);
			tag = new Tag();		
			tag.listname = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(tag);
		} else {
			tag = (Tag) convertView.getTag();
		}
		
		//填充数据
		if(COUNTSELECTED == position){
			convertView.setBackgroundColor(selectedColor);
		}else{
			convertView.setBackgroundColor(unselectedColor);	
		}
		
		// Kept in the shared model field, which therefore holds only the most recently drawn row.
		model  = list.get(position);
		
		if(model.isSelected()){
			tag.listname.setSelected(true);
		}else{
			tag.listname.setSelected(false);
		}
		
		tag.listname.setText(model.getSort_value());
		// A fresh listener per bind captures this position, so a recycled view reports the row it
		// now shows, not the one it was built for.
		convertView.setOnClickListener(new ClickListener(position));
		return convertView;
	}
	
	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View view,int res){
		if(Build.VERSION.SDK_INT >= 16 ){
			view.setBackground(mycontext.getResources().getDrawable(res));
		}else{
			view.setBackgroundDrawable(mycontext.getResources().getDrawable(res));
		}
	}
	
	class ClickListener implements View.OnClickListener {
		
		protected int pos;
		

		public ClickListener(int pos) {
			this.pos = pos;
		}

		@Override
		public void onClick(View v) {
			// Taps are silently dropped until a listener has been set.
			if (newOnItemClickListener != null)
				newOnItemClickListener.onItemClick(v, pos);
		}
	}
	
	class Tag {
		public TextView listname;
	}
	
	
}
