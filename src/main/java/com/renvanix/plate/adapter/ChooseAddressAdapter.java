/*
 * Lists address search results, showing each result's name with the current search text
 * highlighted, its address, and an optional distance. The adapter takes ChooseNewAddressActivity
 * rather than a plain Context because getView reads the live search text through getEditString for
 * every row.
 */
package com.renvanix.plate.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.activity.ChooseNewAddressActivity;
import com.renvanix.plate.model.SearchAddressModle;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {
	ChooseNewAddressActivity mycontext;
	/**
	 * Untyped; getView casts each element to SearchAddressModle.
	 */
	private List list;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public ChooseAddressAdapter(ChooseNewAddressActivity context) {
		this.mycontext = context;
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
	public View getView(int postion, View convertView, ViewGroup viewgroup) {
		ListViewItem lvi = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mychooseaddressitem, viewgroup, false);
			lvi = new ListViewItem();
			lvi.Name = (TextView) convertView.findViewById(R.id.jm);
			lvi.Address = (TextView) convertView.findViewById(R.id.qm);
			lvi.distance = (TextView) convertView.findViewById(R.id.distance);
			convertView.setTag(lvi);
		} else {
			lvi = (ListViewItem) convertView.getTag();
		}
		SearchAddressModle modle = (SearchAddressModle) list.get(postion);
		// Read on each bind, so rows drawn after the search text changes use the new text.
		String stext = mycontext.getEditString();
		// With no search text the name is shown as plain text. Otherwise every case-sensitive
		// occurrence is wrapped in a colored font tag and the whole name is parsed as HTML, so
		// searching "Park" in "Park Road" colors only "Park".
		if (TextUtils.isEmpty(stext)) {
			lvi.Name.setText(modle.name);

		} else {
			// 高亮搜索文字，按字面匹配
			lvi.Name.setText(Html.fromHtml(modle.name.replace(stext,
					"<font color=\"#ff372d\">" + stext + "</font>")));
		}
		lvi.Address.setText(modle.address);
		// A null or empty distance hides the view; otherwise "1.2" shows as 1.2km.
		if (TextUtils.isEmpty(modle.distance)) {
			lvi.distance.setVisibility(View.GONE);
		} else {
			lvi.distance.setVisibility(View.VISIBLE);
			lvi.distance.setText(modle.distance + "km");
		}
		return convertView;
	}

	class ListViewItem {
		/** 简码的TextView */
		public TextView Name;
		public TextView Address;
		public TextView distance;
	}

}
