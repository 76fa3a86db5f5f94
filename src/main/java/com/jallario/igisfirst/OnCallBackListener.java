/*
 * Declares a single no-argument callback that an implementer supplies.
 */
package com.jallario.igisfirst;

/**
 * 回调接口
 */
public interface OnCallBackListener {
	public void callBack();
}
