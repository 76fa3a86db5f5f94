/*
 * Stand-in for the metaio AR SDK: the view the camera image and the scene are drawn into. Nothing
 * is drawn; like a GL surface view it owns one render thread, which runs the queued events and the
 * frames in order.
 */
package com.metaio.sdk;

import android.content.Context;
import android.view.View;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The AR view with its render thread.
 */
public class MetaioSurfaceView extends View {

	/** Time between two frames, in milliseconds (about 30 frames a second). */
	private static final long FRAME_MS = 33;

	private final ScheduledExecutorService renderThread = Executors.newSingleThreadScheduledExecutor();

	private ScheduledFuture<?> frames;

	public MetaioSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Runs r on the render thread, after the events queued before it.
	 */
	public void queueEvent(Runnable r) {
		renderThread.execute(r);
	}

	/**
	 * Starts drawing: frame runs on the render thread about every FRAME_MS, after the events
	 * already queued.
	 */
	void startRendering(Runnable frame) {
		if (frames == null) {
			frames = renderThread.scheduleWithFixedDelay(frame, 0, FRAME_MS, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * Stops drawing; queued events still run.
	 */
	void stopRendering() {
		if (frames != null) {
			frames.cancel(false);
			frames = null;
		}
	}

	/**
	 * Ends the render thread; pending events are dropped and a running one is interrupted.
	 */
	void release() {
		renderThread.shutdownNow();
	}
}
