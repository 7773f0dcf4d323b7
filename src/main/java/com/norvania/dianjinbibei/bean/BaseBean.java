/*
 * Gives every bean a toString that uses reflection to list each public field by simple type name,
 * field name and current value.
 */
package com.norvania.dianjinbibei.bean;

import java.lang.reflect.Field;

public class BaseBean {

	@Override
	public String toString() {
		Class<?> cl = getClass();
		// getFields returns public fields only, inherited public ones included, so private fields
		// never appear in the output.
		Field[] fields = cl.getFields();
		String className = null;
		StringBuffer sb = new StringBuffer();
		className = cl.getName();
		className = className.substring(className.lastIndexOf(".") + 1);
		sb.append(" Class : " + "{" + className);
		int len = fields.length;
		for (int i = 0; i < len; i++) {
			StringBuffer fieldBuf = new StringBuffer();
			String fullType = fields[i].getType().getName();

			int dotIndex = fullType.lastIndexOf(".");
			String type = fullType.substring(dotIndex + 1);

			String fieldName = fields[i].getName();

			fieldBuf.append(type + " : ");
			fieldBuf.append("\"" + fieldName + "\"" + " = ");

			try {
				boolean access = fields[i].isAccessible();
				fields[i].setAccessible(true);
				Field currentField = cl.getField(fieldName);
				// A field whose read fails is logged and still printed with its type and name, but
				// with no value.
				fieldBuf.append(currentField.get(this));
				fields[i].setAccessible(access);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (i != len - 1) {

				fieldBuf.append(",");
			}
			sb.append(fieldBuf.toString());
		}
		sb.append("}");
		return sb.toString();
	}

}
