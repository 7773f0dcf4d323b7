/*
 * Keeps one shared list of installed apps that is filled in the background. getInstance creates
 * the instance lazily, and its constructor at once starts an InstalledAppsLoader thread. The
 * static mLoadStatus tells callers whether that load has finished, and setOnLoadedListener either
 * fires at once or waits. Package sizes load separately through initAppPackageSize and the hidden
 * PackageManager method reached in queryPacakgeSize, and mLoadedPackSize tracks whether the sizes
 * are current. clear resets the status and drops the instance, so the next getInstance starts a
 * fresh load.
 */
package com.norvania.dianjinbibei.bean;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.cache.BitmapUtils;
import com.norvania.dianjinbibei.cache.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class AppInfoListBean extends BaseBean {
    public static final int LOADING_APPINFO = 0;
    public static final int LOADED_APPINFO = 1;
    /**
     * Static, so it outlives the instance. clear puts it back to LOADING_APPINFO.
     */
    static int mLoadStatus = LOADING_APPINFO;

    private static AppInfoListBean sAppinfoListBean;
    ArrayList<InstalledAppInfo> mAppInfoBeans = new ArrayList<InstalledAppInfo>();

    OnLoadedListener mOnLoadedListener;
    /**
     * Stays false until sizes have loaded. Every add resets it.
     */
    boolean mLoadedPackSize = false;

    OnPackageLoadedListener mOnPackageLoadedListener;
    static String PACKAGE = "com.norvania.dianjinbibei";

    private AppInfoListBean() {
        initAppInfoList();
    }

    /**
     * The cache file is named from imageDir plus the hash code of the package name. It is
     * rewritten only when isExpired says so. Any failure, such as a package that is gone or an
     * icon that is not a BitmapDrawable, is logged and skipped.
     */
    final void cacheIcon(InstalledAppInfo bean) {
        String iconCache = AppConstants.imageDir + bean.packageName.hashCode();
        if (isExpired(iconCache)) {
            try {
                PackageManager pm = DianjinbibeiApplication.appContext.getPackageManager();
                PackageInfo info = pm.getPackageInfo(bean.packageName, 0);
                Bitmap bitmap = ((BitmapDrawable) info.applicationInfo.loadIcon(DianjinbibeiApplication.appContext
                        .getPackageManager())).getBitmap();
                if (bitmap != null) {
                    BitmapUtils.saveBitmap(bitmap, iconCache);
                    bitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Empties the list before dropping the reference, so anyone still holding the list from
     * getAppInfoBeans sees it empty too.
     */
    public static void clear() {
        mLoadStatus = LOADING_APPINFO;
        if (sAppinfoListBean != null) {
            sAppinfoListBean.mAppInfoBeans.removeAll(sAppinfoListBean.mAppInfoBeans);
            sAppinfoListBean = null;
        }
    }

    /**
     * Returns null for an empty name or when nothing matches.
     */
    final InstalledAppInfo getAppInfoBeanByPackageName(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            Iterator<InstalledAppInfo> iterator = mAppInfoBeans.iterator();
            while (iterator.hasNext()) {
                InstalledAppInfo bean = iterator.next();
                if (bean.packageName.equals(packageName)) {
                    return bean;
                }

            }
        }

        return null;
    }

    /**
     * Synchronized so that two first calls cannot each build an instance and start two loads.
     */
    public synchronized static AppInfoListBean getInstance() {
        if (sAppinfoListBean == null) {
            sAppinfoListBean = new AppInfoListBean();
        }
        return sAppinfoListBean;
    }

    private void initAppInfoList() {
        new Thread(new InstalledAppsLoader(this)).start();

    }

    /**
     * 172800000 ms is 48 hours, so an icon file older than two days is refreshed. A missing file
     * also counts as expired.
     */
    private boolean isExpired(String iconCache) {
        File cacheFile = new File(iconCache);
        if (cacheFile.exists()) {
            long currentTime = System.currentTimeMillis();
            long lastTime = cacheFile.lastModified();
            if (currentTime - lastTime > 172800000L) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }

    }

    /**
     * Does not return sizes. They arrive later through the PackageStatsObserver callback.
     * Reflection failures are logged and rethrown to the caller, and a null name does nothing.
     */
    final void queryPacakgeSize(String packageName) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        if (packageName != null) {

            // 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
            PackageManager pm = DianjinbibeiApplication.appContext.getPackageManager(); // 得到pm对象
            try {
                // 通过反射机制获得该隐藏函数
                Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo",
                        String.class, IPackageStatsObserver.class);
                // 调用该函数，并且给其分配参数 ，待调用流程完成后会回调PackageStatsObserver类的函数
                getPackageSizeInfo.invoke(pm, packageName, new PackageStatsObserver(this));
            } catch (Exception ex) {
                Logger.log("appmanager", "NoSuchMethodException");
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * A package name already in the list is not added twice. The size flag is reset either way, so
     * the next initAppPackageSize reloads sizes.
     */
    public void add(InstalledAppInfo bean) {
        if (getAppInfoBean(bean.packageName) == null) {
            mAppInfoBeans.add(bean);
        }
        mLoadedPackSize = false;
    }

    public InstalledAppInfo getAppInfoBean(String packageName) {
        Iterator<InstalledAppInfo> iterator = mAppInfoBeans.iterator();
        while (iterator.hasNext()) {
            InstalledAppInfo bean = iterator.next();
            if (bean.packageName.equals(packageName)) {
                return bean;
            }
        }

        return null;
    }

    /**
     * Hands out the live list, not a copy. getIntalledAppBeans returns the same list.
     */
    public ArrayList<InstalledAppInfo> getAppInfoBeans() {
        return mAppInfoBeans;
    }

    public ArrayList<InstalledAppInfo> getIntalledAppBeans() {
        return mAppInfoBeans;
    }

    public int getLoadStatus() {
        return mLoadStatus;
    }

    Thread mThread;

    /**
     * When sizes are current, the listener is called right away on the caller's thread. Otherwise
     * every call starts a new PackageSizeLoader thread, and mThread keeps only the latest one.
     */
    public void initAppPackageSize() {
        if (mLoadedPackSize) {
            if (mOnPackageLoadedListener != null) {
                mOnPackageLoadedListener.onPackageLoaded();
            }
        } else {
            mThread = new Thread(new PackageSizeLoader(this));
            mThread.start();
        }
    }

    public boolean isLoadedPackageSize() {
        return mLoadedPackSize;
    }

    public void remove(String packageName) {
        InstalledAppInfo bean = getAppInfoBean(packageName);
        if (bean != null) {
            mAppInfoBeans.remove(bean);
        }

    }

    /**
     * 设置应用列表加载完成的监听，已加载完成时立即回调
     */
    public void setOnLoadedListener(OnLoadedListener onLoadedListener) {
        // Once loading is done, the listener is called at once and not stored, so it must be
        // non-null. Before that, it replaces any listener already waiting.
        if (mLoadStatus == LOADED_APPINFO) {
            onLoadedListener.onLoaded();
        } else {
            mOnLoadedListener = onLoadedListener;
        }

    }

    /**
     * Stores the listener first, then fires it if sizes are already loaded. Passing null clears
     * it.
     */
    public void setOnPackageLoadedListener(OnPackageLoadedListener listener) {
        mOnPackageLoadedListener = listener;
        if (mLoadedPackSize && mOnPackageLoadedListener != null) {
            mOnPackageLoadedListener.onPackageLoaded();
        }

    }

}
