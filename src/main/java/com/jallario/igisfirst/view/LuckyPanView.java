/*
 * Draws the lucky wheel on a SurfaceView from a background thread and spins it to a chosen sector.
 * The surface callbacks start and stop that thread through the volatile drawing flag, and every
 * frame asks currentAngle for the wheel's angle. luckyStart fixes the start angle, end angle and
 * start time, and a main-looper Runnable ends the spin after SPIN_MILLIS. The spin fields are
 * shared between the threads and are only touched while holding the view's lock.
 */
package com.jallario.igisfirst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jallario.igisfirst.CatchApplication;

/**
 * The lucky wheel: one sector per prize grade, drawn by a thread of its own while the surface
 * exists. {@link #luckyStart(int)} spins it and slows it down until the pointer at the top stands
 * on the sector of the given grade; then the spin is marked over in the application and the
 * listener is told on the UI thread.
 */
public class LuckyPanView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

	/**
	 * The sector names; grade n (1 to 5, 5 = no prize) is sector n - 1.
	 */
	private static final String[] NAMES = { "一等奖", "二等奖", "三等奖", "四等奖", "谢谢参与" };

	/**
	 * Sector colours, indexed like NAMES, so both arrays must stay the same length.
	 */
	private static final int[] COLORS = { 0xFFE8453C, 0xFFFFB300, 0xFF43A047, 0xFF2FA8E1, 0xFF8E24AA };

	private static final float SWEEP = 360f / NAMES.length;

	/**
	 * The pointer's angle: straight up, with 0 degrees at three o'clock and angles clockwise.
	 */
	private static final float POINTER_ANGLE = 270f;

	private static final long SPIN_MILLIS = 4000;

	/**
	 * Whole turns made before the wheel reaches its final angle.
	 */
	private static final int SPIN_TURNS = 5;

	/**
	 * Must be set before a spin ends, because the ending Runnable calls setIsStart(false) on it.
	 */
	private CatchApplication app;
	private LuckyDailogListener luckyDailogListener;
	/**
	 * Bound to the main looper, so the end of a spin and the listener call run on the UI thread,
	 * whichever thread called luckyStart.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The angle where sector 0 starts; the spin moves it from fromAngle to toAngle.
	 */
	private float startAngle;
	private float fromAngle;
	private float toAngle;
	private long spinStart;
	private boolean spinning;

	/**
	 * Volatile so the draw thread sees surfaceDestroyed's false and leaves its loop.
	 */
	private volatile boolean drawing;

	public LuckyPanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setApplication(CatchApplication app) {
		this.app = app;
	}

	public void setLuckyDailogListener(LuckyDailogListener luckyDailogListener) {
		this.luckyDailogListener = luckyDailogListener;
	}

	/**
	 * Spins the wheel for {@link #SPIN_MILLIS} and stops it with the middle of the grade's sector
	 * under the pointer. The listener is read when the wheel stops, so it may be set after this
	 * call.
	 */
	public void luckyStart(int grade) {
		synchronized (this) {
			// Reducing modulo 360 keeps the angles small after many spins without moving the
			// wheel.
			fromAngle = startAngle % 360;
			// Where sector grade - 1 is centred under the pointer, then whole turns on top.
			float target = POINTER_ANGLE - (grade - 1 + 0.5f) * SWEEP;
			// Java's % can be negative, so adding 360 and reducing again gives 0 to 359. Grade 3
			// from 0: target = 270 - 2.5 * 72 = 90, rest = 90, toAngle = 1890; sector 2 then spans
			// 1890 + 144 to 1890 + 216, centred on 2070, which is 270 modulo 360.
			float rest = ((target - fromAngle) % 360 + 360) % 360;
			toAngle = fromAngle + SPIN_TURNS * 360 + rest;
			// Handler delays count on the same uptime clock, so the curve ends when the Runnable
			// runs.
			spinStart = SystemClock.uptimeMillis();
			spinning = true;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				synchronized (LuckyPanView.this) {
					// Set exactly, so the wheel rests on toAngle whatever the last frame computed.
					startAngle = toAngle;
					spinning = false;
				}
				app.setIsStart(false);
				if (luckyDailogListener != null) {
					luckyDailogListener.onSuccess();
				}
			}
		}, SPIN_MILLIS);
	}

	/**
	 * The angle of sector 0 now: fast at first, slowing to a stop at toAngle.
	 */
	private synchronized float currentAngle() {
		if (spinning) {
			// t is capped at 1, so frames drawn after SPIN_MILLIS but before the ending Runnable
			// stay at toAngle.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - spinStart) / (float) SPIN_MILLIS);
			// An ease-out curve: the share covered is 1 - (1 - t)^2, so three quarters of the way
			// is done at t = 0.5, and the speed falls to zero at t = 1.
			startAngle = fromAngle + (toAngle - fromAngle) * (1 - (1 - t) * (1 - t));
		}
		return startAngle;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawing = true;
		new Thread(this).start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawing = false;
	}

	@Override
	public void run() {
		while (drawing) {
			// lockCanvas gives null while the surface cannot be drawn; that frame is skipped.
			Canvas canvas = getHolder().lockCanvas();
			if (canvas != null) {
				try {
					drawPan(canvas, currentAngle());
				} finally {
					// In finally, so a failing draw never leaves the surface locked.
					getHolder().unlockCanvasAndPost(canvas);
				}
			}
			SystemClock.sleep(30);
		}
	}

	private void drawPan(Canvas canvas, float angle) {
		// Cleared to transparent on every frame, so earlier frames do not show through.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		float cx = canvas.getWidth() / 2f;
		float cy = canvas.getHeight() / 2f;
		// Room is left at the top for the pointer.
		float pointer = Math.min(cx, cy) / 8;
		float radius = Math.min(cx, cy) - pointer;
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setTextSize(radius / 8);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < NAMES.length; i++) {
			float from = angle + i * SWEEP;
			paint.setColor(COLORS[i]);
			canvas.drawArc(oval, from, SWEEP, true, paint);
			// The name stands upright along the sector's middle, two thirds out.
			canvas.save();
			// Rotating by the sector's middle plus 90 carries the point straight above the centre,
			// at 270, onto the middle angle, so text drawn above the centre lands inside the
			// sector.
			canvas.rotate(from + SWEEP / 2 + 90, cx, cy);
			paint.setColor(Color.WHITE);
			canvas.drawText(NAMES[i], cx, cy - radius * 2 / 3, paint);
			canvas.restore();
		}
		Path path = new Path();
		path.moveTo(cx - pointer / 2, cy - radius - pointer);
		path.lineTo(cx + pointer / 2, cy - radius - pointer);
		// The triangle starts pointer above the wheel's top, and its tip reaches pointer into the
		// wheel.
		path.lineTo(cx, cy - radius + pointer);
		path.close();
		paint.setColor(Color.DKGRAY);
		canvas.drawPath(path, paint);
	}

	/**
	 * Told on the UI thread when a spin has stopped.
	 */
	public interface LuckyDailogListener {
		void onSuccess();
	}
}
