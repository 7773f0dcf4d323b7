/*
 * Paints its own switch in onDraw from the checked state that CompoundButton keeps. CompoundButton
 * toggles that state on click once the view is clickable, and setChecked forces a redraw.
 */
package com.norvania.dianjinbibei.widget.switchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch of the settings screens. A tap toggles it and reports through
 * CompoundButton.OnCheckedChangeListener; it draws a track, green when on, with the knob on the
 * side of its state and the state's text ("开"/"关") on the other side.
 */
public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 56 by 28 dp converted to pixels (for example 112 by 56 at density 2), unless
		// the parent's spec says otherwise.
		setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float radius = getHeight() / 2f;
		boolean on = isChecked();
		track.set(0, 0, width, getHeight());
		paint.setColor(on ? 0xFF4CAF50 : 0xFFBDBDBD);
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits one radius from the end, and the knob is 2 pixels smaller than
		// the radius to leave a rim of track around it.
		canvas.drawCircle(on ? width - radius : radius, radius, radius - 2, paint);
		paint.setTextSize(radius);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size equals the radius, so a height of 56 gives size 28 with the baseline at
		// 37.3.
		canvas.drawText(on ? "开" : "关", on ? radius * 1.3f : width - radius * 1.3f, radius * 4 / 3, paint);
	}
}
