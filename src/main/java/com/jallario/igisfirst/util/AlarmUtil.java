/*
 * Schedules a one-shot wake-up alarm as soon as an instance is built: it puts the message into a
 * broadcast Intent for AlarmReceiver under "alarm_msg", registers it with AlarmManager for the
 * given wall-clock time in milliseconds, and toasts the formatted time.
 */
package com.jallario.igisfirst.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dortanor.library.utils.TimeUtil;
import com.dortanor.library.utils.ToastUtil;

public class AlarmUtil {
	private Context context;
	private AlarmManager am;
	private long alarmTime;
	private String msg;

	public AlarmUtil(Context context, long alarmTime, String msg) {
		this.context = context;
		this.alarmTime = alarmTime;
		this.msg = msg;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		setAlarm();
	}

	private void setAlarm() {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("alarm_msg", msg);
		// The request code comes from the current time, so alarms set at different moments get
		// separate PendingIntents instead of updating one shared one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
		String date = TimeUtil.toDateAndTime(alarmTime / 1000);
		ToastUtil.toast(date + "闹钟设置成功！");
	}

}
