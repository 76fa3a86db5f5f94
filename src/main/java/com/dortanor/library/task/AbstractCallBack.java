/*
 * Declares one abstract hook, doCallBack, that subclasses implement to run a callback.
 */
package com.dortanor.library.task;

/**
 * 执行外部通过内部类传回来的回调函数
 */
public abstract class AbstractCallBack {

	public abstract void doCallBack();
}
