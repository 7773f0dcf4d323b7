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
            StringBuffer sb1 = new StringBuffer();
            String typeClassName = fieldlist[i].getType().getName();
            typeClassName = typeClassName.substring(typeClassName.lastIndexOf(".") + 1);
            String filedName = fieldlist[i].getName();
            sb1.append(typeClassName + " : ");
            sb1.append("\"" + filedName + "\" = ");
            try {
                boolean access = fieldlist[i].isAccessible();
                fieldlist[i].setAccessible(true);
                sb1.append(clazz.getField(filedName).get(this));
                fieldlist[i].setAccessible(access);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (i != fieldlist.length - 1) {
                sb1.append(",");
            }

            sb.append(sb1.toString());
        }

        sb.append("}");
        return sb.toString();
    }

}
