/*
 * Turns JSON into objects with a Gson built so that only SerializedName-annotated fields take
 * part, each under its annotation's key. Every call builds a new Gson, so calls share no state.
 */
package com.norvania.dianjinbibei.callback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonHelper {

    public Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingStrategy(new SerializedNameNamingStrategy(this))
                .setExclusionStrategies(new AnnotationExclusionStrategy(this))
                .create();
    }
    public <T> T fromJson (String json, Class<T> classOfT) {
        return createGson().fromJson(json, classOfT);
    }
    public <T> T fromJsonType(String json, Type typeOfT) {
        return createGson().fromJson(json, typeOfT);
    }
}
