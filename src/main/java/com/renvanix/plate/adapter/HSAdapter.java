/*
 * Shows HSearchModel search results in R.layout.item_hh rows. Before text is shown as HTML, the
 * <em> highlight markers become coloured font tags. Rows of type 0 hide the shop-name line and use
 * one icon. Any other type shows the merchant name, with the same marker conversion, and a second
 * icon. getCount treats a null list as empty, and getView reuses recycled rows through a
 * ListViewItem holder stored in the view tag.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.HSearchModel;

import java.util.List;

public class HSAdapter extends BaseAdapter {

	Context mycontext;
	private List<HSearchModel> list;

	public List<HSearchModel> getList() {
		return list;
	}

	public void setList(List<HSearchModel> list) {
		this.list = list;
	}

	public HSAdapter(Context context) {
		mycontext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before setList is
		// called.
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
		// A new row is inflated once and its child views are cached in the tag, so a recycled row
		// reuses that holder instead of calling findViewById again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_hh, parent, false);
			item = new ListViewItem();
			item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			item.tv_shop_name = (TextView) convertView
					.findViewById(R.id.tv_shop_name);
			item.imageView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		HSearchModel model = list.get(position);
		String name =model.getShowName();
		if(name!=null&&!name.equals("")){
		// The rewrite runs only when both the opening marker and "</em" are present. For example,
		// "<em>Hot</em>el" becomes "<font color=\"#0adfc9\">Hot</font>el", which Html.fromHtml
		// renders in that colour.
		if(name.contains("<em>")&&name.contains("</em")){
			name= name.replaceAll("<em>", "<font color=\"#0adfc9\">").replaceAll("</em>", "</font>");
		}
		}
		// A null name is shown as an empty string rather than passed to Html.fromHtml.
		item.tv_name.setText(name == null ? "" : Html.fromHtml(name));
		// Both branches set the visibility and the icon, because a recycled row may still carry
		// the other type's state.
		if(model.getType()==0){
			item.tv_shop_name.setVisibility(View.GONE);
			item.imageView.setBackground(mycontext.getResources().getDrawable(R.drawable.dingwei3));
		}else{
			item.imageView.setBackground(mycontext.getResources().getDrawable(R.drawable.jiudian2));
			item.tv_shop_name.setVisibility(View.VISIBLE);
			String tv=model.getMerchant_name();
			if(tv!=null&&!tv.equals("")){
			if(tv.contains("<em>")&&tv.contains("</em")){
				tv= tv.replaceAll("<em>", "<font color=\"#0adfc9\">").replaceAll("</em>", "</font>");
			}
			}
			item.tv_shop_name.setText(tv == null ? "" : Html.fromHtml(tv));
		}
		return convertView;
	}

	class ListViewItem {
		public TextView tv_name;
		public ImageView imageView;
		public TextView tv_shop_name;
	}



}
