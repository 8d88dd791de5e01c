/*
 * Lists AddressModel areas by name and marks the row whose area_id equals the id given at
 * construction. The mark is the selected state of an image view, so the layout's drawable decides
 * how it looks.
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
import com.renvanix.plate.model.AddressModel;

import java.util.List;

public class AddressPopupWindowBaseAdapter extends BaseAdapter{
	
	
	private List<AddressModel> list;
	/**
	 * Area id to mark; a null or empty id marks no row.
	 */
	private String id;
	private String key;
	public List getList() {
		return list;
	}
	/**
	 * Elements must be AddressModel, since getView reads each one as that type.
	 */
	public void setList(List list) {
		this.list = list;
	}
	Context mycontext;

	public AddressPopupWindowBaseAdapter(Context context,String id) {
		this.mycontext = context;
		this.id = id;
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
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_pp, parent,
					false);
			item = new ListViewItem();
			item.name = (TextView)convertView.findViewById(R.id.name);
			item.imageView = (ImageView)convertView.findViewById(R.id.checked);
			convertView.setTag(item);
		} else{
			item = (ListViewItem) convertView.getTag();
		}
		AddressModel model = list.get(position);
		// For example, with id "12" only rows whose area_id is "12" are selected. Every other row
		// is explicitly deselected so a recycled row loses an old mark.
		if(id!=null&&!id.equals("")&&id.equals(model.area_id)){
			item.imageView.setSelected(true);
		}else{
			item.imageView.setSelected(false);
		}
		item.name.setText(model.area_name);
		return convertView;
	}
	
	
	class ListViewItem {
		public TextView name;
		public ImageView imageView;
		
	}
	
	
	
}
