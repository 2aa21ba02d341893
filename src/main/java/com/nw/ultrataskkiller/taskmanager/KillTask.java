/*
 * Kills the given processes off the UI thread. onPreExecute removes them from the adapter at once,
 * doInBackground calls TaskUtils.killApp for each with the application context, and onPostExecute
 * toasts the count and free memory, then refreshes the title.
 */
package com.nw.ultrataskkiller.taskmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.task.TaskUtils;

import java.util.ArrayList;

final class KillTask extends AsyncTask {
	private TaskList activity;
	private ArrayList tasks = null;
	private int killedCount = 0;

	public KillTask(final TaskList activity, ArrayList tasks) {
		super();
		this.activity = activity;
		this.tasks = tasks;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		Context context = this.activity.getApplicationContext();
		for (AppProcess info : (ArrayList<AppProcess>) this.tasks) {
			TaskUtils.killApp(context, info);
			this.killedCount++;
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object o) {
		if (this.killedCount > 0) {
			String formattedSize = TaskUtils.formatSize(TaskUtils.getAvailableMemory(activity.getApplicationContext()));
			// The toast uses the size of the list passed in, while killedCount only decides
			// whether it shows.
			Toast.makeText(
					activity,
					String.format(activity.getApplicationContext().getString(R.string.task_killed),
							this.tasks.size(), formattedSize), Toast.LENGTH_SHORT).show();
		}
		// The title read when Kill was pressed came before the kills, so it is read again now.
		activity.refresh();
	}

	@Override
	protected final void onPreExecute() {
		if (tasks == null || tasks.size() == 0) {
			// After this cancel, onPostExecute does not run, so no toast or title refresh follows.
			cancel(true);
			return;
		}
		this.activity.adapter.removeItems(tasks);
		this.activity.adapter.notifyDataSetChanged();
	}
}
