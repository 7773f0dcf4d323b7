/*
 * Drives each ApiRequests call the screens make against the local StoreServer that
 * StandInServerTest starts, and checks what reaches the listener. Every request gets a fresh
 * Answer. Its ok() waits for the main looper to deliver the result, asserts code 0 and casts the
 * value to the expected bean type. Paged lists are fetched twice, with the second offset equal to
 * the first page's size, then merged so that order and totals can be checked across the join. The
 * last test holds the one worker thread at a lock to show that a request posted as the worker goes
 * idle still runs.
 */
package com.norvania.dianjinbibei.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.bean.AlbumBean;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.AppInfoHolder;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.bean.AppNameListBean;
import com.norvania.dianjinbibei.bean.BannerBean;
import com.norvania.dianjinbibei.bean.CategoryBean;
import com.norvania.dianjinbibei.bean.CategoryListBean;
import com.norvania.dianjinbibei.bean.EssentialAppsBean;
import com.norvania.dianjinbibei.bean.InstalledAppInfo;
import com.norvania.dianjinbibei.bean.UpdateListBean;

import com.norvania.core.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each request family as the screens send it through ApiRequests, answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest extends StandInServerTest {

    @Test
    public void hotPageGetsBannersAndItsRankedListPageByPage() throws Exception {
        Answer banners = new Answer();
        ApiRequests.requestBanners(banners);
        // The banner list arrives as a raw ArrayList whose elements are BannerBean, so each one is
        // cast when it is read.
        ArrayList<?> list = banners.ok(ArrayList.class);
        assertEquals(3, list.size());
        assertTrue(((BannerBean) list.get(0)).imageUrl.startsWith("http://files.example/"));

        Answer first = new Answer();
        ApiRequests.requestRecommendAlbum(0, first);
        AlbumBean page = first.ok(AlbumBean.class);
        Answer second = new Answer();
        // The next offset is the number of items already held: if the first page holds n items,
        // the second request starts at n, so no item is fetched twice.
        ApiRequests.requestRecommendAlbum(page.size(), second);
        page.merge(second.ok(AlbumBean.class));
        // After the merge 10 items are loaded while getCount reports 19, so size() counts loaded
        // rows and getCount counts the whole list the server has.
        assertEquals(10, page.size());
        assertEquals(19, page.getCount());
        for (int i = 1; i < page.size(); i++) { // newest first, across the two pages
            // Each last-update date must be no later than the one before it, which also covers the
            // pair where the two pages meet.
            assertTrue(page.getItems().get(i - 1).lastUpdateDate.compareTo(page.getItems().get(i).lastUpdateDate) >= 0);
        }
    }

    @Test
    public void categoriesOfAParentAndACategorysAppsInSortOrder() throws Exception {
        Answer categories = new Answer();
        ApiRequests.requestCategories(0, 2, categories);
        ArrayList<String> names = new ArrayList<String>();
        for (CategoryBean c : categories.ok(CategoryListBean.class).getCategories()) {
            names.add(c.categoryName);
        }
        // The names must come back in exactly this order, so any change in the server's order or
        // in how the list is built fails here.
        assertEquals(Arrays.asList("Puzzle", "Racing", "Casual"), names);

        Answer first = new Answer();
        // This uses the same offset paging as the hot list, with the other three arguments held
        // fixed so that both pages belong to one category and one sort.
        ApiRequests.requestCategoryApps(0, 1, 11, 4, first);
        AlbumBean tools = first.ok(AlbumBean.class);
        Answer rest = new Answer();
        ApiRequests.requestCategoryApps(tools.size(), 1, 11, 4, rest);
        tools.merge(rest.ok(AlbumBean.class));
        // With all six apps loaded over the two pages, isComplete must report true.
        assertEquals(6, tools.getCount());
        assertTrue(tools.isComplete());
        for (int i = 1; i < tools.size(); i++) { // sort 4: by rating
            // grade is a string, so it is parsed as a float to compare by value: "10" sorts above
            // "9.5", which a text comparison would not do.
            assertTrue(Float.parseFloat(tools.getItems().get(i - 1).grade) >= Float.parseFloat(tools.getItems().get(i).grade));
        }
    }

    @Test
    public void searchResultsAndSuggestionsFollowTheKeyword() throws Exception {
        Answer results = new Answer();
        ApiRequests.requestSearchResults("puzzle", 0, results);
        AlbumBean found = results.ok(AlbumBean.class);
        // Three matches for "puzzle", with Block Puzzle first in the server's order.
        assertEquals(3, found.getCount());
        assertEquals("Block Puzzle", found.getItems().get(0).appName);

        Answer suggestions = new Answer();
        ApiRequests.requestKeywordList("mu", 0, suggestions);
        // For the prefix "mu" both "Music Box" and "music" are expected, in this order, so
        // suggestions match without regard to case.
        assertEquals(Arrays.asList("Music Box", "music"), suggestions.ok(AppNameListBean.class).getAppNames());
    }

    @Test
    public void installedAppsGetTheirNewerVersions() throws Exception {
        // AppInfoListBean is a shared singleton, and clearing it keeps packages from other tests
        // out of the version query.
        AppInfoListBean.clear();
        AppInfoListBean.getInstance().add(installed("com.example.weathernow", "3.0", 300));
        AppInfoListBean.getInstance().add(installed("com.example.quicknotes", "2.0", 20));
        Answer answer = new Answer();
        ApiRequests.requestLatestVersions(answer);
        ArrayList<AppInfoHolder> updates = answer.ok(UpdateListBean.class).getUpdateItems();
        // Only weathernow comes back, at 3.2.1, so an installed package with nothing newer on the
        // server is left out of the updates.
        assertEquals(1, updates.size());
        assertEquals("com.example.weathernow", updates.get(0).appInfo.identifier);
        assertEquals("3.2.1", updates.get(0).appInfo.appVersion);
    }

    @Test
    public void detailPageLoadsThroughBothPaths() throws Exception {
        Answer detail = new Answer();
        // The same app id is loaded through the detail request and through the essential-item
        // request, and both results must describe the same app.
        ApiRequests.requestDetail(101, detail);
        AppInfo app = detail.ok(AppInfo.class);
        Answer essential = new Answer();
        ApiRequests.requestItemById(101, essential);
        AppInfo fromEssential = essential.ok(AppInfo.class);
        assertEquals("Weather Now", app.appName);
        assertEquals(app.appName, fromEssential.appName);
        // installPackageSize may differ by up to 0.5 between the two paths and still pass.
        assertEquals(app.installPackageSize, fromEssential.installPackageSize, 0.5);
        // The arrays are wrapped as lists so that equality compares the URLs in order rather than
        // array identity.
        assertEquals(Arrays.asList(app.getScreenshotUrls()), Arrays.asList(fromEssential.getScreenshotUrls()));
    }

    @Test
    public void essentialSectionsAndTheOneClickList() throws Exception {
        Answer sections = new Answer();
        ApiRequests.requestEssentialApps(0, sections);
        EssentialAppsBean bean = sections.ok(EssentialAppsBean.class);
        assertEquals(3, bean.getCategoryCount());
        // The section names are read by position with valueAt; the first is "Must have" and holds
        // four apps.
        assertEquals("Must have", bean.getCategoryNames().valueAt(0));
        assertEquals(4, bean.getAppCount(0));

        Answer oneClick = new Answer();
        ApiRequests.requestEssentialAppList(oneClick);
        // The one-click list must have one entry for each icon held by the section bean.
        assertEquals(bean.getAppIcons().length, oneClick.ok(ArrayList.class).size());
    }

    @Test
    public void installReportLaunchAndFeedbackAreRecorded() throws Exception {
        Answer install = new Answer();
        ApiRequests.reportInstallComplete(101, install);
        // These reports return nothing to inspect, so ok(Object.class) only waits and asserts code
        // 0.
        install.ok(Object.class);
        Answer launch = new Answer();
        ApiRequests.reportAppAction(101, launch);
        launch.ok(Object.class);
        Answer feedback = new Answer();
        ApiRequests.sendFeedback("More puzzle games please", "me@example.com", feedback);
        feedback.ok(Object.class);
        // The server keeps each request's body under its request code, and each of the three codes
        // checked here must hold the value just sent.
        assertEquals(101, server.getReports(0x7d3).get(0).get("app_id").getAsInt());
        assertEquals(101, server.getReports(2004).get(0).get("app_id").getAsInt());
        assertEquals("me@example.com", server.getReports(2013).get(0).get("contact").getAsString());
    }

    /** A request sent while the one worker is between its last run and its wait still runs. */
    @Test
    public void requestSentAsTheWorkerFinishesStillRuns() throws Exception {
        // release keeps the first background task running until the test lets it finish, and
        // worker records which thread ran it.
        CountDownLatch release = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<Thread>();
        new BaseAsyncTask() {
            @Override
            public Object doInBackground(Object... params) {
                worker.set(Thread.currentThread());
                try {
                    release.await();
                } catch (InterruptedException e) {
                }
                return null;
            }
        }.execute();
        // Polls while idling the main looper until the task has started on the worker thread.
        await("first request runs", () -> worker.get() != null);
        Answer next = new Answer();
        synchronized (worker.get()) { // holds the worker at the lock it takes before waiting
            release.countDown();
            // Spinning until the worker shows BLOCKED proves it has finished its task and is stuck
            // at this lock, which is exactly the gap between its last run and its wait.
            while (worker.get().getState() != Thread.State.BLOCKED) {
                Thread.sleep(1);
            }
            // The request is queued while the worker cannot reach its wait; if the worker then
            // waited without rechecking its queue, this request would never run.
            ApiRequests.requestEssentialAppList(next);
        }
        // If the queued request was lost, ok() fails after about 12 s of polling.
        next.ok(ArrayList.class);
    }

    private static InstalledAppInfo installed(String packageName, String versionName, int versionCode) {
        // Builds an InstalledAppInfo from a package description and the app context, the same form
        // that the installed-app list holds.
        return new InstalledAppInfo(DianjinbibeiApplication.appContext, packageInfo(packageName, versionName, versionCode));
    }
}
