/*
 * Splits a snapshot of the icon into two jagged pieces along the line the user swipes across
 * crop_layout and animates the pieces apart. The touch listener captures the bitmap on ACTION_DOWN
 * and passes the down and up points to setLine on ACTION_UP. setLine picks a vertical, horizontal
 * or slanted cut, builds two polygons that share a jittered sawtooth edge from streightSawTooth or
 * sawtooth, and hands each to setPolyView. setPolyView queues one message per piece, so
 * clearCropLayout, called right afterwards, empties the layout before the handler adds the two
 * MaskImage views. The fields k and b hold the slanted line's slope and intercept and are shared
 * by setLine, sawtooth and setPolyView.
 */
package com.jallario.igisfirst;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.SimplePoint;
import com.jallario.igisfirst.view.MaskImage;
import com.jallario.igisfirst.view.PolygonalView;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TestActivity extends Activity {

	Context context;
	RelativeLayout crop_layout;
	private Bitmap bitmap;
	Animation shakeAni;
	/**
	 * Cut models passed to setPolyView; each selects how far and in which direction the two pieces
	 * shift.
	 */
	public static final int HORIZENTOL = 1;
	public static final int VERTICOL = 2;
	public static final int ANGLE = 3;
	/**
	 * Values for partway that decide which piece gets onePartAni and which gets twoPartAni.
	 */
	public static final int ONE_LEFT = 1;
	public static final int ONE_RIGHT = 2;
	ImageView icon;
	/**
	 * Slope and intercept of the cut line y = k*x + b, set only in the slanted branch of setLine
	 * and read later by sawtooth and setPolyView.
	 */
	private float k;
	private float b;
	/**
	 * The handler reads these fields only when its message runs, so both pieces use the pair built
	 * by the later setPolyView call.
	 */
	TranslateAnimation onePartAni = null;
	TranslateAnimation twoPartAni = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		context = this;
		shakeAni = AnimationUtils.loadAnimation(context,
				R.anim.shake_in_bottom);
		shakeAni.setFillAfter(false);
		icon = (ImageView) this.findViewById(R.id.icon);
		crop_layout = (RelativeLayout) this.findViewById(R.id.crop_layout);
		crop_layout.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		float downX;
		float downY;
		float upX;
		float upY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int operate = event.getAction();
			switch (operate) {
			case MotionEvent.ACTION_DOWN:
				icon.setDrawingCacheEnabled(true);
				// The drawing cache is copied before the cache is disabled, so the snapshot
				// survives disabling it.
				bitmap = Bitmap.createBitmap(icon.getDrawingCache());
				icon.setDrawingCacheEnabled(false);
				downX = event.getX();
				downY = event.getY();
				CorePreferences.ERROR("downX" + downX);
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				SimplePoint downPoint = new SimplePoint(downX, downY);
				SimplePoint upPoint = new SimplePoint(upX, upY);
				CorePreferences.ERROR("upX" + upX);
				setLine(downPoint, upPoint);
				break;
			default:
				break;
			}
			// Returning true on ACTION_DOWN is what makes the view deliver the later ACTION_UP to
			// this listener.
			return true;
		}
	};

	private void clearCropLayout() {
		crop_layout.removeAllViews();
	}

	private void rebackInit() {
		ImageView image = new ImageView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		image.setLayoutParams(lp);
		image.setImageBitmap(bitmap);
		crop_layout.addView(image);
	}

	private void setPolyView(final Bitmap bitmap, List<SimplePoint> sPoints,
			int model, int part, int partway) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		PolygonalView poly = new PolygonalView(context, sPoints, width, height);
		// The polygon image is later paired with the bitmap in MaskImage to show one piece.
		final Bitmap frame = poly.drawPoly();
		switch (model) {
		case HORIZENTOL:
			onePartAni = new TranslateAnimation(0, 0, 30, 0);
			twoPartAni = new TranslateAnimation(0, 0, 0, 30);
			break;
		case VERTICOL:
			onePartAni = new TranslateAnimation(45, 0, 0, 0);
			twoPartAni = new TranslateAnimation(0, 45, 0, 0);
			break;
		case ANGLE:
			// In this branch both |dx| and |dy| are at least 50, so k is never zero and one of the
			// two cases below always sets the animations; the 30-pixel shift follows the sign of
			// the slope.
			int signal = k < 0 ? -1 : 1;
			int dd = signal * 30;
			if (k < 0) {
				onePartAni = new TranslateAnimation(-dd, 0, -dd, 0);
				twoPartAni = new TranslateAnimation(0, -dd, 0, -dd);
			} else if (k > 0) {
				onePartAni = new TranslateAnimation(dd, 0, 0, dd);
				twoPartAni = new TranslateAnimation(0, dd, dd, 0);
			}
			break;
		}
		// fillAfter keeps each piece at its end offset: onePartAni ends at the original position,
		// while twoPartAni ends shifted 30 or 45 pixels away, which opens the gap between the
		// pieces.
		onePartAni.setFillAfter(true);
		onePartAni.setDuration(300);
		twoPartAni.setFillAfter(true);
		twoPartAni.setDuration(300);
		// The message is handled on the looper after the current touch callback returns, which
		// lets clearCropLayout in setLine run first.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				crop_layout.removeView(icon);
				switch (msg.what) {
				case 1:
					ImageView image = new MaskImage(context, frame, bitmap);
					// partway 0 behaves like ONE_LEFT; ONE_RIGHT swaps which animation each piece
					// gets.
					if (partway == ONE_LEFT || partway == 0) {
						image.startAnimation(onePartAni);
					} else if (partway == ONE_RIGHT) {
						image.startAnimation(twoPartAni);
					}
					crop_layout.addView(image);
					break;
				case 2:
					ImageView image2 = new MaskImage(context, frame, bitmap);
					if (partway == ONE_LEFT || partway == 0) {
						image2.startAnimation(twoPartAni);
					} else if (partway == ONE_RIGHT) {
						image2.startAnimation(onePartAni);
					}
					crop_layout.addView(image2);
					break;
				}
			};
		};
		handler.sendEmptyMessage(part);
	}

	private void setLine(SimplePoint downPoint, SimplePoint upPoint) {
		// The cut box uses the screen width but the captured bitmap's height.
		int width = ((CatchApplication) context.getApplicationContext())
				.getScreenWidth();
		int height = bitmap.getHeight();
		CorePreferences.ERROR("width" + width + " " + height);
		List<SimplePoint> onePart = new ArrayList<SimplePoint>();
		List<SimplePoint> twoPart = new ArrayList<SimplePoint>();
		float tmpX = upPoint.getX() - downPoint.getX();
		float tmpY = upPoint.getY() - downPoint.getY();
		// A swipe with less than 50 px of horizontal travel is treated as a vertical cut at the
		// release x, and less than 50 px of vertical travel as a horizontal cut at the release y.
		if (Math.abs(tmpX) < 50) {
			// The left piece runs down the left edge, along the bottom to qX, up the teeth
			// (returned bottom to top) and back to the top at qX.
			float qX = upPoint.getX();
			onePart.add(new SimplePoint(0, 0));
			onePart.add(new SimplePoint(0, height));
			onePart.add(new SimplePoint(qX, height));
			List<SimplePoint> saw = streightSawTooth(
					new SimplePoint(qX, height), width, height, VERTICOL);
			onePart.addAll(saw);
			onePart.add(new SimplePoint(qX, 0));
			twoPart.add(new SimplePoint(qX, 0));
			// Reversing saw in place does not change onePart, whose points were already added; the
			// right piece then follows the teeth top to bottom.
			Collections.reverse(saw);
			twoPart.addAll(saw);
			twoPart.add(new SimplePoint(qX, height));
			twoPart.add(new SimplePoint(width, height));
			twoPart.add(new SimplePoint(width, 0));
			setPolyView(bitmap, onePart, VERTICOL, 1, 0);
			setPolyView(bitmap, twoPart, VERTICOL, 2, 0);
			clearCropLayout();

		} else if (Math.abs(tmpY) < 50) {
			float qy = upPoint.getY();
			onePart.add(new SimplePoint(0, 0));
			onePart.add(new SimplePoint(0, qy));
			List<SimplePoint> saw = streightSawTooth(new SimplePoint(0, qy),
					width, height, HORIZENTOL);
			
			// The teeth come back right to left; reversing gives left to right for the top piece,
			// and the second reverse restores right to left so the bottom piece can close along
			// them after tracing its edges.
			Collections.reverse(saw);
			onePart.addAll(saw);
			onePart.add(new SimplePoint(width, qy));
			onePart.add(new SimplePoint(width, 0));
			
			twoPart.add(new SimplePoint(0, qy));
			twoPart.add(new SimplePoint(0, height));
			twoPart.add(new SimplePoint(width, height));
			twoPart.add(new SimplePoint(width, qy));
			Collections.reverse(saw);
			twoPart.addAll(saw);
			setPolyView(bitmap, onePart, HORIZENTOL, 1, 0);
			setPolyView(bitmap, twoPart, HORIZENTOL, 2, 0);
			clearCropLayout();
		} else {
			// Example: width 720, height 1000, down (100,200) and up (500,600) give k = 1 and b =
			// 100.
			k = tmpY / tmpX;
			b = upPoint.getY() - k * upPoint.getX();
			// Intersections of the extended line with the top (A), right (B), bottom (C) and left
			// (D) edges; points lists corners and edge crossings alternately, clockwise from the
			// top-left corner.
			SimplePoint Apoint = new SimplePoint(-(b / k), 0);
			SimplePoint Bpoint = new SimplePoint(width, k * width + b);
			SimplePoint Cpoint = new SimplePoint((height - b) / k, height);
			SimplePoint Dpoint = new SimplePoint(0, b);
			SimplePoint r0 = new SimplePoint(0, 0);
			SimplePoint r1 = new SimplePoint(width, 0);
			SimplePoint r2 = new SimplePoint(width, height);
			SimplePoint r3 = new SimplePoint(0, height);
			SimplePoint[] points = { r0, Apoint, r1, Bpoint, r2, Cpoint, r3,
					Dpoint };
			SimplePoint[] rects = { r0, r1, r2, r3 };
			List<SimplePoint> list = Arrays.asList(points);
			List<SimplePoint> rectList = Arrays.asList(rects);
			List<SimplePoint> lastList = new ArrayList<SimplePoint>();
			// Only crossings that land on the box survive; in the example A (-100,0) and C
			// (900,1000) are dropped, leaving r0, r1, B (720,820), r2, r3, D (0,100).
			for (int i = 0; i < list.size(); i++) {
				SimplePoint item = list.get(i);
				if (item.getX() >= 0 && item.getX() <= width) {
					if (item.getY() >= 0 && item.getY() <= height) {
						lastList.add(item);
					}
				}
			}
			List<Integer> marks = new ArrayList<Integer>();
			List<SimplePoint> markPoints = new ArrayList<SimplePoint>();
			for (int i = 0; i < lastList.size(); i++) {
				SimplePoint item = lastList.get(i);
				// Which points are corners is decided by SimplePoint.equals; the remaining points
				// are the real crossings, at lastList indexes 2 and 5 in the example.
				if (!rectList.contains(item)) {
					marks.add(i);
					markPoints.add(item);
				}
			}
			if (!marks.isEmpty()) {
				// indexes in points of the edges the cut line crosses
				List<Integer> partWay = new ArrayList<Integer>();
				for (int i = 0; i < list.size(); i++) {
					SimplePoint item = list.get(i);
					for (int j = 0; j < markPoints.size(); j++) {
						SimplePoint item_mark_point = markPoints.get(j);
						if (item.equals(item_mark_point)) {
							partWay.add(i);
						}
					}
				}
				// Example: onePart takes B, r2, r3 and D, and the reversed teeth close it from D
				// back toward B, giving the lower-left piece; twoPart takes r0, r1 and B, the
				// teeth toward D, then D, giving the upper-right piece.
				for (int i = marks.get(0); i < marks.get(marks.size() - 1) + 1; i++) {
					onePart.add(lastList.get(i));
				}
				List<SimplePoint> sawList = sawtooth(lastList, width, height,
						marks.get(marks.size() - 1), marks.get(0));
				onePart.addAll(sawList);
				for (int i = 0; i < marks.get(0) + 1; i++) {
					twoPart.add(lastList.get(i));
				}
				Collections.reverse(sawList);
				twoPart.addAll(sawList);
				for (int i = marks.get(marks.size() - 1); i < lastList.size(); i++) {
					twoPart.add(lastList.get(i));
				}
				int part=0;
				for (int i = 0; i < partWay.size(); i++) {
					CorePreferences.ERROR("partway"
							+ String.valueOf(partWay.get(i)));
				}
				// Indexes in points map to edges as 1 top, 3 right, 5 bottom and 7 left. A
				// top-right, right-bottom, left-top or top-bottom crossing gives ONE_RIGHT;
				// left-right depends on the slope; bottom-left gives ONE_LEFT; the example's pair
				// 3 and 7 with k > 0 gives ONE_LEFT.
				if ((partWay.contains(1) && partWay.contains(3))
						|| (partWay.contains(3) && partWay.contains(5))
						|| (partWay.contains(7) && partWay.contains(1))|| (partWay.contains(1) && partWay.contains(5))) {
					part=ONE_RIGHT;
				}
				if (partWay.contains(3) && partWay.contains(7)) {
					if (k > 0)
						part=ONE_LEFT;
					else if (k < 0)
						part=ONE_RIGHT;
				}
				
				if(partWay.contains(5) && partWay.contains(7)){
					part=ONE_LEFT;
				}
				 setPolyView(bitmap, onePart, ANGLE, 1, part);
				 setPolyView(bitmap, twoPart, ANGLE, 2, part);
				clearCropLayout();
				ToastUtil.toast("哦，稍等，撕裂了！");
			} else {
				ToastUtil.toast("哦，切偏咯！");
			}
		}

	}

	/**
	 * 直线齿形
	 */
	private List<SimplePoint> streightSawTooth(SimplePoint start, int width,
			int height, int model) {
		List<SimplePoint> sawList = new ArrayList<SimplePoint>();
		int pgCount = 35;
		if (model == VERTICOL) {
			// The step uses integer division: a height of 1000 gives 28, so the teeth run from y
			// 28 to 980 before jitter and never reach the far edge exactly.
			float pieY = height / pgCount;
			for (int i = 0; i < pgCount; i++) {
				float linex = start.getX();
				float liney = pieY * (i + 1);
				float x = linex + singnal();
				float y = liney + singnal();
				if (x < 0) {
					x = 0;
				}
				if (x > width) {
					x = width;
				}
				if (y < 0) {
					y = 0;
				}
				if (y > height) {
					y = height;
				}
				SimplePoint item = new SimplePoint(x, y);
				sawList.add(item);
			}
		}
		if (model == HORIZENTOL) {
			float pieX = width / pgCount;
			for (int i = 0; i < pgCount; i++) {
				float linex = pieX * (i + 1);
				float liney = start.getY();
				float x = linex + singnal();
				float y = liney + singnal();
				if (x < 0) {
					x = 0;
				}
				if (x > width) {
					x = width;
				}
				if (y < 0) {
					y = 0;
				}
				if (y > height) {
					y = height;
				}
				SimplePoint item = new SimplePoint(x, y);
				sawList.add(item);
			}
		}
		// The reversal makes vertical teeth run bottom to top and horizontal teeth run right to
		// left.
		Collections.reverse(sawList);
		return sawList;
	}

	/**
	 * 斜线齿形
	 */
	private List<SimplePoint> sawtooth(List<SimplePoint> lastList, int width,
			int height, int startIndex, int endIndex) {
		CorePreferences.ERROR("index" + startIndex + " " + endIndex);
		SimplePoint fst = lastList.get(startIndex);
		SimplePoint end = lastList.get(endIndex);
		float dx = fst.getX() - end.getX();
		float dy = fst.getY() - end.getY();
		int pgCount = 35;
		// The steps go from end toward fst, so after 35 steps linex reaches fst's x, and the final
		// reversal returns the teeth from fst back to end.
		float pieX = dx / pgCount;
		float pieY = dy / pgCount;
		List<SimplePoint> sawList = new ArrayList<SimplePoint>();
		for (int i = 0; i < pgCount; i++) {
			float linex = end.getX() + (i + 1) * pieX;
			// Each tooth starts on the cut line itself, then both coordinates are jittered and
			// clamped into the box.
			float liney = k * linex + b;
			float x = linex + singnal();
			float y = liney + singnal();
			if (x < 0) {
				x = 0;
			}
			if (x > width) {
				x = width;
			}
			if (y < 0) {
				y = 0;
			}
			if (y > height) {
				y = height;
			}
			SimplePoint item = new SimplePoint(x, y);
			sawList.add(item);
		}
		Collections.reverse(sawList);
		return sawList;
	}

	private int singnal() {
		Random ran = new Random();
		int ss = ran.nextInt();
		// Even values give +5 and odd values give -5; a negative odd value yields remainder -1 and
		// so also counts as odd.
		int sing = ss % 2 == 0 ? 1 : -1;
		int index = 5;// 上下浮动大小
		return index * sing;
	}
}
