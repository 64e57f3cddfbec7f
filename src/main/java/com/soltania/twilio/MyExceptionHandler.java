package com.soltania.twilio;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Logs an uncaught exception, restarts the screen it was set up for and ends the process that the
 * exception left in an unknown state.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Class<?> activityClass;

	public MyExceptionHandler(Context context, Class<?> activityClass) {
		this.context = context;
		this.activityClass = activityClass;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		Log.e("ACTApp", "Uncaught exception in " + thread.getName(), exception);
		Intent intent = new Intent(context, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
