/*
 * Base type for storers that save a list of items under a tag and report success.
 */
package com.norvania.core.persistence;

import android.content.Context;

import java.util.List;

/**
 * 数据存储的抽象父类，所有的存储器继承该类
 * 
 * 
 */
public abstract class DataWriter {
	public abstract boolean write(Context context, String tag,
			List<?> items, Object... args);
}
