package com.nw.common;

import java.util.ArrayList;

/**
 * This class is used to put tasks on a queue that gets executed by a worker
 * thread.
 */
public final class TaskQueue {

	// Provides a sequence of tasks to be run on a single "worker" thread.
	final ArrayList tasks;
	
	// The worker thread on which this queue of tasks runs.
	private Thread worker;

	/**
	 * Construct a new task queue and start the worker thread.
	 */
	public TaskQueue() {
		this.tasks = new ArrayList();
		this.worker = new Thread(new TaskQueueWorker(this));
		this.worker.start();
	}

	/**
	 * Add a task to the queue for execution on the worker thread.
	 * 
	 * @param op
	 *            the Runnable to execute
	 */
	public final void enqueue(Runnable op) {
		// The list is also the monitor the worker waits on. Both add and notify hold it, so a
		// wakeup cannot be lost.
		synchronized (this.tasks) {
			this.tasks.add(op);
			this.tasks.notify();
		}
	}
	
}
