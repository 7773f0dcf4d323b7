/*
 * Carries the generic type ArrayList<AppInfo> for Gson list parsing.
 */
package com.norvania.dianjinbibei.bean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AppBeanListTypeToken extends TypeToken<ArrayList<AppInfo>> {

}
