/*
 * Reuses the one application toast, setting its text and showing it again.
 */
package com.norvania.dianjinbibei;

class ToastTask implements Runnable {
	private final String text;

	ToastTask(String text) {
		this.text = text;
	}

	@Override
	public void run() {
		DianjinbibeiApplication.toast.setText(text);
		DianjinbibeiApplication.toast.show();
	}
}
