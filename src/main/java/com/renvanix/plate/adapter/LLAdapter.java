/*
 * Renders a feed of LLListModel posts, each with an avatar and nickname from its user model, an
 * optional address, time, optional title, and a grid of post images. Each post also shows its
 * category name, a praise count and a comment count. Taps on the praise area and on grid images
 * are forwarded through interOnClickItemLL with the post position, and for images also the image
 * index. Each bind builds a new LLGridViewAdapter for the post's images and sizes the grid to fit
 * them.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.LLFromModel;
import com.renvanix.plate.model.LLListModel;
import com.renvanix.plate.model.LLUserModel;
import com.renvanix.plate.userdefineview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class LLAdapter extends BaseAdapter {
	Context mycontext;
	private List<LLListModel> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Optional callback, read when a tap happens, so it can be set after rows exist.
	 */
	interOnClickItemLL onClickItemLL;


	public List<LLListModel> getList() {
		return list;
	}

	public void setList(List<LLListModel> list) {
		this.list = list;
	}

	public LLAdapter(Context context) {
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
	public View getView(final int position, View view, ViewGroup arg2) {
		ListViewItem li;
		if (view == null) {
			view = LayoutInflater.from(mycontext).inflate(
					R.layout.item_ll, arg2, false);
			li = new ListViewItem();
			li.name = (TextView) view.findViewById(R.id.name);
			li.img = (RoundImageView) view.findViewById(R.id.img);
			li.address = (TextView) view.findViewById(R.id.address);
			li.time = (TextView) view.findViewById(R.id.time);
			li.content = (TextView) view.findViewById(R.id.content);
			li.gridview = (GridView) view.findViewById(R.id.gridview);
			li.from = (TextView) view.findViewById(R.id.from);
			li.tv_dz = (TextView) view.findViewById(R.id.tv_dz);
			li.tv_pj = (TextView) view.findViewById(R.id.tv_pj);
			li.re_dianzan = (RelativeLayout) view.findViewById(R.id.re_dianzan);
			li.re_pinjia = (RelativeLayout) view.findViewById(R.id.re_pinjia);
			view.setTag(li);
		} else {
			li = (ListViewItem) view.getTag();
		}
		LLListModel m = list.get(position);
		// getUid and getCat_id are dereferenced without checks, so every post must carry both.
		LLUserModel u = m.getUid();
		imageLoader.displayImage(u.getAvatar(), li.img,SHTApp.options_cacheOnDisc_HeadImg);
		li.name.setText(u.getNickname());
		// Cleared when absent so a recycled row does not keep the previous post's address.
		if (!TextUtils.isEmpty(m.getAddress())) {
			li.address.setText("- " + m.getAddress());
		} else {
			li.address.setText("");
		}
		li.time.setText(m.getCreate_time());
		if (!TextUtils.isEmpty(m.getAricle_title())) {
			// Visibility is changed only when it differs, keeping the title's state correct on
			// recycled rows.
			if (li.content.getVisibility() != View.VISIBLE) {
				li.content.setVisibility(View.VISIBLE);
			}
			li.content.setText(m.getAricle_title());
		} else {
			if (li.content.getVisibility() != View.GONE) {
				li.content.setVisibility(View.GONE);
			}
		}
		ArrayList<String> mylist = m.getAricle_img();
		if (mylist != null && mylist.size() != 0) {
			if (li.gridview.getVisibility() != View.VISIBLE) {
				li.gridview.setVisibility(View.VISIBLE);
			}
			// three images per grid row
			int line;
			// Computes rows as the ceiling of count/3: 4 images give 4/3 = 1 plus a partial row,
			// so 2 rows; 6 images give exactly 2.
			if (mylist.size() % 3 == 0) {
				line = mylist.size() / 3;
			} else {
				line = mylist.size() / 3 + 1;
			}
			// Each row is one width100 dimension tall, so 2 rows make the grid twice that height.
			int height = (int) (line * mycontext.getResources().getDimension(
					R.dimen.width100));
			// Built with the application context, not the row's context, on every bind.
			LLGridViewAdapter adapter = new LLGridViewAdapter(
					mycontext.getApplicationContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height);
			li.gridview.setLayoutParams(layoutParams);
			adapter.setList(mylist);
			li.gridview.setAdapter(adapter);
			// Reports both the post position and the tapped image's index in the grid.
			li.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (onClickItemLL != null) {
						onClickItemLL.onClickGridImg(position, arg2);
					}
				}
			});
			// The grid adapter also receives the post position and callback so it can report taps
			// itself.
			adapter.setOnClickItemLL(position, onClickItemLL);
			li.gridview.setClickable(false);
			li.gridview.setPressed(false);
			li.gridview.setEnabled(false);
		} else {
			if (li.gridview.getVisibility() != View.GONE) {
				li.gridview.setVisibility(View.GONE);
			}
		}
		LLFromModel f = m.getCat_id();
		li.from.setText(f.getCat_name());
		// Concatenating an empty string turns the count into text.
		li.tv_dz.setText(m.getAricle_praise_num() + "");
		li.tv_pj.setText(m.getAricle_comment_num());
		li.re_dianzan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (onClickItemLL != null) {
					onClickItemLL.dianZan(position);
				}
			}
		});
		// A value of 1 marks the post as liked, showing the selected icon and the first color; any
		// other value shows the plain icon and grey text.
		if (m.getZan() == 1) {
			li.tv_dz.setTextColor(Color.parseColor("#06c1ae"));
			li.tv_dz.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.dzselect, 0, 0, 0);
		} else {
			li.tv_dz.setTextColor(Color.parseColor("#666666"));
			li.tv_dz.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dz, 0,
					0, 0);
		}
		return view;
	}

	class ListViewItem {
		public TextView name;
		public RoundImageView img;
		public TextView address;
		public TextView time;
		public TextView content;
		public GridView gridview;
		public TextView from;
		public TextView tv_dz;
		public TextView tv_pj;
		public RelativeLayout re_dianzan;
		public RelativeLayout re_pinjia;
	}

	public interOnClickItemLL getOnClickItemLL() {
		return onClickItemLL;
	}

	public void setOnClickItemLL(interOnClickItemLL onClickItemLL) {
		this.onClickItemLL = onClickItemLL;
	}

	/**
	 * Callbacks the host implements to receive post taps, praise taps, comment taps and image
	 * taps.
	 */
	public interface interOnClickItemLL {
		public void onClickMain(int position);

		public void dianZan(int position);

		public void pj(int position);

		public void onClickGridImg(int pos, int index);
	}
}
