// Stand-in for the analytics service, which no registry serves: each call only writes a log line.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public final class AnalyticsAgent {
	private static final String TAG = "AnalyticsAgent";

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void setup(Context context) {
		Log.i(TAG, "setup " + context.getPackageName());
	}

	public static void configure(Context context) {
		Log.i(TAG, "configure " + context.getPackageName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}
}
