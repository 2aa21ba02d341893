/*
 * Main screen listing running processes with check boxes and a Kill button. onCreate wires the
 * button, seeds the white list and starts or stops ScreenService and NotificationService to match
 * the settings; each onResume loads settings and rebuilds the adapter in the background through
 * SettingsLoader and AdapterBinder, and refreshes the free-memory title through TitleLoader and
 * TitleUpdater. Fields are package-private because those helpers, KillClickListener and KillTask
 * read and replace them.
 */
package com.nw.ultrataskkiller.taskmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.analytics.agent.AnalyticsAgent;
import com.feedback.FeedbackAgent;
import com.feedback.FeedbackNotice;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.nw.common.AdPrefs;
import com.nw.common.CommonLib;
import com.nw.ultrataskkiller.R;
import com.nw.ultrataskkiller.model.AppProcess;
import com.nw.ultrataskkiller.service.NotificationService;
import com.nw.ultrataskkiller.service.ScreenService;
import com.nw.ultrataskkiller.settings.AppSettings;
import com.nw.ultrataskkiller.task.FilterQuery;
import com.nw.ultrataskkiller.task.TaskManager;
import com.nw.ultrataskkiller.ui.SettingPreferences;

public class TaskList extends BaseListActivity {
	ListView listView;
	FilterQuery config = new FilterQuery();
	/**
	 * Null until the first AdapterBinder run; replaced on every resume.
	 */
	TaskAdapter adapter;

	@Override
	protected void onStart() {
		super.onStart();
		CommonLib.showRateDialog(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsAgent.init(this);
		AnalyticsAgent.setup(this);
		AnalyticsAgent.configure(this);
		FeedbackAgent.enableNotice(this, FeedbackNotice.NotificationBar);
		setContentView(R.layout.main);
		// init white list
		AppSettings.initWhiteList(this);
		// Same value SettingsLoader picks for the default filter setting.
		config.type = 3;
		listView = getListView();
		Button btnKill = (Button) findViewById(R.id.btnKill);
		btnKill.setOnClickListener(new KillClickListener(this));

		// Re-applied on every creation, so a service toggled in settings follows the stored value
		// the next time this screen opens.
		if (AppSettings.isScreenOffKill(this)) {
			ScreenService.start(this);
		} else {
			ScreenService.stop(this);
		}
		if (AppSettings.isShowNotification(this)) {
			NotificationService.start(this);
		} else {
			NotificationService.stop(this);
		}

		AdView adView = (AdView) this.findViewById(R.id.adView);
		if (AdPrefs.shouldShowAd(this)) {
			adView.loadAd(new AdRequest());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on each resume means filter changes saved in settings take effect on return.
		CommonLib.runInBackground(new SettingsLoader(this));
		refresh();
	}

	final void refresh() {
		CommonLib.runInBackground(new TitleLoader(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		TaskManager.clearCallbacks();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		((AdView) findViewById(R.id.adView)).destroy();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		AppProcess item = adapter.getItemAt(position);
		// Toggles the tapped row's flag; the adapter redraws it.
		adapter.setChecked(position, !item.checked);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.menu_item_settings:
			Intent intent = new Intent();
			intent.setClass(this, SettingPreferences.class);
			startActivity(intent);
			break;
		case R.id.menu_item_feedback:
			FeedbackAgent.openFeedback(this);
			break;
		}
		return super.onOptionsItemSelected(menuItem);
	}
}
