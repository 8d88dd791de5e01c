/*
 * Renders AboutUsModel entries as title rows and hides the separator image on the final row.
 * Inflated rows are reused through the ListViewItem holder stored in each view's tag. Callers
 * supply data with setList and must refresh the list view themselves.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.AboutUsModel;

import java.util.List;

public class AboutUsAdapter extends BaseAdapter{
	
	
	private List list;
	
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	Context mycontext;

	public AboutUsAdapter(Context context) {
		this.mycontext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before data arrives.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.aboutusitem, parent,
					false);
			item = new ListViewItem();
			item.name = (TextView)convertView.findViewById(R.id.name);
			item.imageView = (ImageView)convertView.findViewById(R.id.lines);
			convertView.setTag(item);
		} else{
			item = (ListViewItem) convertView.getTag();
		}
		
		AboutUsModel model = (AboutUsModel)list.get(position);
		// The separator is hidden only on the last row. Both branches set visibility because a
		// recycled row may still carry the other state.
		if(position==list.size()-1){
			item.imageView.setVisibility(View.GONE);
		}else{
			item.imageView.setVisibility(View.VISIBLE);
		}
		item.name.setText(model.title);
		return convertView;
	}
	
	
	/**
	 * Cached in the row's tag so findViewById runs once per inflated row, not on every bind.
	 */
	class ListViewItem {
		public TextView name;
		public ImageView imageView;
	}
}
