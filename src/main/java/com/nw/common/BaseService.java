package com.nw.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

/**
 * Hands each start request to one background HandlerThread, so handleIntent calls run one at a
 * time, in arrival order, off the main thread.
 */
public class BaseService extends Service {

	private Looper looper = null;
	public Handler serviceHandler = null;

    /**
     * Override this for service requests
     *
     * @param intent
     *            the Intent that started the service.
     * @param startId
     *            the start ID of the original request.
     * @param what
     *            the what code of the handler message.
     */
	protected void handleIntent(Intent intent, int startId, int what) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return (null); // no binds at this service level
	}

	@Override
	public void onCreate() {
		HandlerThread handlerThread = new HandlerThread("BaseService",
				Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();

		// Get the HandlerThread's Looper and use it for our Handler
		this.looper = handlerThread.getLooper();
		serviceHandler = new ServiceHandler(this, this.looper);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// quit drops any messages still queued.
		this.looper.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Deliver the intent and the start ID to the handler thread
		Message msg = serviceHandler.obtainMessage();
		// set the Intent message and start ID
		msg.obj = intent;
		// arg1 carries the start ID; what keeps its obtained default of 0.
		msg.arg1 = startId;
		serviceHandler.sendMessage(msg);

		// With START_STICKY the system may restart the service with a null intent, so handleIntent
		// must accept null.
		return START_STICKY;
	}
}
