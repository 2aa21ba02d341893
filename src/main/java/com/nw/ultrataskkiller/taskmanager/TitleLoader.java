/*
 * Reads available memory off the UI thread and hands the value to TitleUpdater on the UI thread,
 * where the title may be set.
 */
package com.nw.ultrataskkiller.taskmanager;

import com.nw.ultrataskkiller.task.TaskUtils;

final class TitleLoader implements Runnable {
	final TaskList activity;

	TitleLoader(final TaskList activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final long memoryBytes = TaskUtils.getAvailableMemory(activity);
		activity.runOnUiThread(new TitleUpdater(this, memoryBytes));
	}
}
