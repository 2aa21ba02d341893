/*
 * Posted to the UI thread by SettingsLoader; rebuilds the task adapter from running processes for
 * the list.
 */
package com.nw.ultrataskkiller.taskmanager;

import com.nw.ultrataskkiller.task.TaskManager;

final class AdapterBinder implements Runnable {
	private SettingsLoader owner;

	AdapterBinder(SettingsLoader owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.adapter = new TaskAdapter(owner.activity, TaskManager.getRunningProcesses(owner.activity,
				owner.activity.config), owner.activity.config);
		owner.activity.listView.setAdapter(owner.activity.adapter);
		// Recycler listener so scrapped rows stop their memory monitoring.
		owner.activity.listView.setRecyclerListener(owner.activity.adapter);
	}
}
