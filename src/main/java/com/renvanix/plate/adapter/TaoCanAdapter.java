/*
 * Lists KeyValueModel entries as single text labels. The entry whose _key equals groupId gets
 * chooseColor and chooseDrawableBackground, and every other row gets the no-choose pair. Only
 * setGroupId moves the mark, so the caller sets it and then redraws the list.
 */
package com.renvanix.plate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.KeyValueModel;

import java.util.List;

public class TaoCanAdapter extends BaseAdapter {

	private Context mycontext;
	private List list;
	private int chooseColor = Color.parseColor("#f58300");
	private int noChooseColor = Color.parseColor("#323232");
	private Drawable chooseDrawableBackground;
	private Drawable noChooseDrawableBackground;
	/**
	 * While this is null no row is marked, because getView checks for null before comparing.
	 */
	private String groupId;

	public TaoCanAdapter(Context context){
		this.mycontext=context;
		// Both drawables are loaded once, and the same instances are set on every row.
		chooseDrawableBackground = mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder5);
		noChooseDrawableBackground = mycontext.getResources().getDrawable(R.drawable.viewbackgroundborder555);
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public List<KeyValueModel> getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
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
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		KeyValueModel model=(KeyValueModel)list.get(position);
		ListViewItem listViewItem;
		if(view == null) {
			view = LayoutInflater.from(mycontext).inflate(R.layout.item_taocan, viewGroup, false);
			listViewItem=new ListViewItem();
			listViewItem.Name=(TextView)view.findViewById(R.id.name);
			view.setTag(listViewItem);
		} else {
			listViewItem=(ListViewItem)view.getTag();
		}
		// Both branches set the background and the color, so a recycled row loses the previous
		// row's mark. For example, with groupId "7" only a row whose _key is "7" is marked.
		if(groupId!= null && groupId.equals(model._key)){
			listViewItem.Name.setBackground(chooseDrawableBackground);
			listViewItem.Name.setTextColor(chooseColor);
		}else{
			listViewItem.Name.setBackground(noChooseDrawableBackground);
			listViewItem.Name.setTextColor(noChooseColor);
		}
		listViewItem.Name.setText(model._value);
		return view;
	}
	class ListViewItem{
		public TextView Name;
	}
}
