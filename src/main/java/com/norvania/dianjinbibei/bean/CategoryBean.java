/*
 * Holds one category's icon path, id, name and hot app names, each mapped by @SerializedName to
 * the JSON key of the same name.
 */
package com.norvania.dianjinbibei.bean;

import com.norvania.dianjinbibei.callback.SerializedName;

public class CategoryBean extends ReflectiveBean {

	@SerializedName(value = "categoryIconPath")
	public String categoryIconPath;
	@SerializedName(value = "categoryId")
	public int categoryId;
	@SerializedName(value = "categoryName")
	public String categoryName;
	@SerializedName(value = "hotAppNames")
	public String hotAppNames;

}
