/*
 * Shows the received intent's string extra "alarm_msg" as a long toast, so the sender must put the
 * message under that key.
 */
package com.jallario.igisfirst.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Receives the alarm that {@link AlarmUtil} sets and shows its message as a toast.
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, intent.getStringExtra("alarm_msg"), Toast.LENGTH_LONG).show();
	}
}
