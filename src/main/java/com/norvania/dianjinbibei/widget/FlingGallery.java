/*
 * A Gallery that moves one item per fling and scrolls itself forward five seconds after a touch is
 * lifted. Any touch event other than ACTION_UP cancels the pending auto-scroll. ACTION_UP posts a
 * new GalleryMessageTask through the GalleryHandler. lastTouchX and lastTouchY hold the raw screen
 * coordinates of the latest event.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class FlingGallery extends Gallery{
	
    public int lastTouchX;   
    public int lastTouchY;

	Handler handler = new GalleryHandler(this);
	private CancellableTask autoScrollTask;
	
	public FlingGallery(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	private boolean isRightwardFling(MotionEvent e1, MotionEvent e2) {
		if(e1 == null || e2 == null) return false;
		return e2.getX() > e1.getX();
	}

	final void scrollNext(){
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	/**
	 * Cancels the previous task before posting the new one with a 5000 ms delay, so repeated calls
	 * replace the pending scroll.
	 */
	public void startAutoScroll(){
		if(autoScrollTask != null) autoScrollTask.cancel();
		autoScrollTask = new GalleryMessageTask(this);
		handler.postDelayed(autoScrollTask, 5000);
	}
	
	public void stopAutoScroll(){
		if(autoScrollTask != null) autoScrollTask.cancel();
		autoScrollTask = null;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	       // Replaying a D-pad key moves exactly one item whatever the fling velocity. A rightward
	       // swipe goes to the previous item, any other swipe to the next one.
	       onKeyDown(isRightwardFling(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
	       return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			startAutoScroll();
		}else{
			stopAutoScroll();
		}
	    lastTouchX = (int) event.getRawX();
	    lastTouchY = (int) event.getRawY();
		super.onTouchEvent(event);
		return true;
	}
	
}
