/*
 * Holds a named job, its arguments and a ready callback, bound at construction to its owning
 * JobManager.
 */
package com.norvania.core.worker;

/**
 * 封装一个job请求，需要Job以及参数以及该定的标识
 * 
 * 
 */
public class TaskRequest {
	public String name;
	public Job job;
	public Object[] args;
	public WorkerReadyListener callback;
	final JobManager owner;

	public TaskRequest(JobManager owner) {
		this.owner = owner;
	}
}
