/*
 * Lists KeyValueModel entries as item_pp rows that show each _value. The row whose _key equals the
 * key given at construction is marked by setting its checked image selected.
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
import com.renvanix.plate.model.KeyValueModel;

import java.util.List;

public class PopupWindowBaseAdapter extends BaseAdapter{

	Context mycontext;
	private List<KeyValueModel> list;
    /**
     * Fixed at construction; it is the key of the entry to mark.
     */
    private String key;
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	public PopupWindowBaseAdapter(Context mycontext,String key){
		this.key=key;
		this.mycontext = mycontext;		
	}
	
	@Override
	public int getCount() {
		// A null list gives 0 rows, so getView is not reached before setList.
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ListViewItem listViewItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_pp, parent, false);
			listViewItem = new ListViewItem();
			listViewItem.name = (TextView) convertView
					.findViewById(R.id.name);
            listViewItem.imageView = (ImageView) convertView
					.findViewById(R.id.checked);

			convertView.setTag(listViewItem);

		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		KeyValueModel model = list.get(position);
        // A null or empty key matches no row. Both branches set the state because a recycled view
        // keeps the previous row's selection.
        if(key!=null && !key.equals("") && key.equals(model._key)){
            listViewItem.imageView.setSelected(true);
        }else{
            listViewItem.imageView.setSelected(false);
        }
        listViewItem.name.setText(model._value);
		return convertView;
	}

	class ListViewItem {
		 public TextView name;
         public ImageView imageView;

	}
}
