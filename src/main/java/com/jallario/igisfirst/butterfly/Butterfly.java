/*
 * Drives one animated 3D model that wanders between random points in a box around the origin.
 * initWithSDK loads the model, turns off depth writes and tests, and sets scale, animation speed
 * and texture. startFly then runs a 100 ms fixed-rate Timer whose task calls timerFired while the
 * owning Activity is not finishing. Each tick counts down fast mode, steps toward the destination
 * on every axis, picks a new destination and heading once within 2 units, and makes a target half
 * transparent after about 20 ticks. Timer ticks and the public setters share the location,
 * destination and speed fields.
 */
package com.jallario.igisfirst.butterfly;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import com.metaio.sdk.jni.ERENDER_OPTION;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.Vector3d;
import com.dortanor.library.utils.CorePreferences;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Butterfly {
	private IMetaioSDKAndroid m_metaioSDK;
	private IGeometry m_model;
	private Vector3d m_loc, m_dest_loc;
	private boolean isGhost;
	boolean isTarget;
	boolean targetActivated;
	private Context context;
	private Timer timer;
	// countdown for fast mode
	float fastModeCountDown;
	float countingTime;
	float speed;
	float speedScale;

	public Butterfly(Context context) {
		this.context = context;
	}

	public void initWithSDK(IMetaioSDKAndroid mSDK, String modelPath,
			String texturePath) {
		m_metaioSDK = mSDK;
		m_model = m_metaioSDK.createGeometry(modelPath);
		if (m_model != null) {
			m_model.setRenderOption(
					ERENDER_OPTION.ERENDEROPTION_ZWRITE, 0);

			m_model.setRenderOption(
					ERENDER_OPTION.ERENDEROPTION_ZTEST, 0);
			m_loc = new Vector3d(0f, 0f, 0f);
			m_dest_loc = new Vector3d(0f, 0f, 0f);
			m_model.setTranslation(m_loc);
			m_model.setLLALimitsEnabled(true);
			m_model.setScale(0.1f);
			Random rand = new Random();
			// nextInt() % 6 lies in -5..5, so r is 19..29.
			int r = rand.nextInt() % 6 + 24;
			m_model.setAnimationSpeed(r);
			m_model.setTexture(texturePath);
		} else {
			CorePreferences.ERROR("error, could not load model");
		}
		speedScale = 1;
		isTarget = false;
		targetActivated = false;
	}

	public synchronized void startFly() {
		countingTime = 0;
		timer = new Timer();
		TimerTask myTimerTask = new MyTimerTask();
		// The first tick runs at once and then every 100 ms. Each call makes a new Timer, and
		// stopRunAndReset cancels only the one currently held.
		timer.scheduleAtFixedRate(myTimerTask, 0, 100);
		if (m_model != null) {
			m_model.startAnimationRange(0L, 59L, true);
		}
	}

	/**
	 * Countdown 5 minus 0.02 per tick lasts 250 ticks, about 25 s. Animation speed becomes 65..74,
	 * and the step is four times longer.
	 */
	public void enterFastMode() {
		fastModeCountDown = 5;
		Random rand = new Random();
		int r = rand.nextInt(10) + 65;
		m_model.setAnimationSpeed(r);
		speedScale = 4;
	}

	public void exitFastMode() {
		Random rand = new Random();
		// nextInt(10) + 24 gives 24..33.
		int r = rand.nextInt(10) + 24;
		m_model.setAnimationSpeed(r);
		speedScale = 1;
	}

	public void stopRunAndReset() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		// Timer.cancel stops future ticks but does not interrupt a tick already running.
		m_model.stopAnimation();
		m_loc = new Vector3d(0, 0, 0);
		m_model.setTranslation(m_loc);
	}

	public void stopAnimation() {
		m_model.stopAnimation();
	}

	/**
	 * m_loc keeps its old value, so a running timer puts the model back near its old spot on the
	 * next tick.
	 */
	public void reset() {
		stopAnimation();
		m_model.setTranslation(new Vector3d(0, 0, 0));

	}

	private synchronized void timerFired() {
		if (fastModeCountDown > 0) {
			fastModeCountDown -= 0.02f;
			if (fastModeCountDown <= 0) {
				exitFastMode();
			}

		}
		int delayed = (int) (speed * 3);
		if (delayed < 2) {
		}
		// Within 2 units on every axis counts as arrived. At start both points are the origin, so
		// the first tick picks a destination.
		if (m_loc != null
				&& m_dest_loc != null
				&& Math.abs(m_loc.getX() - m_dest_loc.getX()) < 2
						&& Math.abs(m_loc.getY() - m_dest_loc.getY()) < 2
						&& Math.abs(m_loc.getZ() - m_dest_loc.getZ()) < 2) {
			m_dest_loc = randomPosition();
			Random rand = new Random();
			// nextInt() % 3 + 3 lies in 1..5, so speed is 0.2..1.0 per tick, or up to 4.0 in fast
			// mode.
			int r = (rand.nextInt() % 3 + 3);
			speed = r / 5.0f + 0;

			float offx = m_dest_loc.getX() - m_loc.getX();
			// Forces |offx| to at least 1 so the division below is defined; an offx of exactly 0
			// becomes -1. The angle lies in [0, π/2).
			if (Math.abs(offx) < 1) {
				offx = offx > 0 ? 1f : -1f;
			}
			float offy = m_dest_loc.getY() - m_loc.getY();
			float offz = m_dest_loc.getZ() - m_loc.getZ();
			float angle = 0;
			if (offx != 0)
				angle = (float) Math.atan(Math.abs(offy / offx));

			// heading around the z axis, pointing towards the destination
			float rz = 0;
			// Picks the heading by quadrant. Example: offx = -3, offy = -3 gives angle π/4 and rz
			// = 1.75π; adding π gives 2.75π, which wraps to 0.75π.
			if (offx <= 0 && offy <= 0) {
				rz = (float) (Math.PI * 1.5 + angle);
			} else if (offx <= 0 && offy >= 0) {
				rz = (float) (Math.PI * 1.5 - angle);
			} else if (offx >= 0 && offy >= 0) {
				rz = (float) (Math.PI * 0.5 + angle);
			} else if (offx >= 0 && offy <= 0) {
				rz = (float) (Math.PI * 0.5 - angle);
			}

			rz += Math.PI;
			if (rz > 2 * Math.PI) {
				rz -= 2 * Math.PI;
			}
			m_model.setRotation(new Rotation((float) (Math.PI * 0.5), 0, rz));
		}

		// Each axis moves a full step toward the sign of its gap, so the path runs diagonally
		// rather than straight; a zero gap counts as negative.
		int x = m_dest_loc.getX() - m_loc.getX() > 0 ? 1 : -1;
		int y = m_dest_loc.getY() - m_loc.getY() > 0 ? 1 : -1;
		int z = m_dest_loc.getZ() - m_loc.getZ() > 0 ? 1 : -1;
		float distedOnPer = speed * speedScale;
		m_loc.setX(m_loc.getX() + x * distedOnPer);
		m_loc.setY(m_loc.getY() + y * distedOnPer);
		m_loc.setZ(m_loc.getZ() + z * distedOnPer);
		m_model.setTranslation(m_loc);
		// for time to prepare model
		countingTime += 0.05f;
		if (countingTime >= 1 && isTarget && !targetActivated) {
			// 激活与否是通过改变透明度来实现
			targetActivated = true;
			// targetActivated keeps this from running again on later ticks.
			m_model.setTransparency(0.5f);
		}
	}

	public synchronized float randomOffsetX() {
		Random ran = new Random();
		// 把图像随机放在X轴附近
		int rx = ran.nextInt() % 2;
		if (rx == 0) {
			rx = 1;
		} else {
			rx = -1;
		}
		// Returns a value in -99..99 and logs it.
		int x = ran.nextInt() % 100;
		CorePreferences.ERROR("randomOffsetX" + x * rx);
		return x * rx;
	}

	synchronized public Point randomPoint() {
		Point point = new Point();
		Random ran = new Random();
		int rx = ran.nextInt() % 2;
		if (rx == 0) {
			rx = 1;
		} else {
			rx = -1;
		}
		int ry = ran.nextInt() % 2;
		if (ry == 0) {
			ry = 1;
		} else {
			ry = -1;
		}
		// The magnitude is 1..199, so each coordinate lies in -199..199 and is never 0.
		int x = ran.nextInt() % 100 + 100;
		int y = ran.nextInt() % 100 + 100;
		point.x = x * rx;
		point.y = y * ry;

		return point;
	}

	synchronized public Vector3d randomPosition() {
		Random ran = new Random();
		int rx = ran.nextInt() % 2;
		if (rx == 0) {
			rx = 1;
		} else {
			rx = -1;
		}
		int ry = ran.nextInt() % 2;
		if (ry == 0) {
			ry = 1;
		} else {
			ry = -1;
		}
		int rz = ran.nextInt() % 2;
		if (rz == 0) {
			rz = 1;
		} else {
			rz = -1;
		}
		int x = ran.nextInt() % 100 + 100;
		int y = ran.nextInt() % 100 + 100;
		// z before its sign is -49..149, so the final z lies in -149..149.
		int z = ran.nextInt() % 100 + 50;

		return new Vector3d(x * rx, y * ry, z * rz);
	}

	
	public IGeometry getM_model() {
		return m_model;
	}

	public Timer getTimer() {
		return timer;
	}

	public void setTimer(Timer timer) {
		this.timer = timer;
	}

	public boolean isTarget() {
		return isTarget;
	}

	public void setTarget(boolean isTarget) {
		this.isTarget = isTarget;
	}

	public boolean isTargetActivated() {
		return targetActivated;
	}

	public void setTargetActivated(boolean targetActivated) {
		this.targetActivated = targetActivated;
	}

	public boolean isGhost() {
		return isGhost;
	}

	public void setGhost(boolean isGhost) {
		this.isGhost = isGhost;
	}

	public Vector3d getM_loc() {
		return m_loc;
	}

	public void setM_loc(Vector3d m_loc) {
		this.m_loc = m_loc;
	}

	public Vector3d getM_dest_loc() {
		return m_dest_loc;
	}

	public void setM_dest_loc(Vector3d m_dest_loc) {
		this.m_dest_loc = m_dest_loc;
	}

	public void setM_model(IGeometry m_model) {
		this.m_model = m_model;
	}

	/**
	 * Runs on the Timer's own thread, not the UI thread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// Any exception in a tick is swallowed and the timer keeps running; a context that is
			// not an Activity throws ClassCastException on every tick, so timerFired never runs.
			try {
				// Locks on whichever m_loc object is current when the tick starts; setM_loc and
				// stopRunAndReset replace that object.
				synchronized (m_loc) {
					if (null != context
							&& ((Activity) context).isFinishing() == false)
						timerFired();
				}
			} catch (Exception e) {

			}
		}

	}

}
