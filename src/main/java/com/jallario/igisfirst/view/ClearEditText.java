/*
 * Adds a clear icon as the right compound drawable of an EditText. Focus and text changes call
 * updateClearIcon, which sets the right drawable to the icon or to null. onTouchEvent treats a
 * release over the right drawable's area as a tap on the icon and empties the text.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText that shows a clear icon on its right while it has focus and text; a tap on the icon
 * empties it.
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		// setCompoundDrawables uses each drawable's own bounds, so without these the icon would
		// have no size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The icon lies between the right padding and the right edge of the text area.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// Emptying the text goes through onTextChanged, which then hides the icon again.
			setText("");
		}
		// The event still reaches the superclass in every case, so the field's own touch handling
		// keeps working.
		return super.onTouchEvent(event);
	}

	/**
	 * Shows the icon when focused and not empty, keeping the other compound drawables. The
	 * superclass constructor already sets the text, before the icon exists; that call is skipped.
	 */
	private void updateClearIcon() {
		if (clearDrawable == null) {
			return;
		}
		// Indexes 0 to 3 are left, top, right and bottom; only the right one is replaced.
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = isFocused() && !TextUtils.isEmpty(getText()) ? clearDrawable : null;
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}
}
