/*
 * Kills running tasks each time the screen turns off, for as long as this service runs. onCreate
 * registers a ScreenOffReceiver for ACTION_SCREEN_OFF and onDestroy unregisters it; messages
 * reaching handleIntent call TaskUtils.killAll only when what equals expectedId.
 */
package com.nw.ultrataskkiller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nw.common.BaseService;
import com.nw.ultrataskkiller.task.TaskUtils;

public class ScreenService extends BaseService {
	private BroadcastReceiver screenReceiver = new ScreenOffReceiver(this);
	/**
	 * The what code of the message that ScreenOffReceiver sends; start requests carry what 0.
	 */
	static int expectedId = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected final void handleIntent(Intent intent, int startId, int what) {
		super.handleIntent(intent, startId, what);
		// Only a screen-off message kills tasks.
		if (what==expectedId) {
			TaskUtils.killAll(this);
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, ScreenService.class);
		context.startService(intent);
	}

	public static void stop(Context context) {
		Intent intent = new Intent(context, ScreenService.class);
		context.stopService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen-off broadcasts reach only receivers registered at runtime, so the registration
		// lives here rather than in the manifest.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(screenReceiver);
	}
}
