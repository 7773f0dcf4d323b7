/*
 * Draws a row of equal-width title cells and a bar under the current cell, and follows a ViewPager
 * as it scrolls. Measuring sets cellWidth to half a cell, the width divided by twice the title
 * count. Drawing and tap handling place everything from that value: cell i starts at
 * 2*cellWidth*i. onPageScrolled moves the bar by the page offset and changes the highlighted
 * title, and a short tap reports the tapped index and title to the listener. Titles, colours, text
 * sizes and the first selected index come from styled XML attributes.
 */
package com.norvania.dianjinbibei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvania.dianjinbibei.StyleableIds;

public class ViewPagerTitleIndicator extends View {
	private Bitmap indicatorBitmap;

	private int selectedColor;

	private int normalColor;

	private String[] titles;

	/**
	 * Half the width of one title cell, in pixels; 0 until measured.
	 */
	private float cellWidth;

	private Paint paint;

	/**
	 * Centre of the bar measured from the selected cell's left edge; equals cellWidth when no
	 * scroll is in progress.
	 */
	private float indicatorX;

	private int textSize;

	private Rect indicatorRect;

	private Rect bitmapSrcRect;

	/**
	 * Tap detection state: the press point, the distance of the latest move from it on each axis,
	 * and how many move events followed the press.
	 */
	private float downX, downY, moveDeltaX, moveDeltaY, moveCount = 0;

	/**
	 * Index of the title drawn in selectedColor, which is also the cell the bar is offset from.
	 */
	private int selectedIndex = 0;

	private OnItemClickListener itemClickListener;

	/**
	 * Selected text size from XML, defaulting to textSize; it is used only when measuring height.
	 */
	private int labelSize;

