/*
 * Holds one banner's id, image URL and type, mapped from the "id", "imageUrl" and "type" JSON
 * keys.
 */
package com.norvania.dianjinbibei.bean;

import com.norvania.dianjinbibei.callback.SerializedName;

public class BannerBean extends BaseBean {
	@SerializedName(value = "id")
	public int bannerId;
	@SerializedName(value = "imageUrl")
	public String imageUrl;
	@SerializedName(value = "type")
	public int bannerType;

}
