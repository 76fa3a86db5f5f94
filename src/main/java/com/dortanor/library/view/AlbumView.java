/*
 * Full-screen image browser: a ViewPager fills the layout, optionally with a Gallery strip of
 * thumbnails along the bottom. One touch listener on the pager routes every event: the gesture
 * detector (single tap, double tap, pan) runs only when neither a pinch nor a pager drag is
 * active, the scale detector runs unless the pager is dragging, and the pager itself gets the
 * event only when the current image does not overflow both side edges. The flags mOnScale and
 * mOnPagerScoll, set by the scale listener and the page-change listener, are the shared state that
 * makes this routing work. Images come from the BaseAlbumAdapter given to setAdapter, and pager
 * and gallery stay on the same page through setCurrentPosition.
 */
package com.dortanor.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.dortanor.library.R;
import com.dortanor.library.VPOApplication;
import com.dortanor.library.adapter.BaseAlbumAdapter;
import com.dortanor.library.touch.ImageViewTouch;
import com.dortanor.library.touch.ScaleGestureDetector;
import com.dortanor.library.utils.CorePreferences;

public class AlbumView extends RelativeLayout {
	/**额外控件左对齐**/
	public static final int LEFT = 0;
	/**额外控件上对齐**/
	public static final int TOP = 1;
	/**额外控件右对齐**/
	public static final int RIGHT = 2;
	/**额外控件下对齐**/
	public static final int BOTTOM = 3;
	/**额外控件中间对其\水平排列**/
	public static final int CENTER_X = 4;
	/**额外控件中间对其\上下排列**/
	public static final int CENTER_Y = 5;
	/**
	 * Attribute values read by getAttr; -1 means unset for the width, height, margin, drawable and
	 * color.
	 */
	private Context context;
	protected VPOApplication application;
	private int galleryPosition;
	private int pageMarginDrawable;
	private int pageMarginColor;
	
	private float gallerySpacing;
	private float galleryPaddingLeft;
	private float galleryPaddingTop;
	private float galleryPaddingRight;
	private float galleryPaddingBottom;
	private float galleryWidth;
	private float galleryHeight;
	private float pageMargin;
	private boolean useGallery = false;
	
