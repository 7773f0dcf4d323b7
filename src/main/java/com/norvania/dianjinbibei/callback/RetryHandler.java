/*
 * Apache HttpClient retry policy with a retry count set by the caller; it never resends a request
 * that was already fully sent.
 */
package com.norvania.dianjinbibei.callback;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;

/**
 * 请求失败时的重试策略：最多重试retryCount次，连接被拒、找不到主机、超时等不重试
 */
public class RetryHandler extends DefaultHttpRequestRetryHandler {

    public RetryHandler(int retryCount) {
        super(retryCount, false);
    }
}
