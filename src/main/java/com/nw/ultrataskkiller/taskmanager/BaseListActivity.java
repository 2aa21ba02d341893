/*
 * List activity base that reports each pause and resume to the analytics agent after the platform
 * lifecycle call.
 */
package com.nw.ultrataskkiller.taskmanager;

import android.app.ListActivity;

import com.analytics.agent.AnalyticsAgent;

public class BaseListActivity extends ListActivity {
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}
}
