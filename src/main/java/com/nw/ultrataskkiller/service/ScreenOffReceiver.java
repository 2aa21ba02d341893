package com.nw.ultrataskkiller.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenOffReceiver extends BroadcastReceiver {

	private ScreenService service;

	ScreenOffReceiver(ScreenService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The kill runs on the service's handler thread, not on the receiver's.
		service.serviceHandler.sendEmptyMessage(ScreenService.expectedId);
	}
}
