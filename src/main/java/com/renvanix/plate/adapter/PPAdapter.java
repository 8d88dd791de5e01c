/*
 * Binds NewPingJiaModel reviews to item_pingjia rows, each with a rating, time, nickname, a
 * comment capped at its maxLine, an optional picture grid and an optional merchant reply. The
 * constructor estimates how many 14sp characters fit on one row. getView uses that estimate to
 * decide whether the comment overflows and needs the jiantou expander. Taps on a picture go to
 * clickCheckBigImgListener with both the review index and the picture index.
 */
package com.renvanix.plate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.interfaces.InterFaces;
import com.renvanix.plate.model.NewPingJiaModel;
import com.renvanix.plate.util.DisplayUtil;

import java.util.List;

public class PPAdapter extends BaseAdapter{

	Context mycontext;
	
	/**
	 * Held by reference, so setMoreList appends into the very list passed to setList. setList must
	 * therefore be given a mutable list first.
	 */
	private List<NewPingJiaModel> list;
	//文字简略显示
		int textCountOneLines;//屏幕上一行可显示文字的多少
		/**
		 * Text width in pixels: the screen width minus a width12 margin on each side.
		 */
		int contentWidth;
	public List<NewPingJiaModel> getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	/**
	 * Appends each model in order, and a null or empty argument leaves the list unchanged. No
	 * notifyDataSetChanged is called here, so the caller must refresh the view.
	 */
	public void setMoreList(List<NewPingJiaModel> list) {
		if (list==null||list.size() == 0) {			
			return;
		}
		for (NewPingJiaModel mobile : list) {
			this.list.add(mobile);
		}
	}
	public PPAdapter(Context mycontext){
		this.mycontext = mycontext;
		//文字简略显示
				contentWidth = SHTApp.screenWidth-(int)(2*this.mycontext.getResources().getDimension(R.dimen.width12));
				int sp = 14;
				int pieceWidth = DisplayUtil.sp2px(mycontext, sp);
				// Ceiling of contentWidth / pieceWidth. For example, 1000 px at 42 px per
				// character gives 23 remainder 34, so 24.
				if((contentWidth % pieceWidth)==0){
					textCountOneLines = contentWidth/pieceWidth;
				}else{
					textCountOneLines = contentWidth/pieceWidth+1;
				}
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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// The holder is stored in the tag on first inflation and read back on recycled views.
		// Every field below is therefore set on each call, because a recycled row still shows the
		// previous review.
		ListViewItem listViewItem = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_pingjia, parent, false);
			listViewItem = new ListViewItem();
			listViewItem.time = (TextView) convertView
					.findViewById(R.id.time);
			listViewItem.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			listViewItem.content = (TextView) convertView
					.findViewById(R.id.content);
			listViewItem.reply_content = (TextView) convertView
					.findViewById(R.id.reply_content);
			listViewItem.img_gridview = (GridView) convertView.findViewById(R.id.img_gridview);
			listViewItem.rating = (RatingBar) convertView.findViewById(R.id.rating);
			listViewItem.jiantou = (RelativeLayout) convertView.findViewById(R.id.jiantou);
			convertView.setTag(listViewItem);

		} else {
			listViewItem = (ListViewItem) convertView.getTag();
		}
		final NewPingJiaModel mobile = list.get(position);
		if(mobile.picList==null||mobile.picList.size()==0){
			listViewItem.img_gridview.setVisibility(View.GONE);
		}else{
			listViewItem.img_gridview.setVisibility(View.VISIBLE);
			int heightCount = 0;
			// Rows of the four-column grid, rounded up. Five pictures give 5/4 = 1 remainder 1, so
			// 2 rows, and the grid is sized 4 × width65 wide by 2 × width65 tall.
			if(mobile.picList.size()%4==0){
				heightCount = mobile.picList.size()/4;
			}else{
				heightCount = mobile.picList.size()/4+1;
			}
			int height = (int) (mycontext.getResources().getDimension(R.dimen.width65)*heightCount);
			int width = (int) (mycontext.getResources().getDimension(R.dimen.width65)*4);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, height);
			listViewItem.img_gridview.setLayoutParams(layoutParams2);
			
			// A fresh image adapter and listener are made per bind. The listener captures this
			// row's position, so the callback gets (review index, picture index).
			NewPingJiaImgAdapter adapter = new NewPingJiaImgAdapter(mycontext);
			adapter.setList(mobile.picList);
			listViewItem.img_gridview.setAdapter(adapter);
			listViewItem.img_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView, int position2,
						long id) {
					if (clickCheckBigImgListener != null) {
						clickCheckBigImgListener.onItemClick(position,position2);
					}
				}
			});
		}
		
		listViewItem.rating.setRating((float)mobile.score);
		listViewItem.time.setText(mobile.add_time);
		listViewItem.nickname.setText(mobile.nickname);
		// maxLine lives on the model, so the expanded state survives row recycling.
		listViewItem.content.setMaxLines(mobile.maxLine);
		listViewItem.content.setText(mobile.comment);
		
		int lines = 0;
		// Estimated line count, rounded up, from the character count. A null comment counts as
		// empty.
		int commentLength = mobile.comment == null ? 0 : mobile.comment.length();
		// With 24 characters per line, a 50-character comment gives 50/24 = 2 remainder 2, so 3
		// lines. If maxLine is 2, the jiantou is shown.
		if ((commentLength % textCountOneLines) == 0) {
			lines = commentLength / textCountOneLines;
		} else {
			lines = commentLength / textCountOneLines + 1;
		}
		if (lines > mobile.maxLine) {
			listViewItem.jiantou.setVisibility(View.VISIBLE);
			listViewItem.jiantou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Raising maxLine to 20 and notifying rebinds this row with setMaxLines(20).
					// The 3-line example then gives 3 ≤ 20 and the jiantou hides.
					mobile.maxLine=20;
					notifyDataSetChanged();
				}
			});
		} else {
			listViewItem.jiantou.setVisibility(View.GONE);
		}
		// A null or empty reply hides the whole li_reply block, which is looked up by id here
		// rather than kept in the holder.
		if(mobile.merchant_reply_content == null || mobile.merchant_reply_content.equals("")){
			((LinearLayout)convertView.findViewById(R.id.li_reply)).setVisibility(View.GONE);
		}else{
			((LinearLayout)convertView.findViewById(R.id.li_reply)).setVisibility(View.VISIBLE);
			listViewItem.reply_content.setText(mobile.merchant_reply_content);
		}
		return convertView;
	}

	class ListViewItem {
		 public TextView time;
		 public TextView nickname;
		 public TextView content;
		 public TextView reply_content;
		 public GridView img_gridview;
		 public RatingBar rating;
		 public RelativeLayout jiantou;
	}
	/**
	 * When null, picture taps do nothing.
	 */
	private InterFaces.OnItemClickCheckBigImgListener clickCheckBigImgListener;
	public InterFaces.OnItemClickCheckBigImgListener getClickCheckBigImgListener() {
		return clickCheckBigImgListener;
	}
	public void setClickCheckBigImgListener(InterFaces.OnItemClickCheckBigImgListener clickCheckBigImgListener) {
		this.clickCheckBigImgListener = clickCheckBigImgListener;
	}
	
	
}
