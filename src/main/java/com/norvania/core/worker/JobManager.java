/*
 * Keeps up to maxThreads daemon WorkerThreads and gives each request to one of three places, tried
 * in order: an idle live thread, a new thread, or a FIFO queue. dispatchStateChanged either moves
 * a finished thread on to the next queued request (status 10) or drops the thread (status 11).
 * Both it and execute hold the manager's lock, so threads and pending only change under that one
 * monitor.
 */
package com.norvania.core.worker;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 工作线程池：最多 maxThreads 个 {@link WorkerThread}，多出的任务排队，
 * 线程跑完一个任务后由 {@link #dispatchStateChanged} 接着交给它下一个。
 */
public class JobManager {
	private final int maxThreads;
	private final LinkedList<TaskRequest> pending = new LinkedList<TaskRequest>();
	private final ArrayList<WorkerThread> threads = new ArrayList<WorkerThread>();

	public JobManager(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	/**
	 * 把任务交给一个空闲线程；没有空闲线程时新开一个，已满则排队。
	 */
	public synchronized void execute(String name, Job job, WorkerReadyListener callback, Object... args) {
		TaskRequest request = new TaskRequest(this);
		request.name = name;
		request.job = job;
		request.args = args;
		request.callback = callback;

		// Walking from the end lets dead threads be removed without skipping the next index.
		for (int i = threads.size() - 1; i >= 0; i--) {
			// 任务抛出异常的线程已经结束，不会再报告状态
			if (!threads.get(i).isAlive()) {
				threads.remove(i);
				continue;
			}
			WorkerThread thread = threads.get(i);
			// No job means the thread has finished its run, whether or not it has reached wait() yet;
			// it checks for a job again under this lock before waiting, so the notify is not lost.
			synchronized (thread) {
				if (thread.getStatus() != 2 && thread.getJob() == null) {
					start(thread, request);
					return;
				}
			}
		}
		if (threads.size() < maxThreads) {
			WorkerThread thread = new WorkerThread(new StateForwarder(this));
			thread.setDaemon(true);
			threads.add(thread);
			// The job is submitted before start(), so the new thread's first run already has work.
			start(thread, request);
			thread.start();
		} else {
			pending.add(request);
		}
	}

	private void start(WorkerThread thread, TaskRequest request) {
		thread.setTag(request.name);
		thread.submit(request.job, request.args);
		if (request.callback != null) {
			request.callback.onWorkerReady(thread);
		}
	}

	/**
	 * 10: 线程跑完一次，交给它下一个排队的任务，没有则清空让它等待；11: 线程已结束，移除。
	 */
	static void dispatchStateChanged(JobManager manager, WorkerThread thread, int status) {
		synchronized (manager) {
			if (status == 10) {
				TaskRequest next = manager.pending.poll();
				if (next != null) {
					manager.start(thread, next);
				} else {
					// With no job left, the thread passes the getJob() == null test that execute
					// uses to reuse it.
					thread.clearArgs();
					thread.submit(null);
				}
			} else if (status == 11) {
				manager.threads.remove(thread);
			}
		}
	}
}
