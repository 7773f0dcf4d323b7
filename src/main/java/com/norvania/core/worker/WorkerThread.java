/*
 * Runs a submitted Job on its own thread. run() waits on the thread's monitor while no job is set,
 * then executes the job with its arguments, passes the result to the job's onResult, records the
 * time and reports status 10. cancel() sets state 2, which ends the loop, and status 11 is then
 * reported once.
 */
package com.norvania.core.worker;

/**
 * 将想要运行的Job放到该工作线程中执行
 * 
 * 
 */
public class WorkerThread extends Thread {
	private Job job;
	private Object[] args;
	private Object tag;
	private int state;
	private long lastRunTime;
	private StateListener listener;

	protected WorkerThread(StateListener listener) {
		this.listener = listener;
	}

	public void finish() {
		if (this.job != null) {
			this.job.onFinish(getName());
		}
	}

	/**
	 * 向workerThread中添加一个任务
	 * 
	 * @param job
	 *            要执行的任务
	 * @param args
	 *            传输的参数
	 */
	protected void submit(Job job, Object... args) {
		this.job = job;
		this.args = args;
		if (this.job != null) {
			// Only a non-null job wakes the thread; state and notify share the lock that run()
			// waits on.
			synchronized (this) {
				this.state = 1;
				notify();
			}
		}
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void cancel() {
		synchronized (this) {
			// A job that is already executing finishes first, because the state is checked only
			// between iterations.
			this.state = 2;
			notify();
		}
	}

	protected int getStatus() {
		return this.state;
	}

	protected long getLastRunTime() {
		return this.lastRunTime;
	}

	public Job getJob() {
		return this.job;
	}

	protected void clearArgs() {
		this.args = null;
	}

	@Override
	public void run() {

		while (this.state != 2) {
			if (this.job == null) {
				synchronized (this) {
					try {
						// Checked again under the lock: a job or cancel that came after the check
						// above is not waited past.
						if (this.job == null && this.state != 2) {
							this.state = 0;
							wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
			}
			Object result = this.job.execute(this.args);

			this.job.onResult(result, this);

			this.lastRunTime = System.currentTimeMillis();

			this.listener.onStateChanged(this, 10);
		}

		this.listener.onStateChanged(this, 11);
	}
}
