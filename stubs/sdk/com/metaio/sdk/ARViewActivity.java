/*
 * Stand-in for the metaio AR SDK: the base activity of an AR screen. It sets up the SDK, the
 * sensors and the AR view with the screen's GUI layout on top, loads the screen's contents on the
 * render thread once the view is ready, draws frames while resumed and turns taps on geometries
 * into onGeometryTouched calls.
 */
package com.metaio.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.ISensorsComponent;

/**
 * Base of the AR screens. The subclass gives its GUI layout, its contents and its SDK callback.
 */
public abstract class ARViewActivity extends Activity {

	protected IMetaioSDKAndroid metaioSDK;

	protected ISensorsComponent mSensors;

	protected MetaioSurfaceView mSurfaceView;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/** Set on the render thread once loadContents has run. */
	private boolean contentsLoaded;

	/**
	 * The surface is ready after a resume: on the render thread, onSurfaceCreated runs, then the
	 * frames start.
	 */
	private final Runnable surfaceReady = new Runnable() {
		@Override
		public void run() {
			mSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					onSurfaceCreated();
				}
			});
			mSurfaceView.startRendering(new Runnable() {
				@Override
				public void run() {
					onDrawFrame();
				}
			});
		}
	};

	/**
	 * The layout shown over the AR view.
	 */
	protected abstract int getGUILayout();

	/**
	 * The callback for SDK events, or null; asked for after the contents are loaded.
	 */
	protected abstract IMetaioSDKCallback getMetaioSDKCallbackHandler();

	/**
	 * Loads tracking data and geometries; runs once, on the render thread.
	 */
	protected abstract void loadContents();

	/**
	 * A visible geometry was tapped.
	 */
	protected abstract void onGeometryTouched(IGeometry geometry);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSurfaceView = new MetaioSurfaceView(this);
		metaioSDK = new IMetaioSDKAndroid(mSurfaceView);
		mSensors = new ISensorsComponent();
		mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					IGeometry geometry = metaioSDK.getGeometryFromViewportCoordinates((int) event.getX(),
							(int) event.getY(), true);
					if (geometry != null) {
						onGeometryTouched(geometry);
					}
				}
				return true;
			}
		});
		setContentView(mSurfaceView);
		addContentView(View.inflate(this, getGUILayout(), null), new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onResume() {
		super.onResume();
		metaioSDK.resume();
		handler.post(surfaceReady);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(surfaceReady);
		mSurfaceView.stopRendering();
		metaioSDK.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mSurfaceView.release();
		metaioSDK.delete();
	}

	/**
	 * The AR view's surface is ready (render thread). The first time, the contents are loaded
	 * and the SDK callback is registered.
	 */
	public void onSurfaceCreated() {
		if (!contentsLoaded) {
			contentsLoaded = true;
			loadContents();
			metaioSDK.registerCallback(getMetaioSDKCallbackHandler());
		}
	}

	/**
	 * Draws one frame (render thread).
	 */
	public void onDrawFrame() {
		metaioSDK.render();
	}
}
