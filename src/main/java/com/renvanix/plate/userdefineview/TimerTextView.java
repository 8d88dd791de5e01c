/*
 * Countdown of days, hours and minutes that steps once a minute on its Handler. beginRun sets the
 * run flag and calls run(), which queues message 2. Message 2 checks for the end, subtracts a
 * minute, redraws and queues message 1 a minute later, and message 1 calls run() again while the
 * flag stays set. setTimes must supply at least four values (day, hour, minute, second) before
 * starting.
 */
package com.renvanix.plate.userdefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {

	private long mday;
	private long mhour;
	private long mmin;
	private long msecond;

	private boolean run = false;

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] times) {
		mday = times[0];
		mhour = times[1];
		mmin = times[2];
		msecond = times[3];
	}

	// Called once per minute, so a whole minute is taken off each tick
	private void ComputeTime() {
		// Any second count under 60 borrows a minute and resets seconds to 59; e.g. 0d 1h 0m 30s
		// becomes 0d 0h 59m 59s.
		msecond -= 60;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
				if (mhour < 0) {
					mhour = 23;
					mday--;
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				run();
				break;
			case 2:
				// Seconds are not checked, so the countdown ends once day, hour and minute are all
				// zero or below.
				if (mday <= 0 && mhour <= 0 && mmin <= 0) {
					stopRun();
					break;
				}
				ComputeTime();
				String strTime = mday + "天-" + mhour + "时-" + mmin + "分";
				setText(strTime);
				// Queues message 1 rather than 2, so run() rechecks the flag before the next step.
				mHandler.sendEmptyMessageDelayed(1, 60*1000);
				break;
			default:
			}
		}
	};

	public boolean isRun() {
		return run;
	}

	public void beginRun() {
		this.run = true;
		run();
	}

	public void stopRun() {
		this.run = false;
		mHandler.removeMessages(1);
		mHandler.removeMessages(2);
	}

	@Override
	public void run() {
		if (run) {
			mHandler.sendEmptyMessage(2);
		} else {
			// Removes only Runnables posted to this view; the handler's queued messages are
			// cleared by stopRun().
			removeCallbacks(this);
		}
	}

}