	/**
	 * True from the start of a pinch until 300 ms after it ends; while set, tap, pan and page
	 * swipes are ignored.
	 */
	private boolean mOnScale = false;
	//专门用于页面的比较
	private boolean mOnPagerScoll = false;//记录当前可用的手势是否正在pager滑动
	private ViewPager viewPager;
	private Gallery gallery;
	/**
	 * Index of the shown page and of the one before it, both updated in setCurrentPosition.
	 */
	private int prePos;
	private int currPos;
	private AlumViewListener alumViewListener;
	private boolean mPaused;
	private BaseAlbumAdapter adapter;
	private ScaleGestureDetector mScaleGestureDetector;
	private AlphaAnimation showAnimation;
	private AlphaAnimation hideAnimation;
	private GestureDetector mGestureDetector;
	private static final int SHOW_HIDE_CONTROL_ANIMATION_TIME = 500;
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			mOnScale=false;
		}
		
	};
	private boolean isFullScreen=false;
	/**
	 * Skips getAttr, so the fields keep Java defaults of 0: init then sets a page margin of 0 and
	 * a ColorDrawable of color 0, and adds no gallery.
	 */
	public AlbumView(Context context) {
		super(context);
		init(context);
	}

	public AlbumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// getAttr must run before init, because init reads the attribute fields to build the pager
		// and gallery.
		getAttr(context, attrs);
		init(context);
	}

	public AlbumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getAttr(context, attrs);
		init(context);
	}
	/**
	 *  根据Attr获取属性
	 * @param context
	 * @param attrs
	 */
	private void getAttr(Context context,AttributeSet attrs){
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AlbumView);
		galleryWidth=a.getDimension(R.styleable.AlbumView_galleryWidth, -1);
		galleryHeight=a.getDimension(R.styleable.AlbumView_galleryHeight, -1);
		gallerySpacing=a.getDimension(R.styleable.AlbumView_gallerySpacing, 0);
		galleryPaddingLeft=a.getDimension(R.styleable.AlbumView_galleryPaddingLeft, 0);
		galleryPaddingTop=a.getDimension(R.styleable.AlbumView_galleryPaddingTop, 0);
		galleryPaddingRight=a.getDimension(R.styleable.AlbumView_galleryPaddingRight, 0);
		galleryPaddingBottom=a.getDimension(R.styleable.AlbumView_galleryPaddingBottom, 0);
		pageMargin=a.getDimension(R.styleable.AlbumView_pageMargin, -1);
		galleryPosition=a.getInt(R.styleable.AlbumView_galleryPosition, BOTTOM);
		pageMarginDrawable=a.getResourceId(R.styleable.AlbumView_pageMarginDrawable, -1);
		pageMarginColor=a.getColor(R.styleable.AlbumView_pageMarginColor, -1);
		useGallery=a.getBoolean(R.styleable.AlbumView_useGallery, false);
		a.recycle();
	}
	
	/**
	 * 初始化 
	 * @param context
	 */
	public void init(Context context){
		this.context = context;
		application=(VPOApplication)context.getApplicationContext();
		viewPager=new ViewPager(context);
		LayoutParams pager_params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(pager_params);
		
		// A resource id of 0 is skipped as well, since 0 is never a valid resource id.
		if (pageMarginDrawable!=-1&&pageMarginDrawable!=0) {
			viewPager.setPageMarginDrawable(pageMarginDrawable);
		}
		
		// When both a drawable and a color are given, the color is applied second and replaces the
		// drawable.
		if (pageMarginColor!=-1) {
			viewPager.setPageMarginDrawable(new ColorDrawable(pageMarginColor));
		}
		
		if (pageMargin!=-1) {
			viewPager.setPageMargin((int)pageMargin);
		}
		showAnimation=new AlphaAnimation(0f, 1f);
		showAnimation.setFillAfter(true);
		showAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		
		hideAnimation=new AlphaAnimation(1f, 0f);
		hideAnimation.setFillAfter(true);
		hideAnimation.setDuration(SHOW_HIDE_CONTROL_ANIMATION_TIME);
		addView(viewPager);
		//gallery
		if (useGallery) {
			gallery=new Gallery(context);
			// A width or height that is not positive, including the -1 default, falls back to
			// MATCH_PARENT; ALIGN_PARENT_BOTTOM is the only placement rule applied.
			LayoutParams gallery_params=new LayoutParams(galleryWidth>0?(int)galleryWidth:LayoutParams.MATCH_PARENT, galleryHeight>0?(int)galleryHeight:LayoutParams.MATCH_PARENT);
			gallery_params.addRule(ALIGN_PARENT_BOTTOM);
			gallery.setLayoutParams(gallery_params);
			gallery.setPadding((int)galleryPaddingLeft, (int)galleryPaddingTop, (int)galleryPaddingRight, (int)galleryPaddingBottom);
			gallery.setSpacing((int)gallerySpacing);
			addView(gallery);
		}
		viewPager.setOnPageChangeListener(mPageChangeListener);
		setupOnTouchListeners(viewPager);
		// Starts in full-screen mode with the gallery hidden, so the first single tap shows it.
		hideControls();
	}
	private void showControls(){
		if (useGallery) {
			gallery.startAnimation(showAnimation);
			gallery.setVisibility(View.VISIBLE);
		}
		// isFullScreen is toggled even without a gallery, so taps still flip it and report it to
		// the listener.
		isFullScreen=false;
	}
	private void hideControls(){
		if (useGallery) {
			gallery.startAnimation(hideAnimation);
			gallery.setVisibility(View.GONE);
		}
		isFullScreen=true;
	}
	/**
	 * 设置适配器
	 * @param adapter
	 */
	public void setAdapter(BaseAlbumAdapter adapter){
		this.adapter=adapter;
		viewPager.setAdapter(adapter.getPageAdapter());
		if (useGallery) {
			gallery.setAdapter(adapter.getGalleryAdapter());
			// A tap on a thumbnail goes through setCurrentPosition, which moves the pager to the
			// same page.
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							setCurrentPosition(position);
						}
					});
			adapter.setGallery(gallery);
		}
		
	}
	
	/**
	 * 获取当前的imageview
	 * @return
	 */
	public ImageViewTouch getCurrentImageView(){
		// The touch handlers call this on every event to act on the image of the page shown now.
		return adapter.getImageView(currPos);
	}
	
	/**
	 * 手势监听
	 */
	private void setupOnTouchListeners(View rootView) {
		// Below this API level the scale detector stays null, which is why its use further down
		// repeats the same version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(context,new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(context, new MyGestureListener());

		OnTouchListener rootListener = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					CorePreferences.DEBUG("mOnScale:"+mOnScale+",mOnPagerScoll:"+mOnPagerScoll);
					// Skipping taps and pans during a pinch or a page drag keeps one swipe from
					// both paging and panning the image.
					if (!mOnScale&&!mOnPagerScoll) {
						mGestureDetector.onTouchEvent(event);
					}
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1&&!mOnPagerScoll) {
						mScaleGestureDetector.onTouchEvent(event);
					}
					ImageViewTouch imageView = getCurrentImageView();
					// During a pinch the pager gets no events, so two fingers cannot flip the
					// page.
					if (!mOnScale) {
						Matrix m = imageView.getImageViewMatrix();
						RectF rect;
						// Maps the bitmap bounds through the view matrix to find where the image
						// lies on screen; with no bitmap, the screen size from the application
						// metrics is mapped instead.
						if(imageView.mBitmapDisplayed.getBitmap()!=null){
							rect = new RectF(0,0,imageView.mBitmapDisplayed.getBitmap().getWidth(),imageView.mBitmapDisplayed.getBitmap().getHeight());
						}else {
							rect = new RectF(0,
									0,
									application
											.getMetrics().widthPixels,
									application
											.getMetrics().heightPixels);
						}
						m.mapRect(rect);
						// 图片放大且超出两侧时不交给pager处理
						if (rect.right > imageView.getWidth() + 0.1
								&& rect.left < -0.1) {

						} else {
							try {
								// An ArrayIndexOutOfBoundsException from the pager is dropped so
								// the event is still treated as handled.
								viewPager.onTouchEvent(event);
							} catch (ArrayIndexOutOfBoundsException e) {
							}
						}
					}
					
				} catch (Exception e) {
					CorePreferences.ERROR(e);
				}
				// Returns true for every event, so the pager sees only what is forwarded to it
				// above.
				return true;
			}
		};
		rootView.setOnTouchListener(rootListener);
	}
	/**
	 * 设置当前位置
	 * @param position 位置序号
	 */
	public void setCurrentPosition(int position){
		// onPageSelected also calls this, which keeps the gallery selection in step with swipes.
		prePos=currPos;
		currPos=position;
		viewPager.setCurrentItem(currPos);
		if (useGallery) {
			gallery.setSelection(currPos);
		}
	}
	 ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		private int pagerScrollState = ViewPager.SCROLL_STATE_IDLE;

		@Override
		public void onPageSelected(int position) {
			// 重新绘制下一个预加载的切片
			ImageViewTouch oldImageView = null;
			try {
				// Fetches the view at the newly selected position and resets it to its base scale
				// with its current bitmap; any adapter exception leaves it null and skips the
				// reset.
				if (prePos != position && prePos >= 0) {
					oldImageView=adapter.getImageView(position);
				}
			} catch (Exception e) {
			}
			if (oldImageView != null) {
				oldImageView
						.setImageBitmapResetBase(
								oldImageView.mBitmapDisplayed.getBitmap(),
								true);
			}
			// currPos is set before setCurrentPosition, so prePos there also becomes the new
			// position rather than the page left behind.
			currPos = position;
			setCurrentPosition(position);
			
			if (alumViewListener!=null) {
				alumViewListener.onChange(currPos);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
			// A scroll callback while the pager is dragging or settling blocks gesture handling
			// until the state changes to idle or settling.
			if (pagerScrollState != ViewPager.SCROLL_STATE_IDLE) {
				mOnPagerScoll= true;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			pagerScrollState = state;
			// State 1 is dragging; idle (0) and settling (2) clear the flag, but onPageScrolled
			// sets it again during settling, so in practice it stays set until the pager is idle.
			if(state==1){
				mOnPagerScoll=true;
			}else if (state==2) {
				mOnPagerScoll=false;
			}else {
				mOnPagerScoll=false;
			}
		}

	};

	public void setAlbumViewListener(AlumViewListener alumViewListener) {
		this.alumViewListener = alumViewListener;
	}
	
	/**
	 * 手势监听器
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Toggles the gallery and reports the new full-screen state together with the current
			// page.
			if (isFullScreen) {
				showControls();
			}else {
				hideControls();
			}
			if (alumViewListener!=null) {
				alumViewListener.onFullScreen(isFullScreen,currPos);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (!mPaused) {
				ImageViewTouch imageView = getCurrentImageView();
				// Images fitted below 1x toggle between 1x and 3x at the tap, using 2 as the
				// threshold; others toggle between mMinZoom and mMaxZoom using their midpoint,
				// e.g. min 1 and max 4 give 2.5, so at scale 3 a double tap returns to 1 and at
				// 1.2 it zooms to 4.
				if (imageView.mBaseZoom < 1.0f) {
					if (imageView.getScale() > 2.0f) {
						imageView.zoomTo(1.0f);
					} else {
						imageView.zoomToPoint(3f, e.getX(), e.getY());
					}
				} else {
					if (imageView.getScale() > (imageView.mMinZoom + imageView.mMaxZoom) / 2f) {
						imageView.zoomTo(imageView.mMinZoom);
					} else {
						imageView.zoomToPoint(imageView.mMaxZoom, e.getX(), e.getY());
					}
				}
			} else {
				// While paused, a double tap is left unhandled.
				return false;
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (!mOnScale) {
				if (mPaused) {
					return false;
				}
				Log.d("MyGestureListener2", "e1:" + e1);
				ImageViewTouch imageView = getCurrentImageView();
				// GestureDetector reports scroll distance as previous minus current position, so
				// it is negated to move the image with the finger, then center(true, true) is
				// applied.
				imageView.panBy(-distanceX, -distanceY);
				imageView.center(true, true);
			}
			return true;
		}

	}
	
	private class MyOnScaleGestureListener extends  ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Last scale and focus point computed in onScale, reused by onScaleEnd to settle the zoom.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch imageView = getCurrentImageView();
			// Clamps the final scale to mMinZoom..mMaxZoom; a clamped value uses
			// zoomToNoCenterValue and an in-range one zoomToNoCenter.
			if (currentScale>imageView.mMaxZoom) {
				currentScale=imageView.mMaxZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX, 	currentMiddleY);
			}else if (currentScale<imageView.mMinZoom) {
				currentScale=imageView.mMinZoom;
				imageView.zoomToNoCenterValue(currentScale, currentMiddleX, 	currentMiddleY);
			}else {
				imageView.zoomToNoCenter(currentScale, currentMiddleX, 	currentMiddleY);
			}
			imageView.center(true, true);
			CorePreferences.DEBUG("mOnScale.close"+mOnScale);
			// mOnScale is cleared 300 ms later rather than now, so fingers lifting after a pinch
			// are not read as a tap, pan or page swipe.
			handler.sendEmptyMessageDelayed(1, 300);
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Cancels a pending clear from an earlier pinch so a quick second pinch is not cut off
			// when that delay runs out.
			handler.removeMessages(1);
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
			ImageViewTouch imageView = getCurrentImageView();
			// The new scale is the current scale times the detector's step factor; e.g. scale 2
			// and factor 1.1 give 2.2, which is clamped to mMaxZoom if above it.
			currentScale=imageView.getScale() * detector.getScaleFactor();
			currentMiddleX = mx;
			currentMiddleY = my;
			CorePreferences.DEBUG("currentScale:"+currentScale+",detector.isInProgress():"+detector.isInProgress());
			if (detector.isInProgress()) {
				if (currentScale>imageView.mMaxZoom) {
					currentScale=imageView.mMaxZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, 	currentMiddleY);
				}else if (currentScale<imageView.mMinZoom) {
					currentScale=imageView.mMinZoom;
					imageView.zoomToNoCenterValue(currentScale, currentMiddleX, 	currentMiddleY);
				}else {
					imageView.zoomToNoCenter(currentScale, currentMiddleX, 	currentMiddleY);
				}
				
			}
			return true;
		}
	}
	
	/**
	 * 相册自定义监听器
	 *
	 */
	public static interface AlumViewListener{
		/**
		 * onFullScreen follows each single tap; onChange follows each page selection with the new
		 * position.
		 */
		public void onFullScreen(boolean isFullScreen,int position);
		public void onChange(int position);
	}
	
}
