/*
 * Shows KeyValueModel pairs as rows of the key followed by a colon, with the value beside it, and
 * reuses row views through a holder kept in the view tag. A null list produces no rows.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.KeyValueModel;

import java.util.List;

public class TipPayAdapter extends BaseAdapter {

	Context mycontext;
	private List<KeyValueModel> list;
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}

	public TipPayAdapter(Context context){
		this.mycontext=context;
	}

	@Override
	public int getCount() {
		return (list==null? 0 :list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// setList accepts a raw List, but each element is read here as a KeyValueModel, so the
		// list must hold only that type.
		KeyValueModel model=list.get(position);
		ListViewItem listViewItem;
		if(view == null) {
			view = LayoutInflater.from(mycontext).inflate(R.layout.item_tipspay, viewGroup, false);
			listViewItem=new ListViewItem();
			listViewItem.key=(TextView)view.findViewById(R.id._key);
			listViewItem.values=(TextView)view.findViewById(R.id._values);
			view.setTag(listViewItem);
		} else {
			listViewItem=(ListViewItem)view.getTag();
		}
		listViewItem.key.setText(model._key+":");
		listViewItem.values.setText(model._value);
		return view;
	}
	class ListViewItem{
		public TextView values;
		public TextView key;
	}
}
