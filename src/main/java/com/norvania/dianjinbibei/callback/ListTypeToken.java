/*
 * A TypeToken subclass that captures the generic type ArrayList<BannerBean>, so Gson can build
 * that list from JSON.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.bean.BannerBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ListTypeToken extends TypeToken<ArrayList<BannerBean>> {
    final ListResultCallback owner;

    ListTypeToken(ListResultCallback owner){
        this.owner = owner;
    }
}
