/*
 * Holds one app name read from the "appName" JSON key.
 */
package com.norvania.dianjinbibei.bean;

import com.norvania.dianjinbibei.callback.SerializedName;

public class AppNameBean extends BaseBean {

	@SerializedName(value = "appName")
	public String appName;

}
