/*
 * Stand-in for the QuickSideBar library's com.bigkoo.quicksidebar.QuickSideBarTipsView (not served
 * by any registry): the bubble beside the letter index that shows the letter being touched, drawn
 * level with the y that QuickSideBarView reported for it (kept inside this view).
 */
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class QuickSideBarTipsView extends View {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private String text;
    private float centerY;

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28,
                context.getResources().getDisplayMetrics());
        bubblePaint.setColor(Color.parseColor("#99000000"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius);
    }

    public void setText(String text, int position, float y) {
        this.text = text;
        this.centerY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) {
            return;
        }
        float r = Math.min(radius, Math.min(getWidth(), getHeight()) / 2f);
        float cy = Math.max(r, Math.min(getHeight() - r, centerY));
        float cx = getWidth() - r;
        canvas.drawCircle(cx, cy, r, bubblePaint);
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
