/*
 * A TextView that counts from 0 up to a target over 1000 ms with an accelerate-decelerate curve.
 * During the animation it shows two decimals, and once near the end it shows the separate value
 * passed in, formatted by Utils.doubleTrans.
 */
package com.renvanix.plate.userdefineview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.renvanix.plate.util.Utils;

public class CountView extends TextView {
	
	int duration = 1000;
	double num;
	float number;
	
	float number2;
	
	public CountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The animator calls setNumber on every frame, and setNumber reads num and number2, so both
	 * are stored before start.
	 */
	public void showNumberWithAnimation(float number,double num2) {
		this.num=num2;
		this.number2=number;
		// 这个ObjectAnimator的内部机制：其实是在区间0-number中不断地取值，
		// 然后再不断调用对象（此处为this）的setNumber()方法，再后又调整setText()方法
		// 所以这个“number”属性，必须有对应的set/get方法！！！
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "number",
				0, number);
		objectAnimator.setDuration(duration);
		objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		objectAnimator.start();
	}

	public float getNumber() {
		return number;
	}

	public void setNumber(float number) {
		this.number = number;
		// The format pads to two decimals, so a frame value of 3.456 shows as "3.46".
		setText(String.format("%1$02.2f", number));
		// With a target of 12.5, a frame value of 12.43 is within 0.1, so the text switches to
		// doubleTrans(num) instead of the rounded animated value.
		if(number2-number<=.1)
			setText(Utils.doubleTrans(num));
	}
}
