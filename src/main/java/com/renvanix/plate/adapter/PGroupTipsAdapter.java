/*
 * Shows tip strings one per textview2 row and renders the text up to and including the first colon
 * in red through Html.fromHtml. getIndex checks for a full-width colon first and falls back to an
 * ASCII colon.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;

import java.util.List;

public class PGroupTipsAdapter extends BaseAdapter {
	private List<String> list;
	Context mycontext;


	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public PGroupTipsAdapter(Context mycontext) {
		this.mycontext = mycontext;

	}

	@Override
	public int getCount() {

		return (list == null) ? 0 : list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem listViewItem;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.textview2, parent, false);
			listViewItem = new ListViewItem();
			listViewItem.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}

		// For "Rule:text" the colon is at 4. The 18-character opening tag shifts it to 22, so the
		// closing tag is inserted at 23 and "Rule:" turns red. The index is looked up again after
		// the first insert because of that shift. Text without a colon is left unchanged but is
		// still parsed as HTML.
		StringBuilder builder = new StringBuilder(list.get(position));
		if(getIndex(builder) != -1){
			builder.insert(0, "<font color=\"red\">");
			builder.insert(getIndex(builder) + 1, "</font>");
		}
		listViewItem.text.setText(Html.fromHtml(builder.toString()));
		return convertView;
	}

	/**
	 * A full-width colon anywhere takes priority over an earlier ASCII colon; -1 means neither was
	 * found.
	 */
	private int getIndex(StringBuilder sb){
		if(sb.indexOf("：") != -1){
			return sb.indexOf("：");
		}else if(sb.indexOf(":") != -1){
			return sb.indexOf(":");
		}
		return -1;
	}
	
	class ListViewItem {
		public TextView text;
	}


}
