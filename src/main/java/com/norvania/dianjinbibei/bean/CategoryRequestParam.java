/*
 * Serializable bundle of a category's id, name and app type, set and read through plain accessors.
 */
package com.norvania.dianjinbibei.bean;

import java.io.Serializable;

/**
 * Passed between the category screens as the Serializable Intent extra "keyword".
 * Defaults: retryCount 0, code 301.
 */
public class CategoryRequestParam implements Serializable {

	private int retryCount = 0;
	private short code = 301;
	/**
	 * appType and categoryId stay 0 and categoryName stays null until their setters run, so a
	 * receiver sees those defaults for any field left unset.
	 */
	private int appType;
	private int categoryId;
	private String categoryName;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getCategoryId() {
		return this.categoryId;
	}

	public void setAppType(int appType) {
		this.appType = appType;

	}

	public int getAppType() {
		return appType;
	}
}
