package com.renvanix.plate.activity;

import android.view.View;
import android.widget.TextView;

import com.renvanix.plate.R;
import com.renvanix.plate.TimesSquare.CalendarListView;
import com.renvanix.plate.model.UserTicketChoose;

import de.greenrobot.event.EventBus;

/**
 * Hotel dates screen, started with the extra "userTicketChoose". The chosen dates go back to the
 * hotel screens as the same UserTicketChoose posted on EventBus (they take it in
 * onEventMainThread), and the screen closes.
 */
public class TimesSquareActivity extends BaseActivity {

	@Override
	public int getConentLayout() {
		return R.layout.activity_times_square;
	}

	@Override
	public void ininlayout() {
		((TextView) findViewById(R.id.title)).setText("选择入住离店日期");
		findViewById(R.id.top_backs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		UserTicketChoose choice = (UserTicketChoose) getIntent().getSerializableExtra("userTicketChoose");
		// Without the extra, a fresh UserTicketChoose in its default mode is used.
		if (choice == null)
			choice = new UserTicketChoose();
		CalendarListView calendar = (CalendarListView) findViewById(R.id.calendar_view);
		calendar.init(choice);
		calendar.setOnChosenListener(new CalendarListView.OnChosenListener() {
			@Override
			public void onChosen(UserTicketChoose choice) {
				// Called only once a full choice exists (check-out picked in range mode), so the
				// screen closes only then.
				EventBus.getDefault().post(choice);
				finish();
			}
		});
	}
}
