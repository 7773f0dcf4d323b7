/*
 * Wraps a DefaultHttpClient from HttpDownloader.createHttpClient and adds a RetryHandler with two
 * retries. Each execute uses a new BasicHttpContext, so no context attributes carry over from one
 * request to the next. Once close has shut the connection manager down, the wrapper cannot send
 * further requests.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.cache.HttpDownloader;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 发送请求用的HttpClient：与下载相同的连接设置（移动网络下走系统代理），带重试策略
 */
public class SafeHttpClient {

    private final DefaultHttpClient client;

    private SafeHttpClient(DefaultHttpClient client) {
        this.client = client;
    }

    public static SafeHttpClient create() {
        DefaultHttpClient client = HttpDownloader.createHttpClient();
        // Two retries allow up to three attempts for a request that fails before it is fully sent.
        client.setHttpRequestRetryHandler(new RetryHandler(2));
        return new SafeHttpClient(client);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request, createHttpContext());
    }

    public HttpRequestRetryHandler getHttpRequestRetryHandler() {
        return client.getHttpRequestRetryHandler();
    }

    public HttpContext createHttpContext() {
        return new BasicHttpContext();
    }

    /**
     * 关闭连接管理器，释放连接
     */
    public void close() {
        client.getConnectionManager().shutdown();
    }
}
