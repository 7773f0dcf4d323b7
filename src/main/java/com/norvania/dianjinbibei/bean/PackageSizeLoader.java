/*
 * Runnable that walks the loaded apps one at a time, caching each icon and, for an app without a
 * size, requesting the size and waiting until PackageStatsObserver notifies. When the walk ends it
 * sets mLoadedPackSize and calls the package-loaded listener.
 */
package com.norvania.dianjinbibei.bean;

class PackageSizeLoader implements Runnable {

	final AppInfoListBean listBean;
	
	PackageSizeLoader(AppInfoListBean appInfoListBean) {
		this.listBean = appInfoListBean;
	}
	
	@Override
	public void run() {
		for (InstalledAppInfo app : listBean.mAppInfoBeans) {
			listBean.cacheIcon(app);
			if (app.appSize == null) {
				try {

					// Asked under the lock, so PackageStatsObserver cannot notify before the wait.
					synchronized (listBean.mThread) {
						listBean.queryPacakgeSize(app.packageName);
						listBean.mThread.wait();
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		listBean.mLoadedPackSize = true;
		if (listBean.mOnPackageLoadedListener != null) {
			listBean.mOnPackageLoadedListener.onPackageLoaded();
		}
	}

}
