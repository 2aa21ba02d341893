package com.nw.ultrataskkiller.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.model.RefreshCallback;
import com.nw.ultrataskkiller.task.TaskManager;

/**
 * This class is used to display the current app's used memory
 */
public class MemoryView extends TextView implements RefreshCallback {

	/**
	 * Created while the view is constructed, so it posts to that thread, normally the UI thread.
	 */
	private Handler handler = new Handler();

	private AppProcess monitor;

	public MemoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requires startMonitoring to have set monitor first. The format shows one decimal, e.g. 12345
	 * gives about " 12.3 M".
	 */
	final void updateText() {
		// 1 M = 1000 K
		double memM = monitor.getMemory(getContext()) / 1000.0;
		memM = TaskManager.roundToTenth(memM);
		String mem = String.format(" %3.1f M", memM);
		setText(getContext().getString(R.string.app_memory_usage) + ":" + mem);
	}
	
	public final void stopMonitoring() {
		if (monitor != null) {
			monitor.clearCallback();
		}
	}

	public final void startMonitoring(AppProcess monitor) {
		this.monitor = monitor;
		monitor.setCallback(this);
		// Fills the text at once instead of waiting for the first refresh.
		updateText();
	}


	/**
	 * When the monitor refresh current app's memory, it will call this method.
	 * This method will use a Handler to update the text.
	 */
	@Override
	public final void onRefreshed() {
		// Refreshes may come from another thread, so the text is updated through the handler
		// rather than here.
		handler.post(new RefreshTask(this));
	}

}
