/*
 * Draws MONTHS month blocks in a ListView, each block built anew from LinearLayouts of day cells,
 * and keeps the picked days in start and end. A day cell's click goes to onDayClicked, which
 * updates start and end and redraws through the adapter; once a choice is complete, it writes the
 * choice into the shared UserTicketChoose and calls the listener. Call init before the user taps,
 * since it replaces the default choice and seeds start and end from the choice's detail dates.
 */
package com.renvanix.plate.TimesSquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.plate.model.UserTicketChoose;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Hotel dates calendar: the months from this one on, each a grid of days. In range mode
 * (UserTicketChoose.isRoundTrip) the first tap picks the check-in day and a tap on a later day the
 * check-out day; otherwise one tap picks one day. Days before today cannot be picked. The choice
 * is written into the UserTicketChoose, shown as "MM月dd日" and in detail as "yyyy-MM-dd", and
 * handed to OnChosenListener.
 */
public class CalendarListView extends ListView {

	public interface OnChosenListener {
		void onChosen(UserTicketChoose choice);
	}

	private static final int MONTHS = 6;
	private static final int SELECTED = Color.parseColor("#06c1ae");
	private static final int IN_RANGE = Color.parseColor("#d6f5f1");

	private final SimpleDateFormat showFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
	private final SimpleDateFormat detailFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/**
	 * Midnight of the day the view was made. Every date compared against it is also cut to
	 * midnight, so a day counts as past only when it is before this one.
	 */
	private final Date today;
	private UserTicketChoose choice = new UserTicketChoose();
	private Date start;
	private Date end;
	private OnChosenListener listener;
	private final MonthAdapter adapter = new MonthAdapter();

	public CalendarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		today = dayOf(new Date());
		setAdapter(adapter);
	}

	/** Takes the mode and the dates chosen last time (if any) from choice. */
	public void init(UserTicketChoose choice) {
		this.choice = choice;
		start = parse(choice.getSDetailDate());
		end = parse(choice.getEDetailDate());
		adapter.notifyDataSetChanged();
	}

	public void setOnChosenListener(OnChosenListener listener) {
		this.listener = listener;
	}

	/** A tap on a day. */
	private void onDayClicked(Date day) {
		day = dayOf(day);
		if (day.before(today))
			return;
		// In range mode a tap restarts the choice when nothing is picked yet, when both ends are
		// already picked, or when the day is not after check-in. With check-in on the 10th, a tap
		// on the 8th or on the 10th makes that day the new check-in and empties check-out. The
		// listener is called only once a check-out is picked.
		if (choice.isRoundTrip() && (start == null || end != null || !day.after(start))) {
			start = day;
			end = null;
			adapter.notifyDataSetChanged();
			return;
		}
		if (choice.isRoundTrip()) {
			end = day;
		} else {
			start = day;
			end = null;
		}
		adapter.notifyDataSetChanged();
		choice.setSDate(showFormat.format(start));
		choice.setSDetailDate(detailFormat.format(start));
		// With no check-out, the E fields of choice keep whatever values they had before.
		if (end != null) {
			choice.setEDate(showFormat.format(end));
			choice.setEDetailDate(detailFormat.format(end));
		}
		Logr.d("dates chosen: %s - %s", choice.getSDetailDate(), choice.getEDetailDate());
		if (listener != null)
			listener.onChosen(choice);
	}

	/**
	 * A missing or unreadable detail date gives null, so the calendar starts with that end
	 * unpicked. The format has no time part, so parsed dates fall on midnight and can match day
	 * cells with equals.
	 */
	private Date parse(String detail) {
		if (detail == null)
			return null;
		try {
			return detailFormat.parse(detail);
		} catch (ParseException e) {
			return null;
		}
	}

	private static Date dayOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return MONTHS;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows do not take taps as list items; only the day cells inside them do.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			Calendar month = Calendar.getInstance();
			// The month starts from today, which is already at midnight, so every day date built
			// from it below is at midnight too and compares equal to start and end.
			month.setTime(today);
			month.set(Calendar.DAY_OF_MONTH, 1);
			month.add(Calendar.MONTH, position);
			LinearLayout view = new LinearLayout(context);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setBackgroundColor(Color.WHITE);
			TextView title = cell(context, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
			title.setTextColor(Color.parseColor("#333333"));
			view.addView(title);
			LinearLayout row = row(context, view);
			for (String name : new String[] { "日", "一", "二", "三", "四", "五", "六" })
				row.addView(cell(context, name), weight());
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			// DAY_OF_WEEK is 1 for Sunday, so minus one gives the column under the Sunday-first
			// header. A month starting on a Wednesday (4) gets three blank cells first.
			int column = month.get(Calendar.DAY_OF_WEEK) - 1;
			row = row(context, view);
			for (int i = 0; i < column; i++)
				row.addView(cell(context, ""), weight());
			for (int d = 1; d <= days; d++) {
				// After seven cells a new week row is started.
				if (column == 7) {
					row = row(context, view);
					column = 0;
				}
				month.set(Calendar.DAY_OF_MONTH, d);
				row.addView(day(context, month.getTime(), d), weight());
				column++;
			}
			// Pads the last week to seven cells, so each weighted cell keeps a seventh of the
			// width.
			for (; column < 7; column++)
				row.addView(cell(context, ""), weight());
			return view;
		}

		private View day(Context context, final Date date, int dayOfMonth) {
			String text = String.valueOf(dayOfMonth);
			TextView cell = cell(context, text);
			cell.setMinLines(2);
			// Past days stay grey and get no click listener.
			if (date.before(today)) {
				cell.setTextColor(Color.parseColor("#cccccc"));
				return cell;
			}
			if (date.equals(start) || date.equals(end)) {
				cell.setBackgroundColor(SELECTED);
				cell.setTextColor(Color.WHITE);
				// Only in range mode do the picked days get the check-in or check-out label under
				// the number; a single picked day is only coloured.
				if (choice.isRoundTrip())
					cell.setText(text + "\n" + (date.equals(start) ? "入住" : "离店"));
			} else if (start != null && end != null && date.after(start) && date.before(end)) {
				cell.setBackgroundColor(IN_RANGE);
			}
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onDayClicked(date);
				}
			});
			return cell;
		}

		private LinearLayout row(Context context, LinearLayout month) {
			LinearLayout row = new LinearLayout(context);
			month.addView(row);
			return row;
		}

		private LinearLayout.LayoutParams weight() {
			return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		}

		private TextView cell(Context context, String text) {
			TextView cell = new TextView(context);
			cell.setText(text);
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			cell.setTextColor(Color.parseColor("#333333"));
			// Six density-independent pixels of vertical padding, converted to pixels.
			int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
			cell.setPadding(0, pad, 0, pad);
			return cell;
		}
	}
}
