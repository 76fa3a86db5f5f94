/*
 * Moves an animated 3D model around the origin through the AR SDK. initWithSDK loads and places
 * the geometry. startRun loops the run animation and starts a 10 ms Timer whose ticks call
 * timerFired. stopRunAndReset, unloadModel or another startRun cancel that timer. initWithSDK must
 * run first, since the other methods use m_model without a null check.
 */
package com.jallario.igisfirst.bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;

import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.IShaderMaterialOnSetConstantsCallback;
import com.metaio.sdk.jni.Rotation;
import com.metaio.sdk.jni.Vector3d;
import com.dortanor.library.utils.CorePreferences;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class Cat{
	class Callback extends IShaderMaterialOnSetConstantsCallback{
		Cat cat;
	}
	/**
	 * Distance moved on each axis per 10 ms tick; being static, a change affects every Cat.
	 */
	public static float CAT_MOVE_STEP = 1.3f;
	private IGeometry m_model;
	private IMetaioSDKAndroid m_metaioSDK;
	private Vector3d m_loc,m_dest_loc;
	private Timer timer;
    long intCountDownTime = 1000;
	private boolean isTarget;
	private float countingTime;
	private boolean targetActivated;
	private Context context;
	public Cat(Context context){
		this.context = context;
	}
	public void initWithSDK(
			IMetaioSDKAndroid metaioSDK, String modle,String shader){
		m_metaioSDK = metaioSDK;
		m_model = metaioSDK.createGeometry(modle);
		if(m_model != null){
			m_loc = new Vector3d(0f,0f,0f);//default in the center
			m_dest_loc = new Vector3d(0f,0f,0f);
			m_model.setTranslation(m_loc);
			m_model.setRotation(new Rotation((float)Math.PI/2f,0f,0f));
			m_model.setScale(0.3f);	
		}else{
			CorePreferences.ERROR("error,could not load"+ modle);
		}
		isTarget = false;
		targetActivated = false;
	}
	public void startRun(){
		//play the run animation
		countingTime = 0f;
		m_model.setAnimationSpeed(48f);
		m_model.startAnimationRange(280, 298, true);
		stopTimer();
		timer = new Timer();
		// Any earlier timer is cancelled first, so only one schedule moves the model; the first
		// tick runs at once, then every 10 ms on the Timer thread.
		timer.scheduleAtFixedRate(new MyTimerTask(), 0, 10);
	}
	public void stopRunAndReset() {
		stopTimer();
		m_loc = new Vector3d(0f,0f,0f);
		m_model.setTranslation(m_loc);
		m_model.stopAnimation();
	}
	public void unloadModel(){
		stopTimer();
		m_metaioSDK.unloadGeometry(m_model);
	}
	private void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	/**
	 * Calls timerFired only while the Context, cast to Activity, is not finishing; every exception
	 * is swallowed, so a failing tick does not kill the Timer.
	 */
	class MyTimerTask extends TimerTask{
		public void run(){
			try{
				synchronized (m_loc) {
					if(context != null && !((Activity)context).isFinishing()){
						timerFired();
					}
				}
			}catch(Exception ex){
				
			}
		}
	}
	public void timerFired(){
		if(this.m_loc != null && this.m_dest_loc != null){
			// destination reached: pick a new random one
			if(Math.abs(m_loc.getX() - m_dest_loc.getX()) < 2.0 && Math.abs(m_loc.getY() - m_dest_loc.getY()) < 2.0){
				Point p = randomPoint();
				m_dest_loc.setX(p.x);m_dest_loc.setY(p.y);
			
				//turn 
				float dx = m_dest_loc.getX() - m_loc.getX();
				// Keeps |dx| at 1 or more so the division below never sees zero; a dx of exactly 0
				// becomes -1.
				if(Math.abs(dx) < 1){
					dx = dx >0 ?1:-1;
				}
				float dy = m_dest_loc.getY() - m_loc.getY();
				float d = 0;
				if(dx != 0){
					d =(float) Math.atan(Math.abs(dy/dx));
				}
				// d is the heading from the x axis in 0..π/2, and each quadrant maps it to a z
				// rotation. For example dx=100, dy=100 gives d=π/4 and rz=π/2+π/4=3π/4. rx stays
				// π/2 as in initWithSDK.
				float ry = 0.0f, rx = (float)Math.PI/2, rz = 0.0f;
				if(dx<= 0 && dy <= 0){
					rz = (float)(3*Math.PI/2 + d);
					m_model.setRotation(new Rotation(rx,ry,rz));
				}else if(dx<= 0 && dy >= 0){
					rz = (float)(3*Math.PI/2 - d);
					m_model.setRotation(new Rotation(rx,ry,rz));
				}else if(dx>=0 && dy >= 0){
					rz = (float)(Math.PI/2 + d);
					m_model.setRotation(new Rotation(rx,ry,rz));
				}else if(dx>=0 && dy <=0){
					rz = (float) (Math.PI/2 - d);
					m_model.setRotation(new Rotation(rx,ry,rz));
				}
			}
		}
		// Steps CAT_MOVE_STEP on both axes at once, so paths are diagonal, and a zero gap moves by
		// -1.3. The 1.3 step cannot jump across the ±2 arrival window.
		int signx = (m_dest_loc.getX() - m_loc.getX()) > 0 ? 1 : -1;
		int signy = (m_dest_loc.getY() - m_loc.getY()) > 0 ? 1 : -1;
		m_loc.setX(m_loc.getX() + signx * CAT_MOVE_STEP);
		m_loc.setY(m_loc.getY() + signy * CAT_MOVE_STEP);
		m_model.setTranslation(m_loc);
		// About 100 ticks, or one second, bring countingTime to 1; targetActivated then stays true
		// until setTargetActivated clears it.
		countingTime += 0.01f;
		if(countingTime >= 1 && isTarget){
			targetActivated = true;
		}
	}
	public float randomOffsetX(){
		Random ran = new Random();
		int signx = ran.nextInt()%2 ==0? 1:-1;
		int offset = ran.nextInt()%100;
		CorePreferences.ERROR("randomOffsetX"+ signx * offset);
		return signx * offset;
	}
	public Point randomPoint(){
		Point p = new Point();
		Random ran = new Random();
		int signx = ran.nextInt()%2 ==0? 1:-1;
		int signy = ran.nextInt()%2 ==0? 1:-1;
		// nextInt()%100 lies in -99..99, so each offset is -49..149 before its sign; e.g. 120 with
		// signx -1 gives x = -120.
		int offsetx = ran.nextInt()%100 + 50;
		int offsety = ran.nextInt()%100 + 50;
		p.x = offsetx * signx;
		p.y = offsety * signy;
		return p;
	}
	/**
	 * Frames: stand 0–120, cheer 130–179, cry 190–270, run 280–298; each method stops the current
	 * clip and loops its own range.
	 */
	public void standAnimation() {
		m_model.stopAnimation();
    	m_model.startAnimationRange(0, 120, true);
	}
	public void cheerAnimation() {
		m_model.stopAnimation();
    	m_model.startAnimationRange(130, 179, true);
	}
	public void cryAnimation() {
		m_model.stopAnimation();
    	m_model.startAnimationRange(190, 270, true);
	}
	public void runAnimation() {
		m_model.stopAnimation();
    	m_model.startAnimationRange(280, 298, true);
	}
	/**
	 * Moves the model back to the origin, but leaves the timer running and m_loc unchanged.
	 */
	public void reset(){
		m_model.stopAnimation();
		m_model.setTranslation(new Vector3d(0f,0f,0f));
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
	public IGeometry getM_model() {
		return m_model;
	}
	public void setM_model(IGeometry m_model) {
		this.m_model = m_model;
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
}
