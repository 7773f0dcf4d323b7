package com.norvania.dianjinbibei.bean;

import java.io.Serializable;

/**
 * Stored with Java serialization, so renaming or retyping fields changes the stored form.
 * Defaults: retryCount 0, code 301.
 */
public class CategoryRequestParam implements Serializable {

	private int retryCount = 0;
	private short code = 301;
	private int state;
	private int progress;
	private String path;

	public String getPath() {
		return path;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getProgress() {
		return this.progress;
	}

	public void setState(int state) {
		this.state = state;

	}

	public int getState() {
		return state;
	}
}
