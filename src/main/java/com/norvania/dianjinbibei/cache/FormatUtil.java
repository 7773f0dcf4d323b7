/*
 * Formatting helpers for pixel sizes, file sizes and large counts, shown with Chinese unit
 * suffixes.
 */
package com.norvania.dianjinbibei.cache;

import android.content.Context;
import android.text.format.Formatter;

import com.norvania.dianjinbibei.DianjinbibeiApplication;

public class FormatUtil {

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 10 dp at 1.5 gives 15.5, stored as 15.
		return (int)(dp * scale + 0.5f);
	}

	public static String formatFileSize(double size) {
		return Formatter.formatFileSize(DianjinbibeiApplication.appContext, (long)size);
	}
	
	/**
	 * 格式化数量格式化
	 * @param count 数字太大后，需要格式化
	 */
	public static String formatCount(int count) {
		if (count < 10000) {
			return String.valueOf(count);
			
		} else if (count >= 100000000) {
			// Integer division drops the remainder: 150000000 gives "1亿+", and 12345 on the branch
			// below gives "1万+".
			return String.valueOf(count / (100000000)).concat("亿+");
			
		} else {
			return String.valueOf(count / 10000).concat("万+");
		}
	}
	
}
