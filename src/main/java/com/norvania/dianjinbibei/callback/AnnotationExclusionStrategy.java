/*
 * Makes Gson ignore every field that lacks this package's SerializedName annotation, so only
 * annotated fields are read or written; no class is ever skipped.
 */
package com.norvania.dianjinbibei.callback;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

class AnnotationExclusionStrategy implements ExclusionStrategy {
    final GsonHelper owner;

    AnnotationExclusionStrategy(GsonHelper owner){
        this.owner = owner;
    }
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        SerializedName annotation = f.getAnnotation(SerializedName.class);
        return annotation == null;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
