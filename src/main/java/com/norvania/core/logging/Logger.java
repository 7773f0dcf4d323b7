/*
 * Writes error messages to Android's log, tagged with the caller's simple class name. When a log
 * TextView has been set, it also posts a red LogTask to that view, so the append runs on the
 * view's UI thread. logView and logScroll are package-level statics that LogTask reads when it
 * runs.
 */
package com.norvania.core.logging;

import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 全局统一管理的日志类
 * 
 */
public class Logger {
	private static boolean enabled = true;
	static TextView logView;
	static ScrollView logScroll;

	/**
	 * 将varargs中的所有对象toString并且拼接起来
	 * 
	 * @param parts
	 */
	private static String concatParts(Object... parts) {
		// A null part appends as "null", and no parts give an empty message.
		StringBuilder sb = new StringBuilder();
		for (Object o : parts) {
			sb.append(o);
		}
		return sb.toString();
	}

	/**
	 * 打印错误日志
	 * 
	 * @param self
	 *            调用者
	 * @param tr
	 *            捕捉到的exception
	 * @param parts
	 *            要添加的日志内容
	 */
	public static void logError(Object self, Throwable tr, Object... parts) {
		// self must be non-null, since its class name becomes the log tag.
		if (enabled) {
			String message = concatParts(parts);
			Log.e(self.getClass().getSimpleName(), message, tr);
			if (logView != null) {
				logView.post(new LogTask(message, "#ff0000"));
			}
		}
	}

	/**
	 * 打印错误日志
	 * 
	 * @param self
	 *            调用者
	 * @param parts
	 *            要添加的日志内容
	 */
	public static void logError(Object self, Object... parts) {
		if (enabled) {
			String message = concatParts(parts);
			Log.e(self.getClass().getSimpleName(), message);
			if (logView != null) {
				logView.post(new LogTask(message, "#ff0000"));
			}
		}
	}
}
