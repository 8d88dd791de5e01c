/*
 * Shows AccountManagerModel entries as rows with a title and a content text. Recycled rows are
 * reused through a holder kept in the view's tag. setList replaces the data, and getCount reports
 * zero until a list is set.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.AccountManagerModel;

import java.util.List;

public class AccontmanagerAdapter extends BaseAdapter{
	
	
	private List list;
	
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	Context mycontext;

	public AccontmanagerAdapter(Context context) {
		this.mycontext = context;
	}

	@Override
	public int getCount() {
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
			// Rows are inflated only when no recycled view is offered. attachToRoot is false
			// because the list view adds the row itself.
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_accountmanager, parent,
					false);
			item = new ListViewItem();
			item.name = (TextView)convertView.findViewById(R.id.name);
			item.content = (TextView)convertView.findViewById(R.id.content);
			convertView.setTag(item);
		} else{
			item = (ListViewItem) convertView.getTag();
		}
		
		// Both texts are written on every bind so a recycled row never shows the previous entry's
		// values.
		AccountManagerModel model = (AccountManagerModel)list.get(position);
		item.name.setText(model.title);
		item.content.setText(model.content);
		return convertView;
	}
	
	
	class ListViewItem {
		public TextView name;
		public TextView content;
	}
}
