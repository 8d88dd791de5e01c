/*
 * Lists NewsEntity items as rows showing a title and a time. The list is held as a raw List, and
 * getView casts each element to NewsEntity. setMoreList appends another batch into that same list
 * object in place.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.NewsEntity;

import java.util.List;

public class NewListAdapter extends BaseAdapter {
	private List list;
	private String name;
	private List moreList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * Appends into the list given to setList, which must be non-null and modifiable. It does not
	 * notify the list view, so the caller must refresh it.
	 */
	public void setMoreList(List<NewsEntity> moreList) {
		for (NewsEntity m : moreList) {
			this.list.add(m);
		}
	}

	Context mycontext;

	public NewListAdapter(Context mycontext) {
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ListViewItem item;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.litsnewsitem,
					parent, false);
			item = new ListViewItem();
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		// 填充数据
		NewsEntity model = (NewsEntity) list.get(position);

		item.name.setText(model.title);
		// Concatenating with "" forces the CharSequence overload of setText; a bare int would be
		// taken as a string resource id.
		item.time.setText(model.add_time + "");

		return convertView;
	}

	class ListViewItem {
		public TextView name, time;
	}

}
