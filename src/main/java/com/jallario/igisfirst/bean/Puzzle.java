/*
 * Shows one image-based AR geometry with either a mask or a ghost texture and places it on a
 * circle around a centre point. initWithSDK stores the SDK and both image paths before it calls
 * setType, which creates the geometry on first use and afterwards only swaps its texture; the
 * geometry then starts at a random spot. mask and unmask swap textures and track the unmasked
 * flag. setAngle and setPoint rebuild the location from radius, angle and centre, so radius must
 * be set first and point before any setAngle call.
 */
package com.jallario.igisfirst.bean;

import android.graphics.Point;

import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.Vector3d;

import java.util.Random;

public class Puzzle {
	public final static int kPuzzleRadius = 130;
	public final static int kPuzzleRadius_2 = 260;
	public static final String kPuzzleTypeMask = "Mask";
	public static final String kPuzzleTypeGhost = "ghost";
	IMetaioSDKAndroid m_metaioSDK;
	IGeometry m_model;
	Vector3d m_loc, m_dest_loc;
	String type;
	boolean unmasked;
	private String maskPath;
	private String ghostPath;
	// animate with polar coordinates
	float radius;
	float angle;
	Point point;
	
	public void initWithSDK(IMetaioSDKAndroid metaioSDK, String type_,
			String MaskPath, String GhostPath) {
		m_metaioSDK = metaioSDK;
		type = type_;
		maskPath = MaskPath;
		ghostPath = GhostPath;
		// z ends up as 0.1, so the start location sits slightly off the z = 0 plane.
		float z = 0.0f;
		z += 0.1;
		setType(type);
		if (m_model != null) {
			// This local Point is used only for the start location; the centre field point is set
			// only through setPoint.
			Point point = randomPoint();
			m_loc = new Vector3d(point.x, point.y, z);
			// Both fields now refer to the same Vector3d object.
			m_dest_loc = m_loc;
			m_model.setTranslation(m_loc);
			m_model.setScale(0.7f);
		}
	}
	
	/**
	 * Needs m_metaioSDK and both paths set first. The comparison is case-sensitive, and any string
	 * other than "Mask" selects ghostPath.
	 */
	public void setType(String type_) {
		type = type_;
		if (m_model == null) {
			m_model = m_metaioSDK
					.createGeometryFromImage(type_.equals(kPuzzleTypeMask) ? maskPath
							: ghostPath);
		} else {
			m_model.setTexture(type_.equals(kPuzzleTypeMask) ? maskPath
					: ghostPath);
		}
	}
	
	public void mask() {
		m_model.setTexture(maskPath);
		unmasked = false;
	}
	
	public void unmask() {
		m_model.setTexture(ghostPath);
		unmasked =true;
	}

	

	public void stopRunAndReset() {
		m_model.stopAnimation();
		m_loc = new Vector3d(0, 0, 0);
		m_model.setTranslation(m_loc);
	}
	
	public void unloadModel() {
		m_metaioSDK.unloadGeometry(m_model);
	}
	
	public Point randomPoint() {
		Point point = new Point();
		Random ran = new Random();
		// nextInt() % 2 gives -1, 0 or 1; only 0 maps to +1, so the sign is +1 or -1.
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
		// nextInt() % 100 lies in -99..99, so each coordinate ends up in -99..99.
		int x = ran.nextInt() % 100;
		int y = ran.nextInt() % 100;
		point.x = x * rx;
		point.y = y * ry;

		return point;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public IGeometry getM_model() {
		return m_model;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		// Angle is in radians. Example: radius 10, angle 0 and point (5,-3) give location
		// (15,-3,0).
		m_loc = new Vector3d((float) (radius * Math.cos(angle) + point.x),
				(float) (radius * Math.sin(angle) + point.y), 0);
		m_model.setTranslation(m_loc);
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
		m_loc = new Vector3d((float) (radius * Math.cos(angle) + point.x),
				(float) (radius * Math.sin(angle) + point.y), 0);
		m_model.setTranslation(m_loc);
	}

	public String getType() {
		return type;
	}

	public boolean isUnmasked() {
		return unmasked;
	}
	
}
