package com.norvania.core.worker;

/**
 * 工作线程就绪时的回调
 * 
 * 
 */
public interface WorkerReadyListener {
	/**
	 * @param worker
	 *            就绪的工作线程
	 */
	public void onWorkerReady(WorkerThread worker);
}
