/*
 * Wraps a Runnable so that once cancel() sets the flag, any later run() skips the subclass's
 * execute() step.
 */
package com.norvania.dianjinbibei.widget;

abstract class CancellableTask implements Runnable {
	final FlingGallery gallery;

	private boolean cancelled;

	CancellableTask(FlingGallery gallery) {
		this.gallery = gallery;
	}

	abstract void execute();

	public void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		if (!cancelled) {
			execute();
		}
	}
}
