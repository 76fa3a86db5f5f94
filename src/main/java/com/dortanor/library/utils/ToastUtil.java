/*
 * Shows short toasts through the application context from VPOApplication.getApp(), silently
 * skipping a resource id of 0 or a null or empty message.
 */
package com.dortanor.library.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.library.VPOApplication;

public class ToastUtil {
	public static void toast(int resId){
		if (resId!=0) {
			Toast.makeText(VPOApplication.getApp(), resId, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void toast(String msg){
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(VPOApplication.getApp(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
