/*
 * Binds a list of CategorySonModel entries to recycled rows that show each category name, and
 * forwards a row tap to an AllCategoryChildAdapter.GoodChildOnItemClickListener with that row's
 * position. setList must supply the data before rows are drawn, though getCount reports zero while
 * the list is null. The listener is read when a tap happens, so it may be set before or after the
 * rows exist.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.model.CategorySonModel;

import java.util.List;

public class KDSonCategoryAdapter extends BaseAdapter{
	Context mycontext;
	private List<CategorySonModel> list;
	/**
	 * Optional; when null, row taps are ignored.
	 */
	AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener;
	public KDSonCategoryAdapter(Context context){
		mycontext=context;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers read row data through getList instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setChildOnItemClickListener(AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener) {
		this.childOnItemClickListener = childOnItemClickListener;
	}
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		Tag tag =null;
		// A new row gets its TextView looked up once and cached in a Tag; a recycled row reuses
		// that Tag.
		if (view==null){
			view=LayoutInflater.from(mycontext).inflate(R.layout.mylistiemchild, arg2, false);
			tag=new Tag();
			tag.name=(TextView)view.findViewById(R.id.listnamechild);
			view.setTag(tag);
		}else{
			tag=(Tag)view.getTag();
		}
		CategorySonModel m =list.get(position);
		tag.name.setText(m.getCat_name());
		// A fresh listener is attached on every bind so a recycled row reports its current
		// position, not the one it was first built for.
		view.setOnClickListener(new ClickListener(position));
		return view;
	}

	/**
	 * Raw List: every element must be a CategorySonModel, or getView fails on the cast when the
	 * row is drawn.
	 */
	public void setList(List l) {
		this.list = l;
	}

	public List getList() {
		return list;
	}
	class Tag{
		public TextView name;
	}
	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		public void onClick(View view) {
			if (childOnItemClickListener != null) {
				childOnItemClickListener.onItemClick(view, pos);
			}
		}
	}
}
