/*
 * Runs an augmented-reality catching game: decoy and target butterflies float around the user in
 * an orientation-tracked camera view. onCreate reads the Event and registers an accelerometer
 * listener, and onResume wires the guide, catch button and win dialog. loadContents sets up
 * tracking, queues butterfly creation on the render thread and starts a timer. Each frame turns
 * every model to the device heading, and focusModel picks the butterfly nearest the screen centre
 * as the target. A sharp upward z jolt, the catch button or a touch on the target calls
 * catchButterfly, which decides the outcome from the ghost flag and catch rate; enough real
 * catches lead to winGame, the reward dialog and an optional WeChat share.
 */
package com.jallario.igisfirst.butterfly;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallario.iGrabFirst.R;
import com.jallario.igisfirst.CatchApplication;
import com.jallario.igisfirst.OnCallBackListener;
import com.jallario.igisfirst.adapter.TextShowUtil;
import com.jallario.igisfirst.api.APIClient;
import com.jallario.igisfirst.bean.Event;
import com.jallario.igisfirst.bean.GameRule;
import com.jallario.igisfirst.bean.User;
import com.jallario.igisfirst.bean.UserReward;
import com.jallario.igisfirst.task.GrabEventTask;
import com.jallario.igisfirst.user.UserRewardActivity;
import com.jallario.igisfirst.util.CacheCopyUtil;
import com.jallario.igisfirst.util.weixin.WeiXinUtil;
import com.metaio.sdk.ARViewActivity;
import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.jni.AnnotatedGeometriesGroupCallback;
import com.metaio.sdk.jni.BoundingBox;
import com.metaio.sdk.jni.IAnnotatedGeometriesGroup;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.ISensorsComponent;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.SensorValues;
import com.metaio.sdk.jni.Vector3d;
import com.metaio.tools.Memory;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.dortanor.library.VPOApplication;
import com.dortanor.library.task.CommonAsyncTask;
import com.dortanor.library.task.Result;
import com.dortanor.library.utils.CorePreferences;
import com.dortanor.library.utils.FinishListener;
import com.dortanor.library.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 头顶捕捉蝴蝶
 */
public class ButterflyLocationBasedAR extends ARViewActivity implements OnClickListener {

	
	/**
	 * Intent extra key for the Event; onCreate casts the extra and calls methods on it directly,
	 * so callers must always supply it.
	 */
	public static final String INTENT_EVENT = "event";
	private Event event;
	private GameRule gameRule;
	private String tmp;
	/**
	 * Number of real butterflies caught so far, compared with gameRule.getNumber() to decide the
	 * win.
	 */
	private int catchInfact;
	/**
	 * Holds every live butterfly, decoys and targets alike. It is added to on the render thread
	 * and removed from in catchButterfly, and read in the frame loop, all under the activity's
	 * lock.
	 */
	private ArrayList<Butterfly> butters = new ArrayList<Butterfly>();
	private IAnnotatedGeometriesGroup mAnnotatedGeometriesGroup;
	private MyAnnotatedGeometriesGroupCallback mAnnotatedGeometriesGroupCallback;
	private RelativeLayout rlGuide;//引导用户界面
	private TextView tvJumpGuide;
	private TextView tvNextGuide;
	private ImageView ivGuideImage;
	private CheckBox cbNextTimeNoShow;
	/**
	 * Guide page shown: 1 for the first image, 2 after the first Next press.
	 */
	private int guideNum = 1;
	private ImageView iconCamera;
	
