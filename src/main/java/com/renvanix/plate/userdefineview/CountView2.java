/*
 * A TextView that counts up from 0 to an integer over 1000 ms with an accelerate-decelerate curve.
 * It shows each animated value as plain integer text.
 */
package com.renvanix.plate.userdefineview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

public class CountView2 extends TextView {

	int duration = 1000;

	float number;

	public CountView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showNumberWithAnimation(int number) {
		// 这个ObjectAnimator的内部机制：其实是在区间0-number中不断地取值，
		// 然后再不断调用对象（此处为this）的setNumber()方法，再后又调整setText()方法
		// 所以这个“number”属性，必须有对应的set/get方法！！！
		ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "number", 0,
				number);
		// ObjectAnimator.ofInt finds the "number" property through reflection, so a setNumber(int)
		// method must exist with that exact name.
		objectAnimator.setDuration(duration);
		objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		objectAnimator.start();
	}

	public float getNumber() {
		return number;
	}

	/**
	 * Takes int because ofInt looks for an int setter, even though the stored field is a float.
	 */
	public void setNumber(int number) {
		this.number = number;
		setText(number + "");
	}
}
