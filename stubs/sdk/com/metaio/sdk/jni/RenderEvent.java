/*
 * Stand-in for the metaio AR SDK: an event from the renderer.
 */
package com.metaio.sdk.jni;

/**
 * An event from the renderer, passed to {@link IMetaioSDKCallback#onRenderEvent(RenderEvent)}.
 */
public class RenderEvent {
}
