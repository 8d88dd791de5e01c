/*
 * Lists top-level meal categories, shading one selected row and showing an arrow on rows that have
 * subcategories. A tap on a row is forwarded with its position to a GoodMainOnItemClickListener
 * declared in AllCategoryMainAdapter. setSelection only stores the index; the shading moves when
 * rows are next rebound, for example after notifyDataSetChanged.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.MealCategoryFatherModel;

import java.util.List;

public class MealMainCategoryAdapter extends BaseAdapter{

	
	private List<MealCategoryFatherModel> list;
	/**
	 * Scratch field overwritten by each getView call.
	 */
	MealCategoryFatherModel model;
	private AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener;
	/**
	 * Selected row; 0 by default, so the first row starts shaded.
	 */
	private int COUNTSELECTED=0;
	/**
	 * c1 is the selected background and c2 the normal one, both parsed once in the constructor.
	 */
	int c1;
	int c2;
	private Context mycontext;
	
	public MealMainCategoryAdapter(Context mycontext) {
		super();
		c1 = Color.parseColor("#F0F0F0");
		c2 = Color.parseColor("#FFFFFF");
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		Tag t;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mylistiem, parent,false);
			t = new Tag();
			t.listname = (TextView) convertView.findViewById(R.id.listname);
			t.viewarrow = (ImageView) convertView.findViewById(R.id.viewarrow);
			convertView.setTag(t);
		} else {
			t = (Tag) convertView.getTag();
		}
		// Both branches set the background because a recycled row may still carry the shading of
		// another position.
		if (COUNTSELECTED == index) {
			convertView.setBackgroundColor(c1);
		}else{
			convertView.setBackgroundColor(c2);
		}
		model = list.get(index);
		// The arrow is hidden when the subcategory list is null or empty, and shown otherwise.
		if (model.getCategory_list() == null||model.getCategory_list().size()==0) {
			t.viewarrow.setVisibility(View.GONE);
		}else{
			t.viewarrow.setVisibility(View.VISIBLE);
		}
		t.listname.setText(model.getCat_name());

		// A new listener per bind keeps a recycled row reporting its current index; a null
		// callback drops the tap.
		convertView.setOnClickListener(new ClickListener(index));

		return convertView;
	}

	public AllCategoryMainAdapter.GoodMainOnItemClickListener getNewOnItemClickListener() {
		return newOnItemClickListener;
	}

	public void setNewOnItemClickListener(
			AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener) {
		this.newOnItemClickListener = newOnItemClickListener;
	}

	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		return this.list;
	}
	
	/**
	 * Stores the index without calling notifyDataSetChanged, so the caller refreshes the list
	 * afterwards.
	 */
	public void setSelection(int selection){
		COUNTSELECTED = selection;
	}
	
	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View v,int id){
		// setBackground is used from Jelly Bean on, and setBackgroundDrawable on older versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			v.setBackground(mycontext.getResources().getDrawable(id));
		}else{
			v.setBackgroundDrawable(mycontext.getResources().getDrawable(id));
		}
	}

	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		public void onClick(View v) {
			if (newOnItemClickListener != null) {

				newOnItemClickListener.onItemClick(v, pos);

			}
		}
	}

	class Tag {
		public TextView listname;
		public ImageView viewarrow;
	}

	/**
	 * Returns null for every position, so row data has to be read through getList.
	 */
	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
	
		return 0;
	}

}
