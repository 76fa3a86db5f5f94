/*
 * An ImageView that works as an on/off toggle. It shows one of two image resources stretched to
 * fit and can draw a short label over the image. The three-argument constructor reads the images,
 * the label flag and the label strings from styled attributes, and the other constructors delegate
 * to it. Each finger release flips mChecked through setChecked, which swaps the image and redraws,
 * and then notifies the listener. Before setChecked is first called, the view shows no image from
 * these attributes.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.jallario.iGrabFirst.R;

/**
 * 切换开关
 */
public class Switch extends ImageView {

	private boolean mChecked;
	private int onImage;
	private int offImage;
	private Paint mPaint;
	private static final int TEXT_SIZE = 12;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private boolean drawText = false;
	private String checkedString;
	private String unCheckedString;

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index, and a missing resource falls back to -1. If drawText is
		// true but index 3 or 4 is missing, getString(-1) throws Resources.NotFoundException.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.Switch);
		// 属性下标依次为: 开图片, 关图片, 是否绘制文字, 选中文字, 未选中文字
		onImage = typedArray.getResourceId(0, -1);
		offImage = typedArray.getResourceId(1, -1);
		drawText = typedArray.getBoolean(2, false);
		if (drawText) {
			checkedString = context.getResources().getString(
					typedArray.getResourceId(3,
							-1));
			unCheckedString = context.getResources().getString(
					typedArray.getResourceId(4,
							-1));
		}
		// The TypedArray must be recycled after the last read.
		typedArray.recycle();
		configPaint();
	}

	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void configPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		// setTextSize takes pixels, so the label stays 12 px on every screen density.
		mPaint.setTextSize(TEXT_SIZE);
		mPaint.setColor(Color.WHITE);

	}

	public boolean isDrawText() {
		return drawText;
	}

	public void setDrawText(boolean drawText) {
		// This setter only changes the flag. The two label strings are loaded only by the
		// constructor, and only when the attribute was true.
		this.drawText = drawText;
	}

	/**
	 * Calling this directly does not notify the listener; only onTouchEvent does that.
	 * postInvalidate lets it be called from any thread.
	 */
	public void setChecked(boolean checked) {
		mChecked = checked;
		if (mChecked) {
			setImageResource(onImage);
			this.setScaleType(ScaleType.FIT_XY);
		} else {
			setImageResource(offImage);
			this.setScaleType(ScaleType.FIT_XY);
		}
		postInvalidate();
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawText) {
			if (mChecked) {
				// Positions are fractions of the view size. On a 100 by 40 view, the checked label
				// starts at x 60 and the unchecked label at x 10, both on baseline y 28.
				canvas.drawText(checkedString, getWidth() * 0.6f,
						getHeight() * 0.7f, mPaint);
			} else {
				canvas.drawText(unCheckedString, getWidth() * 0.1f,
						getHeight() * 0.7f, mPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Only ACTION_UP toggles, and it does not check where the finger lifted. Returning true
		// for every event keeps the down event, so the matching up event arrives here. A cancelled
		// gesture does not toggle.
		switch (action) {
		case MotionEvent.ACTION_UP:
			setChecked(!mChecked);
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(Switch.this, mChecked);
			}
			break;
		}
		return true;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(Switch view, boolean isChecked);
	}

}
