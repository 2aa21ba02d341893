package com.nw.ultrataskkiller;

import android.app.Application;

/***
 * TaskkillerApp used to implements the singleton.
 * 
 */
public class TaskkillerApp extends Application {

	/**
	 * just one the Application
	 */
	private static TaskkillerApp instance = null;

	/**
	 * Multi-threaded access TaskkillerApp
	 * @param app
	 */
	private static synchronized void setInstance(TaskkillerApp app) {
		instance = app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        // Registers this object as the shared instance only after the platform has finished
        // creating the application.
        setInstance(this);
	}
}
