/*
 * Draws a circular progress indicator: a shared background bitmap with a filled pie slice on top
 * that grows clockwise from twelve o'clock as progress rises. setProgress stores the value and
 * invalidates, and onDraw turns it into a sweep angle. The view always measures to the bitmap's
 * size, whatever the parent's measure specs ask.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norvania.dianjinbibei.R;

public class RoundProgressView extends View {
	private Paint paint = new Paint();

	/**
	 * Static, so it is decoded once by the first instance and shared by every later one.
	 */
	private static Bitmap progressBitmap;

	private static final int progressColor = Color.parseColor("#06aaf6");

	private float progress;

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);

		if (progressBitmap == null)
			progressBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.progress_button_bg);
	}

	private float progressToAngle(float progress) {
		// Progress is read as a percentage: 25 gives 90 degrees and 100 gives a full circle.
		return 360f * (progress / 100f);
	}

	private int bitmapWidth(int measuredWidth) {
		return progressBitmap.getWidth();
	}

	private int bitmapHeight(int measuredHeight) {
		return progressBitmap.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.paint.setColor(progressColor);
		canvas.drawBitmap(progressBitmap, 0, 0, this.paint);
		RectF rect = new RectF(0, 0, progressBitmap.getWidth() - 1,
				progressBitmap.getHeight() - 1);
		// -90 starts the sweep at the top, and useCenter true fills the arc as a wedge in the
		// colour set above.
		canvas.drawArc(rect, -90, progressToAngle(progress), true, this.paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmapWidth(widthMeasureSpec),
				bitmapHeight(heightMeasureSpec));
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}
}
