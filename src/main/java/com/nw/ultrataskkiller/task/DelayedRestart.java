/*
 * Runnable that waits 1.5 seconds and then ends this app's own process. On API 8 or newer it kills
 * its own pid and exits. On older versions it calls ActivityManager.restartPackage on its own
 * package.
 */
package com.nw.ultrataskkiller.task;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Used to delay a task restart
 *
 */
final class DelayedRestart implements Runnable {
	
	/** Context to use */
	private Context context;
	
	DelayedRestart(Context context) {
		this.context = context;
	}

    @Override
    public final void run() {
    	try {
			// If the sleep is interrupted, the stack trace is printed and the kill goes ahead at
			// once.
			Thread.sleep(1500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (TaskManager.isModernSdk()) {
			Process.killProcess(Process.myPid());
			System.exit(Process.myUid());
		} else {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.restartPackage(context.getPackageName());
		}
    	
    }

}
