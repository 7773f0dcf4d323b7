/*
 * Downloads a URL's body into a cache file under imageDir named after the URL's hash, and builds
 * the HTTP client used for that download. downloadToFile skips the network when the file already
 * exists. Otherwise it makes a fresh client through createHttpClient, copies a 200 response into
 * the file, and shuts that client's connection manager down on every exit path. The client
 * registers plain http on port 80 only. On a mobile network with a system proxy set, it sends
 * requests through that proxy.
 */
package com.norvania.dianjinbibei.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.norvania.dianjinbibei.AppConstants;
import com.norvania.dianjinbibei.DianjinbibeiApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpDownloader {
	/*
	 * @return 0-download fail；1-download success；2-already exist
	 */
	public static int downloadToFile(String url){
		// A null or empty URL returns 0 before any file or network work.
		if(TextUtils.isEmpty(url))
			return 0;

		// The name is the decimal hashCode of the untrimmed URL, so "x" and " x" get different
		// files even though both download from "x". Two URLs with equal hashes share one file, and
		// the second reports 2 without downloading.
		String fileName = AppConstants.imageDir + url.hashCode();
		File file = new File(fileName);
			// Only existence is checked, not the file's size or completeness.
			if(file.exists())
				return 2;

		InputStream inStream = null;
		FileOutputStream fos = null;
		byte[] buf = new byte[2048];
		int numread;
		DefaultHttpClient client = createHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url.trim());
			HttpResponse httpResp = client.execute(httpGet);

			int code = httpResp.getStatusLine().getStatusCode();

			// A non-200 status returns 0 before the file is opened, so no file is created; the
			// finally block still shuts the client down.
			if (code != HttpStatus.SC_OK) {
				return 0;
			}

			inStream = httpResp.getEntity().getContent();
			fos = new FileOutputStream(file);

			// Copies in 2048-byte chunks until read returns -1; a 5000-byte body takes writes of
			// 2048, 2048 and 904 bytes.
			while (true) {
				numread = inStream.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
			}

			return 1;
		} catch (Exception e) {
			// drop the partly written file
			file.delete();
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (fos != null) { 
					fos.close();
				}
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					// If closing fails, the file is deleted so a later call does not take it for a
					// cached copy.
					file.delete();
				}
			}
			// This runs on every path, including the early non-200 return, so no connection
			// outlives the call.
			client.getConnectionManager().shutdown();
		}

		// Reached only after an exception was caught.
		return 0;
	}

	public static DefaultHttpClient createHttpClient() {
		BasicHttpParams params = new BasicHttpParams();
		// Connect timeout is 40 s and read timeout is 80 s. Stale-connection checks are off, which
		// saves a check before each request.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);
		HttpConnectionParams.setConnectionTimeout(params, 40 * 1000);
		HttpConnectionParams.setSoTimeout(params, 80 * 1000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		PlainSocketFactory plainSocketFactory = PlainSocketFactory
				.getSocketFactory();
		// A URL with any other scheme has no registered handler, so it ends in the exception path
		// and returns 0.
		schemeRegistry.register(new Scheme("http", plainSocketFactory, 80));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);

		String hostName = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		ConnectivityManager connectivityManager = (ConnectivityManager) DianjinbibeiApplication.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		// A missing active network yields 0, which is the value of TYPE_MOBILE, so it takes the
		// proxy branch when a proxy is set.
		int type = activeNetInfo == null ? 0 : activeNetInfo.getType();
		// use the system proxy on mobile networks
		if (type == ConnectivityManager.TYPE_MOBILE
				&& hostName != null && port != -1) {
			// Setting the proxy as DEFAULT_PROXY routes every request from this client through it.
			HttpHost proxyHost = new HttpHost(hostName, port);
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxyHost);

		}


		return httpClient;
	}
}
