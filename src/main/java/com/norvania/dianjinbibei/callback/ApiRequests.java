/*
 * Each method builds one client API call: a request filled with paging, filter or identity values,
 * paired with a handler that turns the reply into a bean for the caller's ResponseListener.
 * Requests that are SimpleServiceRequest go through SessionManager.sendOrFail, which reports -1 at
 * once when offline. Secure requests are wrapped in a SessionRequestTask and handed to
 * enqueueOrRun, which holds them while a session is being renewed. Every method returns at once,
 * and results arrive later through the listener.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.response.EssentialAppListResponse;
import com.norvania.dianjinbibei.response.EssentialDetailResponse;
import com.norvania.dianjinbibei.response.ServerResponse;
import com.norvania.dianjinbibei.response.AppVersionInfoResponse;
import com.norvania.dianjinbibei.response.TopicResponse;
import com.norvania.dianjinbibei.cache.DeviceUtils;
import com.norvania.dianjinbibei.request.AppActionRequest;
import com.norvania.dianjinbibei.request.AppAvailableVersionRequest;
import com.norvania.dianjinbibei.request.AppDetailRequest;
import com.norvania.dianjinbibei.request.AppVersionInfoRequest;
import com.norvania.dianjinbibei.request.AppsLatestVersionRequest;
import com.norvania.dianjinbibei.request.EssentialAppListRequest;
import com.norvania.dianjinbibei.request.CategoryAppListRequest;
import com.norvania.dianjinbibei.request.ReportInstallCompleteRequest;
import com.norvania.dianjinbibei.request.BannerListRequest;
import com.norvania.dianjinbibei.request.FeedbackRequest;
import com.norvania.dianjinbibei.request.EssentialAppsRequest;
import com.norvania.dianjinbibei.request.PagedListRequest;
import com.norvania.dianjinbibei.request.RecommendAlbumRequest;
import com.norvania.dianjinbibei.request.SearchRequest;

public class ApiRequests {
    /**
     * Pages are 20 items from startIndex, filtered by app type and category and ordered by sortBy;
     * the reply is parsed as an AlbumBean.
     */
    public static void requestCategoryApps(int startIndex, int appType, int categoryId, int sortBy, ResponseListener callback) {
        CategoryAppListRequest request = new CategoryAppListRequest();

        request.setStartIndex(startIndex);
        request.setPageSize(20);
        request.setAppType(appType);
        request.setCategoryId(categoryId);
        request.setSortBy(sortBy);
        AlbumBeanCallback resultCallback = new AlbumBeanCallback(callback);

        SessionManager.sendOrFail(request, resultCallback);
    }

    /**
     * Pages are 100 items, so one page usually holds the whole category list.
     */
    public static void requestCategories(int startIndex,int appType, ResponseListener callback) {
        PagedListRequest request = new PagedListRequest();
        request.setAppType(appType);
        request.setStartIndex(startIndex);
        request.setPageSize(100);

        BeanResponseAdapter resultCallback = new BeanResponseAdapter(callback);

        SessionManager.sendOrFail(request, resultCallback);
    }

    /**
     * Act, flag, album id and sort mode are fixed for this call. Only startIndex varies, in pages
     * of 20.
     */
    public static void requestRecommendAlbum(int startIndex, ResponseListener callback) {
        RecommendAlbumRequest request = new RecommendAlbumRequest();
        request.setFlag((byte)0x00);
        request.setAct((short)0xC9);
        request.setNeedFull(false);
        request.setAlbumId("RECOMMEND_ALBUM");
        request.setPageSize(20);
        request.setSortBy(2);
        request.setStartIndex(startIndex);
        AlbumBeanCallback resultCallback = new AlbumBeanCallback(callback);
        SessionManager.sendOrFail(request, resultCallback);
    }

    /**
     * Sends the installed version name from DeviceUtils over the session-aware path, so a session
     * renewal can delay it.
     */
    public static void requestVersionInfo(ResponseListener callback) {
        String version = DeviceUtils.getVersionName();

        AppVersionInfoRequest request = new AppVersionInfoRequest(version);
        AppVersionInfoResponse resultCallback = new AppVersionInfoResponse(callback);
        SessionManager.enqueueOrRun(new SessionRequestTask(request, resultCallback));
    }

    /**
     * Sets act 0xCB and parses the reply as an AlbumBean. If callback is null, the reply is
     * dropped.
     */
    public static void requestSearchResults(String keyword, int startIndex, ResponseListener callback) {
        SearchRequest request = new SearchRequest();
        request.setAct((short)0xCB);
        request.setFlag((byte)0x00);
        request.setAppName(keyword);
        request.setPageSize(20);
        request.setStartIndex(startIndex);
        GuardedAlbumBeanCallback resultCallback = new GuardedAlbumBeanCallback(callback);
        SessionManager.sendOrFail(request, resultCallback);
    }

    /**
     * Unlike requestSearchResults, this sets no act and parses the reply as an AppNameListBean.
     */
    public static void requestKeywordList(String keyword, int startIndex, ResponseListener callback) {
        SearchRequest request = new SearchRequest();
        request.setFlag((byte)0x00);
        request.setAppName(keyword);
        request.setPageSize(20);
        request.setStartIndex(startIndex);
        GuardedListBeanCallback resultCallback = new GuardedListBeanCallback(callback);
        SessionManager.sendOrFail(request, resultCallback);
    }

	/**
	 * Sends the installed apps held by the AppInfoListBean singleton, so its contents when this is
	 * called decide which apps are checked.
	 */
	public static void requestLatestVersions(ResponseListener callback) {
		AppsLatestVersionRequest request = new AppsLatestVersionRequest();
		request.setAct((short) 0xCD);
		request.setFlag((byte) 0x00);
		request.setApps(AppInfoListBean.getInstance().getIntalledAppBeans());
		UpdateListBeanCallback resultCallback = new UpdateListBeanCallback(callback);
		SessionManager.sendOrFail(request, resultCallback);
	}

    /**
     * Runs over the non-session path with a SimpleServiceRequest. requestItemById takes the
     * session path instead.
     */
    public static void requestDetail(int appId, ResponseListener callback) {
        AppAvailableVersionRequest request = new AppAvailableVersionRequest(appId);
        AppBeanResponseAdapter resultCallback = new AppBeanResponseAdapter(callback);
        SessionManager.sendOrFail(request, resultCallback);
    }

    /**
     * Sends a report and returns nothing useful; the ServerResponse only passes the outcome to the
     * listener.
     */
    public static void reportInstallComplete(int appId, ResponseListener callback) {
        ReportInstallCompleteRequest request = new ReportInstallCompleteRequest();
        request.setAppId(appId);
        ServerResponse resultCallback = new ServerResponse(callback);
        SessionManager.enqueueOrRun(new SessionRequestTask(request, resultCallback));
    }

    /**
     * The reply's "list" array becomes an ArrayList of BannerBean, or null.
     */
    public static void requestBanners(ResponseListener callback) {
        BannerListRequest request = new BannerListRequest();
        ListResultCallback resultCallback = new ListResultCallback(callback);
        SessionManager.sendOrFail(request, resultCallback);
    }

    public static void reportAppAction(int appId, ResponseListener callback) {
        AppActionRequest request = new AppActionRequest();
        request.setAppId(appId);
        ServerResponse resultCallback = new ServerResponse(callback);
        SessionManager.enqueueOrRun(new SessionRequestTask(request, resultCallback));
    }

    public static void requestEssentialAppList(ResponseListener callback) {
        EssentialAppListRequest request = new EssentialAppListRequest();
        EssentialAppListResponse resultCallback = new EssentialAppListResponse(callback);
        SessionManager.enqueueOrRun(new SessionRequestTask(request, resultCallback));
    }

    public static void requestItemById(int itemId, ResponseListener callback) {
        AppDetailRequest request = new AppDetailRequest(itemId);
        EssentialDetailResponse resultCallback = new EssentialDetailResponse(callback);
        SessionManager.enqueueOrRun(new SessionRequestTask(request, resultCallback));
    }

    /**
     * Asks for up to 1000 entries from start in a single call instead of paging.
     */
    public static void requestEssentialApps(int start, ResponseListener callback) {
        EssentialAppsRequest request = new EssentialAppsRequest();
        request.setAct((short) 2010);
        request.setStart(start);
        request.setLength(1000);
        TopicResponse response = new TopicResponse(callback);
        SessionManager.enqueueOrRun(new SessionRequestTask(request, response));
    }

    /**
     * Sends the advice and contact text with fixed act 2013 and flag 2 over the session path.
     */
    public static void sendFeedback(String advice, String contact, ResponseListener callback) {
        FeedbackRequest request = new FeedbackRequest();
        request.setAct((short) 2013);
        request.setFlag((byte) 2);
        request.setAdvice(advice);
        request.setContact(contact);
        ServerResponse resultCallback = new ServerResponse(callback);
        SessionManager.enqueueOrRun(new SessionRequestTask(request, resultCallback));
    }
}
