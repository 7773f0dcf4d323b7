/*
 * Passes every worker state change to JobManager's static dispatcher, along with the owning
 * manager.
 */
package com.norvania.core.worker;

/**
 * 工作线程状态转发器
 * 
 * 
 */
class StateForwarder implements StateListener {
	final JobManager owner;

	StateForwarder(JobManager owner) {
		this.owner = owner;
	}

	@Override
	public void onStateChanged(WorkerThread thread, int status) {
		JobManager.dispatchStateChanged(owner, thread, status);
	}
}
