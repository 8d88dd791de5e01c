/*
 * Lists KDAddressModel entries with name, phone, address and detail text. The address line is
 * hidden when the model's address is null or empty and shown otherwise. setList takes a raw list
 * stored as List<KDAddressModel>, and getView reads each element as that type. A null list gives
 * no rows.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.KDAddressModel;

import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class KDAddressAdapter extends BaseAdapter {

	Context mycontext;
	private List<KDAddressModel> list;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public KDAddressAdapter(Context context) {
		mycontext = context;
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
		ListViewItem item = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_kd_address, parent, false);
			item = new ListViewItem();
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.te_adress = (TextView) convertView.findViewById(R.id.te_adress);
			item.te_detail = (TextView) convertView.findViewById(R.id.te_detail);
			item.code = (TextView) convertView.findViewById(R.id.code);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		KDAddressModel model = list.get(position);
		item.name.setText(model.getName());
		// The phone number goes into the view whose id is code.
		item.code.setText(model.getPhone());
		// TextUtils.isEmpty treats null and "" alike, and both hide the address line.
		if (TextUtils.isEmpty(model.getAdress())) {
			// Visibility is changed only when it differs. It must be restored in the else branch,
			// because a recycled row may have hidden it earlier.
			if (item.te_adress.getVisibility() != View.GONE) {
				item.te_adress.setVisibility(View.GONE);
			}
		} else {
			if (item.te_adress.getVisibility() != View.VISIBLE) {
				item.te_adress.setVisibility(View.VISIBLE);
			}
			// Text is set only when the line is visible; a hidden row keeps old text that is not
			// shown.
			item.te_adress.setText(model.getAdress());
		}
		// The detail line is always visible and set on every bind.
		item.te_detail.setText(model.getDetail());
		return convertView;
	}

	class ListViewItem {
		public TextView te_adress;
		public TextView code;
		public TextView name;
		public TextView te_detail;
	}

}
