/*
 * Fills two-line rows with the name and content of each KDTipsModel, using a cached holder so
 * recycled rows skip the view lookups. getCount treats a null list as empty, but getItem and
 * getView read the list directly and need setList to have been called first.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.KDTipsModel;

import java.util.List;

public class KDTipsAdapter extends BaseAdapter {
	Context mycontext;
	private List<KDTipsModel> list;

	public List<KDTipsModel> getList() {
		return list;
	}

	/**
	 * Raw List: elements must be KDTipsModel, or getView fails when it reads them.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public KDTipsAdapter(Context context) {
		mycontext = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, there is no null check here.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ListViewItem li;
		if (view == null) {
			view = LayoutInflater.from(mycontext).inflate(
					R.layout.item_kd_tips, arg2, false);
			li = new ListViewItem();
			li.name = (TextView) view.findViewById(R.id.name);
			li.content = (TextView) view.findViewById(R.id.content);
			view.setTag(li);
		} else {
			li = (ListViewItem) view.getTag();
		}
		KDTipsModel m = list.get(position);
		li.name.setText(m.getName());
		li.content.setText(m.getContent());
		return view;
	}

	/**
	 * Holder kept as the row's tag so later binds only reset the two texts.
	 */
	class ListViewItem {
		public TextView name;
		public TextView content;
	}

}
