/*
 * One-method callback, onLoaded, run when loading has finished.
 */
package com.norvania.dianjinbibei.bean;

public interface OnLoadedListener {
	public void onLoaded();
}
