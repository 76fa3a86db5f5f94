/*
 * Draws 27 equal letter cells down the bar and turns a touch's y position into one of them. The
 * height comes from setHight, not from layout, and both drawing and hit-testing split it the same
 * way, so they always agree. init, setListView and setAlphaIndexer must all be called before the
 * first touch, because onTouchEvent uses the overlay, the list and the indexer without checking
 * them.
 */
package com.dortanor.library.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.library.R;

import java.util.HashMap;

/**
 * A bar of the letters # and A to Z beside a list. Touching a letter shows it in the activity's
 * overlay {@code R.id.fast_position} and scrolls the list to the letter's position, where the
 * indexer has one.
 */
public class QuickAlphabeticView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private TextView overlay;
	private ListView listView;
	private HashMap<String, Integer> alphaIndexer;
	/** the bar's height in pixels, known once the bar is laid out */
	private int hight;
	private Paint paint = new Paint();

	public QuickAlphabeticView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Takes the letter overlay from the activity's layout.
	 */
	public void init(Activity activity) {
		overlay = (TextView) activity.findViewById(R.id.fast_position);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * @param alphaIndexer each letter's first position in the list
	 */
	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	/**
	 * Sets the bar's height, which the letters share, and draws them.
	 */
	public void setHight(int hight) {
		this.hight = hight;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal cell, and the text is 80 percent of it. With hight 540 a cell
		// is 20 pixels and the text 16.
		float cell = (float) hight / LETTERS.length;
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits a fifth of a cell above the cell's bottom. With 20-pixel cells, #
			// (i = 0) draws at y 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Maps y to a cell. With hight 540, y 45 gives 45 * 27 / 540 = 2, which is B. A finger
			// dragged above or below the bar gives a negative or too-large index, which the clamp
			// turns into # or Z.
			int index = (int) (event.getY() * LETTERS.length / hight);
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			String letter = LETTERS[index];
			overlay.setText(letter);
			overlay.setVisibility(View.VISIBLE);
			// A letter missing from the indexer still shows in the overlay but leaves the list
			// where it is.
			Integer position = alphaIndexer.get(letter);
			if (position != null) {
				listView.setSelection(position);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			overlay.setVisibility(View.GONE);
			break;
		}
		// The bar always consumes the touch, so the move and up events of the same gesture keep
		// coming to it.
		return true;
	}
}
