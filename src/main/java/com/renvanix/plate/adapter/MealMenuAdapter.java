/*
 * Shows menu entries, each with a name and an image fetched by URL through the shared ImageLoader
 * with the app-wide disc-caching options. Rows reuse their inflated layout through a holder kept
 * as the view tag. A null list yields no rows.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.SliderModel;

import java.util.List;

public class MealMenuAdapter extends BaseAdapter {
	private List<SliderModel> list;
	Context mycontext;
	private ImageLoader imageLoader;

	public List<SliderModel> getList() {
		return list;
	}

	/**
	 * Replacing the list does not notify observers; the caller refreshes the view.
	 */
	public void setList(List<SliderModel> list) {
		this.list = list;
	}

	public MealMenuAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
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
	public View getView(int index, View convertView, ViewGroup parent) {
		ListViewItem item;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mymenuitem, parent, false);
			item = new ListViewItem();
			item.mtext = (TextView) convertView.findViewById(R.id.mtext);
			item.imageView = (ImageView) convertView.findViewById(R.id.imh1);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}
		// getView is only asked for positions below getCount, so the list is non-null here.
		SliderModel model = list.get(index);
		item.mtext.setText(model.getName());
		// The image URL comes from getPic and is shown through the shared ImageLoader with the
		// disc-caching options.
		imageLoader.displayImage(model.getPic(), item.imageView,
				SHTApp.options_cacheOnDisc);

		return convertView;
	}

	class ListViewItem {
		public ImageView imageView;
		public TextView mtext;
	}
}
