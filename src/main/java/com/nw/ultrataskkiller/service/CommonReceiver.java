/*
 * Handles a toast request, showing the string resource id from the "resId" extra, and boot
 * completion, which starts NotificationService if start-on-boot is enabled (default true); any
 * other action is only logged.
 */
package com.nw.ultrataskkiller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.nw.ultrataskkiller.settings.AppSettings;

/**
 * This receiver handles toast requests and the boot completed broadcast.
 * 
 */
public class CommonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("CommonReceiver", intent.toString());
		String action = intent.getAction();
		if ("com.nw.ultrataskkiller.action_show_toast".equals(action)) {
			// A missing extra yields 0, which is no valid string resource id.
			int resId = intent.getIntExtra("resId", 0);
			Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// handle auto startup
			if (AppSettings.isStartupOnBoot(context)) {
				NotificationService.start(context);
			}
		}
	}
}
