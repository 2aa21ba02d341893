/*
 * Runs on the service's background looper and hands each message to BaseService.handleIntent. It
 * passes the Intent from obj, the start ID from arg1 and the what code, which is 0 for messages
 * from onStartCommand.
 */
package com.nw.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {

	private BaseService service;
	
	public ServiceHandler(BaseService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		// set the Intent message and start ID
		Intent intent = (Intent) msg.obj;
		int startId = msg.arg1;

		// forward to service
		this.service.handleIntent(intent, startId, msg.what);
	}
}
