/*
 * Builds one vertical row per HeadLineTitleModel, holding one or two single-line texts, and adds
 * the rows as ViewFlipper children that flip every 3 s with slide animations. setData, startScoll
 * and stopScroll all end in update, which flips only when scrolling is on and there is more than
 * one row, so setData and startScoll can be called in either order.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.renvanix.plate.model.HeadLineTitleModel;

import java.util.List;

/**
 * Headlines box of the home page: one row of up to two headlines (HeadLineTitleModel) at a time,
 * each row scrolling up out of sight for the next while scrolling is on.
 */
public class ScrollTopView extends ViewFlipper {

	/**
	 * What the caller asked for, kept apart from the flipper's own state so setData can restart or
	 * stop flipping to match.
	 */
	private boolean scrolling;

	public ScrollTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
		// The new row enters from one own height below while the old one leaves one height upward,
		// each over 500 ms.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private static Animation slide(float fromY, float toY) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animation.setDuration(500);
		return animation;
	}

	/**
	 * Replaces every row; each element must be a HeadLineTitleModel or the cast throws.
	 */
	public void setData(List list) {
		removeAllViews();
		for (Object item : list) {
			HeadLineTitleModel model = (HeadLineTitleModel) item;
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			row.addView(line(model.cat_name, model.title));
			// A second line appears only when title2 is not empty.
			if (!TextUtils.isEmpty(model.title2))
				row.addView(line(model.cat_name2, model.title2));
			addView(row);
		}
		update();
	}

	private TextView line(String category, String title) {
		TextView text = new TextView(getContext());
		text.setMaxLines(1);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		text.setTextColor(Color.parseColor("#333333"));
		// Category "A" and title "B" show as "[A] B"; without a category only the title shows.
		text.setText(TextUtils.isEmpty(category) ? title : "[" + category + "] " + title);
		return text;
	}

	public void startScoll() {
		scrolling = true;
		update();
	}

	public void stopScroll() {
		scrolling = false;
		update();
	}

	private void update() {
		// A single row never flips.
		if (scrolling && getChildCount() > 1)
			startFlipping();
		else
			stopFlipping();
	}
}
