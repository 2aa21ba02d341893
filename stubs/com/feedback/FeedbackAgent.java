// Stand-in for the feedback service, which no registry serves: each call only writes a log line.
package com.feedback;

import android.content.Context;
import android.util.Log;

public final class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public static void enableNotice(Context context, FeedbackNotice notice) {
		Log.i(TAG, "enableNotice " + notice + " for " + context.getPackageName());
	}

	public static void openFeedback(Context context) {
		Log.i(TAG, "openFeedback for " + context.getPackageName());
	}
}
