/*
 * Draws a rounded track, coloured when checked and grey otherwise, with a white knob at the right
 * or left end. The view is clickable, so a tap goes through performClick, which flips the state,
 * redraws and notifies. setChecked redraws without notifying, so setting the state from data does
 * not call the listener.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a tap flips it and tells OnSwitchChangedListener; setChecked only sets it.
 */
public class SlideSwitchView extends View {

	public interface OnSwitchChangedListener {
		void onSwitchChange(SlideSwitchView switchView, boolean isChecked);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();
	private boolean checked;
	private OnSwitchChangedListener listener;

	public SlideSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public void setOnChangeListener(OnSwitchChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// Flipped before the listener runs, so it receives the new value; super.performClick then
		// runs any OnClickListener.
		setChecked(!checked);
		if (listener != null)
			listener.onSwitchChange(this, checked);
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Prefers 50 by 30 dp, within the parent's specs.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height, so the ends are semicircles; at 150 by 90 px, r is 45 and the
		// checked knob sits at x 105.
		float h = getHeight(), w = getWidth(), r = h / 2;
		track.set(0, 0, w, h);
		paint.setColor(checked ? Color.parseColor("#06c1ae") : Color.parseColor("#cccccc"));
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob is 2 dp smaller than the track's ends so a rim of the track shows around it.
		canvas.drawCircle(checked ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
