package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.StyleableIds;

/**
 * 图库位置指示器
 *
 */
public class GalleryIndicator extends View {

	private Bitmap normalBitmap;
	private Bitmap selectedBitmap;

	/** 坐标点个数 */
	private int count;
	/** 两个坐标点之间的间距 */
	private float spacing;
	/** 默认为0 */
	private int style = 0;
	private float radius; // 半径

	/** 当前位置谁知点 */
	private int selection = 0;
	private int selectedColor;
	private int normalColor;

	public GalleryIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray tf = context.obtainStyledAttributes(attrs, StyleableIds.GalleryIndicator);
		// point_style selects the style. Styles 0 and 2 draw bitmaps, and any other value draws
		// circles, where style 1 outlines the unselected dots.
		style = tf.getInt(StyleableIds.GalleryIndicator_point_style, 0);
		switch (style) {
		case 0:
			normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_indicator_normal);
			selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gallery_indicator_seleted);
			// For style 0 the radius is half the bitmap height. Style 2 and the circle styles read
			// point_radius (default 5).
			radius = normalBitmap.getHeight() / 2;
			break;
		case 2:
			normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.detail_gallery_normal);
			selectedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.detail_gallery_seleted);
			radius = tf.getDimension(StyleableIds.GalleryIndicator_point_radius, 5);
			break;
		default:
			// Circle styles take their colours from point_seleted_color and point_normal_color.
			selectedColor = tf.getColor(StyleableIds.GalleryIndicator_point_seleted_color, Color.WHITE);
			normalColor = tf.getColor(StyleableIds.GalleryIndicator_point_normal_color, Color.GRAY);
			radius = tf.getDimension(StyleableIds.GalleryIndicator_point_radius, 5);
			break;
		}
		// Defaults are 4 dots and a spacing of 9 px.
		count = tf.getInteger(StyleableIds.GalleryIndicator_count, 4);
		spacing = tf.getDimension(StyleableIds.GalleryIndicator_space, 9);
		
		tf.recycle();

	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Content width is count diameters plus one spacing per gap, plus 1 against truncation.
            // For example, radius 5, count 4 and spacing 9 give 40 + 27 + 1 = 68, plus padding.
            result = (int) (getPaddingLeft() + getPaddingRight() + 2 * radius * count + spacing * (count-1)+1f);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
	}
	
	private int measureHeight(int measureSpec) {
		int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Content height is one diameter plus 1. For example, radius 5 gives 11, plus padding.
            result = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius +1f);

            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
	}
	
	public int getCount() {
		return count;
	}

	public int getSeletion() {
		return selection;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Centres the row of dots between the paddings. For example, width 100, no padding, radius
		// 5, count 4 and spacing 9 give a row of 40 + 27 = 67 and an offset of 16.5.
		float offset = (getWidth() - getPaddingLeft() - getPaddingRight() - (2 * radius * count + spacing * (count - 1))) / 2;

		for (int i = 0; i < count; i++) {
			// Each dot starts one diameter plus one spacing after the previous one.
			final float left = getPaddingLeft() + offset + i * (spacing + radius + radius);
			final float top = getPaddingTop();
			
			switch (style) {
			case 0:
			case 2:
                if (i == selection) {
                    canvas.drawBitmap(selectedBitmap, left, top, paint);
                } else {
                    canvas.drawBitmap(normalBitmap, left, top, paint);
                }
				break;
			default: // 纯色
				if (i == selection) {
					paint.setColor(selectedColor);
					paint.setStyle(Style.FILL);
				} else {
					paint.setColor(normalColor);
					if (style == 1) {
						paint.setStyle(Style.STROKE);
					} else {
						paint.setStyle(Style.FILL);
					}
				}
				// The circle's centre is its left edge plus the radius, at half the view's height.
				canvas.drawCircle(getPaddingLeft() + offset + radius + i * (spacing + radius + radius), getHeight() / 2,
						radius, paint);
				break;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	/**
	 * 设置坐标点个数
	 */
	public void setCount(int count) {
		this.count = count;
		invalidate();
	}

	/**
	 * 设置当前选中某个点
	 */
	public void setSeletion(int index) {
		// Clamped to the range 0..count-1. With count 0, the selection becomes 0.
		selection = Math.max(Math.min(index, count - 1), 0);
		invalidate();
	}

}
