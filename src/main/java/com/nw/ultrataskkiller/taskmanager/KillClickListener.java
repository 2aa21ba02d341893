/*
 * Handles the Kill button: it walks the adapter's items, removes checked packages from the white
 * list and queues them for killing, adds unchecked packages to the white list, then starts a
 * KillTask, or shows a toast when nothing is checked.
 */
package com.nw.ultrataskkiller.taskmanager;

import android.view.View;
import android.widget.Toast;

import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.settings.AppSettings;

import java.util.ArrayList;

final class KillClickListener implements View.OnClickListener {
	private TaskList activity;

	KillClickListener(TaskList activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// list items; none until AdapterBinder has bound the adapter
		ArrayList list = activity.adapter == null ? new ArrayList() : activity.adapter.getItems();
		ArrayList toKillList = new ArrayList();
		// Locks the same list object that TaskAdapter.removeItems locks, so the walk doesn't
		// overlap a removal.
		synchronized (list) {
			for (Object o : list) {
				AppProcess process = (AppProcess) o;
				if (process.checked) {
					AppSettings.removeFromWhiteList(activity, process.packageName);
					toKillList.add(process);
				} else {
					AppSettings.addToWhiteList(activity, process.packageName);
				}
			}
		}

		if (toKillList.size() > 0) {
			new KillTask(activity, toKillList).execute();
		} else {
			Toast.makeText(activity, R.string.no_tasks_to_kill, Toast.LENGTH_SHORT).show();
		}
		// refresh the memory shown in the title
		activity.refresh();
	}
}
