/*
 * Feeds a grid with images whose URLs come from a list of strings, reusing each cell's inflated
 * layout through a holder kept as the view tag. A caller registers a click callback together with
 * an outer position via setOnClickItemLL. Each cell click then reports that outer position and the
 * cell's own index, so one callback can tell which grid and which image was tapped.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;

import java.util.ArrayList;

public class LLGridViewAdapter extends BaseAdapter {
	private ArrayList<String> list;
	Context mycontext;
	private ImageLoader imageLoader;
	/**
	 * Callback type declared in LLAdapter; while null, taps on cells are ignored.
	 */
	LLAdapter.interOnClickItemLL onClickItemLL;
	/**
	 * Outer position passed back first in every click; 0 until setOnClickItemLL is called.
	 */
	private int fpostion;

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public LLGridViewAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
		imageLoader = ImageLoader.getInstance();
	}
	
	public void setOnClickItemLL(int fpostion,LLAdapter.interOnClickItemLL onClickItemLL){
		this.onClickItemLL = onClickItemLL;
		this.fpostion = fpostion;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem item;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.img, parent, false);
			item = new ListViewItem();
			item.imageView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(item);
		} else {
			item = (ListViewItem) convertView.getTag();
		}

		// Reached only when getCount was non-zero, so the list is set here; loading goes through
		// the shared ImageLoader with the app-wide disc-caching options.
		imageLoader.displayImage(list.get(position), item.imageView,
				SHTApp.options_cacheOnDisc);
		// A fresh listener is attached on every bind so a recycled cell reports its current
		// position; onClickItemLL and fpostion are read at tap time, so changing them later
		// affects cells already shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onClickItemLL!=null){
					onClickItemLL.onClickGridImg(fpostion,position);
				}
			}
		});

		return convertView;
	}

	class ListViewItem {
		public ImageView imageView;
	}
}
