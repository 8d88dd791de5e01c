/*
 * A network-free variant of the unlock popup that inflates the same opendoor layout. reset shows
 * the progress state, and refreshPopupWindow reports the outcome: it changes only the status text,
 * and for timeout or failure it also swaps the progress views for fangzi2. A touch released
 * outside the R.id.li area dismisses the window.
 */
package com.renvanix.plate.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.renvanix.plate.R;

@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class OpenDoorPopupWindowCopy extends PopupWindow {

	private ImageView phone;
	private ImageView fangzi;
	private RelativeLayout re_lpp;
	private GifView gif;
	private TextView open_desc;
	private ImageView fangzi2;

	public OpenDoorPopupWindowCopy(Activity activity) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.opendoor, null);
		gif = (GifView) mMenuView.findViewById(R.id.gif);
		gif.setGifImage(R.drawable.gundong);
		open_desc = (TextView) mMenuView.findViewById(R.id.open_desc);
		phone = (ImageView) mMenuView.findViewById(R.id.phone);
		fangzi = (ImageView) mMenuView.findViewById(R.id.fangzi);
		fangzi2 = (ImageView) mMenuView.findViewById(R.id.fangzi2);
		re_lpp = (RelativeLayout) mMenuView.findViewById(R.id.re_lpp);
		// 设置Popuwindows布局
		this.setContentView(mMenuView);
		// 设置全屏显示
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// PopupWindow可获得焦点
		this.setFocusable(true);
		// 设置popuwindows动画
		this.setAnimationStyle(R.style.PopupAnimation2);
		// 设置半透明背景
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击内容区域之外时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The R.id.li bounds are read on every touch, so they follow layout changes; x and
				// y are relative to mMenuView, the view the listener is attached to.
				int top = mMenuView.findViewById(R.id.li).getTop();
				int bottom = mMenuView.findViewById(R.id.li).getBottom();
				int left = mMenuView.findViewById(R.id.li).getLeft();
				int right = mMenuView.findViewById(R.id.li).getRight();

				int y = (int) event.getY();
				int x = (int) event.getX();
				// Only ACTION_UP is checked, so a drag that ends outside the box closes the window
				// even if it started inside.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left || x > right) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view, including
				// touches inside the box.
				return true;
			}
		});
	}

	/**
	 * 开锁重置
	 * */
	public void reset() {
		// Restores the in-progress text and views so the same window can be reused for another
		// attempt.
		open_desc.setText("正在开锁");
		if (fangzi2.getVisibility() != View.GONE) {
			fangzi2.setVisibility(View.GONE);
		}
		if (phone.getVisibility() != View.VISIBLE) {
			phone.setVisibility(View.VISIBLE);
		}
		if (fangzi.getVisibility() != View.VISIBLE) {
			fangzi.setVisibility(View.VISIBLE);
		}
		if (re_lpp.getVisibility() != View.VISIBLE) {
			re_lpp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 成功、失败更新
	 * */
	public void refreshPopupWindow(int result) {
		// Success leaves the progress views in place because only the text changes; timeout (-1)
		// and every other code go through faild.
		if (result == 0) {
			open_desc.setText("开锁成功");
		} else if (result == -1) {
			open_desc.setText("开锁超时");
			faild();
		} else {
			open_desc.setText("开锁失败");
			faild();
		}
	}

	/**
	 * 开锁失败更新显示
	 * */
	private void faild() {
		if (fangzi2.getVisibility() != View.VISIBLE) {
			fangzi2.setVisibility(View.VISIBLE);
		}
		if (phone.getVisibility() != View.GONE) {
			phone.setVisibility(View.GONE);
		}
		if (fangzi.getVisibility() != View.GONE) {
			fangzi.setVisibility(View.GONE);
		}
		if (re_lpp.getVisibility() != View.GONE) {
			re_lpp.setVisibility(View.GONE);
		}
	}

}
