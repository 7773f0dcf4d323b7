/*
 * Gives beans a toString built by reflection over their public fields, inherited ones included,
 * each written as the type's simple name, the quoted field name and the value. No separator
 * follows the class name, so a class Foo with public int a = 3 and String b = "x" prints " Class :
 * {Fooint : "a" = 3,String : "b" = x}". Field order follows Class.getFields, which does not
 * guarantee any order.
 */
package com.norvania.dianjinbibei.bean;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ReflectiveBean implements Serializable {
    @Override
    public String toString() {
        Class<?> clazz = getClass();
        Field[] fieldlist = clazz.getFields();
        StringBuffer sb = new StringBuffer();
        String className = clazz.getName();
        sb.append(" Class : {" + className.substring(className.lastIndexOf(".") + 1));

        for (int i = 0; i < fieldlist.length; i++) {
            StringBuffer fieldText = new StringBuffer();
            String typeClassName = fieldlist[i].getType().getName();
            typeClassName = typeClassName.substring(typeClassName.lastIndexOf(".") + 1);
            String fieldName = fieldlist[i].getName();
            fieldText.append(typeClassName + " : ");
            fieldText.append("\"" + fieldName + "\" = ");
            // A field that cannot be read is logged and written without a value, but keeps its
            // label and comma.
            try {
                boolean access = fieldlist[i].isAccessible();
                fieldlist[i].setAccessible(true);
                fieldText.append(clazz.getField(fieldName).get(this));
                fieldlist[i].setAccessible(access);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (i != fieldlist.length - 1) {
                fieldText.append(",");
            }

            sb.append(fieldText.toString());
        }

        sb.append("}");
        return sb.toString();
    }

}
