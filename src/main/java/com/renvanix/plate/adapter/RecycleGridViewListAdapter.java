/*
 * Binds product models to grid cells showing image, name, price, rating text, a sales or new-item
 * label, minimum order, a count badge and discount labels. Each cell's look is decided on every
 * bind from model fields: whether it is the highlighted product (goodsId), whether a flash sale
 * applies, and whether it has a format. Each visibility toggle is set in both branches, so a
 * recycled cell never keeps state from its previous product. Taps on the add icon go to the
 * gridAdd callback and taps on the cell go to the item listener, both with the bound position.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvanix.plate.R;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.KDGoodsModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class RecycleGridViewListAdapter extends RecyclerView.Adapter<RecycleGridViewListAdapter.ViewHolder> {

	private List<KDGoodsModel> list;
	/**
	 * Product id of the cell to highlight; compared with each model's product_id on bind.
	 */
	private String goodsId;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public List<KDGoodsModel> getList() {
		return list;
	}

	public void setList(List<KDGoodsModel> list) {
		this.list = list;
	}

	Context mycontext;
	public RecycleGridViewListAdapter(Context mContext) {
		mycontext = mContext;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kd_grid, parent, false);
		return new ViewHolder(view);

	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		final KDGoodsModel model = list.get(position);
		// The matching product gets the goods background and every other cell the mainmenu one, so
		// the highlight moves once the id changes and the grid is rebound.
		if (model.getProduct_id().equals(goodsId)) {
			holder.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.goods));
		} else {
			holder.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.mainmenu));
		}
		Glide.with(mycontext).load(model.getProduct_image()).centerCrop().placeholder(null).crossFade().into(holder.img);
		holder.name.setText(model.getProduct_name());
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (add != null) {
					// Sends price, stock and packing charge along with the position, so the
					// callback does not have to look the model up again.
					add.add(arg0, position, model.getProduct_price(), model.getStock(),model.getPacking_charge());
				}
			}
		});
		// counts is a public field on the model; the badge appears only for a positive value.
		if (model.counts > 0) {
			if (holder.counts.getVisibility() != View.VISIBLE) {
				holder.counts.setVisibility(View.VISIBLE);
			}
			holder.counts.setText("" + model.counts);
		} else {
			if (holder.counts.getVisibility() != View.GONE) {
				holder.counts.setVisibility(View.GONE);
			}
		}

		// Flash-sale styling needs is_seckill_price with a limit_type other than 1; a flash-sale
		// product with limit_type 1 takes the else branch. Example: seckill true, limit_type 2,
		// max_num 3 and no format shows the icon, a label built from 3 and the unit, and the
		// struck-through old price.
		if (model.isIs_seckill_price() && model.getLimit_type() != 1) {
			if (holder.img_xianshi.getVisibility() != View.VISIBLE) {
				holder.img_xianshi.setVisibility(View.VISIBLE);
			}
			if (holder.xianshi.getVisibility() != View.VISIBLE) {
				holder.xianshi.setVisibility(View.VISIBLE);
			}
			// A positive max_num puts the limit and unit into the label; otherwise the generic
			// discount text is used.
			if (model.getMax_num() > 0) {
				holder.xianshi.setText(mycontext.getResources().getString(R.string.limitDicountForCount, model.getMax_num(), model.getUnit()));
			} else {
				holder.xianshi.setText(mycontext.getResources().getString(R.string.limitdicount));
			}
			// The struck-through original price appears only for products without a format;
			// products with a format hide it.
			if (!model.isHas_format()) {
				if (holder.oid_price.getVisibility() != View.VISIBLE) {
					holder.oid_price.setVisibility(View.VISIBLE);
				}
				holder.oid_price.setText("¥" + Utils.doubleTrans(model.getO_price()));
				// Turns on strike-through so the original price reads as crossed out.
				holder.oid_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				if (holder.oid_price.getVisibility() != View.GONE) {
					holder.oid_price.setVisibility(View.GONE);
				}
			}

		} else {
			if (holder.img_xianshi.getVisibility() != View.GONE) {
				holder.img_xianshi.setVisibility(View.GONE);
			}
			// When there is no flash sale, the label appears only for a positive max_num. Its
			// wording depends on whether limit_type is 0. oid_price is hidden in both branches,
			// so a reused cell never keeps a visible old price.
			if (model.getMax_num() > 0) {
				if (holder.xianshi.getVisibility() != View.VISIBLE) {
					holder.xianshi.setVisibility(View.VISIBLE);
				}
				if (holder.oid_price.getVisibility() != View.GONE) {
					holder.oid_price.setVisibility(View.GONE);
				}
				if (model.getLimit_type() == 0) {
					holder.xianshi.setText(mycontext.getResources().getString(R.string.limitDicountForCount1, model.getMax_num(), model.getUnit()));
				} else {
					holder.xianshi.setText(mycontext.getResources().getString(R.string.limitDicountForCount2, model.getMax_num(), model.getUnit()));
				}
			} else {
				if (holder.xianshi.getVisibility() != View.GONE) {
					holder.xianshi.setVisibility(View.GONE);
				}
				if (holder.oid_price.getVisibility() != View.GONE) {
					holder.oid_price.setVisibility(View.GONE);
				}
			}
		}

		// Products with a format show the spec label and hide the add icon, so the add callback
		// cannot be reached from their cell.
		if (model.isHas_format()) {
			if (holder.te_guige.getVisibility() != View.VISIBLE) {
				holder.te_guige.setVisibility(View.VISIBLE);
			}
			if (holder.add.getVisibility() != View.GONE) {
				holder.add.setVisibility(View.GONE);
			}
		} else {
			if (holder.te_guige.getVisibility() != View.GONE) {
				holder.te_guige.setVisibility(View.GONE);
			}
			if (holder.add.getVisibility() != View.VISIBLE) {
				holder.add.setVisibility(View.VISIBLE);
			}
		}
		// Only a flash-sale product that also has a format gets the " 起" suffix after its price;
		// every other product shows the plain price.
		if (model.isHas_format() && model.isIs_seckill_price()) {
			holder.price.setText("¥" + Utils.doubleTrans(model.getProduct_price()) + " 起");
		} else {
			holder.price.setText("¥" + Utils.doubleTrans(model.getProduct_price()));
		}
		// product_sale is a string converted by Utils.stringToDouble. A positive value shows the
		// sold count with the unit; otherwise an is_new of 1 shows the new-item label, and
		// anything else hides the view and clears its text.
		if (Utils.stringToDouble(model.getProduct_sale()) > 0) {
			holder.sale.setVisibility(View.VISIBLE);
			holder.sale.setText("已售" + model.getProduct_sale() + model.getUnit());
		} else {
			if (model.getIs_new() == 1) {
				holder.sale.setText("新品上市");
				holder.sale.setVisibility(View.VISIBLE);
			} else {
				holder.sale.setVisibility(View.GONE);
				holder.sale.setText("");
			}
		}
		// The minimum-order label appears only for a positive min_num.
		if (model.getMin_num() > 0) {
			holder.tv_qigou.setVisibility(View.VISIBLE);
			holder.tv_qigou.setText(mycontext.getResources().getString(R.string.min_num, model.getMin_num(), model.getUnit()));
		} else {
			holder.tv_qigou.setVisibility(View.GONE);
		}

		holder.reply.setText("好评" + model.getProduct_reply());
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView img;
		public ImageView add;
		public ImageView img_xianshi;
		public TextView name;
		public TextView reply;
		public TextView sale;
		public TextView price;
		public TextView counts;
		public TextView te_guige;
		public TextView oid_price;
		public LinearLayout li_main;
		public TextView xianshi;
		public TextView tv_qigou;
		public final View root;

		public ViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.img);
			add = (ImageView) view.findViewById(R.id.add);
			img_xianshi = (ImageView) view.findViewById(R.id.img_xianshi);
			name = (TextView) view.findViewById(R.id.name);
			reply = (TextView) view.findViewById(R.id.reply);
			sale = (TextView) view.findViewById(R.id.sale);
			price = (TextView) view.findViewById(R.id.price);
			counts = (TextView) view.findViewById(R.id.counts);
			te_guige = (TextView) view.findViewById(R.id.te_guige);
			oid_price = (TextView) view.findViewById(R.id.oid_price);
			li_main = (LinearLayout) view.findViewById(R.id.li_main);
			xianshi = (TextView) view.findViewById(R.id.xianshi);
			tv_qigou = (TextView) view.findViewById(R.id.tv_qigou);
			root = view;
		}
	}

	InterFaces.OnItemClickListener mOnItemClickListener;

	InterFaces.gridAdd add;

	public void setOnItemClickListener(InterFaces.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be attached before setList; setList does
		// not notify, so callers must refresh afterward.
		return list == null ? 0 : list.size();
	}

	public void setAdd(InterFaces.gridAdd add) {
		this.add = add;
	}


}
