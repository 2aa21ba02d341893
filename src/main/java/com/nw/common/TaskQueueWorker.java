package com.nw.common;

/**
 * The worker thread for the TaskQueue.
 */
final class TaskQueueWorker implements Runnable {

	private TaskQueue queue;

	TaskQueueWorker(TaskQueue queue) {
		this.queue = queue;
	}

	/**
	 * Continuously loops through the task queue and executes its entries.
	 */
	@Override
	public final void run() {
		
		Runnable op;

		while (true) {
			op = null;
			// Get the tasks.
			synchronized (this.queue.tasks) {
				// Size is checked again after wait, since wait can end by interrupt or spuriously
				// with nothing queued.
				if (this.queue.tasks.size() == 0) {
					try {
						this.queue.tasks.wait();
					} catch (InterruptedException e) {
					}
				}

				if (this.queue.tasks.size() > 0) {
					op = (Runnable) this.queue.tasks.remove(0);
				}
			}

			// Run the tasks.
			if (op != null) {
				op.run();
			}
		}
	}
}
