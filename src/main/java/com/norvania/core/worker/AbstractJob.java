/*
 * Gives Job empty result and finish callbacks, so subclasses implement only execute.
 */
package com.norvania.core.worker;

/**
 * 任务的抽象类，实现该类的方法{@link #execute(Object...)}
 * 
 * 
 */
public abstract class AbstractJob implements Job {
	@Override
	public void onResult(Object result, WorkerThread workerThread) {
	}
	@Override
	public void onFinish(String threadName) {
	}

}
