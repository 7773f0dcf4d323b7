/*
 * Wraps one message in an HTML font tag of the given color, appends it to Logger's shared log
 * TextView and scrolls Logger's ScrollView to that view's height.
 */
package com.norvania.core.logging;

import android.text.Html;

/**
 * 调试日志任务，将日志打印至UI的TextView中
 * 
 *
 */
class LogTask implements Runnable {
	private String message;// 日志信息
	private String color;// 文字颜色
	LogTask(String message, String color) {
		this.message = message;
		this.color = color;
	}
	@Override
	public void run() {
		if (Logger.logView != null) {
			String html = "<font color="+color+">" + message + "</font><br>";
			Logger.logView.append(Html.fromHtml(html));
			if (Logger.logScroll != null) {
				Logger.logScroll.scrollTo(0, Logger.logView.getHeight());
			}
		}
	}
	
}
