/*
 * Posted by AdLayout once it is tall enough; makes the dismiss button visible, then requests
 * layout. AdLayout posts it only when deleteView is non-null.
 */
package com.nw.common;

import android.view.View;

final class ShowDeleteTask implements Runnable {
	
	private AdLayout layout;
	
	ShowDeleteTask(AdLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void run() {
		layout.deleteView.setVisibility(View.VISIBLE);
		layout.requestLayout();
	}
}
