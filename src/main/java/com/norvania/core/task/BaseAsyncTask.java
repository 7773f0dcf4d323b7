/*
 * Runs doInBackground on the worker of one JobManager shared by every subclass, then posts the
 * result to the main looper for onPostExecute along with the worker's name. That manager has one
 * thread, so tasks from all subclasses run one after another, queued in submission order.
 */
package com.norvania.core.task;

import android.os.Handler;
import android.os.Looper;

import com.norvania.core.worker.AbstractJob;
import com.norvania.core.worker.JobManager;
import com.norvania.core.worker.WorkerThread;

/**
 * 异步任务：{@link #doInBackground} 在工作线程池中运行，{@link #onPostExecute} 回到主线程。
 */
public abstract class BaseAsyncTask {
	// 请求本就逐个发出（RequestSender的方法是同步的），一个工作线程也让取session与重发不会交错
	private static final JobManager jobManager = new JobManager(1);

	public abstract Object doInBackground(Object... params);

	/**
	 * 在主线程中调用；msg 为运行该任务的线程名。
	 */
	public void onPostExecute(Object result, String msg) {
	}

	public void execute(Object... params) {
		jobManager.execute(getClass().getSimpleName(), new AbstractJob() {
			@Override
			public Object execute(Object... args) {
				return doInBackground(args);
			}

			@Override
			public void onResult(final Object result, final WorkerThread workerThread) {
				// The name is read on the worker thread before the post and captured for the
				// main-thread call.
				final String name = workerThread.getName();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result, name);
					}
				});
			}
		}, null, params);
	}
}
