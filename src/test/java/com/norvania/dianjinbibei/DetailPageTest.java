/*
 * Opens DetailActivity with an app_id and checks the page once its data arrives, using the
 * inherited await to poll until a background load finishes. The width, visible and text helpers
 * read the activity's views. The download test steps the main queue one task at a time, because
 * the short-lived downloading bar would be skipped if the whole queue were drained at once. The
 * retry test stops the inherited server, then starts a new one on a new port and repoints the
 * proxy before tapping reload.
 */
package com.norvania.dianjinbibei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvania.dianjinbibei.bean.AppInfo;
import com.norvania.dianjinbibei.cache.BitmapCache;
import com.norvania.dianjinbibei.cache.BitmapUtils;
import com.norvania.dianjinbibei.callback.StandInServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubserver.StoreServer;

/** The app detail page filled from the stand-in, and its action bar once a download starts. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest extends StandInServerTest {

	static int width(Drawable drawable) {
		// Gives -1 for a missing or non-bitmap drawable, so an await on the width keeps polling
		// rather than throwing before the image has arrived.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
	}

	static boolean visible(DetailActivity detail, int id) {
		return detail.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static String text(DetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShownAndDownloadStarts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("app_id", 103)
				.putExtra("from activity", "今日热门列表--应用详情页");
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// appInfo is set only after the detail response has been parsed, so every later view check
		// depends on this wait.
		await("detail loaded", () -> detail.appInfo != null);
		assertEquals("File Keeper", text(detail, R.id.detail_name));
		assertEquals("版本：1.7.3", text(detail, R.id.detail_version));
		assertEquals("大小：17.12 kB", text(detail, R.id.detail_size));
		assertEquals("更新日期：2023-11-20", text(detail, R.id.detail_time));
		// the description is long enough to collapse: the short view shows, with the expand button
		assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_summary_up).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.expend).getVisibility());
		assertEquals(3, detail.adapter.getCount());
		assertEquals(3, ((com.norvania.dianjinbibei.widget.GalleryIndicator) detail.findViewById(R.id.indicator)).getCount());
		// icon (72 px) and screenshots (160 x 256) come through the image cache once fetched
		await("icon", () -> width(((ImageView) detail.findViewById(R.id.detail_icon)).getDrawable()) == 72);
		// getView with a null convertView builds a fresh view for screenshot 0; its drawable only
		// shows width 160 once the image cache has the fetched file.
		await("screenshot", () -> width(((ImageView) detail.adapter.getView(0, null, null)).getDrawable()) == 160);
		assertTrue(visible(detail, R.id.detail_action_bar1));

		// the engine reports the start before the end: step through the main queue one task at a time
		detail.findViewById(R.id.download_but).performClick();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		boolean downloadingShown = false;
		// Up to 600 rounds. When the queue is empty it sleeps so the download thread can post its
		// next event; otherwise it runs a single task and checks bar3 right after it, and the |=
		// keeps a sighting of the downloading bar even after it is hidden again.
		for (int i = 0; i < 600 && !visible(detail, R.id.detail_action_bar4); i++) {
			if (main.isIdle()) {
				Thread.sleep(20);
			} else {
				main.runOneTask();
			}
			downloadingShown |= visible(detail, R.id.detail_action_bar3);
		}
		assertTrue("downloading bar", downloadingShown);
		assertTrue("install bar once downloaded", visible(detail, R.id.detail_action_bar4));
		assertFalse(visible(detail, R.id.detail_action_bar1));
	}

	@Test
	public void thumbnailAndFullImageOfOneFileStayApart() {
		// the detail page's icon and screenshots load as thumbnails, the lists' images in full
		String url = "http://store.example/shots/landscape.png";
		new File(AppConstants.imageDir).mkdirs();
		// The file is written under url.hashCode() in imageDir, the name the cache reads for this
		// URL, so both loads below read the same 300 x 200 bitmap without any network access.
		BitmapUtils.saveToFile(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888), AppConstants.imageDir + url.hashCode());
		// The same file gives width 200 as a thumbnail and 300 in full, so the two loads must not
		// share a cached entry.
		assertEquals(200, BitmapCache.getInstance().loadThumbnail(url).getWidth());
		assertEquals(300, BitmapCache.getInstance().loadCachedBitmap(url).getWidth());
	}

	@Test
	public void failureViewRetriesDetail() throws Exception {
		// The server is stopped before the activity is built, so the first detail request fails
		// and the failure view is shown.
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("app_id", 103);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		await("failure view", detail::isLoadFailedShowing);

		server = new StoreServer().start(0);
		// The new server listens on a new port, so the proxy port must be updated before reload or
		// the retry would fail as well.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		detail.findViewById(R.id.reload).performClick();
		await("detail loaded on retry", () -> detail.appInfo != null);
		assertEquals("File Keeper", text(detail, R.id.detail_name));
	}

	@Test
	public void essentialDetailWithoutScreenshotsIsRead() {
		// A detail without a screenshot field leaves getScreenshotUrls null, not an empty list.
		AppInfo app = AppInfo.parseEssentialDetail("{\"app_name\":\"Torch Light\",\"app_version\":\"2.0\"}");
		assertEquals("Torch Light", app.appName);
		assertNull(app.getScreenshotUrls());
	}
}
