/*
 * Draws a closed polygon through a list of points into a new transparent bitmap and fills it
 * yellow. drawPoly first calls setRect, which replaces the width and height given to the
 * constructor with the largest x and the largest y among the points, so the bitmap always spans
 * from 0,0 to the farthest point. The view's own onDraw paints nothing beyond the base View, so
 * the returned bitmap is the only output.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.view.View;

import com.jallario.igisfirst.bean.SimplePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolygonalView extends View {

	private List<SimplePoint> sPoints;
	private int width;
	private int height;

	public int LEFT_RIGHT_MODEL = 1;

	public int TOP_BOTTOM_MODEL = 2;

	private int model;

	public PolygonalView(Context context, List<SimplePoint> sPoints, int width,
			int height) {
		super(context);
		this.sPoints = sPoints;
		this.width = width;
		this.height = height;
	}

	// 获取外接矩形
	public void setRect() {
		// The box is measured from the origin, not from the smallest coordinates: width and height
		// are the maxima truncated to int. An empty list makes Collections.max throw
		// NoSuchElementException.
		List<Float> xData = new ArrayList<Float>();
		List<Float> yData = new ArrayList<Float>();

		for (int i = 0; i < sPoints.size(); i++) {
			SimplePoint sItem = sPoints.get(i);
			xData.add(sItem.getX());
			yData.add(sItem.getY());
		}

		width = (int) Collections.max(xData).floatValue();
		height = (int) Collections.max(yData).floatValue();

	}

	public Bitmap drawPoly() {
		setRect();
		// For points (0,0), (120.5,40) and (60,90), setRect gives a 120 by 90 bitmap. createBitmap
		// rejects a zero size, which happens when every x or every y is below 1.
		Bitmap bmp = Bitmap.createBitmap(this.width, this.height,
				Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(Color.YELLOW);
		paint.setStyle(Style.FILL);

		// 画图
		Path ploy = new Path();

		// The path starts at the first point and joins each later point in list order. close()
		// adds the last edge back to the start.
		SimplePoint start = sPoints.get(0);
		ploy.moveTo(start.getX(), start.getY());

		for (int i = 1; i < sPoints.size(); i++) {
			SimplePoint sItem = sPoints.get(i);
			ploy.lineTo(sItem.getX(), sItem.getY());
		}

		ploy.close();

		// Only the polygon is painted yellow; the rest of the bitmap keeps the transparent fill.
		canvas.drawPath(ploy, paint);

		canvas.save();
		canvas.restore();

		return bmp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
