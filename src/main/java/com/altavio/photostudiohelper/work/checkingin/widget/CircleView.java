/*
 * Draws a ring: a full grey circle underneath, and a blue arc on top that grows from zero to a
 * target angle in an accelerating animation. setOffsetRatio turns a 0-to-1 ratio into degrees and
 * bumps a generation counter. It then resets the drawn arc to zero through the main-thread handler
 * and starts a worker thread that posts the growing angle every 40 ms. The handler applies only
 * messages tagged with the current generation, and the worker loop also checks the counter. A new
 * call therefore cuts off an older animation, including messages it has already queued. The radius
 * is treated as dp for the stroke width and measured size, but as px for the oval in onDraw.
 */
package com.altavio.photostudiohelper.work.checkingin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 这个自定义控件画的是一个空心的圆环，按比例以动画画出进度。
 */

public class CircleView extends View {

	private Paint paint_bac;
	private Paint paint;
	// 圆的半径
	private int radius = 30;
	// 目标角度 0-360
	private float OffsetAngle = 0;

	// 要画圆的偏移角度
	float drawOffset = 0;

	/**
	 * Bound to the looper of the thread that creates the view, so the drawOffset updates and
	 * invalidate calls happen there and not on the worker thread.
	 */
	private Handler drawHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// arg1 carries the generation the sender started with, so messages from a
				// superseded animation are dropped.
				if (msg.arg1 == drawGeneration) {
					drawOffset = (Float) msg.obj;
					invalidate();
				}
				break;

			default:
				break;
			}
		}
	};

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleView(Context context) {
		this(context, null);
	}

	// 画笔
	private void init() {

		paint = new Paint();
		paint.setColor(Color.rgb(05, 0xa1, 0xeb));
		// The stroke width is the radius converted from dp, read once here. A later setRadius does
		// not change it.
		paint.setStrokeWidth(dip2px(radius));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		paint_bac = new Paint();
		paint_bac.setColor(Color.rgb(0xee, 0xee, 0xee));
		paint_bac.setStrokeWidth(dip2px(radius));
		paint_bac.setStyle(Paint.Style.STROKE);
		paint_bac.setAntiAlias(true);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the width serves as both centre coordinates, so the ring is centred only when the
		// view is square, which onMeasure makes it.
		int width = getWidth() / 2;

		// 画背景
		RectF oval_bac = new RectF(width - radius, width - radius, radius + width, radius + width);
		canvas.drawArc(oval_bac, 0, 360, false, paint_bac);

		// 画进度
		RectF oval = new RectF(width - radius, width - radius, radius + width, radius + width);
		// Starts at 0 degrees (the three o'clock position) and sweeps clockwise by drawOffset.
		canvas.drawArc(oval, 0, drawOffset, false, paint);

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs: the view is always a square whose side is twice the
		// radius in dp.
		int defaultDimen = dip2px(radius * 2);
		setMeasuredDimension(defaultDimen, defaultDimen);
	}

	/**
	 * 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 30 dp at
		// density 1.5 gives 45.5, which is cast to 45.
		return (int) (dpValue * scale + 0.5f);
	}

	// 1 = 360度
	public void setOffsetRatio(float ratio) {
		// For example, a ratio of 0.25 gives a 90 degree target.
		OffsetAngle = 360 * ratio;
		drawGeneration++;
		// The reset to 0 is tagged with the new generation so the handler does not discard it, and
		// it is queued before any frame from the new thread.
		drawHandler.obtainMessage(1, drawGeneration, 0, 0f).sendToTarget();
		new Thread(new drawThread()).start();
	}

	// 画圆线程
	class drawThread implements Runnable {
		/**
		 * Captured when the Runnable is built on the caller's thread, right after the counter
		 * bump, so it equals the generation set by that call.
		 */
		private final int gen = drawGeneration;
		private final float target = OffsetAngle;

		@Override
		public void run() {
			float offset = 0;
			int step = 0;
			// Example: with a target of 10, the offsets posted are 1, 3 and 6, then 10, because 6
			// + 4 is not below the target. The loop ends early if a newer call changes
			// drawGeneration.
			while (gen == drawGeneration && offset < target) {
				try {
					Thread.sleep(40);
					Message msg = new Message();
					msg.what = 1;
					msg.arg1 = gen;
					// The step grows by one each 40 ms tick, so the arc speeds up: after three
					// ticks it has swept 1+2+3 = 6 degrees. The step starts again from zero for
					// each call.
					step++;
					if (offset + step < target) {
						// The last step is cut short so the arc stops exactly on the target.
						offset = offset + step;
					} else {
						offset = target;
					}
					// Autoboxed to Float, which the handler casts back.
					msg.obj = offset;
					drawHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	int sweepStep = 0;

	/**
	 * volatile so the worker's loop condition sees increments made on the UI thread.
	 */
	private volatile int drawGeneration = 0;

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		// Affects the oval in onDraw and the size at the next measure. The stroke widths keep the
		// value set in init.
		this.radius = radius;
	}

}
