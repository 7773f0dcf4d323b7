package com.norvania.core.worker;

/**
 * 用{@link WorkerThread} 运行的任务
 * 
 * 
 */
public interface Job {
	/**
	 * 在子线程中运行的方法
	 * 
	 * @param args
	 */
	public Object execute(Object... args);

	/**
	 * 结果回调
	 * 
	 * @param result
	 * @param workerThread
	 */
	public void onResult(Object result, WorkerThread workerThread);

	/**
	 * 结束任务时被调用
	 * 
	 * @param threadName
	 */
	public void onFinish(String threadName);
}