	public ViewPagerTitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableIds.ViewPagerTitleIndicator);

		// text_seleted_tag must hold a BitmapDrawable, because it is cast to one.
		indicatorBitmap = ((BitmapDrawable) typedArray
				.getDrawable(StyleableIds.ViewPagerTitleIndicator_text_seleted_tag)).getBitmap();
		selectedColor = typedArray.getColor(
				StyleableIds.ViewPagerTitleIndicator_text_selected_color, Color.BLACK);
		normalColor = typedArray.getColor(
				StyleableIds.ViewPagerTitleIndicator_text_color, Color.WHITE);
		/**  This can throw a {@link NotFoundException} if the given ID 
		 *       does not exist.*/
		titles = typedArray.getResources().getStringArray(
				typedArray.getResourceId(StyleableIds.ViewPagerTitleIndicator_text_arr, -1));
		// getDimension returns pixels, and the default 24 is taken as pixels too.
		textSize = (int) typedArray.getDimension(
				StyleableIds.ViewPagerTitleIndicator_text_size, 24);
		labelSize = (int) typedArray.getDimension(
				StyleableIds.ViewPagerTitleIndicator_text_selected_size,
				textSize);
		// Initial highlighted title, 0 if the attribute is unset.
		selectedIndex = typedArray.getInteger(
				StyleableIds.ViewPagerTitleIndicator_text_default_id, 0);
		typedArray.recycle();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);

		indicatorRect = new Rect();
		// Only a two-pixel-wide column at the bitmap's left edge is used as the source, stretched
		// across the whole cell when drawn.
		bitmapSrcRect = new Rect(0, 0, 2, indicatorBitmap.getHeight());
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Any mode other than EXACTLY measures as the horizontal padding alone, capped by the
		// AT_MOST size.
		if (specMode != MeasureSpec.EXACTLY) {
			int result = getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
			specSize = result;
		}

		if (titles != null) {
			// Integer division, for example width 480 with 3 titles gives cellWidth 80 and a full
			// cell of 160. This also puts the bar back at the first offset position.
			indicatorX = cellWidth = specSize / (titles.length * 2);
		}
		return specSize;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode != MeasureSpec.EXACTLY) {
			int result;

			// Wrapped height is the padding, plus twice the bitmap height, plus the larger text
			// size, plus 10. For example, no padding, bitmap 4, text 24 and 30 give 8 + 30 + 10 =
			// 48.
			if (indicatorBitmap != null)
				result = getPaddingTop()
						+ getPaddingBottom()
						+ indicatorBitmap.getHeight()
						* 2
						+ Math.max(textSize, labelSize)
						+ 10;// 额外加10像素
			else
				result = getPaddingTop() + getPaddingBottom() + textSize + 10;// 额外加10像素

			if (specMode == MeasureSpec.AT_MOST)
				result = Math.min(result, specSize);
			specSize = result;
		}
		return specSize;
	}

	/**
	 * 页面滚动，更新指示线段的坐标
	 * 
	 * @param position
	 * @param positionOffset
	 */
	public void onPageScrolled(int position, float positionOffset) {
		// At offset 0 this is cellWidth and at 0.5 it is 2*cellWidth, so the bar slides one full
		// cell while the page moves one page.
		indicatorX = cellWidth + cellWidth * 2 * positionOffset;
		// The highlight jumps to position directly; only the bar follows the fractional offset.
		selectedIndex = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (titles != null) {
			int size = titles.length;

			// 绘制指示线
			indicatorRect.left = (int) (indicatorX + cellWidth * 2
					* selectedIndex - cellWidth);
			// The left edge works out to 2*cellWidth*(selectedIndex + offset): with cellWidth 80,
			// page 1 and offset 0.5 that is 240. The right edge stops one pixel short of the next
			// cell.
			indicatorRect.right = (int) (indicatorRect.left + cellWidth * 2 - 1);
			// The bar is one bitmap height tall and sits flush with the bottom of the view.
			indicatorRect.top = getHeight() - indicatorBitmap.getHeight();
			indicatorRect.bottom = indicatorRect.top
					+ indicatorBitmap.getHeight();
			canvas.drawBitmap(indicatorBitmap, bitmapSrcRect, indicatorRect,
					paint);
			for (int i = 0; i < size; i++) {
				// 文字水平居中
				float textWidth = paint.measureText(titles[i]);

				// 设置文字颜色
				if (i == selectedIndex)
					paint.setColor(selectedColor);
				else
					paint.setColor(normalColor);

				float x, y;
				// cellWidth + 2*cellWidth*i is the centre of cell i, and half the text width is
				// taken off. With cellWidth 80, i = 1 and a 40 px title, x = 80 + 160 - 20 = 220.
				x = cellWidth + cellWidth * 2 * i - textWidth / 2;
				// drawText places text above its y baseline, so the baseline is moved a third of
				// the text size below the middle.
				y = getHeight() / 2 + paint.getTextSize() / 3;// 文字在布局中央
				canvas.drawText(titles[i], x, y, paint);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new press clears the previous gesture's movement.
			moveDeltaX = moveDeltaY = moveCount = 0;
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveCount++;
			moveDeltaX = Math.abs(event.getX() - downX);
			moveDeltaY = Math.abs(event.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
			// A tap means the last move stayed under 10 px from the press on both axes, with at
			// most 10 move events; any other gesture is ignored.
			if (moveDeltaX < 10 && moveDeltaY < 10 && moveCount <= 10) {
				if (itemClickListener != null) {
					// Each title spans 2 * cellWidth. For example, x = 250 with cellWidth 80 gives
					// 250 / 160 = 1. The strip that the truncated cell width leaves right of the last
					// cell belongs to the last title.
					int index = Math.min((int) (downX / cellWidth / 2), titles.length - 1);
					itemClickListener.onItemClick(index, titles[index]);
				}

			}
			break;
		}
		// The event is always consumed, so this view receives the rest of each gesture after the
		// press.
		return true;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.itemClickListener = l;
	}

	/**
	 * 设置标题
	 * 
	 * @param titles
	 */
	public void setTitles(String[] titles) {
		this.titles = titles;
		if (titles != null) {
			// This uses the current laid-out width: before layout getWidth() is 0, so cellWidth
			// stays 0 until the next measure.
			indicatorX = cellWidth = getWidth() / (this.titles.length * 2);
		}

		invalidate();

	}

}
