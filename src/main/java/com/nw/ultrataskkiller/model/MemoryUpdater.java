package com.nw.ultrataskkiller.model;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

/**
 * A background memory updater task that will set the proper memory amount on
 * the passed in application.
 */
final class MemoryUpdater implements Runnable {

	/**
	 * Application being updated
	 */
	private AppProcess app;

	private Context context;

	MemoryUpdater(final AppProcess app, Context context) {
		this.app = app;
		this.context = context;
	}

	@Override
	public final void run() {
		// Runs at lowest priority so memory lookups yield to other threads.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		/**
		 * Obtain the activity manager lazily if it has not been set yet
		 */
		if (AppProcess.activityManager == null) {
			// Stored in a static field shared by every AppProcess, so only the first run looks the
			// service up.
			AppProcess.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		}
		Debug.MemoryInfo[] memoryInfos = AppProcess.activityManager.getProcessMemoryInfo(new int[] { app.pid });
		app.memory = memoryInfos[0].getTotalPss();
		// The stale flag is cleared before notifying, so a callback that calls getMemory gets the
		// cached value instead of queuing another update.
		app.memoryStale = false;
		app.notifyCallback();
	}

}
