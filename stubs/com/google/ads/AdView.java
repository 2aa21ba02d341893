// Stand-in for the ad service's banner view: it takes its place in the layout, fetches nothing
// and only writes a log line when an ad is asked for or the view is destroyed.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "AdView";

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + request);
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
