/*
 * Runs a countdown on the main looper and draws it as a ring. start stores an uptime base and
 * posts tick, which recomputes progress from the clock every TICK ms and redraws until it reaches
 * 1. Because progress is elapsed time over length, late ticks do not slow the ring. onDraw turns
 * progress into an arc starting at the top. stop removes the queued tick, and start is ignored
 * while already running.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round skip button of the splash screen: a ring fills up over the time set by setTime while the
 * text shows in the middle; when the ring is full, progressLoadCompleted is told once.
 */
public class RoundProgressBar extends View {

	public interface progressLoadCompleted {
		void loadCompleted();
	}

	/**
	 * Milliseconds between redraws.
	 */
	private static final long TICK = 100;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String text = "跳过";
	private int time;
	private long startTime;
	private float progress;
	/**
	 * Checked by tick, so a tick already running when stop is called posts nothing more.
	 */
	private boolean running;
	private progressLoadCompleted loadCompleted;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running)
				return;
			// time is read on every tick, so a setTime during a run changes its length.
			long total = time * 1000L;
			long elapsed = SystemClock.uptimeMillis() - startTime;
			// A length of zero or less completes on the first tick; with time 5, total is 5000 and
			// after 2500 ms progress is 0.5.
			progress = total <= 0 ? 1f : Math.min(1f, (float) elapsed / total);
			invalidate();
			// Posting stops and the listener is called once; a later start begins again from zero.
			if (progress >= 1f) {
				running = false;
				if (loadCompleted != null)
					loadCompleted.loadCompleted();
			} else {
				handler.postDelayed(this, TICK);
			}
		}
	};

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/** The countdown's length in seconds. */
	public void setTime(int seconds) {
		time = seconds;
	}

	public void setLoadCompleted(progressLoadCompleted loadCompleted) {
		this.loadCompleted = loadCompleted;
	}

	public void start() {
		if (running)
			return;
		running = true;
		progress = 0;
		startTime = SystemClock.uptimeMillis();
		handler.post(tick);
	}

	public void stop() {
		running = false;
		handler.removeCallbacks(tick);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Prefers 52 dp square; resolveSize gives way to exact or smaller at-most specs.
		int size = (int) (52 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float stroke = 3 * density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Inset by half the stroke so the ring is not clipped at the view's edges.
		float radius = Math.min(cx, cy) - stroke / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x99000000);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.parseColor("#06c1ae"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90 degrees (the top) and sweeps clockwise; progress 0.5 gives a half ring.
		canvas.drawArc(oval, -90, 360 * progress, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		// The text is 10 dp, or width / 4.5 if that is smaller.
		paint.setTextSize(Math.min(10 * density, getWidth() / 4.5f));
		paint.setTextAlign(Paint.Align.CENTER);
		// Moving the baseline down by half of ascent plus descent centres the text on cy.
		canvas.drawText(text == null ? "" : text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
