/*
 * Saves a list of beans into the SharedPreferences file named by the tag, replacing what was
 * there. toFieldMap reads each item's fields by reflection into a name-to-value map, and write
 * stores each supported value under a per-item key, then commits once.
 */
package com.norvania.core.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将数据存储到Android的SharedPrefrences中
 * 
 * 
 */
public class SharedPrefsWriter extends DataWriter {

	/**
	 * 根据bean的的属性和其值建立map
	 * 
	 * @param target
	 */
	public static Map<String, Object> toFieldMap(Object target) {
		Map<String, Object> fieldMap = null;
		if (target != null) {
			@SuppressWarnings("rawtypes")
			Class clazz = target.getClass();
			// Reads only fields declared by the runtime class itself, static ones included;
			// inherited fields are not read.
			Field[] fields = clazz.getDeclaredFields();
			if (fields != null) {
				fieldMap = new HashMap<String, Object>();
				for (Field field : fields) {
					// Lets private fields be read; a field that still fails is left out of the
					// map.
					field.setAccessible(true);
					try {
						fieldMap.put(field.getName(), field.get(target));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fieldMap;
	}

	@Override
	public boolean write(Context context, String tag,
			List<?> items, Object... args) {
		SharedPreferences pref = context.getSharedPreferences(tag,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// 清空之前的存储
		edit.clear();
		for (Object item : items) {
			Map<String, Object> fieldMap = SharedPrefsWriter.toFieldMap(item);
			if (fieldMap != null) {
				for (String key : fieldMap.keySet()) {
					Object object = fieldMap.get(key);
					if (object != null) {
						Class<?> valueCls = object.getClass();
						// 根据类型来决定存储的方式，bean之间的区别仅在于key值
						key = key + ":" + item.hashCode();
						// The wrapper classes are final, so each test matches only that exact
						// type; null values and other types such as Double are not stored.
						if (valueCls.isAssignableFrom(Long.class)) {
							edit.putLong(key, (Long) object);
						} else if (valueCls.isAssignableFrom(String.class)) {
							edit.putString(key, (String) object);
						} else if (valueCls.isAssignableFrom(Integer.class)) {
							edit.putInt(key, (Integer) object);
						} else if (valueCls.isAssignableFrom(Boolean.class)) {
							edit.putBoolean(key, (Boolean) object);
						} else if (valueCls.isAssignableFrom(Float.class)) {
							edit.putFloat(key, (Float) object);
						}
					}
				}
			}
		}
		// Returns whether the single commit of the cleared and rewritten file succeeded.
		return edit.commit();
	}
}
