/*
 * Sets the activity title to the memory label string and the formatted byte count, as "<label>:
 * <size>"; it runs on the UI thread, posted by TitleLoader.
 */
package com.nw.ultrataskkiller.taskmanager;

import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.task.TaskUtils;

final class TitleUpdater implements Runnable {
	private long memoryBytes;
	private TitleLoader owner;

	TitleUpdater(TitleLoader owner, long memoryBytes) {
		this.owner = owner;
		this.memoryBytes = memoryBytes;
	}

	@Override
	public final void run() {
		owner.activity.setTitle(String.format("%s: %s", owner.activity.getString(R.string.title_mem),
				TaskUtils.formatSize(memoryBytes)));
	}
}
