/*
 * A Gallery that moves one item per fling, like a pager, and does not handle a purely vertical
 * move. ACTION_DOWN records the start point. A later ACTION_MOVE with the same x but a different y
 * returns false instead of reaching the Gallery.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PageGallery extends Gallery {
	private float downX = 0.0f;
	private float downY = 0.0f;

	public PageGallery(Context context) {
		super(context);
	}

	public PageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean isRightwardFling(MotionEvent e1, MotionEvent e2) {
		if(e1 == null || e2 == null) return false;
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	       onKeyDown(isRightwardFling(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
	       return true;
	}
	
	// 纯上下滑动时不处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}

		if (action == MotionEvent.ACTION_MOVE) {
			float endX = event.getX();
			float endY = event.getY();
			// Only an x exactly equal to the down x counts as vertical, so even a fraction of a
			// pixel of horizontal drift sends the move to the Gallery.
			if (endX == downX && (endY < downY || endY > downY)) {
				return false;
			}
		}

		return super.onTouchEvent(event);
	}
}
