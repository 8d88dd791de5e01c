/*
 * Builds a drop-down menu half the screen wide with five tappable rows, each forwarded to the
 * matching OnclickItems method. It puts the community name into the header when one is given. It
 * hides the pay-code row and its separator when SHTApp.house_position is 1. A row tap does not
 * close the menu; only a touch released above R.id.pop_layout does.
 */
package com.renvanix.plate.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;

public class FirstPagePopupWindow extends PopupWindow implements
		View.OnClickListener {
	/**
	 * Null until setOnclickItems is called; taps are ignored until then.
	 */
	OnclickItems onclickItems;

	public FirstPagePopupWindow(final Activity context, String communityName) {
		super(context);
		// 设置弹出窗体的View
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.pop, null);
		// 设置按钮监听

		mMenuView.findViewById(R.id.ll_sys).setOnClickListener(this);
		mMenuView.findViewById(R.id.ll_paycode).setOnClickListener(this);
		mMenuView.findViewById(R.id.ll_yj).setOnClickListener(this);
		mMenuView.findViewById(R.id.ll_frqb).setOnClickListener(this);
		// A null or empty name leaves the layout's default header text in place.
		if (!TextUtils.isEmpty(communityName))
			((TextView) mMenuView.findViewById(R.id.tv_communityname))
					.setText(communityName);
		mMenuView.findViewById(R.id.ll_shanghu).setOnClickListener(this);

		// The static flag is read once at construction, so later changes to it do not affect an
		// existing menu.
		if (SHTApp.house_position == 1) {
			mMenuView.findViewById(R.id.ll_paycode).setVisibility(View.GONE);
			mMenuView.findViewById(R.id.lines).setVisibility(View.GONE);
		}

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(SHTApp.screenWidth / 2);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可获得焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.weixinstyle);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Only the vertical position is tested: with pop_layout's top at 40, a release at y=10
		// dismisses, while taps below or beside it do not.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes the gesture so this listener also receives the
				// ACTION_UP.
				return true;
			}
		});
	}

	/**
	 * Replaces any earlier handler; only the last one set is called.
	 */
	public void setOnclickItems(OnclickItems onclickItems) {
		this.onclickItems = onclickItems;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id and leaves the popup open, so the handler decides
		// whether to dismiss; unknown ids do nothing.
		switch (v.getId()) {
		case R.id.ll_shanghu:
			if (onclickItems != null) {
				onclickItems.shanghu();
			}
			break;
		case R.id.ll_sys:
			if (onclickItems != null) {
				onclickItems.saoyisao();
			}
			break;

		case R.id.ll_paycode:
			if (onclickItems != null) {
				onclickItems.paycode();
			}
			break;

		case R.id.ll_yj:
			if (onclickItems != null) {
				onclickItems.yongjin();
			}
			break;

		case R.id.ll_frqb:
			if (onclickItems != null) {
				onclickItems.fengrunqianbao();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * One method per menu row: saoyisao for ll_sys, paycode for ll_paycode, yongjin for ll_yj,
	 * fengrunqianbao for ll_frqb, shanghu for ll_shanghu.
	 */
	public static interface OnclickItems {
		public void saoyisao();

		public void paycode();

		public void yongjin();

		public void fengrunqianbao();

		public void shanghu();
	}
}
