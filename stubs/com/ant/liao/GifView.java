/*
 * Stand-in for com.ant.liao.GifView, the GIF view of an outside library that no registry serves
 * (used by popupwindow/OpenDoorPopupWindow and OpenDoorPopupWindowCopy). setGifImage shows the
 * given drawable resource; a GIF shows as its first frame, not animated.
 */
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImage(int resId) {
        setImageResource(resId);
    }
}
