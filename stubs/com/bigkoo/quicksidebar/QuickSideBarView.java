/*
 * Stand-in for the QuickSideBar library's com.bigkoo.quicksidebar.QuickSideBarView (not served by
 * any registry), written from ChangeCityActivity and ChooseNewCityActivity: a vertical letter index.
 * It draws the letters given to setLetters top to bottom, centred, highlights the touched one and
 * tells the listener which letter is under the finger.
 */
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

public class QuickSideBarView extends View {

    private final List<String> letters = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxItemHeight;
    private OnQuickSideBarTouchListener listener;
    private int choose = -1;

    /**
     * Ignores any custom attributes in attrs, unlike the library's view, which reads its text
     * colours, text sizes and item height from XML attributes; this stub fixes the text at 12sp,
     * dark grey with the chosen letter in #FF6000, and items at most 18dp high.
     */
    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                context.getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        this.letters.addAll(letters);
        choose = -1;
        invalidate();
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return letters.isEmpty() ? 0 : Math.min(maxItemHeight, (float) getHeight() / letters.size());
    }

    private float top() {
        return (getHeight() - itemHeight() * letters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float top = top();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF6000") : Color.DKGRAY);
            float baseline = top + itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float itemHeight = itemHeight();
        float top = top();
        int index = (int) Math.floor((event.getY() - top) / itemHeight);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onLetterTouching(true);
                }
                // fall through: the letter under the first touch counts too
            case MotionEvent.ACTION_MOVE:
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index), index, top + itemHeight * index + itemHeight / 2);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