	private SensorManager sm;
	private SensorEventListener sel;
	private Sensor sensor;
	private Timer timer;
	/**
	 * Previous accelerometer z reading, so each event can be compared with the one before it.
	 */
	private float lastZ;
	/**
	 * Advanced by MyTimerTask and reset to 0 whenever focusModel finds a candidate; focusModel
	 * clears the target once it passes 1.
	 */
	private float time;
	/**
	 * True while focusModel runs, so the geometry callback does not start a second pass.
	 */
	boolean isdoing = false;
	private TranslateAnimation translate;
	private ScaleAnimation scale;
	private Context context;
	private WeiXinUtil weiUtil;
	private Dialog dialog;
	private Button btn_catch;
	private String event_id;
	private String markUrl;
	private Bitmap urlBitmap;
	private List<String> texturePath = new ArrayList<>();
	private String modelPath;
	private String targetTexturePath;
	/**
	 * Set as a catch begins, so that the sensor, button and touch paths cannot start a second
	 * catch at the same time.
	 */
	private boolean hascatched;
	private String tmpTexturePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		weiUtil = WeiXinUtil.getInstance(context);
		event = (Event) getIntent().getSerializableExtra(INTENT_EVENT);
		event_id = event.getId();
		// The game rule supplies the decoy texture id, the number of targets needed and the catch
		// rate.
		gameRule = event.getGame().getGameRule();
		
		sm = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		sel = new SensorEventListener() {
			public void onSensorChanged(SensorEvent se) {
				float z = se.values[2];				
				float dpZ = z-lastZ;
				// Only a rise of more than 13 m/s² between two readings counts as a catch gesture.
				// For example, z going from 2 to 16 gives 14 and triggers it, while 16 to 2 is
				// negative and is ignored.
				if(dpZ>0&&Math.abs(dpZ)>13&&taget!=null&&hascatched!=true){
					hascatched = true;
					catchButterfly();
				}
				// Updated on every event, so the next difference is always taken against the
				// latest reading.
				lastZ = z;
			}

			public void onAccuracyChanged(Sensor arg0, int arg1) {

			}
		};
		// The game-rate listener stays registered until onDestroy unregisters it.
		sm.registerListener(sel, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	public void onClick(View v) {
		// Skipping closes the guide at once and brings back the catch button and camera icon.
		if (v==tvJumpGuide) {
			rlGuide.setVisibility(View.GONE);
			btn_catch.setVisibility(View.VISIBLE);
			iconCamera.setVisibility(View.VISIBLE);
		}else if (v==tvNextGuide) {
			// The guide has two pages. The first Next swaps the image, reveals the checkbox and
			// relabels the button, and the second Next closes the guide.
			if (guideNum==1) {
				ivGuideImage.setImageResource(R.drawable.butter_guide_2);
				cbNextTimeNoShow.setVisibility(View.VISIBLE);
				tvNextGuide.setText("我知道了");
				guideNum++;
			}else {
				rlGuide.setVisibility(View.GONE);
				btn_catch.setVisibility(View.VISIBLE);
				iconCamera.setVisibility(View.VISIBLE);
				// The preference is written only if the box is ticked; onResume reads it with a
				// default of true, so the guide keeps appearing until then.
				if (cbNextTimeNoShow.isChecked()) {
					SharedPreferences share = getSharedPreferences("butterGuide",MODE_PRIVATE);
					share.edit().putBoolean("showGuide", false).commit();
				}
			}
		}
	}
	
	protected void onPause() {
		super.onPause();
		// Pairs with the trackBeginPage and onActivityStarted calls in onResume.
		StatService.trackEndPage(this, getTitle().toString());
		XGPushManager.onActivityStoped(this);
	};
	
	/**
	 * 打开引导界面
	 */
	private void postGuide() {
		rlGuide.setVisibility(View.VISIBLE);
		btn_catch.setVisibility(View.GONE);
		iconCamera.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, getTitle().toString());
		XGPushManager.onActivityStarted(this);
		if(metaioSDK!=null) metaioSDK.resume();
		// Views, animations, listeners and the win dialog are built again on every resume.
		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new FinishListener());
		
