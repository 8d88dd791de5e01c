/*
 * Shows the details of one room category from a HotelFatherModel: a swipeable picture pager with
 * page dots, labelled text rows and an OK button. The constructor stores the model, the context
 * and the dot size before calling setContentView. This order matters because the overridden
 * setContentView reads all three while it builds the pager and fills the rows. Glide loads each
 * picture into its own ImageView, a TakeOutAdvAdapter pages those views, and a page listener moves
 * the focused dot. A click on OK or on the root view informs the shared listener and then
 * dismisses the dialog.
 */
package com.renvanix.plate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvanix.plate.R;
import com.renvanix.plate.adapter.TakeOutAdvAdapter;
import com.renvanix.plate.model.HotelFatherModel;

import java.util.ArrayList;
import java.util.List;

public class HotelFatherDialog extends Dialog implements View.OnClickListener {

	private OnDialogClickListener mClickListener;

	private static final int LOOPIMGTIME = 5000;
	private static final int LOOPINDEX = 1;
	private ViewPager advPager = null;
	private List<View> topViewList;
	private RelativeLayout rl_viewpager;
	private LinearLayout indicatePoints;
	private int what = 0;
	/**
	 * Side length in pixels of each square indicator dot, read from a dimension resource.
	 */
	private int pointMargin;
	private int topImgLength;
	/**
	 * Set to false while a finger is down or moving on the pager, and back to true on release.
	 */
	private boolean isContinue = true;
	/**
	 * Index of the dot currently drawn as focused. It starts at 0 to match loadAdvImg, which draws
	 * the first dot focused.
	 */
	private int prePosition = 0;
	private HotelFatherModel fatherModel;
	private Button okBtn;
	private Context context;

	public HotelFatherDialog(Context context, HotelFatherModel model) {
		super(context, R.style.interactiveDialog);
		fatherModel = model;
		this.context = context;
		// Must be computed before setContentView below, because loadAdvImg uses it to size the
		// dots.
		pointMargin = (int) context.getResources().getDimension(
				R.dimen.margintop5);
		setContentView(R.layout.dialog_hotel_father);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			super.setContentView(layoutResID);
			findViewById(R.id.root_view).setOnClickListener(this);
			TextView tv_title = (TextView) findViewById(R.id.dialog_title);
			rl_viewpager = (RelativeLayout) findViewById(R.id.rl_viewpager);
			advPager = (ViewPager) findViewById(R.id.mvp_Ad);
			indicatePoints = (LinearLayout) findViewById(R.id.ll_points);
			// 加载图片
			loadAdvImg();
			tv_title.setText(fatherModel.cat_name);
			TextView tv_zc = (TextView) findViewById(R.id.tv_zc);
			tv_zc.setText("早餐：" + fatherModel.breakfast_info);
			TextView tv_chuang = (TextView) findViewById(R.id.tv_window);
			tv_chuang.setText("窗户：" + fatherModel.window_info);

			TextView tv_fooller = (TextView) findViewById(R.id.tv_fooller);
			tv_fooller.setText("楼层：" + fatherModel.floor_info);

			TextView tv_mj = (TextView) findViewById(R.id.tv_mj);
			tv_mj.setText("面积：" + fatherModel.room_size);

			TextView tv_cx = (TextView) findViewById(R.id.tv_cx);
			tv_cx.setText("床型：" + fatherModel.bed_info);

			TextView tv_nectwork = (TextView) findViewById(R.id.tv_nectwork);
			tv_nectwork.setText("网络：" + fatherModel.network_info);

			TextView tv_qt = (TextView) findViewById(R.id.tv_qt);
			tv_qt.setText("其他信息：" + fatherModel.cat_info);

			okBtn = (Button) findViewById(R.id.dialog_ok);
			okBtn.setOnClickListener(this);
		}
	}

	private void loadAdvImg() {
		// With no pictures, the whole pager area is hidden and no adapter or dots are set up.
		if (fatherModel == null || fatherModel.cat_pic_list.size() == 0) {
			rl_viewpager.setVisibility(View.GONE);
			return;
		}

		rl_viewpager.setVisibility(View.VISIBLE);
		topImgLength = fatherModel.cat_pic_list.size();
		topViewList = new ArrayList<View>();
		// Builds one full-size ImageView per URL, stretched with FIT_XY. Glide fills each view
		// asynchronously, so a page can be blank until its image arrives.
		for (String url : fatherModel.cat_pic_list) {
			ImageView imgView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			imgView.setLayoutParams(params);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);

			Glide.with(context).load(url).into(imgView);
			topViewList.add(imgView);
		}

		if (topViewList == null) {
			return;
		}
		// Clears the dots from any earlier call so the dot count matches the pictures.
		if (this.indicatePoints.getChildCount() > 0) {
			this.indicatePoints.removeAllViews();
		}
		// 只有一张图片时不显示指示点
		for (int i = 0; i < topViewList.size() && topViewList.size() != 1; i++) {
			View imageView = new View(context);
			LinearLayout.LayoutParams layparams = new LinearLayout.LayoutParams(
					pointMargin, pointMargin);
			// A fixed 8-pixel gap, not scaled for screen density, separates the dots.
			layparams.leftMargin = 8;
			imageView.setLayoutParams(layparams);
			if (i == 0) {
				imageView
						.setBackgroundResource(R.drawable.ic_page_indicator_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.ic_page_indicator);
			}
			this.indicatePoints.addView(imageView);
		}
		this.advPager.setAdapter(new TakeOutAdvAdapter(this.topViewList));// 设置填充ViewPager页面的适配器
		// Dots exist only when there are at least two pictures, and that is also the only case in
		// which the page can change and this listener touches them.
		this.advPager.setOnPageChangeListener(new GuidePageChangeListener());
		advPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN has no break, so it falls into the ACTION_MOVE case. Both cases
				// leave isContinue false.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the ViewPager still handles the
				// swipe itself.
				return false;
			}
		});
	}

	public void setOkTitle(String text) {
		if (okBtn != null) {
			okBtn.setText(text);
		}
	}

	public void setCancelTitle(String text) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		// Every click that reaches here ends in dismiss, after the listener, if one is set, has
		// been told.
		dismiss();
	}

	public void setOnDialogClickListener(OnDialogClickListener l) {
		mClickListener = l;
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Stores the new page in what, then moves the focused drawable from the old dot to the
			// new one. For example, going from page 0 to page 2 unfocuses dot 0, focuses dot 2 and
			// sets prePosition to 2.
			what = position;
			indicatePoints.getChildAt(prePosition).setBackgroundResource(
					R.drawable.ic_page_indicator);
			indicatePoints.getChildAt(position).setBackgroundResource(
					R.drawable.ic_page_indicator_focused);
			prePosition = position;
		}
	}
}
