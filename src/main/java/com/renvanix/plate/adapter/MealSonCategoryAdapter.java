/*
 * Lists subcategory names, one text row each, and forwards a tap on a row, with its position, to a
 * GoodChildOnItemClickListener declared in AllCategoryChildAdapter. The list set by setList is
 * read on every getCount and getView call, and rows reuse inflated views through a tag holder.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.MealCategorySonModel;

import java.util.List;

public class MealSonCategoryAdapter extends BaseAdapter {

	private List<MealCategorySonModel> list;
	Context mycontext;

	public MealSonCategoryAdapter(Context mycontext) {
		super();
		this.mycontext = mycontext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	/**
	 * Null until setChildOnItemClickListener runs; taps before then are dropped.
	 */
	AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener;

	public void setChildOnItemClickListener(
			AllCategoryChildAdapter.GoodChildOnItemClickListener listener) {
		this.childOnItemClickListener = listener;
	}

	@Override
	public View getView(final int index, View v, ViewGroup p) {
		Tag t;
		if (v == null) {
			v = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemchild,
					p, false);
			t = new Tag();

			t.name = (TextView) v.findViewById(R.id.listnamechild);
			v.setTag(t);
		} else {
			t = (Tag) v.getTag();
		}
		MealCategorySonModel model = list.get(index);
		t.name.setText(model.getCat_name());
		// Attached on each bind so a recycled row reports its current index, not the one it was
		// created for.
		v.setOnClickListener(new ClickListener(index));

		return v;
	}

	/**
	 * Raw List; elements are cast to MealCategorySonModel only when a row is bound, and the view
	 * is not refreshed here.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		return this.list;
	}

	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		public void onClick(View v) {
			if (childOnItemClickListener != null) {

				childOnItemClickListener.onItemClick(v, pos);

			}
		}
	}

	class Tag {
		public TextView name;
	}

	/**
	 * Returns null whatever the position; callers read entries from getList.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
