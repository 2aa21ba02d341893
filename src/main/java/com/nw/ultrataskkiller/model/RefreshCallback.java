package com.nw.ultrataskkiller.model;

/**
 * Used to be notified when a refresh occurs
 *
 */
public interface RefreshCallback {

	/** Called when application is refreshed */
	void onRefreshed();

}