		btn_catch = (Button) findViewById(R.id.btn_catch);
		CatchApplication applition = (CatchApplication) getApplicationContext();
		int Height = applition.getScreenHeight();
		// Half the screen height minus 150 dp. For example, on a 1920 px screen at 3x density this
		// gives 960 − 450 = 510 px.
		int moveH = Height/2-TextShowUtil.Dp2Px(context, 150);
		// Moves the view up by moveH over 100 ms and does not keep the end position.
		translate = new TranslateAnimation(0, 0, 0, -moveH);
		translate.setInterpolator(new AccelerateInterpolator());
		translate.setDuration(100);
		translate.setFillAfter(false);
		
		// With the numbers above, (510 − 225)/10 gives about 28, so the Y scale grows to roughly
		// 28 times around the view's centre.
		float moveScale = (moveH - TextShowUtil.Dp2Px(context, 75))/10;
		scale = new ScaleAnimation(1, 1, 1, moveScale,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setInterpolator(new AccelerateInterpolator());
		scale.setDuration(100);
		scale.setFillAfter(false);
		
		rlGuide = (RelativeLayout) findViewById(R.id.guide);
		tvJumpGuide = (TextView) findViewById(R.id.jumpGuide);
		ivGuideImage = (ImageView) findViewById(R.id.guideImg);
		cbNextTimeNoShow = (CheckBox) findViewById(R.id.nextTimeNoShow);
		tvNextGuide = (TextView) findViewById(R.id.nextGuide);
		iconCamera = (ImageView) findViewById(R.id.ico_camera);
		tvJumpGuide.setOnClickListener(this);
		tvNextGuide.setOnClickListener(this);
		
		SharedPreferences share = getSharedPreferences("butterGuide",MODE_PRIVATE);
		boolean showGuide = share.getBoolean("showGuide", true);
		// The guide shows unless the user earlier ticked "don't show next time".
		if(showGuide){
			postGuide(); 
		}
		final OnClickListener catchListener = new OnClickListener(){

			@Override
			public void onClick(View view) {
					// Uses the same target-and-flag gate as the sensor path.
					if(taget!=null&&hascatched==false){
						hascatched = true;
						catchButterfly();
					}
			}};
		btn_catch.setOnClickListener(catchListener);
		
		// The win dialog cannot be cancelled and its cancel button is hidden, so the ensure
		// button, which calls winGame, is the only way to close it.
		dialog = new Dialog(this,R.style.dialog);
		View layout = LayoutInflater.from(this).inflate(R.layout.view_lose_game, null);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		TextView text_msg = (TextView) layout.findViewById(R.id.text_msg);
		TextView btn_ensure = (TextView) layout.findViewById(R.id.btn_ensure);
		TextView btn_cancle = (TextView) layout.findViewById(R.id.btn_cancle);
		btn_cancle.setVisibility(View.GONE);
	
	    text_msg.setText(R.string.text_wingame_msg);
	    btn_ensure.setText(R.string.text_grab_event_ensure);
	    btn_ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				winGame();
			}
		});
		
	}
	
	
	/**
	 * 游戏成功
	 */
	private void winGame() {
		// Runs GrabEventTask for this event. Its listener closes the dialog and, for a logged-in
		// user, shows the reward prompt.
		GrabEventTask grabEvent = new GrabEventTask(this,event_id);
		grabEvent.setAfterGrabEventListener(new GrabEventTask.AfterGrabEventListener() {
			
			@Override
			public void afterGrabEvent() {
				dialog.dismiss();
				User user = CatchApplication.getUser_2();
				if(user!=null){
					UserReward reward = CatchApplication.reward;
					String minu = "15";
					// The time limit defaults to "15". When the reward state is 3, it is replaced
					// by the remaining time computed by getBetweenTime.
					if(reward.getState()==3){
						minu = getBetweenTime(reward.getExpireDate());
					}
					// "立即分享激活" is passed as left, so it becomes the negative button that runs the
					// share path.
					getDialog("恭喜~抢到免单卷了喵，需要在"+minu+"内分享激活喵", null, "立即分享激活", "稍后再去");
				}
			}
		});
		grabEvent.execute();
	}
	
	@Override
	protected void onDestroy() {
		
		// The callback is unregistered before its native object is deleted, so the group no longer
		// holds a reference to it.
		if (mAnnotatedGeometriesGroup != null)
			mAnnotatedGeometriesGroup.registerCallback(null);
		if (mAnnotatedGeometriesGroupCallback != null)
			mAnnotatedGeometriesGroupCallback.delete();
			mAnnotatedGeometriesGroupCallback = null;
		// Removes the accelerometer listener that onCreate registered.
		sm.unregisterListener(sel, sensor);
		super.onDestroy();
	}
	
	@Override
	public void onDrawFrame() {
		
		// Heading comes from the third column of the attitude rotation matrix (m[2], m[5], m[8]).
		// For example, v = (1, 0, ·) gives atan2(0, 1) = 0, so heading = −π/2. Without an attitude
		// reading, heading stays 0.
		if (metaioSDK!=null&&mSensors != null) {
			SensorValues sensorValues = mSensors.getSensorValues();
		
		    float heading = 0;
		
		    if (sensorValues.hasAttitude()) {
		            float m[] = new float[9];
		
		            sensorValues.getAttitude().getRotationMatrix(m);
		
		            Vector3d v = new Vector3d(m[0 * 3 + 2], m[1 * 3 + 2], m[2 * 3 + 2]);
		            v.normalize();
		
		            heading = (float) (-Math.atan2(v.getY(), v.getX()) - Math.PI / 2.0);
		   }
			Random random = new Random();
		   // Every butterfly gets the same rotation: π/2 about X and −heading about Z, so the
		   // models turn with the device.
		   Rotation rot = new Rotation((float)Math.PI/2.0f,0,-heading);
		   // Locks the same monitor as the synchronized methods, so butters is not changed during
		   // this loop.
		   synchronized (this) {
		   for (int i = 0; i < butters.size(); i++) {
			Butterfly butterfly = butters.get(i);
			butterfly.getM_model().setRotation(rot);
		}
		   }
		}
		// The target is recomputed every frame before the scene renders.
		focusModel();
		super.onDrawFrame();
	
	}

	/**
	 * 判断哪个蝴蝶最接近中心
	 */
	private synchronized void focusModel() {
		isdoing = true;
		Butterfly tmpTarget = null;
		int width = mSurfaceView.getWidth();
		int height = mSurfaceView.getHeight();
		// The centre point is the reference for the squared-distance test below.
		IGeometry object = metaioSDK.getGeometryFromViewportCoordinates(width/2, height/2, true);
		Point center = new Point(width/2,height/2);
		// A large starting value, so the first box within range is always accepted.
		float distance = 1000000.0f;
		for (int i = 0; i < butters.size(); i++) {
			Butterfly b = butters.get(i);
			BoundingBox box = b.getM_model().getBoundingBox2D();
			// Boxes whose minimum corner lies outside the view are never candidates.
			if(box.getMin().getX()<0||box.getMin().getY()<0||
					box.getMin().getX()>width||box.getMin().getY()>height){
				continue;
			}
			// Box centre is the minimum corner plus half the extent. For example, min (500,900)
			// and max (600,1000) give (550,950).
			Point objcenter = new Point((int)(box.getMin().getX()+(box.getMax().getX()-box.getMin().getX())/2.0f), (int)(box.getMin().getY()+(box.getMax().getY()-box.getMin().getY())/2.0f));
			// Squared pixel distance; with the screen centre at (540,960), the example above gives
			// 100 + 100 = 200.
			float distanceFromCenter = (objcenter.x-center.x)*(objcenter.x-center.x)+(objcenter.y-center.y)*(objcenter.y-center.y);
			// Keeps the nearest box, and only one whose squared distance is under 10000, which
			// means within 100 px of the centre.
			if(distanceFromCenter < distance&&distanceFromCenter<10000.0f){
				distance = distanceFromCenter;
				tmpTarget = b;
			}
			// Checked after each butterfly. A found candidate becomes the target and resets the
			// timer count; with none, the old target stays until time exceeds 1, then becomes
			// null.
			if(tmpTarget!=null){
				taget = tmpTarget;
				time = 0;
			}else{
				if(time>1){
					taget = tmpTarget;
				}
			}
			
		}
		
		isdoing = false;
	}
	/**
	 * The butterfly currently aimed at, or null. It is set by focusModel and read by every catch
	 * path.
	 */
	private Butterfly taget;
	public void onButtonClick(View v) {
		finish();
	}
	
	@Override
	protected int getGUILayout() {
		return R.layout.butterfly_location_based_ar;// skin layout file
	}
	
	@Override
	public void finish() {
		// Views are unbound and the bitmap recycled before the activity finishes.
		clear();
		if (urlBitmap!=null && !urlBitmap.isRecycled()) {
 			urlBitmap.recycle();
 			urlBitmap = null;
 		}
		super.finish();
	}
	
	private void clear() {
		MetaioDebug.log("ARViewActivity.onDestroy");
		ViewGroup v =(ViewGroup) findViewById(android.R.id.content);
	    // Unbinds every view under the content root, then removes them.
	    Memory.unbindViews(v);
	    v.removeAllViews();
	}

	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler() {
		return null;
	}

	@Override
	protected void loadContents() {
		loadSingleModeMarker();
	}
	private boolean init = true;
	private void loadSingleModeMarker()
	{
		init = false;
		// Cached copies of the shared model zip, the decoy texture named by the interference id,
		// and the target texture.
		modelPath =  CacheCopyUtil.getCacheFilePath(getApplicationContext(), "ButterflyLocationBasedAR/Assets/butterfly2.zip");
		tmpTexturePath = CacheCopyUtil.getCacheFilePath(getApplicationContext(), "ButterflyLocationBasedAR/Assets/"+gameRule.getInterferenceId()+".png");
		targetTexturePath =CacheCopyUtil.getCacheFilePath(getApplicationContext(), "ButterflyLocationBasedAR/Assets/hudie_imageurl.png");
		// The result of loading the tracking configuration is only logged.
		boolean result = metaioSDK.setTrackingConfiguration("ORIENTATION");
		
		MetaioDebug.log("Tracking data loaded: " + result);
		CorePreferences.ERROR("ORIENTATION "+result);
		
		// A callback is registered on the annotated group; it re-runs focusModel when asked for a
		// new annotation.
		mAnnotatedGeometriesGroup = metaioSDK.createAnnotatedGeometriesGroup();
		mAnnotatedGeometriesGroupCallback = new MyAnnotatedGeometriesGroupCallback();
		mAnnotatedGeometriesGroup.registerCallback(mAnnotatedGeometriesGroupCallback);
		metaioSDK.setLLAObjectRenderingLimits(5, 200);
		metaioSDK.setRendererClippingPlaneLimits(10,220000000);
		// Models are queued first, sensors started next, and the timer started last with no delay
		// and a 10 ms period.
		initModels();
		mSensors.start(ISensorsComponent.SENSOR_ALL);
		timer = new Timer();
		TimerTask task = new MyTimerTask();
		timer.scheduleAtFixedRate(task, 0, 10);
		
	}
	
	private synchronized void createGeomory(String tmpPath,boolean isGhost){
				if(tmpPath!=null){
					// Every butterfly shares the model zip and differs only by texture and ghost
					// flag. It starts flying before it joins butters, and a null path adds
					// nothing.
					Butterfly butterfly = new Butterfly(ButterflyLocationBasedAR.this);
					butterfly.initWithSDK(metaioSDK, modelPath,tmpPath);
					butterfly.setGhost(isGhost);
					butterfly.startFly();
					butters.add(butterfly);
				}
	}
	
	class MyTimerTask extends TimerTask{

		@Override
		public void run() {
			// Each 10 ms tick adds 0.1, about 10 per second, so focusModel's threshold of 1 passes
			// after roughly 0.1 s without a candidate.
			time+=0.1;
		}
		
	}
	private void initModels() {
		try {
			Random random = new Random();
			// nextInt(5) returns 0–4, so 5 to 9 decoys are made.
			final int total = random.nextInt(5)+5;
			CorePreferences.ERROR("total"+total);
		    // Butterfly creation is queued to run on the surface view's render thread.
		    mSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					if(modelPath!=null){
						for (int i = 0; i < total; i++) {
							// Decoys are created first with the ghost flag set, then
							// gameRule.getNumber() real targets.
							createGeomory(tmpTexturePath,true);
						}
						
						for (int i = 0; i < gameRule.getNumber(); i++) {
							createGeomory(targetTexturePath,false);
						}
					}
				}
			});
	  		
		} catch (Exception e) {
		}
	}
	/**
	 * Synchronized, so catches from the sensor thread, UI clicks and touches do not interleave
	 * with each other or with the frame loop. A null target just clears the flag.
	 */
	private synchronized void catchButterfly() {
		if (taget == null) {
			hascatched = false;
			return;
		}
		// The timer stops on the first catch attempt, after which time no longer advances.
		if(timer!=null){timer.cancel();}
		timer = null;
		// A decoy speeds up and stays in play, and the user is told it was wrong.
		if (taget.isGhost()) {
			taget.enterFastMode();
			toast(R.string.text_catch_wrong_toast);
			hascatched = false;
		}else{
			// The rate is turned into a percent, with a catch guaranteed above 99. For example,
			// 1.0 gives 100 and always catches, while 0.995 truncates to 99 and is rolled.
			int rate = (int) (gameRule.getRate()*100);
			if(rate>99){
				catchInfact++;
				taget.stopRunAndReset();
				taget.getM_model().setVisible(false);
				butters.remove(taget);
				if (catchInfact>=gameRule.getNumber()) {
					winGame();
				}
			}else{
					// n runs 0–99, so the chance is rate/100. For example, rate 30 succeeds for n
					// = 0–29, which is 30%.
					int n = new Random().nextInt(100);
					if ((n<rate)) {
						catchInfact++;
						if (catchInfact>=gameRule.getNumber()) {
							winGame();
						}else{	
							// Shows caught and remaining counts. For example, with 3 needed and 1
							// caught, it shows 1 and 2.
							toast(getString(R.string.text_catch_number, catchInfact,gameRule.getNumber()-catchInfact));
							hascatched = false;
						}
						taget.stopRunAndReset();
						taget.getM_model().setVisible(false);
						butters.remove(taget);
					}else{
						toast(R.string.text_catch_empty);
						hascatched = false;
					}
			}
		}
		// Every path ends with no target and the flag cleared, so the next catch needs a fresh
		// focus.
		taget = null;
		hascatched = false;
	}
	
	/**
	 * Never attaches an annotation. Without userData it returns null, it keeps an existing
	 * annotation, and otherwise it runs focusModel if one is not already running.
	 */
	final class MyAnnotatedGeometriesGroupCallback extends AnnotatedGeometriesGroupCallback {
	    @Override
	    public IGeometry loadUpdatedAnnotation(IGeometry geometry, Object userData, IGeometry existingAnnotation) {
	        // return null if no annotation is to be attached
	        if (userData == null) {
	        	existingAnnotation = null;
	        } else if (existingAnnotation != null) {
	            // keep the existing annotation
	        } else {
	        	if (!isdoing) {
					focusModel();
				}
	        	existingAnnotation = null;
	        }
	        
	        return existingAnnotation;
	    }
	}
	@Override
	protected void onGeometryTouched(IGeometry geometry) {
		if (geometry!=null) {
			if (taget==null) {
				toast("请瞄准再捕捉哦");
			}else if(geometry==taget.getM_model()){
				hascatched = true;
				catchButterfly();
			}
		}
	}
	/**
	 * Toasts go through the application context, so they can still show after the activity
	 * finishes.
	 */
	public void toast(int msg){
		Toast.makeText(VPOApplication.getApp(), msg, Toast.LENGTH_LONG).show();
	}
	
	public void toast(String msg){
		Toast.makeText(VPOApplication.getApp(), msg, Toast.LENGTH_LONG).show();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back finishes the activity; false is always returned.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	/**
	 * right becomes the positive button, which finishes and opens UserRewardActivity. left becomes
	 * the negative button, which finishes and, if WeChat is installed, shares to Moments.
	 */
	protected void getDialog(String msg,String titile,String left,String right) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setTitle(titile);
		builder.setPositiveButton(right, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
					Intent intent = new Intent(context, UserRewardActivity.class);
					context.startActivity(intent);
				}
			});
		builder.setNegativeButton(left, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
					dialog.dismiss();
					if (weiUtil.isWXAppInstalled()) {
						ToastUtil.toast(R.string.text_share_remind);
						final UserReward reward = CatchApplication.reward;
						String title = "";
						String msg = "";
						if (event!=null&&event.getProduct()!=null) {
							if(!TextUtils.isEmpty(event.getTitle())){
								title = event.getTitle();
							}
							// The message carries the product's original price and the title, or
							// an empty string when the event has no title.
							msg = getString(R.string.text_reward_share_toast, event.getProduct().getOriginPrice(),title);
							weiUtil.shareMsgCircle(true, msg, msg, event.getId(),1);
							// The callback is stored in CatchApplication; when it runs, it
							// activates the reward captured at click time with its id and code.
							CatchApplication.setCallBackListener(new OnCallBackListener() {
								@Override
								public void callBack() {
									new ActiveRewardTask(context,String.valueOf(reward.getId()),reward.getCode()).execute();
								}
							});
						}
					}else {
						ToastUtil.toast(R.string.text_reward_without_weixin_toast);
					}
				}
			});
		builder.create().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		builder.create().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();    
		lp.gravity=Gravity.CENTER;
		builder.create().getWindow().setAttributes(lp);
		builder.create().show();
	}
	
	
	/**
	 * expireDate is in seconds, matching curtime. Under 60 minutes shows minutes, under 24 hours
	 * shows hours, otherwise days. For example, 7500 s → 125 min → "2小时", and 200000 s → 3333 min
	 * → 55 h → "2天".
	 */
	String getBetweenTime(long expireDate){
		long curtime = System.currentTimeMillis()/1000;
		int min = (int) Math.floor((expireDate-curtime)/60);
		String s = "";
		if (min<60) {
			s = min+"分钟";
		}else{
			int hour = min/60;
			if (hour<24) {
				s = hour+"小时";
			}else{
				s = (hour/24)+"天";
			}
		}
		return s;
	}
	
	/**
	 * Activates a reward through APIClient in the background and shows the server message
	 * afterwards.
	 */
	class ActiveRewardTask extends CommonAsyncTask<Result>{

		private String reward_id;
		private String reward_code;
		public ActiveRewardTask(Context context,String reward_id,String reward_code) {
			super(context);
			// String resource used for the task's loading text.
			loadingresid = R.string.loading;
			this.reward_id = reward_id;
			this.reward_code = reward_code;
		}

		@Override
		public void onAfterDoInBackgroup(Result t) {
			// An encoding failure leaves the result null, and then no message is shown.
			if(t!=null){
				ToastUtil.toast(t.getMsg());
			}
		}
		
		@Override
		public Result onDoInBackgroup() {
			Result result = null;
			try {
				result = APIClient.activeReward(reward_id,reward_code);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}
}
