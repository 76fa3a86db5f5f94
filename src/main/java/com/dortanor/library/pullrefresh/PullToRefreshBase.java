/*
 * Stacks a refresh header, the wrapped list or grid, and a load-more footer in a vertical
 * LinearLayout, and turns touch and scroll events into two requests to one listener. A downward
 * drag that starts with the list at its top is taken from the child and moves the header by half
 * the drag; releasing past the header's full height calls onHeaderRefresh. Reaching the last row
 * while the footer is shown calls onFooterRefresh once. Both requests stay in progress until the
 * owner calls onRefreshComplete.
 */
package com.dortanor.library.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.dortanor.library.R;

/**
 * A list or grid with a pull-down header that asks for a refresh and a footer that asks for the
 * next page when the end is scrolled into view. The header sits above the list, outside it, so
 * the list's item positions are the adapter's positions.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements
		AbsListView.OnScrollListener {

	/** Told when the user asks for a refresh or for the next page. */
	public interface OnRefreshListener {
		void onHeaderRefresh();

		void onFooterRefresh();
	}

	/**
	 * Bit flags read from the pullmode attribute: 0x1 enables the pull-down refresh, 0x2 enables
	 * load-more, and 0x3, the default, enables both.
	 */
	private static final int MODE_PULL_DOWN = 0x1;
	private static final int MODE_PULL_UP = 0x2;
	private static final int MODE_BOTH = 0x3;
	/** The header moves by the pull distance divided by this. */
	private static final float FRICTION = 2f;

	private final LoadingLayout headerLayout;
	private final T refreshableView;
	private final ListFooterView footerView;
	private final int mode;
	private final int touchSlop;
	private OnRefreshListener onRefreshListener;
	private boolean footerShown;
	private boolean footerLoading;
	private boolean dragging;
	private float initialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context);
		refreshableView = createRefreshableView(context);
		footerView = new ListFooterView(context);
		footerView.setVisibility(View.GONE);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mode = a.getInt(R.styleable.PullToRefresh_pullmode, MODE_BOTH);
		if (a.hasValue(R.styleable.PullToRefresh_headerBack)) {
			headerLayout.setBackgroundDrawable(a.getDrawable(R.styleable.PullToRefresh_headerBack));
		}
		if (a.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
			headerLayout.setTextColor(a.getColor(R.styleable.PullToRefresh_headerTextColor, 0));
		}
		if (a.hasValue(R.styleable.PullToRefresh_adapterViewBackground)) {
			refreshableView.setBackgroundDrawable(a
					.getDrawable(R.styleable.PullToRefresh_adapterViewBackground));
		}
		a.recycle();

		addView(headerLayout);
		// A zero height with weight 1 gives the list whatever height the header and footer leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		// Runs inside the constructor, before any subclass fields are set; the ListView override
		// uses only getActureListView, which is already assigned.
		addFooterView(footerView);
		refreshableView.setOnScrollListener(this);
	}

	/** Makes the list or grid that this view wraps. */
	protected abstract T createRefreshableView(Context context);

	/**
	 * Puts the load-more footer in place; by default below the list.
	 */
	protected void addFooterView(ListFooterView footer) {
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public LoadingLayout getHeaderLayout() {
		return headerLayout;
	}

	public T getActureListView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		refreshableView.setOnItemLongClickListener(listener);
	}

	/**
	 * Ends a refresh or a load-more: hides the header and puts the footer back to its idle label.
	 */
	public void onRefreshComplete() {
		headerLayout.reset();
		// Clearing footerLoading lets the next scroll to the end ask for a page again.
		footerLoading = false;
		footerView.showNormal();
	}

	/**
	 * Shows or hides the load-more footer; it shows only while another page may follow.
	 */
	public void setFooterShown(boolean shown) {
		footerShown = shown;
		footerView.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While pull-down is off or a refresh is running, touches pass straight to the list.
		if ((mode & MODE_PULL_DOWN) == 0 || headerLayout.isRefreshing()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move beyond the touch slop, with the list at its top, starts a drag.
			// Resetting initialY at that point keeps the slop out of the pull distance.
			if (!dragging && ev.getY() - initialY > touchSlop && isAtTop()) {
				dragging = true;
				initialY = ev.getY();
			}
			break;
		default:
			dragging = false;
			break;
		}
		// Returning true takes the rest of the gesture from the list and sends it to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// An upward move clamps to zero; e.g. a 200 px drag shows 100 px of header.
			headerLayout.pull((int) (Math.max(0, ev.getY() - initialY) / FRICTION));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			int pulled = (int) ((ev.getY() - initialY) / FRICTION);
			// Only an UP past the threshold refreshes, and a CANCEL always hides the header; e.g.
			// with a 120 px header, a 260 px drag gives 130 and refreshes.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP
					&& pulled >= headerLayout.getContentHeight()) {
				headerLayout.imageStart();
				if (onRefreshListener != null) {
					onRefreshListener.onHeaderRefresh();
				}
			} else {
				headerLayout.reset();
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** True when the list shows its first row from the top, or has no rows. */
	private boolean isAtTop() {
		// A list with no rows, or none laid out yet, counts as being at its top.
		if (refreshableView.getCount() == 0 || refreshableView.getChildCount() == 0) {
			return true;
		}
		// The first child's top must sit at or below the top padding; otherwise the first row is
		// partly scrolled off.
		return refreshableView.getFirstVisiblePosition() == 0
				&& refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// onScroll keeps firing while the end stays in view, so footerLoading limits this to one
		// request per page. visibleItemCount > 0 skips calls made before layout. In a ListView the
		// footer row counts in totalItemCount.
		if (footerShown && !footerLoading && (mode & MODE_PULL_UP) != 0
				&& !headerLayout.isRefreshing() && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			footerLoading = true;
			footerView.showLoading();
			if (onRefreshListener != null) {
				onRefreshListener.onFooterRefresh();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
