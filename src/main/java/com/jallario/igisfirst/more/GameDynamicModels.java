/*
 * Runs an augmented-reality catch game: once the tracking marker is found, a cat model wanders on
 * it inside two rings of masks that spin in opposite directions, and the player must tap the three
 * hidden ghosts without touching a plain mask. onCreate and loadContents copy the asset folder,
 * then load the tracking data, the cat and 24 masks, in that order. The start button calls
 * restartGame, which picks the ghosts and starts a 30 ms timer. From then on timerFired moves the
 * cat and rings off the UI thread and sends codes to handler for screen changes. onGeometryTouched
 * counts ghost hits and sends LOSE or WIN, which lead to the lose and win dialogs or to the grab
 * request.
 */
package com.jallario.igisfirst.more;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Cat;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.EventItem;
import com.jallario.igisfirst.bean.Puzzle;
import com.jallario.igisfirst.task.GrabEventTask;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.metaio.sdk.ARViewActivity;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.jni.ETRACKING_STATE;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.RenderEvent;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.TrackingValues;
import com.metaio.sdk.jni.TrackingValuesVector;
import com.metaio.sdk.jni.Vector3d;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.AsyncImageLoader;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameDynamicModels extends ARViewActivity {

	/**
	 * Intent extra keys: the Event (its absence means single mode) and a background image file
	 * name ending in ".png", which selects the tracking file.
	 */
	public static final String INTENT_EVETN = "event";
	public static final String INTENT_TYPE = "type";
	public static final String INTENT_BACKGROUND = "background";

	/**
	 * Distance the cat moves on each axis per timer tick, in tracking coordinates.
	 */
	public static final float CAT_MOVE_STEP = 1.5f;
	/**
	 * Countdown length in timer seconds; each tick adds 0.025 to countTime, so the countdown lasts
	 * 160 ticks.
	 */
	public static final int DIS_SEC = 4;// 开始前倒计时秒数

	/**
	 * Message codes handled by handler; code 4, used literally, hides the countdown text.
	 */
	public static final int LOSE = 1;
	public static final int WIN = 2;
	public static final int SHOW_SEC = 3;
	
	/**
	 * Tag stored on the start button while a round runs; a null tag means the next tap starts a
	 * round.
	 */
	public static final int EXCISE = 1;
	
	public static final int PASS_COUNT = 1;
	
	public static final int PASS_COUNT_2 = 2;
	
	/**
	 * Mask counts for the inner and outer rings; they also set the angle spacing, 45 degrees inner
	 * and 22.5 degrees outer.
	 */
	public static final int CIRCLE_COUNT = 8;
	
	public static final int CIRCLE_COUNT_2 = 16;
	
	public static final int SHOW_INFO = 5;
	
	private AsyncImageLoader mAil;

	
	private int screenWidth;
	
	/**
	 * Seconds of the current round as counted by timerFired, reset to 0 by restartGame and
	 * endGame.
	 */
	private float countTime;
	/**
	 * Ghosts uncovered this round; reaching 3 wins.
	 */
	private int finishedCount;
	/**
	 * False during the countdown, true once the cat starts running; touches count only while true.
	 */
	private boolean isPlaying;
	private boolean isRun;
	
	private long startTime;
	
	private MetaioSDKCallbackHandler mCallbackHandler;
	/**
	 * Tracks whether the camera is inside the close range, with hysteresis between 800 and 810 in
	 * checkDistanceToTarget.
	 */
	private boolean mIsCloseToModel;
	private IGeometry mMetaioMan;

	/**
	 * Inner ring (radius 130) and outer ring (radius 260) masks, filled by initModels and reused
	 * for every round.
	 */
	private List<Puzzle> inModels = new ArrayList<Puzzle>();
	private List<Puzzle> outModels = new ArrayList<Puzzle>();
	
	private TextView status;
	private TextView text_info;
	
	private Timer timer;

	private Event event;
	private String event_id; 
	private EventItem currentItem;
	
	
	boolean singleMode = true;
	
	/**
	 * Cat's current position and its current destination; timerFired steps m_loc toward m_dest_loc
	 * and the timer task locks on m_loc.
	 */
	Vector3d m_loc;
	Vector3d m_dest_loc;
	
	Cat cat;
	
	private int type;
	
	String singleModeMarket;
	private int m_gestures;
	
	private List<IGeometry> geometries = new ArrayList<IGeometry>();	
	private Random ran = new Random();
	
	private String modelPath;
	private String ghostPath;
	private String shaderPath;
	private String maskPath;
	/**
	 * Tracking configuration file name, replaced in onResume when a background extra is given.
	 */
	private String background = "TrackingData_MarkerlessFast.xml";
	
	private ImageView bg_image;
	private View bottom_layout;
	
	private TextView btnStart;

	
	
	
	/**
	 * Set once the copied asset folder exists; loadContents waits on it before loading anything
	 * from that folder.
	 */
	private boolean loaded = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAil = new AsyncImageLoader(this);
		screenWidth = ((CatchApplication)getApplicationContext()).getScreenWidth();
		
		// Copies the asset folder off the UI thread, then sets loaded when the folder is present,
		// so loadContents can skip its polling loop.
		new CommonAsyncTask<Result>(this,R.string.loading){

			@Override
			public void onAfterDoInBackgroup(Result result) {
				if (CacheCopyUtil.isExistFolder(getApplicationContext(), "TutorialDynamicModels")) {
					loaded = true;
				}
			}

			@Override
			public Result onDoInBackgroup() {
				CacheCopyUtil.getCacheFilePath(getApplicationContext(), "TutorialDynamicModels");
				return null;
			}
			
		}.execute();
		
		
	}

	@Override
	public void onSurfaceCreated() {
		super.onSurfaceCreated();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, getTitle().toString());
		XGPushManager.onActivityStarted(this);

		if (metaioSDK != null) {
			metaioSDK.resume();
		}

		// Views are looked up here rather than in onCreate, which sets no layout itself.
		btnStart = (TextView) findViewById(R.id.btn_start);
		status = (TextView) findViewById(R.id.status);
		text_info = (TextView) findViewById(R.id.text_info);
		bg_image = (ImageView) findViewById(R.id.bg_image);
		bottom_layout = findViewById(R.id.bottom_layout);
		
		AlphaAnimation startAnimation = new AlphaAnimation(1.0f, 0.7f);
		startAnimation.setFillAfter(true);
		startAnimation.setDuration(300);
		bg_image.startAnimation(startAnimation);
		
		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		
		event = (Event) getIntent().getSerializableExtra(INTENT_EVETN);
		
		// The background name must contain ".png": "foo.png" becomes "TrackingData_foo.xml", and
		// the full image path is sent to imageHandler to be decoded and shown.
		String tmp = getIntent().getStringExtra(INTENT_BACKGROUND);
		if(!TextUtils.isEmpty(tmp)){
			
			int end = tmp.indexOf(".png");
			String xmlName = "TrackingData_"+ tmp.substring(0,end) + ".xml";
			CorePreferences.ERROR("xmlName"+xmlName);
			background = xmlName;
			Message msg = new Message();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putString(INTENT_BACKGROUND, CacheCopyUtil.getCacheDoc(getApplicationContext())+"TutorialDynamicModels/Assets/"+tmp);
			msg.setData(data);
			imageHandler.sendMessage(msg);
		}
		
		// With no Event the game runs in single mode and a win shows a replay dialog; otherwise a
		// win sends a grab request for event_id.
		if(event==null){
			singleMode = true;
		}else{
			event_id = event.getId();
			singleMode = false;
		}
		
		mCallbackHandler = new MetaioSDKCallbackHandler();
		mIsCloseToModel = false;
		
		// The same button toggles by its tag: a null tag records the start time, tags the button
		// and starts a round; a set tag clears it and ends the round.
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btnStart.setVisibility(View.GONE);
				Object tag = btnStart.getTag();

				if (tag == null) {
					startTime = System.currentTimeMillis();
					
					btnStart.setText("停止");
					btnStart.setTag(EXCISE);
					isRun = false;
					restartGame();
				} else {
					isRun = true;
					DecimalFormat df = new DecimalFormat("0.000");
					long endTime = System.currentTimeMillis();

					long costTime = endTime - startTime;

					btnStart.setText("开始");
					btnStart.setTag(null);
					
					endGame();
				}
			}
		});
		
		
		TextView test_win_game = (TextView)findViewById(R.id.test_win_game);
		// Triggers a win directly, bypassing the ghost count.
		test_win_game.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				wintheGame();
			}
		});
		
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		if (metaioSDK != null) {
			metaioSDK.pause();
		}
		StatService.trackEndPage(this, getTitle().toString());
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void loadContents() {
	    // Assets are read from the copied folder, so if the copy has not finished this polls every
	    // 3 seconds, copying again each time, until the folder exists. The tracking data, the cat
	    // and the masks are loaded in that order, because initModels uses maskPath and ghostPath
	    // set by loadCat. Any exception is swallowed and leaves the scene partly loaded.
	    try
		{
			if(!loaded){
				
				while(!loaded){
					CacheCopyUtil.getCacheFilePath(getApplicationContext(), "TutorialDynamicModels");
					Thread.sleep(3000);
					boolean tmp = CacheCopyUtil.isExistFolder(getApplicationContext(), "TutorialDynamicModels");
					if(tmp){
						loaded = true;
						loadSingleModeMarker();
						loadCat();
						initModels();
					}
				}
			}else{
				loadSingleModeMarker();
				loadCat();
				initModels();
			}
			
			
			
		} catch (Exception e)
		{
	
		}
	}

	
	/**
	 * 加载自动发现
	 */
	private void loadSingleModeMarker() {
		
		// Loads the tracking file chosen in onResume from the copied assets and logs whether the
		// SDK accepted it.
		String filepath = CacheCopyUtil.getCacheFilePath(getApplicationContext(), "TutorialDynamicModels/Assets/" + background);
		// 加载自动发现需要辨别的图片信息
		boolean result = metaioSDK.setTrackingConfiguration(filepath);
		MetaioDebug.log("Tracking data loaded: " + result);
	}

	/**
	 * Sets the asset paths used later by initModels, builds the cat from the model archive and
	 * shows it standing, then asks handler to show the marker hint and start button.
	 */
	private void loadCat() {
		maskPath = CacheCopyUtil.getCacheFilePath(getApplicationContext(), "TutorialDynamicModels/Assets/game_mask.png");
		ghostPath = CacheCopyUtil.getCacheFilePath(getApplicationContext(), "TutorialDynamicModels/Assets/game_ghost.png");
		modelPath = CacheCopyUtil.getCacheFilePath(getApplicationContext(), "TutorialDynamicModels/Assets/mao2.zip");
		cat = new Cat(getApplicationContext());
		cat.initWithSDK(metaioSDK, modelPath, null);
		if(cat.getM_model()!=null){
			cat.getM_model().setVisible(true);
			cat.standAnimation();
		}
		
		handler.sendEmptyMessage(SHOW_INFO);
	}

	private void initModels() {
		// Builds the masks on the render thread; each ring's masks start centred at the origin at
		// evenly spaced angles, for example inner mask 2 at 2*PI/8*2 = 90 degrees, and stay hidden
		// until restartGame.
		mSurfaceView.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				for (int i = 0; i < CIRCLE_COUNT; i++) {
					
					Puzzle p = new Puzzle();
					p.initWithSDK(metaioSDK, "Mask",maskPath,ghostPath);
					p.setRadius(130);
					
					float angle = (float)(2*Math.PI/CIRCLE_COUNT*i);
					p.setPoint(new Point(0, 0));
					p.setAngle(angle);
					inModels.add(p);
					p.getM_model().setVisible(false);
				}
				
				for (int i = 0; i < CIRCLE_COUNT_2; i++) {
					
					Puzzle p = new Puzzle();
					p.initWithSDK(metaioSDK, "Mask",maskPath,ghostPath);
					p.setRadius(260);
					
					float angle = (float)(2*Math.PI/CIRCLE_COUNT_2*i);
					p.setPoint(new Point(0, 0));
					p.setAngle(angle);
					outModels.add(p);
					p.getM_model().setVisible(false);
				}
				
			}
		});
		
	}

	
	@Override
	protected void onGeometryTouched(final IGeometry geometry) {
		MetaioDebug.log("UnifeyeCallbackHandler.onGeometryTouched: " + geometry);
        geometry.startAnimation("shock_down", false);
        
		// The search runs on the render thread; a touched mask ends the round as a loss, while a
		// touched ghost is unmasked and counted only once.
		if(isPlaying && geometry!=null){
			
			mSurfaceView.queueEvent(new Runnable() {
				
				@Override
				public void run() {
					
					
					// Each loop stops at its first match; both rings are searched because the
					// touched geometry may belong to either one.
					for (int i = 0; i < inModels.size(); i++) {
						
						Puzzle p = inModels.get(i);
						
						if(p.getM_model().equals(geometry)){
							if(p.getType().equals("Mask")){
								handler.sendEmptyMessage(LOSE);
							}else{
								if(!p.isUnmasked()){
									p.unmask();
									finishedCount++;
									
									if(finishedCount==3){
										handler.sendEmptyMessage(WIN);
									
									}
								}
							}
							break;
						}
					}
					
					for (int i = 0; i < outModels.size(); i++) {
						
						Puzzle p = outModels.get(i);
						
						if(p.getM_model().equals(geometry)){
							if(p.getType().equals("Mask")){
								handler.sendEmptyMessage(LOSE);
							}else{
								if(!p.isUnmasked()){
									p.unmask();
									finishedCount++;
									
									if(finishedCount==3){
										handler.sendEmptyMessage(WIN);
									}
								}
							}
							break;
						}
					}
					
				}
			});
		}
	}

	public void showMarkerContainer(){
		bottom_layout.setVisibility(View.VISIBLE);
	}
	
	public void hideMarkerContainer(){
		bottom_layout.setVisibility(View.GONE);
	}

	/**
	 * Resets the counters and restarts the 30 ms timer before the scene is rebuilt, so the
	 * countdown starts at once; isPlaying stays false until the countdown ends.
	 */
	private void restartGame() {
		
		finishedCount = 0;
		countTime = 0;
		isPlaying = false;
		if(timer!=null) timer.cancel();
		timer = new Timer();
		timer.scheduleAtFixedRate(new MyTimerTask(), 0, 30);
		
		cat.reset();
		cat.standAnimation();
		
		status.setVisibility(View.GONE);
		
		m_loc = new Vector3d(0f,0f,0f);
		m_dest_loc = new Vector3d(0f,0f,0f);
		
		

		// On the render thread, every mask is reset to its start angle, shown and typed "Mask",
		// then exactly three become ghosts across both rings.
		mSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				
				for (int i = 0; i < inModels.size(); i++) {
					Puzzle p = inModels.get(i);
					p.stopRunAndReset();
					float angle = (float)(2*Math.PI/CIRCLE_COUNT*i);
					p.setPoint(new Point(0, 0));
					p.setAngle(angle);
					
					p.getM_model().setVisible(true);
					p.setType("Mask");
				}
				
				for (int i = 0; i < outModels.size(); i++) {
					Puzzle p = outModels.get(i);
					p.stopRunAndReset();
					float angle = (float)(2*Math.PI/CIRCLE_COUNT_2*i);
					p.setPoint(new Point(0, 0));
					p.setAngle(angle);
					
					p.getM_model().setVisible(true);
					p.setType("Mask");
				}
				
				
				Random ran = new Random();
				
				int ranInt = ran.nextInt(Integer.MAX_VALUE);
				
				// count_inside is 0 to 2; the outer ring gets 3 - count_inside ghosts, so there
				// are always three in total, matching the win count. Example: remainder 1 gives
				// one inner ghost and two outer ones.
				int count_inside = ranInt%3;
				
				List<Puzzle> tmp = new ArrayList<Puzzle>(inModels);
				
				// Removing each chosen puzzle from the copy keeps the same mask from being picked
				// twice.
				for (int i = 0; i < count_inside; i++) {
					int idx = ran.nextInt(Integer.MAX_VALUE)%tmp.size();
					tmp.get(idx).setType("ghost");
					tmp.remove(idx);
				}
				
				
				tmp = new ArrayList<Puzzle>(outModels);
				
				for (int i = 0; i < 3-count_inside; i++) {
					int idx = ran.nextInt(Integer.MAX_VALUE)%tmp.size();
					tmp.get(idx).setType("ghost");
					tmp.remove(idx);
				}
				
				isPlaying =false;
			}
		});
			
	}
	
	/**
	 * Stops the timer so the cat freezes, then shows a dialog that cannot be cancelled: retry
	 * restarts the round, cancel ends it and closes the screen.
	 */
	private void loseGame(){
		cat.cryAnimation();
		if(timer!=null) timer.cancel();
		timer = null;
		final Dialog dialog = new Dialog(this, R.style.dialog);
		
		View layout = LayoutInflater.from(this)
				.inflate(R.layout.view_lose_game, null);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		TextView btn_ensure = (TextView) layout.findViewById(R.id.btn_ensure);
		TextView btn_cancle = (TextView) layout.findViewById(R.id.btn_cancle);

		btn_ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				restartGame();
				dialog.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				endGame();
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}
	
	/**
	 * Reuses the lose-dialog layout with replay text; replay restarts, cancel ends the round and
	 * closes the screen.
	 */
	private void singleModeWin(){
		final Dialog dialog = new Dialog(this, R.style.dialog);
		
		View layout = LayoutInflater.from(this)
				.inflate(R.layout.view_lose_game, null);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		TextView text_msg = (TextView)layout.findViewById(R.id.text_msg);
		TextView btn_ensure = (TextView) layout.findViewById(R.id.btn_ensure);
		TextView btn_cancle = (TextView) layout.findViewById(R.id.btn_cancle);
		
		text_msg.setText("亲～你好棒噢，要再玩一次咩？");
		btn_ensure.setText("再来再来");
		btn_cancle.setText("朕先歇会儿");

		btn_ensure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				restartGame();
				dialog.dismiss();
			}
		});

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				endGame();
				dialog.dismiss();
				finish();
			}
		});

		dialog.show();
	}
	
	
	/**
	 * Stops the timer; in single mode a replay dialog follows, otherwise the grab request for the
	 * event runs and the screen closes when it completes.
	 */
	private void wintheGame(){
		cat.cheerAnimation();
		if(timer!=null) timer.cancel();
		timer = null;
		
		if(singleMode){
			
			singleModeWin();
			
		}else{
			GrabEventTask grabEvent = new GrabEventTask(this, event_id);
			grabEvent.setAfterGrabEventListener(new GrabEventTask.AfterGrabEventListener() {
				
				@Override
				public void afterGrabEvent() {
					finish();
				}
			});
			grabEvent.execute();
	
		}
	}
	
	
	
	/**
	 * Round state and model visibility are reset on the UI thread, hiding every mask, while the
	 * button is reset right away so the next tap starts a new round.
	 */
	private void endGame(){
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				finishedCount = 0;
				countTime = 0;
				isPlaying = false;
				if(timer!=null) timer.cancel();
				
				cat.reset();
				cat.standAnimation();
				
				status.setVisibility(View.GONE);
				
				m_loc = new Vector3d(0f,0f,0f);
				m_dest_loc = new Vector3d(0f,0f,0f);
				
				for (int i = 0; i < inModels.size(); i++) {
					Puzzle p = inModels.get(i);
					p.stopRunAndReset();
					
					p.getM_model().setVisible(false);
				}
				
				for (int i = 0; i < outModels.size(); i++) {
					Puzzle p = outModels.get(i);
					p.stopRunAndReset();
					p.getM_model().setVisible(false);
				}
				
			}
		});
		
		btnStart.setTag(null);
		btnStart.setText("开始");
	}
	
	/**
	 * 游戏进程
	 */
	public void timerFired(){
		// Each tick adds 0.025 to countTime; during the countdown the shown second is
		// (int)(DIS_SEC - countTime + 1), for example 4 at countTime 0.5 and 1 at countTime 3.5.
		countTime += 0.025;
		if(countTime<DIS_SEC){
			int sec = (int)(DIS_SEC-countTime+1);
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("sec", sec);
			msg.what = SHOW_SEC;
			msg.setData(data);
			handler.sendMessage(msg);
			
		}else{
			handler.sendEmptyMessage(4);
			// The first tick after the countdown switches to play: the masks are covered, and the
			// cat starts running and is shown.
			if(!isPlaying){
				isPlaying = true;
				resetMasks();
				cat.runAnimation();
				cat.getM_model().setVisible(true);
			}
			
			// Rotation added to each mask per tick, 2 degrees in radians.
			float speed = (float)(2*Math.PI/180);
			
			// When the cat is within 2 units of its destination on both axes, it picks a new one;
			// the step of 1.5 is smaller than this range, so it is always reached. At the start
			// both points are at the origin, so a destination is chosen on the first tick.
			if(m_loc!=null && m_dest_loc!=null && Math.abs(m_loc.getX()-m_dest_loc.getX())<2 && Math.abs(m_loc.getY()- m_dest_loc.getY())<2){
				Point p = randomPoint();
				m_dest_loc.setX(p.x);
				m_dest_loc.setY(p.y);
				
				float dx = m_dest_loc.getX() - m_loc.getX();
				
				// dx is pushed to at least 1 in size, so the division below never uses zero; a dx
				// of exactly 0 becomes -1.
				if(Math.abs(dx)<1){
					dx = dx>0?1:-1;
				}
				
				float dy = m_dest_loc.getY() - m_loc.getY();
				float atanValue = 0f;
				if(dx!=0){
					atanValue = (float)Math.atan(Math.abs(dy/dx));
				}
				// Turns the cat toward its destination by quadrant, using the angle from the x
				// axis. Example: dx = 3 and dy = 3 give atan(1) = PI/4 and, in the third branch,
				// rz = PI/2 + PI/4 = 3PI/4.
				if(dx<=0 && dy<=0){
						
						float rz = (float)(3*Math.PI/2+atanValue);
						cat.getM_model().setRotation(new Rotation((float)(Math.PI/2), 0.0f, rz));
					
				}
				
				else if(dx<=0 && dy>=0){
					
						
						float rz = (float)(3*Math.PI/2-atanValue);
						cat.getM_model().setRotation(new Rotation((float)(Math.PI/2), 0.0f, rz));
					
				}
				
				else if(dx>=0 && dy>=0){
					
						float rz = (float)(Math.PI/2+atanValue);
						cat.getM_model().setRotation(new Rotation((float)(Math.PI/2), 0.0f, rz));
					
					
				}
				
				else if(dx>=0 && dy<=0){
					
					
						float rz = (float)(Math.PI/2-atanValue);
						cat.getM_model().setRotation(new Rotation((float)(Math.PI/2), 0.0f, rz));
					
				}
			}
			
			

			// The cat moves 1.5 units on each axis toward the destination, so its path is diagonal
			// until it comes within range.
			int signX = m_dest_loc.getX() - m_loc.getX()>0?1:-1;
			int signY = m_dest_loc.getY() - m_loc.getY()>0?1:-1;
			
			
			m_loc.setX(m_loc.getX()+signX*CAT_MOVE_STEP);
			m_loc.setY(m_loc.getY()+signY*CAT_MOVE_STEP);
			
			cat.getM_model().setTranslation(m_loc);
			
			// The inner ring turns forward and the outer ring backward, and both stay centred on
			// the cat's position, cut to whole numbers.
			for (int i = 0; i < inModels.size(); i++) {
				Puzzle p = inModels.get(i);
				float angle = p.getAngle();
				angle += speed;
				p.setAngle(angle);
				
				p.setPoint(new Point((int)m_loc.getX(),(int)m_loc.getY()));
			}
			
			for (int i = 0; i < outModels.size(); i++) {
				Puzzle p = outModels.get(i);
				float angle = p.getAngle();
				angle -= speed;
				p.setAngle(angle);
				
				p.setPoint(new Point((int)m_loc.getX(),(int)m_loc.getY()));
			}
			
		}
		
		
	}


	
	/**
	 * Masks are covered on the render thread, queued like the other changes to the puzzles.
	 */
	private void resetMasks() {
		mSurfaceView.queueEvent(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < inModels.size(); i++) {
					Puzzle p = inModels.get(i);
					
					p.mask();
				}
				
				for (int i = 0; i < outModels.size(); i++) {
					Puzzle p = outModels.get(i);
					
					p.mask();
				}
				
			}
		});
	}
	
	
	public float randomOffsetX(){
		Random ran = new Random();
		// nextInt()%2 can be -1, 0 or 1; only 0 gives a positive sign. The offset is in -99..99,
		// so the result is in -99..99.
		int s = ran.nextInt()%2;
		if(s==0){
			s = 1;
		}else{
			s = -1;
		}
		int r = ran.nextInt()%100;
		CorePreferences.ERROR("randomOffsetX"+s*r);
		return s*r;
	}
	
	/**
	 * Picks a destination whose sign on each axis is positive only when the remainder is 0.
	 * nextInt()%100 is in -99..99, so each offset is in -49..149 before the sign is applied; for
	 * example, a remainder of 30 with sign -1 gives -80.
	 */
	public Point randomPoint(){
		
		Point p = new Point();
		
		Random ran = new Random();
		
		int signX = ran.nextInt()%2;
		
		if(signX==0){
			signX = 1;
		}else{
			signX = -1;
		}
		
		int signY = ran.nextInt()%2;
		
		if(signY==0){
			signY = 1;
		}else{
			signY = -1;
		}
		
		int offsetX = ran.nextInt()%100 + 50;
		int offsetY = ran.nextInt()%100 + 50;
		
		p.x = offsetX*signX;
		p.y = offsetY*signY;
		
		return p;
	}
	
	/**
	 * Formats a millisecond span by day, hour, minute and second, skipping zero parts: 90061000
	 * gives "1天1小时1分1秒". Negative input and spans under one second give an empty string.
	 */
	public  String getBetweenTime(long left){
		
		
		String result = "";
		
		if(left<0){
			return result;
		}
		
		long day = left / (24 * 60 * 60 * 1000);
		long hour = left / (60 * 60 * 1000) - day * 24;
		long min = left / (60 * 1000) - day * 24 * 60 - hour * 60;
		long s = left / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

		if (day > 0) {
			result += day + "天";
		}
		if (hour > 0) {
			result += hour + "小时";
		}
		if (min > 0) {
			result += min + "分";
		}
		if (s > 0) {
			result += s + "秒";
		}
		
		return result;
	}
	@Override
	protected void onDestroy() {
		// The timer is cancelled here because its thread would otherwise keep calling timerFired
		// after the screen is gone.
		super.onDestroy();
		if(timer!=null) timer.cancel();
		timer = null;
		mCallbackHandler.delete();
		mCallbackHandler = null;
	}

	@Override
	protected int getGUILayout() {
		return R.layout.activity_game_dynamic_models;
	}

	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler() {
		return mCallbackHandler;
	}

	@Override
	public void onDrawFrame() {
		super.onDrawFrame();
		// Runs each frame; any exception from the distance check is dropped so rendering
		// continues.
		try {
			checkDistanceToTarget();
		} catch (Exception e) {
		}
		
	}

	/**
	 * Method which checks the distance to the target and starts animations
	 * based on the distance (if close up or not)
	 */
	private void checkDistanceToTarget() {
		// Reads the pose of tracking coordinate system 1; the close and far animations start only
		// when crossing the 800 and 810 thresholds, so small distance changes near the boundary do
		// not retrigger them.
		TrackingValues tv = metaioSDK.getTrackingValues(1);
		

		if (tv.isTrackingState()) {
			Vector3d translation = tv.getTranslation();

			float distanceToTarget = translation.norm();

			if (mIsCloseToModel) {
				// Check if we should switch to far away animation
				if (distanceToTarget > 810) {
					mIsCloseToModel = false;
					mMetaioMan.startAnimation("close_up", false);
				}
			} else {
				// Check if we are close to the target
				if (distanceToTarget < 800) {
					mIsCloseToModel = true;
					mMetaioMan.startAnimation("close_down", false);
				}
			}
		}
	}

	public void onButtonClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Exceptions from the platform finish are swallowed.
		try {
			super.finish();

		} catch (Exception e) {
		}
	}

	// 按返回键时关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes the screen; the key is still passed to the platform.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Decodes the background image whose path onResume sends under what 1 and key "background",
	 * and shows it behind the camera view.
	 */
	private Handler imageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				Bundle bundle = msg.getData();
				if(bundle!=null){
					String background = bundle.getString("background");
					Bitmap bmp = BitmapFactory.decodeFile(background);
					bg_image.setImageBitmap(bmp);
				}
			}
		}
	};

	/**
	 * 下载图片类
	 */
	class DownImageTask extends CommonAsyncTask<Bitmap> {

		String markURL;
		
		public DownImageTask(Context context,String markURL) {
			super(context);
			loadingresid = R.string.loading;
			this.markURL = markURL;
		}

		@Override
		public void onAfterDoInBackgroup(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				int bitW = bitmap.getWidth();
				int bitH = bitmap.getHeight();

				// Example: screen width 1080 and a 400x300 bitmap give scale 540/400 = 1.35, so
				// the view becomes 540x405.
				float scale = (float) (screenWidth / 2) / (bitW);
				LinearLayout.LayoutParams ivBook_lp = (LinearLayout.LayoutParams) bg_image
						.getLayoutParams();

				ivBook_lp.width = (int) (bitW * scale);
				ivBook_lp.height = (int) (bitH * scale);
				bg_image.setLayoutParams(ivBook_lp);
				bg_image.setScaleType(ImageView.ScaleType.FIT_XY);

				bg_image.setImageBitmap(bitmap);
				
				String doc = CacheCopyUtil.getCacheDoc(getApplicationContext())+"TutorialDynamicModels/Assets/";
				CacheCopyUtil.writeFiletoAssert(bitmap, "imageurl" + ".png", doc);
				
			}
		}

		@Override
		public Bitmap onDoInBackgroup() {
			return APIClient.downloadBitmap(markURL);
		}
		
	}

	/**
	 * Receives SDK events: it chains the touch and distance animations and shows or hides the
	 * marker hint by tracking state.
	 */
	final class MetaioSDKCallbackHandler extends IMetaioSDKCallback {

		@Override
		public void onRenderEvent(RenderEvent renderEvent) {
		 
			super.onRenderEvent(renderEvent);
		}

		@Override
		public void onSDKReady() {
			super.onSDKReady();
			CorePreferences.ERROR("onSDKReady");
		}

		@Override
		public void onAnimationEnd(IGeometry geometry, String animationName) {
			MetaioDebug.log("UnifeyeCallbackHandler.onAnimationEnd: " + animationName);
			
			// A touch plays shock_down, then shock_idle, then shock_up, then loops close_idle or
			// idle depending on mIsCloseToModel.
			if (animationName.equalsIgnoreCase("shock_down")){
				geometry.startAnimation("shock_idle", false);
			}else if (animationName.equalsIgnoreCase("shock_idle")){
				geometry.startAnimation("shock_up", false);
			}else if (animationName.equalsIgnoreCase("shock_up") || animationName.equalsIgnoreCase("close_up")){
				if(mIsCloseToModel){
					geometry.startAnimation("close_idle", true);
				}else{
					geometry.startAnimation("idle", true);
				}
			}else if (animationName.equalsIgnoreCase("close_down")){
				geometry.startAnimation("close_idle", true);
			}
			CorePreferences.ERROR("startAnimation");
		}

		@Override
		public void onTrackingEvent(TrackingValuesVector trackingValues) {
			// Only the first tracking value is used; state changes touch views, so they run on the
			// UI thread, where a found marker shows the cat and hides the hint, and a lost marker
			// shows the hint again.
			if (trackingValues.size() > 0) {
				TrackingValues v = trackingValues.get(0);
				final ETRACKING_STATE state = v.getState();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (state == ETRACKING_STATE.ETS_FOUND) {
							cat.getM_model().setVisible(true);
							hideMarkerContainer();
						}else if(state == ETRACKING_STATE.ETS_LOST){
							showMarkerContainer();
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * Runs UI changes requested from the timer and render threads: the lose and win flow,
	 * countdown text, hiding the countdown and showing the hint and start button.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {
			case LOSE:
				loseGame();
				break;
			case WIN:
				wintheGame();
				break;
			case SHOW_SEC:
				int sec = msg.getData().getInt("sec");
				status.setText(sec + "");
				status.setVisibility(View.VISIBLE);
				break;
			case 4:
				status.setText("");
				status.setVisibility(View.GONE);
				break;
			case SHOW_INFO:
				showMarkerContainer();
				btnStart.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	
	// the timer task
	class MyTimerTask extends TimerTask
	{

		@Override
		public void run()
		{
			try
			{
				synchronized (m_loc)
				{
					if (GameDynamicModels.this != null && !GameDynamicModels.this.isFinishing())
					{
						timerFired();
					}
				}
			} catch (Exception e)
			{
			}
		}
	}
	
}
