/*
 * Binds review models to list rows: reviewer avatar, name and time, star rating, optional delivery
 * score, comment text, tagged goods, and an optional merchant reply with its time. Each optional
 * part is shown or hidden on every bind depending on whether its data is present, so recycled rows
 * are reset. The list comes from setList, and a row tap reports the bound position to the item
 * listener.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.PJModel;
import com.renvanix.plate.util.Utils;

import java.util.List;

public class RecyclePJListAdapter extends RecyclerView.Adapter<RecyclePJListAdapter.ViewHolder> {

	private List<PJModel> list;


	public List<PJModel> getList() {
		return list;
	}

	public void setList(List<PJModel> list) {
		this.list = list;
	}

	public Context mContext;
	/**
	 * Shared ImageLoader instance; avatars load with the head-image disk-cache options held in
	 * SHTApp.
	 */
	private ImageLoader imageLoader;


	public RecyclePJListAdapter(Context context) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pj, parent, false);
		return new ViewHolder(view);

	}

	/**
	 * Overwritten on each bind, so it holds the most recently bound model, not necessarily a
	 * visible or clicked one; the click handler does not read it.
	 */
	private PJModel model;

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		model = list.get(position);
		holder.time1.setText(model.getAdd_time_hi());
		holder.name.setText(model.getNickname());
		imageLoader.displayImage(model.getAvatar(),
				holder.img, SHTApp.options_cacheOnDisc_HeadImg);
		// The delivery score shows only when positive, as "配送" plus Utils.doubleTrans of the score
		// plus "星".
		if (model.getDeliver_score() > 0) {
			if (holder.pscount.getVisibility() != View.VISIBLE) {
				holder.pscount.setVisibility(View.VISIBLE);
			}
			holder.pscount.setText("配送" + Utils.doubleTrans(model.getDeliver_score()) + "星");
		} else {
			if (holder.pscount.getVisibility() != View.GONE) {
				holder.pscount.setVisibility(View.GONE);
			}
		}
		holder.room_ratingbar.setRating(model.getScore());
		// An empty or null comment hides the text view instead of showing a blank line.
		if (TextUtils.isEmpty(model.getComment())) {
			if (holder.reply1.getVisibility() != View.GONE) {
				holder.reply1.setVisibility(View.GONE);
			}
		} else {
			if (holder.reply1.getVisibility() != View.VISIBLE) {
				holder.reply1.setVisibility(View.VISIBLE);
			}
			holder.reply1.setText(model.getComment());
		}
		// Goods names are joined with one space after each, trailing space included, e.g. ["A",
		// "B"] gives "A B ".
		List<String> sublist = model.getGoods();
		if (sublist != null && sublist.size() != 0) {
			if (holder.li_zan.getVisibility() != View.VISIBLE) {
				holder.li_zan.setVisibility(View.VISIBLE);
			}
			StringBuilder stringBuilder = new StringBuilder();
			for (String data : sublist) {
				stringBuilder.append(data).append(" ");
			}
			holder.te_zan.setText(stringBuilder.toString());
		} else {
			if (holder.li_zan.getVisibility() != View.GONE) {
				holder.li_zan.setVisibility(View.GONE);
			}
		}

		// The reply text and its re_reply container are toggled together; time2 is written only
		// when a reply exists.
		if (TextUtils.isEmpty(model.getMerchant_reply_content()))  {
			if (holder.reply2.getVisibility() != View.GONE) {
				holder.reply2.setVisibility(View.GONE);
			}
			if (holder.re_reply.getVisibility() != View.GONE) {
				holder.re_reply.setVisibility(View.GONE);
			}
		} else {
			if (holder.reply2.getVisibility() != View.VISIBLE) {
				holder.reply2.setVisibility(View.VISIBLE);
			}
			if (holder.re_reply.getVisibility() != View.VISIBLE) {
				holder.re_reply.setVisibility(View.VISIBLE);
			}
			holder.reply2.setText(model.getMerchant_reply_content());
			// merchant_reply_time is multiplied by 1000L before formatting, turning seconds into
			// milliseconds, e.g. 60 becomes 60000; the long literal makes the product a long.
			holder.time2.setText(Utils.changeToTimeYMDHm(model.getMerchant_reply_time() * 1000L));
		}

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
		public TextView name;
		public TextView reply1;
		public TextView pscount;
		public TextView reply2;
		public RelativeLayout re_reply;
		public TextView time1;
		public TextView time2;
		public TextView te_zan;
		public ImageView img;
		public LinearLayout li_zan;
		public RatingBar room_ratingbar;
		public final View root;

		public ViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.name);
			img = (ImageView) view.findViewById(R.id.img);
			time1 = (TextView) view.findViewById(R.id.time1);
			time2 = (TextView) view.findViewById(R.id.time2);
			te_zan = (TextView) view.findViewById(R.id.te_zan);
			name = (TextView) view.findViewById(R.id.name);
			reply1 = (TextView) view.findViewById(R.id.reply1);
			reply2 = (TextView) view.findViewById(R.id.reply2);
			re_reply = (RelativeLayout) view.findViewById(R.id.re_reply);
			room_ratingbar = (RatingBar) view.findViewById(R.id.room_ratingbar);
			li_zan = (LinearLayout) view.findViewById(R.id.li_zan);
			pscount = (TextView) view.findViewById(R.id.pscount);
			root = view;
		}
	}

	InterFaces.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(InterFaces.OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}


	@Override
	public int getItemCount() {
		// A null list counts as empty; setList does not notify by itself, so callers refresh the
		// list after replacing it.
		return list == null ? 0 : list.size();
	}


}
