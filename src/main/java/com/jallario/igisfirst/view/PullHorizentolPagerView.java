/*
 * Wraps a ViewPager, inflated from a layout together with a left_refresh view, and adds a
 * pull-right gesture on the first page. While page 0 is showing, a drag more than 30 px to the
 * right makes onInterceptTouchEvent claim the gesture, set refresh, queue a 200 px content shift
 * and call the listener. When the finger lifts, onTouchEvent reads that refresh flag and queues a
 * scroll back to the origin. All scrolling goes through the handler: message 1 resets and message
 * 2 shifts. backInit resets at once.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.adapter.BasePagerAdapter;
import com.dortanor.library.utils.CorePreferences;

public class PullHorizentolPagerView extends LinearLayout {

	private ViewPager viewpager;
	private View left_refresh;
	int downX;
	int upX;
	private BasePagerAdapter adapter;
	boolean refresh = false;
	private onRefreshListener onRefreshListener;
	
	/**
	 * scrollBy is relative, so each message 2 moves the content a further 200 px right of where it
	 * is. Message 1 always returns it to the origin.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if(msg.what == 1){
				scrollTo(0, 0);
			}else if(msg.what ==2){
				scrollBy(-200, 0);
			}
			
		}};
	

	public PullHorizentolPagerView(Context context) {
		super(context);
		initContent(context);
	}

	
	public PullHorizentolPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent(context);
	}


	private void initContent(Context context) {
		// The layout is inflated without a parent, so the XML root's layout params are dropped and
		// addView uses LinearLayout defaults.
		View pullPager = LayoutInflater.from(context).inflate(R.layout.pull_viewpager, null);
		
		left_refresh = pullPager.findViewById(R.id.left_refresh);
		viewpager = (ViewPager) pullPager.findViewById(R.id.viewpager);
		
		addView(pullPager);
	}
	
	
	public BasePagerAdapter getAdapter() {
		return adapter;
	}


	public void setAdapter(BasePagerAdapter adapter) {
		this.adapter = adapter;
		viewpager.setAdapter(adapter);
	}
	
	
	public ViewPager getViewpager() {
		return viewpager;
	}


	/**
	 * Only the field is replaced: the pager already in the layout stays on screen with its
	 * adapter. setAdapter and the page check in onInterceptTouchEvent then use the new object.
	 */
	public void setViewpager(ViewPager viewpager) {
		this.viewpager = viewpager;
	}
	
	
	public onRefreshListener getOnRefreshListener() {
		return onRefreshListener;
	}


	public void setOnRefreshListener(onRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// downX is stored on ACTION_DOWN and read on later moves. For example, down at x 100 and a
		// move at x 140 gives moveX 40, which is above 30, so the pull starts. Returning true
		// sends the rest of the gesture to onTouchEvent instead of the pager.
		int curPageItem = viewpager.getCurrentItem();
		int moveX = 0;
		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			break;
			
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_MASK:
			int move = (int)ev.getX(); 
			moveX = move - downX;
			if(curPageItem == 0){
				if(moveX > 30){
					refresh = true;
					// The content moves 100 ms later. The listener is called right away.
					handler.sendEmptyMessageDelayed(2, 100);
					if(onRefreshListener != null){
						onRefreshListener.onRefresh();
					}
					return true;
				}else{
					// A drag of 30 px or less, or a drag to the left, clears the flag and leaves
					// the event to the pager. On any page other than 0 the case breaks and also
					// returns false, so normal swiping continues.
					refresh = false;
					return false;
				}
			}
			
			break;

		default:
			break;
		}
		
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// This local downX is separate from the field read by onInterceptTouchEvent and is
			// only logged.
			int downX = (int)ev.getX();
			CorePreferences.ERROR("downX" + downX);
			break;
			
		case MotionEvent.ACTION_MOVE:
			int move = (int)ev.getX(); 
			CorePreferences.ERROR("move" + move);
			
			break;
			
		case MotionEvent.ACTION_UP:
			upX = (int)ev.getX();
			// refresh is only set by onInterceptTouchEvent. When it is set, the content scrolls
			// back 100 ms after the finger lifts. Otherwise the content stays where it is.
			if(refresh){
				handler.sendEmptyMessageDelayed(1, 100);
			}else{
				upX = 0;
			}
			break;
			

		default:
			break;
		}

		return super.onTouchEvent(ev);
	}
	
	public void backInit(){
		// Sends message 1 with no delay, so the content returns to the origin on the handler's
		// next turn.
		handler.sendEmptyMessage(1);
	}
	
	
	public interface onRefreshListener{
		public void onRefresh();
	}

}
