package com.renvanix.plate.TimesSquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.activity.TimesSquareActivity;
import com.renvanix.plate.model.UserTicketChoose;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class HotelDatesTest {

	private final List<UserTicketChoose> handedBack = new ArrayList<UserTicketChoose>();

	/** Called by EventBus, as on the hotel screens. */
	public void onEventMainThread(UserTicketChoose choice) {
		handedBack.add(choice);
	}

	@After
	public void unregister() {
		EventBus.getDefault().unregister(this);
	}

	@Test
	public void hotelDates_checkInThenLaterCheckOut_postedBackAndScreenClosed() {
		EventBus.getDefault().register(this);
		UserTicketChoose asked = new UserTicketChoose();
		asked.setIsRoundTrip(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimesSquareActivity.class)
				.putExtra("userTicketChoose", asked);
		TimesSquareActivity screen = Robolectric.buildActivity(TimesSquareActivity.class, intent).setup().get();
		CalendarListView calendar = (CalendarListView) screen.findViewById(R.id.calendar_view);
		View nextMonth = calendar.getAdapter().getView(1, null, calendar);

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		calendar.onDayClicked(yesterday.getTime()); // cannot be a check-in
		tap(nextMonth, "12"); // check-in
		tap(nextMonth, "10"); // not after the check-in: the new check-in
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(handedBack.isEmpty());
		tap(nextMonth, "12"); // check-out
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, handedBack.size());
		UserTicketChoose choice = handedBack.get(0);
		assertEquals(detail(10), choice.getSDetailDate());
		assertEquals(detail(12), choice.getEDetailDate());
		assertEquals(show(10), choice.getSDate());
		assertEquals(show(12), choice.getEDate());
		assertTrue(screen.isFinishing());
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
