/*
 * Stand-in for the metaio AR SDK: the callback that sets a shader material's constants.
 */
package com.metaio.sdk.jni;

/**
 * Base of callbacks that set shader constants before a geometry is drawn.
 */
public class IShaderMaterialOnSetConstantsCallback {
}
