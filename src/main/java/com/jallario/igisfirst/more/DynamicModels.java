/*
 * Runs an augmented-reality tap game over a markerless tracking configuration. Starting a round
 * creates five animated cat models on the renderer's event queue, and one of them is marked as the
 * target and drawn half-transparent. Each touch on a model is checked against the current target:
 * a correct tap removes that cat and picks a random remaining one as the next target, and a wrong
 * tap restarts the round. When the last cat is removed the round ends and, outside practice mode,
 * a grab request is sent that opens the free-ticket screen. The shared models list is guarded by
 * its own lock, and the animation callback chains shock and idle clips together.
 */
package com.jallario.igisfirst.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.bean.Cat;
import com.jallario.igisfirst.task.GrabEventTask;
import com.jallario.igisfirst.user.FreeTicketActivity;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.metaio.sdk.ARViewActivity;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.RenderEvent;
import com.metaio.sdk.jni.TrackingValues;
import com.metaio.sdk.jni.TrackingValuesVector;
import com.metaio.sdk.jni.Vector3d;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.dortanor.library.utils.CorePreferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class DynamicModels extends ARViewActivity {

	/**
	 * Intent type value for practice mode, in which winning sends no grab request; a missing type
	 * extra reads as 0, which is not practice mode.
	 */
	public static final int EXCISE = 1;
	public static final String INTENT_TYPE = "type";
	public static final String INTENT_EID = "event_id";
	/**
	 * Cats of the current round. Every access locks on this list, because it is reached from the
	 * surface view's event queue, from runOnUiThread and from the touch handler.
	 */
	private List<Cat> models = new ArrayList<Cat>();
	private TextView status;
	private Button btnStart;
	private Timer timer;
	private float countTime;
	private List<IGeometry> geometries = new ArrayList<IGeometry>();

	private IGeometry mMetaioMan;
	private MetaioSDKCallbackHandler mCallbackHandler;
	private int m_gestures;
	private boolean isPlaying;
	private String modelPath;
	private boolean isRun;
	private String shaderPath;
	private Random ran = new Random();
	/**
	 * Whether the camera is currently within close range; it decides between the close and the
	 * normal animations.
	 */
	private boolean mIsCloseToModel;
	private long startTime;
	private String event_id;
	private int type;

	/**
	 * Uses two thresholds so the state flips only on a clear change. Once close (below 800), it
	 * stays close until the distance exceeds 810, so a reading of 805 neither starts nor ends the
	 * close state. It acts only while tracking of coordinate system 1 is valid.
	 */
	private void checkDistanceToTarget() {
		// distance < 800 (play "close_down" once, play "close_up" when
		// distance > 810)
		TrackingValues tv = this.metaioSDK.getTrackingValues(1);

		if (tv.isTrackingState()) {
			Vector3d translation = tv.getTranslation();

			float distanceToTarget = translation.norm();
			if (mIsCloseToModel) {
				if (distanceToTarget > 810) {
					mIsCloseToModel = false;
					mMetaioMan.startAnimation("close_up", false);
				}
			} else {
				if (distanceToTarget < 800) {
					mIsCloseToModel = true;
					mMetaioMan.startAnimation("close_down", false);

				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.event_id = getIntent().getStringExtra(INTENT_EID);
		this.type = getIntent().getIntExtra(INTENT_TYPE, 0);
		this.mCallbackHandler = new MetaioSDKCallbackHandler();
		this.mIsCloseToModel = false;
	}

	/**
	 * Splits a millisecond span into days, hours, minutes and seconds and appends each non-zero
	 * unit with its Chinese suffix. Example: 3,725,000 ms gives 0 days, 1 hour, 2 minutes and 5
	 * seconds, so "1小时2分5秒". A negative span, or one under a second, returns an empty string.
	 */
	public String getBetweenTime(long diff) {
		String time = "";
		if (diff >= 0) {
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24))
					/ (1000 * 60 * 60);
			long mins = ((diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)))
					/ (1000 * 60);
			long Sec = (diff - days * (1000 * 60 * 60 * 24) - hours
					* (1000 * 60 * 60) - mins * (1000 * 60)) / (1000);
			if (days > 0) {
				time = days + "天";
			}
			if (hours > 0) {
				time = time + hours + "小时";
			}
			if (mins > 0) {
				time = time + mins + "分";
			}
			if (Sec > 0) {
				time = time + Sec + "秒";
			}
		}
		return time;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These page-tracking and push-activity hooks pair with the begin and start calls in
		// onResume.
		StatService.trackEndPage(this, this.getTitle().toString());
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, this.getTitle().toString());
		XGPushManager.onActivityStarted(this);
		btnStart = (Button) this.findViewById(R.id.operate);
		status = (TextView) this.findViewById(R.id.time);
		ImageButton btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DynamicModels.this.finish();
			}
		});
		// The button's tag carries the round state. A null tag means idle, so a click starts a
		// round and sets the tag to 1. Any other tag means running, so a click shows the time
		// elapsed since startTime and ends the round.
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Object tag = btnStart.getTag();
				if (tag == null) {
					startTime = System.currentTimeMillis();
					btnStart.setText("停止");
					btnStart.setTag(1);
					isRun = false;
					status.setText("");
					restartGame();
				} else {
					isRun = true;
					DecimalFormat df = new DecimalFormat("0.000");
					long endTime = System.currentTimeMillis();
					long lastTime = endTime - startTime;
					status.setText(getBetweenTime(lastTime));
					btnStart.setText("开始");
					btnStart.setTag(null);
					endGame();
				}
			}
		});
	}

	/**
	 * Sends a grab request for event_id only outside practice mode; its listener opens the
	 * free-ticket screen once the task reports completion.
	 */
	private void wintheGame() {
		if (this.type != EXCISE) {
			GrabEventTask grabEvent = new GrabEventTask(DynamicModels.this,
					this.event_id);
			grabEvent
					.setAfterGrabEventListener(new GrabEventTask.AfterGrabEventListener() {

						@Override
						public void afterGrabEvent() {
							Intent intent = new Intent(DynamicModels.this,
									FreeTicketActivity.class);
							DynamicModels.this.startActivity(intent);
						}
					});
			grabEvent.execute();
		}
	}

	/**
	 * Old models are cleared, then new ones are created, in events queued in order to the surface
	 * view's render thread. Five cats are made, and the first becomes the target,
	 * drawn half-transparent. If modelPath is null, no models are created.
	 */
	private void restartGame() {

		mSurfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				synchronized (models) {
					Cat c = null;
					// Each old cat is stopped and hidden before the list is dropped, so no removed
					// model stays visible in the scene.
					for (int i = 0; i < models.size(); i++) {
						c = models.get(i);
						c.stopRunAndReset();
						c.getM_model().setVisible(false);
					}
					models.clear();
				}
			}
		});
		mSurfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				synchronized (models) {
					if (modelPath != null) {
						for (int i = 0; i < 5; i++) {
							final Cat cat = new Cat(DynamicModels.this);
							cat.initWithSDK(metaioSDK, modelPath, shaderPath);
							models.add(cat);
							if (i == 0) {// 选中
								cat.setTarget(true);
								if (cat.getM_model() != null) {
									cat.getM_model().setTransparency(0.5f);
								}
							}
							cat.startRun();
						}
					}
				}
			}
		});
		// The playing flag and button state are set at once on the calling thread, before either
		// queued event has run.
		isPlaying = true;
		btnStart.setText("停止");
		btnStart.setTag(1);

	}

	/**
	 * Unlike restartGame, the clean-up here is posted to the UI thread, and the button is reset to
	 * its start state right after posting.
	 */
	private void endGame() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				synchronized (models) {
					Cat c = null;
					for (int i = 0; i < models.size(); i++) {
						c = models.get(i);
						c.stopRunAndReset();
						c.getM_model().setVisible(false);
					}
					models.clear();
				}

			}
		});
		btnStart.setTag(null);
		btnStart.setText("开始");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback handler is released after the base teardown and then nulled, so
		// getMetaioSDKCallbackHandler returns null from then on.
		mCallbackHandler.delete();
		mCallbackHandler = null;
	}

	@Override
	protected int getGUILayout() {
		return R.layout.tutorial_dynamic_models;
	}

	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler() {
		return mCallbackHandler;
	}

	@Override
	public void onDrawFrame() {
		super.onDrawFrame();
		// Exceptions from the distance check are caught so that one failing frame doesn't stop
		// drawing.
		try {
			checkDistanceToTarget();
		} catch (Exception e) {
		}
	}

	public void onButtonClick(View v) {
		finish();
	}

	/**
	 * 继承自IMetaioSDKCallback 库的回调类,处理事件
	 */
	final class MetaioSDKCallbackHandler extends IMetaioSDKCallback {
		@Override
		public void onRenderEvent(RenderEvent renderEvent) {
			super.onRenderEvent(renderEvent);
		}

		@Override
		@Deprecated
		public void onTrackingEvent(TrackingValuesVector v) {

		}

		@Override
		public void onSDKReady() {
			super.onSDKReady();
			CorePreferences.ERROR("onSDKReady");

		}

		/**
		 * Chains clips: shock_down leads to shock_idle, which leads to shock_up. Both shock_up and
		 * close_up settle into a looping close_idle or idle, depending on mIsCloseToModel, and
		 * close_down loops close_idle. Any other clip ends without a follow-up.
		 */
		@Override
		public void onAnimationEnd(IGeometry geometry, String animationName) {
			MetaioDebug.log("UnifeyeCallbackHandler.onAnimationEnd: "
					+ animationName);

			if (animationName.equalsIgnoreCase("shock_down")) {
				geometry.startAnimation("shock_idle", false);
			} else if (animationName.equalsIgnoreCase("shock_idle")) {
				geometry.startAnimation("shock_up", false);
			} else if (animationName.equalsIgnoreCase("shock_up")
					|| animationName.equalsIgnoreCase("close_up")) {
				if (mIsCloseToModel) geometry.startAnimation("close_idle",true); else geometry.
			startAnimation("idle",true);

				
			} else if (animationName.equalsIgnoreCase("close_down")) {
				geometry.startAnimation("close_idle", true);
			}
			CorePreferences.ERROR("startAnimation");
		}

	}
	
	
	
	@Override
	protected void loadContents() {
		// Any exception leaves modelPath unset, and restartGame then creates no cats.
		try {
			String path = CacheCopyUtil.getCacheFilePath(
					getApplicationContext(), "TutorialDynamicModels");

			// 加载TrackingData XML file
			path = CacheCopyUtil.getCacheFilePath(getApplicationContext(),
					"TutorialDynamicModels/Assets/TrackingData_MarkerlessFast.xml");

			// 设置已加载的 Tracking data
			boolean result = metaioSDK.setTrackingConfiguration(path);
			MetaioDebug.log("Tracking data loaded: " + result);

			// 动画模型的路径
			path = CacheCopyUtil.getCacheFilePath(getApplicationContext(),
					"TutorialDynamicModels/Assets/mao2.zip");
			modelPath = path;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onGeometryTouched(IGeometry geometry) {
		MetaioDebug.log("UnifeyeCallbackHandler.onGeometryTouched: " + geometry);

		// The touched model always plays the shock animation, whether or not it is the target.
		geometry.startAnimation("shock_down", false);
		boolean isrestart = false;
		synchronized (models) {
			for (int i = 0; i < models.size(); i++) {
				Cat c = models.get(i);
				// Only the first cat that is both target and activated is checked. The break after
				// the branch stops the loop, so removing from the list mid-loop is never followed
				// by more indexing.
				if (c.isTarget() == true && c.isTargetActivated()) {
					if (c.getM_model().equals(geometry)) {
						c.stopRunAndReset();
						final Cat fc = c;
						DynamicModels.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								fc.getM_model().setVisible(false);
							}
						});
						this.models.remove(c);
						if (this.models.size() == 0) {
							this.endGame();
							status.setText("过关啦");
							wintheGame();
						} else {
							// Example: a round starts with five cats, and after the first correct
							// tap four remain. One of those four is picked at random as the new
							// target, and the label says four are left.
							int j = ran.nextInt(models.size());
							Cat cat = this.models.get(j);
							cat.setTarget(true);
							cat.getM_model().setTransparency(0.5f);
							status.setText("还剩" + (this.models.size()) + "个，加油~");
						}
					} else {
						// A wrong tap only flags the restart here; restartGame runs after the lock
						// on models has been released.
						status.setText("NO,点错要重来咯~");
						Toast.makeText(this, "NO,点错要重来咯~", Toast.LENGTH_SHORT).show();
						isrestart = true;
					}
					break;
				}
			}
		}
		if (isrestart) {
			restartGame();
		}
	}

	@Override
	public void finish() {
		try {
			super.finish();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat finishes the activity, and the event is still passed on to the
		// base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
