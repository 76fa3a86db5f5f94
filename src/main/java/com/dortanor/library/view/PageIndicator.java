package com.dortanor.library.view;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so an indicator can be attached as the pager's listener itself;
 * setOnPageChangeListener lets callers still receive those events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
	
	 void setViewPager(ViewPager view);

	    /**
	     * Bind the indicator to a ViewPager.
	     *
	     * @param view
	     * @param initialPosition pager中显示的第一页,值为页面的序列号
	     */
	  void setViewPager(ViewPager view, int initialPosition);

	    /**
	     * <p>Set the current page of both the ViewPager and indicator.</p>
	     *
	     * @param item 
	     */
	  void setCurrentItem(int item);

	    /**
	     * Set a page change listener which will receive forwarded events.
	     *
	     * @param listener
	     */
	  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	    /**
	     * Notify the indicator that the fragment list has changed.
	     */
	  void notifyDataSetChanged();
}
