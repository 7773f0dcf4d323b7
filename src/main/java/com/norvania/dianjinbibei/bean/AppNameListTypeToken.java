/*
 * Carries the generic type ArrayList<AppNameBean> for Gson list parsing.
 */
package com.norvania.dianjinbibei.bean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AppNameListTypeToken extends TypeToken<ArrayList<AppNameBean>> {

}
