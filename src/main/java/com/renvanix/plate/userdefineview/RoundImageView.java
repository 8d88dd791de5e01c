/*
 * Renders the ImageView's usual drawing into an off-screen bitmap, then paints only a centred
 * circle of it through a shader built on that bitmap.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cut to a circle (avatars and shop logos).
 */
public class RoundImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap buffer;
	private Canvas bufferCanvas;

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			super.onDraw(canvas);
			return;
		}
		// The bitmap and shader are rebuilt only when the size changes; the shader samples the
		// live bitmap, so redrawing into bufferCanvas is enough.
		if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
			buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Cleared each frame so transparent parts of the picture do not keep the previous frame.
		bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		super.onDraw(bufferCanvas);
		// A 100 by 60 view gets a circle of radius 30 centred at (50, 30).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
