/*
 * Runs one Runnable on an AsyncTask worker thread at minimum thread priority and returns null.
 * CommonLib.runInBackground creates it.
 */
package com.nw.common;

import android.os.AsyncTask;

final class PriorityTask extends AsyncTask {

    private Runnable task;

    PriorityTask(Runnable task) {
        this.task = task;
    }  
    @Override
    protected Object doInBackground(Object[] params) {
        // low priority thread
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        task.run();
        return null;
    }
}
