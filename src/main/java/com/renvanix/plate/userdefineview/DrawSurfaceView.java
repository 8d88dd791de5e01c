/*
 * A transparent SurfaceView on top of the window that shows a 100x100 bitmap turning by steps,
 * drawn by a background thread. surfaceCreated sets runFlag and starts a new drawing thread.
 * surfaceDestroyed clears runFlag and interrupts the thread, so it leaves its loop. The loop locks
 * the canvas, draws the bitmap at the next angle, posts it and sleeps 300 ms.
 */
package com.renvanix.plate.userdefineview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renvanix.plate.R;

public class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	private boolean runFlag = true;
	protected SurfaceHolder holder;
	private Thread myThread;
	// 通过getResources()获取Resources对象
	// 通过Resources对象获取Bitmap对象
	private Bitmap rotateImg = BitmapFactory.decodeResource(getResources(), R.drawable.pregress70);
	// 构造方法，进行初始化
	public DrawSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateImg = Bitmap.createScaledBitmap(rotateImg, 100, 100, true);
		holder = this.getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		// Together with the TRANSPARENT format, this puts the surface above the window so the
		// parts left undrawn show what is beneath.
		this.setZOrderOnTop(true);
		myThread = new Thread(new MyThread());
	}

	public DrawSurfaceView(Context context) {
		super(context);
		rotateImg = Bitmap.createScaledBitmap(rotateImg, 100, 100, true);
		holder = this.getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		this.setZOrderOnTop(true);
		myThread = new Thread(new MyThread());
	}

	public DrawSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rotateImg = Bitmap.createScaledBitmap(rotateImg, 100, 100, true);
		holder = this.getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSPARENT);
		this.setZOrderOnTop(true);
		myThread = new Thread(new MyThread());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Thread can only be started once, so a fresh one is made for each surface.
		runFlag = true;
		myThread = new Thread(new MyThread());
		myThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		runFlag = false;
		// The interrupt wakes the thread from its 300 ms sleep; the exception is caught, and the
		// loop then sees runFlag false and ends.
		myThread.interrupt();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	class MyThread implements Runnable{

		@Override
		public void run() {
			// Each frame adds 48 degrees, so at 300 ms per frame a full turn takes 7.5 frames,
			// about 2.25 s. The modulo turns 384 into 24.
			int degrees = 0;
			while(runFlag){
				try {
					// Locks a fixed 1000x1000 region and turns the bitmap about its own center
					// (50, 50), so it spins in place at the top-left corner.
					Canvas canvas = holder.lockCanvas(new Rect(0, 0, 1000,1000));
					// 创建画笔
					Paint paint = new Paint();
					// 创建矩阵
					Matrix matrix = new Matrix();
					// 累加角度
					degrees+=48;
					// 更新矩阵
					matrix.postRotate(degrees % 360,rotateImg.getWidth()/2, rotateImg.getHeight()/2);
					matrix.postTranslate(0,0);
					// 绘制
					canvas.drawBitmap(rotateImg, matrix, paint);
					// 释放canvas，更新视图
					holder.unlockCanvasAndPost(canvas);
					// 每帧间隔300ms
					Thread.sleep(300);
				} catch (Exception e) {
				}
			}
		}

	}


}
