/*
 * Background step of TaskList.onResume: sets config.type from the filter setting, then posts
 * AdapterBinder to the UI thread.
 */
package com.nw.ultrataskkiller.taskmanager;

import com.nw.ultrataskkiller.settings.AppSettings;

final class SettingsLoader implements Runnable {
	final TaskList activity;

	SettingsLoader(final TaskList activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		int value;
		// map the filter setting to the process query type
		switch (AppSettings.getFilter(activity)) {
		// Stored "1" gives type 1 and "3" gives 7; "2" or any other number gives 3.
		case 1:
			value = 1;
			break;
		case 3:
			value = 7;
			break;
		default:
			value = 3;
			break;
		}
		this.activity.config.type = value;
		activity.runOnUiThread(new AdapterBinder(this));
	}
}
