/*
 * Carries the generic type ArrayList<CategoryBean> for Gson list parsing.
 */
package com.norvania.dianjinbibei.bean;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class CategoryListTypeToken extends TypeToken<ArrayList<CategoryBean>> {

}
