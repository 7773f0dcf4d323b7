/*
 * End-to-end download tests that run the app's download engine and UI against a local HttpServer,
 * set as the HTTP proxy so that the made-up http URLs reach serve. setUp fills the APK bytes,
 * starts the server and builds a bare host activity. It also turns off the Wi-Fi-only rule,
 * empties the download manager's tasks and waits for the installed-app list to load. tearDown
 * opens the gate so a held response can end. Most waits go through waitFor, which advances the
 * main looper while worker threads run in real time.
 */
package com.norvania.dianjinbibei.appmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvania.dianjinbibei.AppCachePreferences;
import com.norvania.dianjinbibei.R;
import com.norvania.dianjinbibei.ShadowChildActivity;
import com.norvania.dianjinbibei.appmanager.download.DownloadManager;
import com.norvania.dianjinbibei.appmanager.download.DownloadTask;
import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.bean.AppInfoListBean;
import com.norvania.dianjinbibei.widget.DetailActionBar;
import com.norvania.dianjinbibei.widget.switchview.SwitchButton;
import com.norvania.downloader.core.DataObserverRegistry;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Downloads from the detail page's action bar and the app manager's download page, against a small
 * HTTP proxy on 127.0.0.1 that serves any APK URL and honours Range. Paths starting /slow send the
 * first half and hold the rest until the test opens the gate.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    /**
     * One 64 KiB payload is shared by every test; HALF is 32768, the point where /slow responses
     * pause.
     */
    private static final byte[] APK = new byte[64 * 1024];
    private static final int HALF = APK.length / 2;

    private HttpServer server;
    /**
     * JUnit creates a new instance for each test, so each test gets a fresh latch; once it is
     * opened, later awaits return at once.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * This field is volatile because serve runs on server threads while the test thread reads it.
     */
    private volatile String lastRange;
    private Activity activity;
    private DataObserverRegistry engine = DataObserverRegistry.getInstance();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < APK.length; i++) {
            // The byte (i * 31) pattern varies with position, so bytes written at the wrong offset
            // make assertArrayEquals fail.
            APK[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        // The cached pool lets a held /slow response and a later request be served at the same
        // time.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
        // Requests that go through the JVM's default proxy selection read these properties, so
        // http URLs on store.example are sent to this server instead.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the Wi-Fi-only rule on, the guard stops downloads in this environment, as
        // wifiOnlyGuardStopsDownloadOnMobileNetwork shows.
        AppCachePreferences.getInstance(activity).setJustDownloadWithWifi(false);
        // The manager is a singleton that outlives each test, so tasks left by earlier tests are
        // dropped here.
        DownloadManager.getInstance().getTasks().clear();
        // The first getInstance starts loading the installed list; every test waits until it
        // reports LOADED_APPINFO.
        AppInfoListBean.getInstance();
        waitFor(() -> AppInfoListBean.getInstance().getLoadStatus() == AppInfoListBean.LOADED_APPINFO);
    }

    @After
    public void tearDown() {
        // Opening the gate releases any /slow handler still parked in gate.await, so it finishes
        // instead of holding its thread for up to 10 s.
        gate.countDown();
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null) {
            lastRange = range;
            // Takes the first number of a header: "bytes=32768-" gives from = 32768, and the reply
            // then carries "bytes 32768-65535/65536".
            from = Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1"));
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (APK.length - 1) + "/" + APK.length);
        }
        // The declared length counts bytes from the start offset, for example 65536 − 32768 =
        // 32768 for a resumed request.
        exchange.sendResponseHeaders(range != null ? 206 : 200, APK.length - from);
        OutputStream out = exchange.getResponseBody();
        try {
            // Only a first request without Range on a /slow path pauses. It flushes 32768 bytes so
            // the client's partial file reaches HALF, then waits up to 10 s for the gate. It
            // continues from HALF whether the gate opened or the wait timed out. A resumed request
            // is sent whole without waiting.
            if (range == null && exchange.getRequestURI().getPath().startsWith("/slow")) {
                out.write(APK, 0, HALF);
                out.flush();
                gate.await(10, TimeUnit.SECONDS);
                from = HALF;
            }
            out.write(APK, from, APK.length - from);
        } catch (InterruptedException e) {
            throw new java.io.IOException(e);
        } finally {
            // The exchange is closed even when writing fails.
            exchange.close();
        }
    }

    /**
     * Builds a catalogue entry whose URLs all point at made-up hosts, which the proxy serves. The
     * name becomes the first path segment, so "slow" gives /slow/slow.apk and takes the held path.
     */
    private static AppInfo app(String name) {
        AppInfo info = new AppInfo();
        info.appName = name;
        info.identifier = "com.example." + name;
        info.appVersion = "1.0";
        info.downloadUrl = "http://store.example/" + name + "/" + name + ".apk";
        info.iconUrl = "http://store.example/icon/" + name + ".png";
        return info;
    }

    private DetailActionBar detailBar(AppInfo info) {
        DetailActionBar bar = new DetailActionBar(activity);
        activity.setContentView(bar);
        bar.setPreviousActivityTag("test");
        bar.setData(info);
        return bar;
    }

    private File apkFile(AppInfo info) {
        // Follows the engine's file naming: the download directory plus the URL's hashCode. The
        // in-progress file carries a .temp suffix.
        return new File(engine.getDownloadDir(activity) + info.downloadUrl.hashCode());
    }

    /**
     * Polls for up to 10 s of real time. Each round advances the main looper 20 ms so posted
     * callbacks run, then sleeps 20 ms so worker threads progress. On timeout it checks once more
     * and fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean finished(AppInfo info) {
        DownloadTask task = DownloadManager.getInstance().findTask(info.downloadUrl);
        // No task for the URL counts as not finished.
        return task != null && task.isFinished();
    }

    @Test
    public void detailDownloadButtonDownloadsToFinishedFile() throws Exception {
        AppInfo info = app("alpha");
        detailBar(info).findViewById(R.id.download_but).performClick();

        waitFor(() -> finished(info));
        assertArrayEquals(APK, Files.readAllBytes(apkFile(info).toPath()));
        // The finished file has replaced its .temp partial.
        assertFalse(new File(apkFile(info) + ".temp").exists());
        assertEquals(DataObserverRegistry.STATUS_FINISHED, engine.getStatus(info.downloadUrl));
        // The list comes back from download_list.nd on the next start.
        ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
        // Clearing the singleton makes findTask build a new manager, so a true result here means
        // the task was saved and read back.
        assertTrue(finished(info));
    }

    @Test
    public void detailSwitchPausesAndResumesFromPartialFile() throws Exception {
        AppInfo info = app("slow");
        DetailActionBar bar = detailBar(info);
        File temp = new File(apkFile(info) + ".temp");
        bar.findViewById(R.id.download_but).performClick();
        // The server holds after HALF bytes, so the partial file stops growing at exactly 32768.
        waitFor(() -> temp.length() == HALF);

        bar.findViewById(R.id.detail_download_switch).performClick();
        waitFor(() -> info.state == 4);
        assertEquals(DataObserverRegistry.STATUS_PAUSED, engine.getStatus(info.downloadUrl));
        // Pausing leaves the partial file as it was, and the resume relies on that.
        assertEquals(HALF, temp.length());
        assertFalse(finished(info));

        bar.findViewById(R.id.detail_download_switch).performClick();
        waitFor(() -> finished(info));
        // Resuming must ask only for the bytes after the partial file, so the last Range the
        // server saw is bytes=32768-, and the joined file still matches the payload.
        assertEquals("bytes=" + HALF + "-", lastRange);
        assertArrayEquals(APK, Files.readAllBytes(apkFile(info).toPath()));
    }

    @Test
    @Config(shadows = ShadowChildActivity.class)
    public void downloadTabFromMenuShowsRunningTaskAndItsControlPauses() throws Exception {
        AppInfo info = app("slowtab");
        detailBar(info).findViewById(R.id.download_but).performClick();
        // The download is parked at HALF before the manager opens, so the row shows a running
        // task.
        waitFor(() -> new File(apkFile(info) + ".temp").length() == HALF);

        AppManagerActivity manager = AppManagerScreen.openFromMenu();
        ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.downloader_list);
        // Rows are tagged with their DownloadTask, which is how the test finds this task's row.
        View row = list.findViewWithTag(DownloadManager.getInstance().findTask(info.downloadUrl));
        assertNotNull("download row laid out", row);
        AppManagerScreen.assertShown(manager, row.findViewById(R.id.download_progress_view));
        AppManagerScreen.assertShown(manager, row.findViewById(R.id.download_action_button));
        assertEquals("下载中", ((TextView) row.findViewById(R.id.download_status_mes)).getText().toString());
        assertEquals("暂停", ((TextView) row.findViewById(R.id.download_state_text)).getText().toString());

        row.findViewById(R.id.download_action_button).performClick();
        waitFor(() -> engine.getStatus(info.downloadUrl) == DataObserverRegistry.STATUS_PAUSED);
        // The row is looked up again after the pause instead of reusing the earlier view.
        View paused = list.findViewWithTag(DownloadManager.getInstance().findTask(info.downloadUrl));
        assertEquals("继续", ((TextView) paused.findViewById(R.id.download_state_text)).getText().toString());
        assertFalse(finished(info));
    }

    @Test
    public void deleteOnDownloadPageRemovesTaskAndFile() throws Exception {
        AppInfo info = app("beta");
        // Adds the task directly, without the detail bar, and waits for the full download to
        // finish.
        DownloadManager.getInstance().addTask(activity, new DownloadTask(info), "test");
        waitFor(() -> finished(info));
        DownloadPage page = new DownloadPage(activity);
        activity.setContentView(page.getContainer());
        // The page is not hosted by the manager here, so its onStart is called by hand and onStop
        // is called at the end.
        page.onStart();
        ExpandableListView list = (ExpandableListView) page.findView(R.id.downloader_list);
        // The list fills after a delay, so the test waits for this task's row to appear.
        waitFor(() -> list.findViewWithTag(DownloadManager.getInstance().findTask(info.downloadUrl)) != null);

        View row = list.findViewWithTag(DownloadManager.getInstance().findTask(info.downloadUrl));
        row.findViewById(R.id.downloaded_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Deleting removes the file, the manager's task and the engine's status together.
        assertFalse(apkFile(info).exists());
        assertNull(DownloadManager.getInstance().findTask(info.downloadUrl));
        assertEquals(DataObserverRegistry.STATUS_UNKNOWN, engine.getStatus(info.downloadUrl));
        page.onStop();
    }

    @Test
    public void wifiOnlyGuardStopsDownloadOnMobileNetwork() throws Exception {
        // Turning the rule back on overrides setUp; the test's network is not Wi-Fi, so the tap
        // must create no task.
        AppCachePreferences.getInstance(activity).setJustDownloadWithWifi(true);
        AppInfo info = app("gamma");
        detailBar(info).findViewById(R.id.download_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(DownloadManager.getInstance().findTask(info.downloadUrl));
        assertEquals(DataObserverRegistry.STATUS_UNKNOWN, engine.getStatus(info.downloadUrl));
        // "更改设置" opens the settings dialog, whose Wi-Fi switch turns the rule off
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog settings = ShadowDialog.getLatestDialog();
        SwitchButton wifiOnly = (SwitchButton) settings.findViewById(R.id.just_download_with_wifi_switch);
        // The switch starts checked, showing the saved rule, and one click writes the new value to
        // preferences at once.
        assertTrue(wifiOnly.isChecked());
        wifiOnly.performClick();
        assertFalse(AppCachePreferences.getInstance(activity).isJustDownloadWithWifi());
    }
}
