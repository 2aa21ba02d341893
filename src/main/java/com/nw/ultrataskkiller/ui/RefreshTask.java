/*
 * Runnable that MemoryView posts to its Handler to re-run updateText.
 */
package com.nw.ultrataskkiller.ui;

final class RefreshTask implements Runnable {

	private MemoryView view;

	RefreshTask(MemoryView view) {
		this.view = view;
	}

	@Override
	public final void run() {
		view.updateText();
	}

}
