/*
 * Binds each pickup point to a reused row: the same merchant name on every row, then the point's
 * name, an address line, a phone line and the check mark. setList only swaps the list and makes no
 * redraw call. getView sets every field again on each bind, because a converted row still shows
 * the last point it held.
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
import com.renvanix.plate.model.ZiTiAddressModel;

import java.util.List;

/**
 * Pickup points of a merchant (ZiTiAddressModel): name, address and phone, with the row whose
 * pick_addr_id equals the one given at construction marked as chosen.
 */
public class ZiTiAddressAdapter extends BaseAdapter {

	Context mycontext;
	private List<ZiTiAddressModel> list;
	private String pick_addr_id;
	private String sjname;

	/**
	 * pick_addr_id and sjname have no setters, so the chosen point and the merchant name stay
	 * fixed for the life of this adapter.
	 */
	public ZiTiAddressAdapter(Context context, String pick_addr_id, String sjname) {
		this.mycontext = context;
		this.pick_addr_id = pick_addr_id;
		this.sjname = sjname;
	}

	public List getList() {
		return list;
	}

	/**
	 * Takes a raw List whose items getView casts to ZiTiAddressModel; an item of another type
	 * fails with ClassCastException when its row is bound.
	 */
	public void setList(List list) {
		this.list = list;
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
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.item_ziti_address, parent, false);
			item = new ListViewItem();
			item.sjname = (TextView) convertView.findViewById(R.id.sjname);
			item.name = (TextView) convertView.findViewById(R.id.name);
			item.address = (TextView) convertView.findViewById(R.id.address);
			item.phone = (TextView) convertView.findViewById(R.id.phone);
			item.checked = (ImageView) convertView.findViewById(R.id.checked);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		ZiTiAddressModel model = list.get(position);
		item.sjname.setText(sjname);
		item.name.setText(model.name);
		// The four parts are joined with no separators, and a null part shows as the text null.
		item.address.setText(model.province + model.city + model.area + model.name);
		item.phone.setText("电    话:" + model.phone);
		// A null or empty id marks no row; both states are set because rows are recycled.
		item.checked.setSelected(pick_addr_id != null && !pick_addr_id.equals("")
				&& pick_addr_id.equals(model.pick_addr_id));
		return convertView;
	}

	class ListViewItem {
		public TextView sjname;
		public TextView name;
		public TextView address;
		public TextView phone;
		public ImageView checked;
	}
}
