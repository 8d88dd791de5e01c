/*
 * Shows subcategory names from AllCategorySonModel and forwards taps, with the row position, to a
 * caller-set GoodChildOnItemClickListener. Click handling is attached to each row view directly
 * rather than through the list view's item-click callback.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.AllCategorySonModel;

import java.util.List;

public class AllCategoryChildAdapter extends BaseAdapter{
	
	private List<AllCategorySonModel> list;
	
	Context mycontext;
	GoodChildOnItemClickListener childOnItemClickListener;
	
	public AllCategoryChildAdapter(Context context) {
		this.mycontext = context;
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read entries through getList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setChildOnItemClickListener(GoodChildOnItemClickListener childOnItemClickListener) {
		this.childOnItemClickListener = childOnItemClickListener;
	}
	
	/**
	 * Receives the tapped row view and its position in the current list.
	 */
	public interface GoodChildOnItemClickListener { 
		void onItemClick(View v, int position); 
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tag tag = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mylistiemchild, parent,
					false);
			tag = new Tag();
			tag.name = (TextView)convertView.findViewById(R.id.listnamechild);
			convertView.setTag(tag);
		} else{
			tag = (Tag) convertView.getTag();
		}
		AllCategorySonModel model = list.get(position);
		tag.name.setText(model.cat_name);

		// A new ClickListener is set on every bind so a recycled row reports its current position,
		// not the one it was first built for.
		convertView.setOnClickListener(new ClickListener(position));
		return convertView;
	}
	
	
	class Tag {
		public TextView name;
	}
	
	/**
	 * Elements must be AllCategorySonModel, as getView reads them that way.
	 */
	public void setList(List list) {
		this.list = list;
	}
	
	public List getList() {
		return list;
	}
	  class ClickListener implements  View.OnClickListener{
	        protected int pos;
	        public ClickListener(int pos){
	            this.pos = pos;
	        }
	        @Override
	        public void onClick(View v) {
	        	// Taps made before setChildOnItemClickListener is called are ignored.
	        	if (childOnItemClickListener != null) { 
	        		childOnItemClickListener.onItemClick(v, pos); 
				} 
	        }
	    }  
}
