/*
 * Draws a row or column of circles for a ViewPager's pages: every page gets a circle, and one
 * filled circle marks the position. setViewPager makes the indicator the pager's page-change
 * listener and watches the adapter, so a change in page count re-measures and redraws. The page
 * callbacks store the page and the scroll fraction, redraw, and pass the event on to the listener
 * set here. onMeasure and onDraw share the spacing of 3 radii. setViewPager must come before
 * setCurrentItem, which uses the pager.
 */
package com.dortanor.library.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dortanor.library.R;

/**
 * One circle per page of a ViewPager, with the current page's circle filled. Unless it snaps,
 * the filled circle follows the pager while it scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Given in pixels; it sets both the circle size and the spacing between circles.
	 */
	private final float radius;
	/**
	 * Only LinearLayout.HORIZONTAL lays the circles out in a row; any other value stacks them in a
	 * column.
	 */
	private final int orientation;
	private final boolean centered;
	private final boolean snap;

	private ViewPager viewPager;
	/**
	 * Receives every pager callback after the indicator has handled it, because the indicator
	 * holds the pager's listener slot.
	 */
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	/**
	 * The fraction from 0 toward page currentPage + 1; it is used only when snap is off.
	 */
	private float pageOffset;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = getResources();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator,
				defStyle, 0);
		centered = a.getBoolean(R.styleable.CirclePageIndicator_centered,
				res.getBoolean(R.bool.default_circle_indicator_centered));
		snap = a.getBoolean(R.styleable.CirclePageIndicator_snap,
				res.getBoolean(R.bool.default_circle_indicator_snap));
		orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation,
				res.getInteger(R.integer.default_circle_indicator_orientation));
		radius = a.getDimension(R.styleable.CirclePageIndicator_radius,
				res.getDimension(R.dimen.default_circle_indicator_radius));
		pagePaint.setStyle(Paint.Style.FILL);
		pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor,
				res.getColor(R.color.default_circle_indicator_page_color)));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor,
				res.getColor(R.color.default_circle_indicator_stroke_color)));
		strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth,
				res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor,
				res.getColor(R.color.default_circle_indicator_fill_color)));
		Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
		if (background != null) {
			setBackgroundDrawable(background);
		}
		// Recycled only after the last attribute has been read.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without a pager or adapter nothing is drawn, and onMeasure gives the circles no length.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		boolean horizontal = orientation == LinearLayout.HORIZONTAL;
		int length = horizontal ? getWidth() : getHeight();
		int startPadding = horizontal ? getPaddingLeft() : getPaddingTop();
		int endPadding = horizontal ? getPaddingRight() : getPaddingBottom();
		int crossPadding = horizontal ? getPaddingTop() : getPaddingLeft();
		float spacing = radius * 3;
		float crossOffset = crossPadding + radius;
		// The first circle's centre sits one radius past the start padding.
		float offset = startPadding + radius;
		if (centered) {
			// Example: width 200, no padding, radius 4 and 3 pages give spacing 12 and offset 4 +
			// (200 − 36) / 2 + 2 = 88, so the circles sit at 88, 100 and 112.
			offset += (length - startPadding - endPadding - count * spacing) / 2f + radius / 2f;
		}
		for (int i = 0; i < count; i++) {
			float along = offset + i * spacing;
			drawCircle(canvas, horizontal, along, crossOffset, radius, pagePaint);
			// The outline is drawn over each page circle only when the stroke has a width.
			if (strokePaint.getStrokeWidth() > 0) {
				drawCircle(canvas, horizontal, along, crossOffset, radius, strokePaint);
			}
		}
		// Example: halfway from page 1 to page 2, position is 1.5, so the filled circle sits half
		// a spacing past circle 1. With snap on, it stays on the pager's current item.
		float position = snap ? viewPager.getCurrentItem() : currentPage + pageOffset;
		drawCircle(canvas, horizontal, offset + position * spacing, crossOffset, radius, fillPaint);
	}

	private static void drawCircle(Canvas canvas, boolean horizontal, float along, float across,
			float r, Paint paint) {
		// A column swaps the coordinates, so along becomes y.
		if (horizontal) {
			canvas.drawCircle(along, across, r, paint);
		} else {
			canvas.drawCircle(across, along, r, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 3 pages of radius 4 want 3·3·4 − 4 + 1 = 33 pixels along, which covers 32
		// pixels of circles and gaps plus 1 for truncation.
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager
				.getAdapter().getCount();
		// Circles are 2 radii wide with 1 radius between them.
		int along = count == 0 ? 0 : (int) (count * 3 * radius - radius + 1);
		// Across is the diameter plus the stroke width plus 1; radius 4 with stroke 1 gives 10.
		int across = (int) (2 * radius + strokePaint.getStrokeWidth() + 1);
		if (orientation == LinearLayout.HORIZONTAL) {
			// resolveSize keeps the wanted size unless the spec is EXACTLY, or AT_MOST a smaller
			// size.
			setMeasuredDimension(
					resolveSize(along + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(across + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		} else {
			setMeasuredDimension(
					resolveSize(across + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
					resolveSize(along + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This takes the pager's listener slot, so other code should listen through this
		// indicator's setOnPageChangeListener.
		viewPager.setOnPageChangeListener(this);
		if (view.getAdapter() != null) {
			// The number of circles follows the pages.
			view.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}
			});
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// The pager must already be set; a null viewPager throws here.
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		// positionOffset runs from 0 to just under 1 toward page position + 1.
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// Clearing the offset puts the filled circle exactly on the selected page.
		pageOffset = 0;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Scroll states are only passed on; the drawing depends on the scrolled and selected
		// callbacks.
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
