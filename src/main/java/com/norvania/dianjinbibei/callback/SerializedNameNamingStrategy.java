/*
 * Gives Gson the SerializedName value of a field as its JSON key, and falls back to the Java field
 * name when the annotation is absent.
 */
package com.norvania.dianjinbibei.callback;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

class SerializedNameNamingStrategy implements FieldNamingStrategy {
    final GsonHelper owner;

    SerializedNameNamingStrategy(GsonHelper owner){
        this.owner = owner;
    }

    @Override
    public String translateName(Field f) {
        SerializedName annotation = f.getAnnotation(SerializedName.class);
        if(annotation != null){
            return annotation.value();
        }
        return f.getName();
    }
}
