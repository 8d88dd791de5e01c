package com.renvanix.plate.TimesSquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanix.plate.model.UserTicketChoose;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarListViewTest {

	private final List<UserTicketChoose> chosen = new ArrayList<UserTicketChoose>();

	@Test
	public void handsBackCheckInAndLaterCheckOut_ignoringPastAndEarlierDays() {
		CalendarListView calendar = new CalendarListView(RuntimeEnvironment.getApplication());
		UserTicketChoose choice = new UserTicketChoose();
		choice.setIsRoundTrip(true);
		calendar.init(choice);
		calendar.setOnChosenListener(new CalendarListView.OnChosenListener() {
			@Override
			public void onChosen(UserTicketChoose c) {
				chosen.add(c);
			}
		});
		View nextMonth = calendar.getAdapter().getView(1, null, calendar);

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		calendar.onDayClicked(yesterday.getTime()); // cannot be a check-in
		tap(nextMonth, "12"); // check-in
		tap(nextMonth, "10"); // not after the check-in: the new check-in
		assertTrue(chosen.isEmpty());
		tap(nextMonth, "12"); // check-out

		assertEquals(1, chosen.size());
		assertEquals(detail(10), choice.getSDetailDate());
		assertEquals(detail(12), choice.getEDetailDate());
		assertEquals(show(10), choice.getSDate());
		assertEquals(show(12), choice.getEDate());
	}

	private static Date nextMonthDay(int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	private static String detail(int day) {
		return new SimpleDateFormat("yyyy-MM-dd").format(nextMonthDay(day));
	}

	private static String show(int day) {
		return new SimpleDateFormat("MM月dd日").format(nextMonthDay(day));
	}

	private static void tap(View view, String day) {
		View cell = find(view, day);
		assertTrue("no day " + day, cell != null);
		cell.performClick();
	}

	private static View find(View view, String day) {
		if (view instanceof TextView && view.isClickable()
				&& ((TextView) view).getText().toString().split("\n")[0].equals(day))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), day);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
