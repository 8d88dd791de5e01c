/*
 * Robolectric tests of two custom views driven by the main looper. TimerTextView2 counts down and
 * calls its timeUp listener. PullableListView calls onLoad at the end of the list, but only while
 * a page said more exist. idle advances main-looper time, and calls counts the listener
 * invocations.
 */
package com.renvanix.plate.userdefineview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CountdownViewsTest {

	/**
	 * JUnit 4 makes a new instance for each test, so calls starts at 0 in both.
	 */
	private int calls;

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void groupStartTimer_countsDownToZeroAndTellsTimeUpOnce() {
		TimerTextView2 timer = new TimerTextView2(RuntimeEnvironment.getApplication(), null);
		timer.setTimeUp(new TimerTextView2.interTimeUp() {
			@Override
			public void timeUp() {
				calls++;
			}
		});
		// After 10 s of looper time the text reads 51 seconds. After 70 s in all it reads 0, and
		// timeUp has been called exactly once.
		timer.setTimes(new long[] { 0, 0, 1, 2 });
		timer.beginRun();
		idle(10_000);
		assertEquals(0, calls);
		assertEquals("距离开团 51秒", timer.getText().toString()); // a tick at once, then one a second
		idle(60_000);
		assertEquals(1, calls);
		assertEquals("距离开团 0秒", timer.getText().toString());
	}

	@Test
	public void pageList_asksForTheNextPageOncePerPage_whileMoreExist() {
		PullableListView list = new PullableListView(RuntimeEnvironment.getApplication());
		list.setOnLoadListener(new PullableListView.OnLoadListener() {
			@Override
			public void onLoad() {
				calls++;
			}
		});
		list.setAdapter(new android.widget.ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		layout(list);
		assertEquals(0, calls); // no page said more exist yet
		// setResultSize(true) marks that more exist. The two layouts that follow then produce a
		// single onLoad.
		list.setResultSize(true);
		layout(list);
		layout(list);
		assertEquals(1, calls); // at the end: one request until the page answers
		// Once a page says no more exist, further layouts request nothing.
		list.setResultSize(false);
		layout(list);
		assertEquals(1, calls);
	}

	private static void layout(android.view.View view) {
		view.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
				android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		// requestLayout marks the view for layout again, so the next call runs a real pass.
		view.requestLayout();
	}
}
