/*
 * A horizontal bar: a full-width background image with a foreground image whose width is
 * progress/max of the view's width. setProgress clamps the value to 0..max and resizes the
 * foreground. onMeasure repeats the sizing, because getWidth is 0 before the first layout.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvania.dianjinbibei.R;

public class ProgressView extends FrameLayout{
	ImageView backgroundView;
	ImageView foregroundView;
	int max=100;
	float progress=1;
	
	Context context;

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initViews();
	}
	public ProgressView(Context context) {
		super(context);
		this.context=context;
		initViews();
		setProgress(progress);
	}
	
	private void initViews(){
		//背景
		backgroundView=new ImageView(context);
		backgroundView.setBackgroundResource(R.drawable.progress_background);
		LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		backgroundView.setLayoutParams(params);
		//前景
		foregroundView=new ImageView(context);
		foregroundView.setBackgroundResource(R.drawable.progress_foreground);
		LayoutParams foregroundParams=new LayoutParams(0,LayoutParams.WRAP_CONTENT);
		foregroundView.setLayoutParams(foregroundParams);

	    addView(backgroundView);
	    addView(foregroundView);

		
		
	}
    
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, width 300, progress 50 and max 100 give 150 pixels. A non-zero width below
		// 21 is raised to 21 so that small progress still shows, while exactly 0 stays empty.
		int foregroundWidth=(int)(getWidth()*(progress/max));
		int minWidth=foregroundWidth==0?0:21;
		LayoutParams foregroundParams=new LayoutParams(Math.max(foregroundWidth, minWidth),LayoutParams.WRAP_CONTENT);

		foregroundView.setLayoutParams(foregroundParams);
	}
	
	public void setMax(int max){
		this.max=max;
	}
	public void setProgress(float progress){
		// For example, -5 becomes 0, and 150 with max 100 becomes 100.
		if(progress<0)progress=0;
		else if(progress>max)progress=max;
		this.progress=progress;
		int foregroundWidth=(int)(getWidth()*(this.progress/max));
		int minWidth=foregroundWidth==0?0:21;
		LayoutParams foregroundParams=new LayoutParams(Math.max(foregroundWidth, minWidth),LayoutParams.WRAP_CONTENT);
		foregroundView.setLayoutParams(foregroundParams);
		invalidate();
	}
}
