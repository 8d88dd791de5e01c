/*
 * Per-second countdown that draws a fixed label plus zero-padded remaining time and calls an
 * optional interTimeUp listener once it reaches zero. Timing uses the same Handler loop as the
 * other timers. run() queues message 2, which ticks, redraws and queues message 1 a second later,
 * and message 1 calls run() again while the flag is set. The tick refuses to go below zero, so a
 * start at all zeros still draws 00:00 and then notifies.
 */
package com.renvanix.plate.userdefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView3 extends TextView implements Runnable {

	private long mday;
	private long mhour;
	private long mmin;
	private long msecond;
	
	public interface interTimeUp{
		public void timeUp();
	}
	interTimeUp timeUp;

	private boolean run = false;

	public TimerTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Order is day, hour, minute, second, and the array needs at least four elements.
	 */
	public void setTimes(long[] times) {
		mday = times[0];
		mhour = times[1];
		mmin = times[2];
		msecond = times[3];
	}

	public interTimeUp getTimeUp() {
		return timeUp;
	}

	public void setTimeUp(interTimeUp timeUp) {
		this.timeUp = timeUp;
	}

	private void ComputeTime() {
		// The guard keeps the fields at zero instead of borrowing into negatives.
		if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
			return;
		}
		msecond--;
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
	StringBuilder sb;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				run();
				break;
			case 2:
				ComputeTime();
				sb = new StringBuilder();
				// With days, 1d 2h 3m 4s shows the day count and its unit before 02:03:04. With
				// hours only it shows 02:03:04. Under an hour the hour slot is a fixed 00:, giving
				// 00:05:07 for 5m 7s or 00:09 for 9s.
				if(mday>0)
				{
					sb.append(mday+"天");
					// Each field under 10 gets a leading 0.
					sb.append(mhour>=10?mhour:"0"+mhour).append(":");
					sb.append(mmin>=10?mmin:"0"+mmin).append(":");
					sb.append(msecond>=10?msecond:"0"+msecond);
				}else if(mhour>0)
				{
					sb.append(mhour>=10?mhour:"0"+mhour).append(":");
					sb.append(mmin>=10?mmin:"0"+mmin).append(":");
					sb.append(msecond>=10?msecond:"0"+msecond);
				}else
				{
					sb.append("00:");
					if(mmin>0)
					{
						sb.append(mmin>=10?mmin:"0"+mmin).append(":");
						sb.append(msecond>=10?msecond:"0"+msecond);
					}else{
						sb.append(msecond>=10?msecond:"0"+msecond);
					}
				}
				setText(",剩余"+sb.toString());
				// Checked after the tick, so the final 00:00 text is drawn before the listener
				// runs and the loop stops.
				if(mday==0&&mhour==0&&mmin==0&&msecond==0)
				{   
					if(timeUp!=null)timeUp.timeUp();
					return;
				}
				mHandler.sendEmptyMessageDelayed(1, 1000);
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
		// Drops every pending message and posted Runnable on this handler.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void run() {
		if (run) {
			mHandler.sendEmptyMessage(2);
		} else {
			removeCallbacks(this);
		}
	}

}
