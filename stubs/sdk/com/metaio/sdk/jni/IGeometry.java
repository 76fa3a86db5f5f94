/*
 * Stand-in for the metaio AR SDK: a model or image in the AR scene. Nothing is drawn; the
 * geometry keeps its state, and its place on screen comes from a fixed viewport mapping: the world
 * origin is the centre of the view, x points right and y up, one millimetre is one pixel, and a
 * geometry is MODEL_SIZE mm square at scale 1. A geometry placed by geographic coordinates has no
 * place on screen, as the stand-in has no GPS fix.
 */
package com.metaio.sdk.jni;

import java.util.EnumMap;
import java.util.Map;

/**
 * A loaded model or image: pose, scale, look and animation.
 */
public class IGeometry {

	/** Anchor: top right corner of the screen. */
	public static final int ANCHOR_TR = 6;

	private static final float MODEL_SIZE = 200;

	private final IMetaioSDKAndroid sdk;

	private final String path;

	private Vector3d translation = new Vector3d(0, 0, 0);
	private LLACoordinate translationLLA;
	private boolean llaLimitsEnabled;
	private Rotation rotation = new Rotation(0, 0, 0);
	private float scale = 1;
	private boolean visible = true;
	private float transparency;
	private String texture;
	private final Map<ERENDER_OPTION, Long> renderOptions = new EnumMap<ERENDER_OPTION, Long>(ERENDER_OPTION.class);
	private int renderOrder;
	private boolean renderOrderFlag1;
	private boolean renderOrderFlag2;

	private float animationSpeed;
	/** Name of the running animation; null for a frame range. */
	private String animationName;
	private long animationFirstFrame;
	private long animationLastFrame;
	private boolean animationLooping;
	private boolean animating;
	/** Counts the animations started, so that a stale end is told apart. */
	private int animationId;

	IGeometry(IMetaioSDKAndroid sdk, String path) {
		this.sdk = sdk;
		this.path = path;
	}

	/**
	 * Sets the position; the values are copied.
	 */
	public synchronized void setTranslation(Vector3d translation) {
		this.translation = new Vector3d(translation.getX(), translation.getY(), translation.getZ());
	}

	public synchronized void setTranslationLLA(LLACoordinate coordinate) {
		this.translationLLA = coordinate;
	}

	public synchronized void setLLALimitsEnabled(boolean enabled) {
		this.llaLimitsEnabled = enabled;
	}

	public synchronized void setRotation(Rotation rotation) {
		this.rotation = rotation;
	}

	public synchronized void setScale(float scale) {
		this.scale = scale;
	}

	public synchronized void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * 0 is opaque, 1 fully transparent.
	 */
	public synchronized void setTransparency(float transparency) {
		this.transparency = transparency;
	}

	/**
	 * Sets the texture image; false, and the old texture stays, when the file does not exist.
	 */
	public synchronized boolean setTexture(String path) {
		if (!IMetaioSDKAndroid.isFile(path)) {
			return false;
		}
		this.texture = path;
		return true;
	}

	public synchronized void setRenderOption(ERENDER_OPTION option, long value) {
		renderOptions.put(option, value);
	}

	/**
	 * Sets the drawing order; the two flags are kept as given.
	 */
	public synchronized void setRenderOrder(int order, boolean flag1, boolean flag2) {
		this.renderOrder = order;
		this.renderOrderFlag1 = flag1;
		this.renderOrderFlag2 = flag2;
	}

	/**
	 * Frames per second of the animations.
	 */
	public synchronized void setAnimationSpeed(float fps) {
		this.animationSpeed = fps;
	}

	/**
	 * Plays a named animation. A non-looping one ends at the next frame and is then reported to
	 * the SDK callback's onAnimationEnd.
	 */
	public synchronized void startAnimation(String name, boolean loop) {
		start(name, 0, 0, loop);
	}

	/**
	 * Plays the frames first..last. A non-looping range ends at the next frame; having no name,
	 * its end is not reported.
	 */
	public synchronized void startAnimationRange(long first, long last, boolean loop) {
		start(null, first, last, loop);
	}

	public synchronized void stopAnimation() {
		animating = false;
		animationId++;
	}

	/**
	 * The geometry's box in viewport pixels (z is 0); an empty box at the origin when it is placed
	 * by geographic coordinates.
	 */
	public synchronized BoundingBox getBoundingBox2D() {
		if (translationLLA != null) {
			return new BoundingBox(new Vector3d(0, 0, 0), new Vector3d(0, 0, 0));
		}
		float x = sdk.getViewportWidth() / 2f + translation.getX();
		float y = sdk.getViewportHeight() / 2f - translation.getY();
		float half = MODEL_SIZE * scale / 2;
		return new BoundingBox(new Vector3d(x - half, y - half, 0), new Vector3d(x + half, y + half, 0));
	}

	/**
	 * Whether the geometry is drawn at the viewport point.
	 */
	synchronized boolean isHit(int x, int y) {
		if (!visible || translationLLA != null) {
			return false;
		}
		BoundingBox box = getBoundingBox2D();
		return x >= box.getMin().getX() && x <= box.getMax().getX() && y >= box.getMin().getY()
				&& y <= box.getMax().getY();
	}

	/**
	 * Ends the animation if it is still the one with this id; true when it did.
	 */
	synchronized boolean endAnimation(int id) {
		if (!animating || id != animationId) {
			return false;
		}
		animating = false;
		return true;
	}

	private void start(String name, long first, long last, boolean loop) {
		animationName = name;
		animationFirstFrame = first;
		animationLastFrame = last;
		animationLooping = loop;
		animating = true;
		animationId++;
		if (!loop) {
			sdk.animationStarted(this, animationId, name);
		}
	}
}
