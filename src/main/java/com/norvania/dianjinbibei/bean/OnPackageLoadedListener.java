/*
 * One-method callback, onPackageLoaded, run when package loading has finished.
 */
package com.norvania.dianjinbibei.bean;

public interface OnPackageLoadedListener {
	public void onPackageLoaded();
}
