/*
 * Turns messages on its looper's thread into service calls: what 0 refreshes progress, and what 2
 * cleans up and stops the service.
 */
package com.norvania.dianjinbibei.updataloader;

import android.os.Handler;
import android.os.Message;

class UpdataLoaderHandler extends Handler {
	final UpdataLoaderService service;
	UpdataLoaderHandler(UpdataLoaderService service){
		this.service=service;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(msg.what==0){
			service.notifyProgress();
		}
		else if(msg.what==2){
			service.cleanup();
			service.stopSelf();
		}
	}
}
