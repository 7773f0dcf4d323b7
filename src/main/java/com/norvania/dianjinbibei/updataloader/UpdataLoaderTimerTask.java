/*
 * Each timer tick posts message 0, so notifyProgress runs on the handler's thread and not on the
 * timer thread.
 */
package com.norvania.dianjinbibei.updataloader;

import java.util.TimerTask;

class UpdataLoaderTimerTask extends TimerTask {
	final UpdataLoaderService service;
	UpdataLoaderTimerTask(UpdataLoaderService service){
		this.service=service;
	}
	@Override
	public void run() {
		service.handler.sendEmptyMessage(0);
	}
}
