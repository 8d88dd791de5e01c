/*
 * Binds MerchantsFatherModel entries into rows of the mytuanlistsitem layout. Each entry is either
 * a store with nested deals (type "store") or a standalone deal. A store row shows a header, its
 * first child deal in the fixed li1 block, and further children inflated into li2 by getSonView.
 * When more than two children exist, only one extra child is shown with a load-more bar, until
 * myItemClick sets the store's isShowAllViews flag and rebinds through notifyDataSetChanged. Deal
 * taps reach the event callback with group id, pin count and trade type, and setLimit can cap the
 * number of rows.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.model.MerchantsFatherModel;
import com.renvanix.plate.model.MerchantsSonModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class NewTuanGouListAdapter extends BaseAdapter {
	/**
	 * The list stored by setList. setMoreList appends to this same object, so later pages grow the
	 * list that was passed in.
	 */
	private List<MerchantsFatherModel> list;
	private List moreList;
	Context mycontext;
	private LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * Receives header taps (topClick with the row position) and deal taps (turnToWeb). Every call
	 * site checks it for null.
	 */
	TuanGouListAdapter.myAllOnclickEvent event;
	/**
	 * Row cap used by getCount; 0 or a negative value means no cap.
	 */
	private int limit;
	String type;

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * Appends the given entries to the current list, which must already be set. It does not
	 * notify, so the new rows appear only after a later notifyDataSetChanged.
	 */
	public void setMoreList(List<MerchantsFatherModel> moreList) {
		for (MerchantsFatherModel model : moreList) {
			list.add(model);
		}
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public NewTuanGouListAdapter(Context mycontext) {
		this.mycontext = mycontext;
		inflater = LayoutInflater.from(this.mycontext);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * With limit 3 and 5 entries this returns 3; with limit 10 it returns 5; with limit 0 it
	 * returns all 5.
	 */
	@Override
	public int getCount() {
		int size = (list == null) ? 0 : list.size();
		if (limit > 0) {
			return (limit < size) ? limit : size;
		}
		return size;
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
			convertView = inflater
					.inflate(R.layout.mytuanlistsitem, parent, false);
			listViewItem = new ListViewItem();
			listViewItem.sjname = (TextView) convertView.findViewById(R.id.sjname);
			listViewItem.range = (TextView) convertView.findViewById(R.id.range);
			listViewItem.texts = (TextView) convertView.findViewById(R.id.texts);
			listViewItem.loadmore = (RelativeLayout) convertView.findViewById(R.id.loadmore);
			listViewItem.li1 = (LinearLayout) convertView.findViewById(R.id.li1);
			listViewItem.li2 = (LinearLayout) convertView.findViewById(R.id.li2);
			listViewItem.re_top = (RelativeLayout) convertView.findViewById(R.id.re_top);
			listViewItem.img = (ImageView) convertView.findViewById(R.id.img);
			listViewItem.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
			listViewItem.price = (TextView) convertView.findViewById(R.id.price);
			listViewItem.weixin = (TextView) convertView.findViewById(R.id.weixin);
			listViewItem.salecounts = (TextView) convertView.findViewById(R.id.salecounts);
			listViewItem.name = (TextView) convertView.findViewById(R.id.name);
			listViewItem.group_name = (TextView) convertView.findViewById(R.id.group_name);
			listViewItem.old_price = (TextView) convertView.findViewById(R.id.old_price);

			convertView.setTag(listViewItem);
		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		final MerchantsFatherModel fatherModel = list.get(position);
		// The shared type field is overwritten on each bind and holds only the most recently bound
		// entry's type.
		type = fatherModel.type;
		// Only the exact string "store" selects the store layout. Null, empty or any other type
		// falls to the standalone-deal branch.
		if (!TextUtils.isEmpty(type) && type.equals("store")) {// 商家
			listViewItem.re_top.setVisibility(View.VISIBLE);
			listViewItem.sjname.setText(fatherModel.store_name);
			listViewItem.range.setText(fatherModel.range_txt);

			listViewItem.re_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (event != null) {
						event.topClick(position);
					}
				}
			});
			// A store without child deals shows only its header. li2 is cleared because a recycled
			// row may still hold child views from another store.
			if (fatherModel.sonList == null || fatherModel.sonList.size() == 0) {
				listViewItem.li1.setVisibility(View.GONE);
				listViewItem.loadmore.setVisibility(View.GONE);
				listViewItem.li2.removeAllViews();
				return convertView;
			}
			listViewItem.li1.setVisibility(View.VISIBLE);

			// The first child always fills the fixed li1 block, so getSonView is only called from
			// index 1 onward.
			final MerchantsSonModel model1 = fatherModel.sonList.get(0);
			// getDouble treats null, empty or unparseable text as 0, which hides the
			// extra-discount label.
			if (getDouble(model1.wx_cheap) <= 0) {
				listViewItem.weixin.setVisibility(View.GONE);
			} else {
				listViewItem.weixin.setVisibility(View.VISIBLE);
				listViewItem.weixin.setText("APP再减" + model1.wx_cheap + "元");
			}
			listViewItem.name.setVisibility(View.GONE);
			imageLoader.displayImage(model1.list_pic, listViewItem.img,
					SHTApp.options_cacheOnDisc);
			listViewItem.price.setText("" + model1.price);
			listViewItem.group_name.setText(model1.group_name);
			listViewItem.group_name.setMaxLines(2);
			listViewItem.salecounts.setText(model1.sale_txt);

			// onclicks looks up the child by index when tapped, so li1 reports child 0 of this
			// store.
			listViewItem.li1.setOnClickListener(new onclicks(fatherModel, 0));
			if (model1.old_price > 0) {// 原价大于0显示原价
				listViewItem.old_price.setVisibility(View.VISIBLE);
				listViewItem.old_price.setText(Utils
						.doubleTrans(model1.old_price) + "元");
				// setFlags replaces all paint flags with strike-through alone.
				listViewItem.old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				listViewItem.old_price.setVisibility(View.GONE);
			}
			if (model1.pin_num > 0) {// 拼团大于0显示拼团标志
				listViewItem.imgpg.setVisibility(View.VISIBLE);
			} else {
				listViewItem.imgpg.setVisibility(View.GONE);
			}

			listViewItem.loadmore.setVisibility(View.GONE);

			// li2 must be emptied first; otherwise a recycled row would pile up child views from
			// earlier binds.
			if(listViewItem.li2.getChildCount() > 0){
				listViewItem.li2.removeAllViews();
			}
			
			// son_counts, not sonList.size(), decides how many children are drawn, so sonList must
			// hold at least son_counts entries. Example: son_counts 4 with isShowAllViews true
			// adds children 1, 2 and 3 to li2, and only child 3 has its divider hidden as the last
			// one. With the flag false, only child 1 is added and the load-more bar appears.
			if (fatherModel.son_counts == 2) {
				listViewItem.li2.addView(getSonView(fatherModel, 1, false));
				listViewItem.loadmore.setVisibility(View.GONE);
			} else if (fatherModel.son_counts > 2) {
				listViewItem.li2.addView(getSonView(fatherModel, 1, false));
				listViewItem.loadmore.setVisibility(View.GONE);
				if (fatherModel.isShowAllViews) {
					int countsChild = fatherModel.son_counts;// 子view的个数
					for (int i = 2; i < countsChild; i++) {
						if (i == countsChild - 1) {
							listViewItem.li2.addView(getSonView(fatherModel, i, true));
						} else {
							listViewItem.li2.addView(getSonView(fatherModel, i, false));
						}
					}
				} else {
					// The click marks this store as expanded and rebinds, so the next getView
					// takes the expanded branch above.
					listViewItem.loadmore.setVisibility(View.VISIBLE);
					listViewItem.loadmore.setOnClickListener(new myItemClick(
							fatherModel));
				}
				// Counts the children not shown in li1 or the first li2 slot; for example, 5
				// children gives 3.
				listViewItem.texts.setText("其他"+(fatherModel.son_counts-2)+"个"+SHTApp.group_alias_name);// 显示其余未展示的子商品数量
			}
		} else {// 团购
			// Standalone deals reuse the row layout with the header and load-more bar hidden and
			// li2 emptied, since a recycled row may come from a store entry.
			listViewItem.re_top.setVisibility(View.GONE);
			listViewItem.loadmore.setVisibility(View.GONE);
			listViewItem.imgpg.setVisibility(View.GONE);
			if(listViewItem.li2.getChildCount() > 0){
				listViewItem.li2.removeAllViews();
			}
			
			if (getDouble(fatherModel.wx_cheap) <= 0) {
				listViewItem.weixin.setVisibility(View.GONE);
			} else {
				listViewItem.weixin.setVisibility(View.VISIBLE);
				listViewItem.weixin.setText("APP再减" + fatherModel.wx_cheap + "元");
			}
			if (fatherModel.pin_num > 0) {// 拼团大于0显示拼团标志
				listViewItem.imgpg.setVisibility(View.VISIBLE);
			} else {
				listViewItem.imgpg.setVisibility(View.GONE);
			}

			listViewItem.li1.setVisibility(View.VISIBLE);
			listViewItem.name.setVisibility(View.VISIBLE);
			listViewItem.name.setText(fatherModel.s_name);

			imageLoader.displayImage(fatherModel.list_pic, listViewItem.img,
					SHTApp.options_cacheOnDisc);
			listViewItem.price.setText("" + fatherModel.price);

			if (fatherModel.old_price > 0) {// 原价大于0显示原价
				listViewItem.old_price.setVisibility(View.VISIBLE);
				listViewItem.old_price.setText(Utils
						.doubleTrans(fatherModel.old_price) + "元");
				listViewItem.old_price.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				listViewItem.old_price.setVisibility(View.GONE);
			}

			// Max lines is reset on every bind (1 here, 2 for a store's first child), because a
			// recycled row keeps whatever the last bind set.
			listViewItem.group_name.setMaxLines(1);
			listViewItem.group_name.setText(fatherModel.intro);
			listViewItem.salecounts.setText(fatherModel.sale_txt);
			listViewItem.li1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (event != null) {
						event.turnToWeb(fatherModel.group_id, fatherModel.pin_num, fatherModel.trade_type);
					}
				}
			});
		}
		return convertView;
	}

	class ListViewItem {
		TextView sjname, range, texts;
		RelativeLayout loadmore, re_top;
		LinearLayout li1, li2;
		ImageView img,imgpg;
		TextView price, weixin, old_price;
		TextView salecounts;
		TextView name, group_name;
	}

	/**
	 * Inflates a fresh, unparented view for sonList index i so it can be added to li2. b marks the
	 * last child, whose divider line is hidden. These views are not recycled and are rebuilt on
	 * every bind of a store row.
	 */
	private View getSonView(MerchantsFatherModel fatherModel, int i, boolean b) {
		View layout = inflater.inflate(R.layout.tugoulitleitem, null);
		final MerchantsSonModel model = fatherModel.sonList.get(i);

		ImageView img = (ImageView) layout.findViewById(R.id.img2);
		ImageView imgpg = (ImageView) layout.findViewById(R.id.imgpg);

		if (model.pin_num > 0) {// 拼团大于0显示拼团标志
			imgpg.setVisibility(View.VISIBLE);
		} else {
			imgpg.setVisibility(View.GONE);
		}
		
		ImageView lines = (ImageView) layout.findViewById(R.id.lines);
		LinearLayout li = (LinearLayout) layout.findViewById(R.id.li_weixin);
		TextView weixin = (TextView) layout.findViewById(R.id.weixin);
		TextView old_price = (TextView) layout.findViewById(R.id.old_price);
		TextView name = (TextView) layout.findViewById(R.id.title);
		TextView group_name = (TextView) layout.findViewById(R.id.group_name2);
		TextView price = (TextView) layout.findViewById(R.id.price2);
		TextView salecounts = (TextView) layout.findViewById(R.id.salecounts2);

		if (getDouble(model.wx_cheap) <= 0) {
			li.setVisibility(View.GONE);
		} else {
			li.setVisibility(View.VISIBLE);
			weixin.setText("APP再减" + model.wx_cheap + "元");
		}

		if (b) {// 最后一个
			lines.setVisibility(View.GONE);
		} else {
			lines.setVisibility(View.VISIBLE);
		}
		
		name.setVisibility(View.GONE);

		price.setText("" + model.price);

		if (model.old_price > 0) {// 原价大于0显示原价
			old_price.setVisibility(View.VISIBLE);
			old_price.setText(Utils.doubleTrans(model.old_price) + "元");
			old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			old_price.setVisibility(View.GONE);
		}

		imageLoader.displayImage(model.list_pic, img, SHTApp.options_cacheOnDisc);

		group_name.setText(model.group_name);
		salecounts.setText(model.sale_txt);
		
		layout.setOnClickListener(new onclicks(fatherModel, i));
		return layout;
	}

	/**
	 * Child-deal click handler that keeps the parent and an index, and reads sonList at tap time
	 * rather than at bind time.
	 */
	class onclicks implements View.OnClickListener {
		private int _i;
		private MerchantsFatherModel _model;
		MerchantsSonModel _sonModel;

		public onclicks(MerchantsFatherModel model, int i) {
			_i = i;
			_model = model;
		}

		@Override
		public void onClick(View v) {
			_sonModel = _model.sonList.get(_i);
			if (event != null) {
				event.turnToWeb(_sonModel.group_id, _sonModel.pin_num, _sonModel.trade_type);
			}
		}
	}

	public void setEvent(TuanGouListAdapter.myAllOnclickEvent event) {
		this.event = event;
	}

	/**
	 * The expanded state lives on the model rather than on the row, so it survives row recycling
	 * while scrolling.
	 */
	class myItemClick implements View.OnClickListener {
		MerchantsFatherModel lModel;

		public myItemClick(MerchantsFatherModel model) {
			lModel = model;
		}

		@Override
		public void onClick(View v) {
			lModel.isShowAllViews = true;
			notifyDataSetChanged();
		}
	}

	/**
	 * Lenient parse: "2.5" gives 2.5, while null, "" or "abc" give 0.0, so callers can simply test
	 * the result with <= 0.
	 */
	private double getDouble(String str) {
		double nums = 0.00;
		try {
			if (str != null && !str.equals(""))
				nums = Double.parseDouble(str);
		} catch (Exception e) {
			nums = 0.00;
		}
		return nums;
	}

}
