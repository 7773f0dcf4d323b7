/*
 * Receives the numeric status a worker thread reports.
 */
package com.norvania.core.worker;

/**
 * 工作线程状态的监听器
 * 
 * 
 */
public interface StateListener {
	public void onStateChanged(WorkerThread thread, int status);
}
