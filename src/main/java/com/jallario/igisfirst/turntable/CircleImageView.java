/*
 * Draws the view's drawable as a disc. onDraw turns the drawable into a bitmap with toBitmap and
 * sets a shader matrix that scales and centres it so it covers the circle. It then fills the
 * circle with that bitmap and strokes the border around it. The two paints and the matrix are
 * reused on every draw. Only borderWidth and the border colour come from layout attributes, and
 * they are read once in the constructor.
 */
package com.jallario.igisfirst.turntable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jallario.iGrabFirst.R;

/**
 * An ImageView drawn as a circle: its picture fills the largest circle that fits, cropped at the
 * centre, inside an optional border (attributes border_width and border_color).
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/**
	 * Used both as the stroke width and to shrink the picture circle, so the border lies outside
	 * the picture instead of over it.
	 */
	private int borderWidth;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		// The TypedArray is pooled, so it is handed back once both values have been read.
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		// Example: content of 200 by 100 with a 4-pixel border gives radius 100 / 2 - 4 = 46.
		float radius = Math.min(width, height) / 2f - borderWidth;
		// Scales the picture so that it covers the circle, and centres it.
		float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
		// For a 300 by 100 picture and radius 46, scale = max(92 / 300, 92 / 100) = 0.92, giving
		// 276 by 92, which spans the 92-pixel circle; the translate then puts the scaled picture's
		// centre on (cx, cy).
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, bitmapPaint);
		if (borderWidth > 0) {
			// A stroke is centred on its path, so radius + borderWidth / 2 lays the border from
			// radius out to radius + borderWidth, touching the picture without covering it.
			canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
		}
	}

	/**
	 * The drawable as a bitmap, or null for no drawable. A drawable with no size of its own (a
	 * colour) becomes one pixel.
	 */
	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Drawing into the bitmap needs the drawable's bounds at 0,0, so the old bounds are saved
		// and put back and the drawable keeps the bounds it had.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		return bitmap;
	}
}
