/*
 * Per-second countdown that draws a fixed label plus the remaining time and calls an optional
 * interTimeUp listener when it reaches zero. beginRun sets the flag, and run() queues message 2,
 * which ticks, redraws and queues message 1 one second later. Message 1 calls run() again. Only
 * the largest nonzero units are shown, without zero padding. stopRun clears the flag and every
 * pending message on the handler.
 */
package com.renvanix.plate.userdefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView2 extends TextView implements Runnable {

	private long mday;
	private long mhour;
	private long mmin;
	private long msecond;
	
	public interface interTimeUp{
		public void timeUp();
	}
	/**
	 * May stay null; each call site checks it first.
	 */
	interTimeUp timeUp;

	private boolean run = false;

	public TimerTextView2(Context context, AttributeSet attrs) {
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
		// Borrows through each unit in turn; e.g. 1d 0h 0m 0s becomes 0d 23h 59m 59s.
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
				// When the timer is already at zero, the listener fires and nothing is
				// rescheduled, so the text is left as it was.
				if(mday==0&&mhour==0&&mmin==0&&msecond==0)
				{
					if(timeUp!=null)timeUp.timeUp();
					return;
				}
				ComputeTime();
				sb = new StringBuilder();
				// The largest nonzero unit picks the format: 0d 1h 5m 7s shows as 1:5:7, and under
				// a minute only the seconds appear, with their unit label.
				if(mday>0)
				{
					sb.append(mday+"天");
					sb.append(mhour+":");
					sb.append(mmin+":");
					sb.append(msecond);
				}else if(mhour>0)
				{
					sb.append(mhour+":");
					sb.append(mmin+":");
					sb.append(msecond);
				}else if(mmin>0)
				{
					sb.append(mmin+":");
					sb.append(msecond);
				}else{
					sb.append(msecond+"秒");
				}
				setText("距离开团 "+sb.toString());
				// Stops rescheduling once every field is exactly zero, so timeUp fires a single
				// time. Starting from all zeros is caught before the tick borrows.
				if(mday==0&&mhour==0&&mmin==0&&msecond==0)
				{   
					if(timeUp!=null)timeUp.timeUp();
					return;
				}
				// Message 1 routes through run(), so a cleared flag ends the loop.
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
