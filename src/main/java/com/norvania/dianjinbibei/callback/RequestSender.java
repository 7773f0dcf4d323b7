/*
 * Posts a request's entity to one of two fixed endpoints with a fresh SafeHttpClient. A 200 body
 * goes to the handler's parse; anything else marks the handler with code -1. sendPostWithCallback
 * serves secure requests with ServerResponse handlers on one endpoint. The other two serve simple
 * requests on the second endpoint and differ in handler type, and sendPostWithResponse also
 * refreshes the stored MAC address first. All three are static synchronized on the class, so at
 * most one POST is in flight across them. They block, so callers run them from background tasks.
 */
package com.norvania.dianjinbibei.callback;

import com.norvania.dianjinbibei.DianjinbibeiApplication;
import com.norvania.dianjinbibei.response.ServerResponse;
import com.norvania.dianjinbibei.cache.DeviceInfoUtil;
import com.norvania.dianjinbibei.cache.Logger;
import com.norvania.dianjinbibei.cache.NetworkUtils;
import com.norvania.dianjinbibei.request.SecureServiceRequest;
import com.norvania.dianjinbibei.request.StringResponse;
import com.norvania.dianjinbibei.request.SimpleServiceRequest;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

/**
 * 负责发送请求到服务器
 *
 */
public class RequestSender {

    /**
     * When offline, this sets -1 and sends nothing. It never notifies the listener itself; that
     * happens later, for example in SessionRequestTask.onPostExecute.
     */
    public static synchronized void sendPostWithCallback(final SecureServiceRequest request, final ServerResponse httpResponse){
        if (NetworkUtils.isNetworkAvailable(DianjinbibeiApplication.appContext)) {
            HttpPost httpPost = new HttpPost("http://api.example/index.php/server2");

            SafeHttpClient safeHttpClient = SafeHttpClient.create();
            HttpRequestRetryHandler requestRetryHandler = safeHttpClient
                    .getHttpRequestRetryHandler();
            int retry = 0;

            boolean shouldRetry = true;
            do {
                try {
                    // toEntity builds the body from the request's current fields. A null entity
                    // leaves the POST without a body.
                    HttpEntity entity = request.toEntity();
                    if (entity != null) {
                        httpPost.setEntity(entity);
                    }
                    HttpResponse httpResp = safeHttpClient.execute(httpPost);
                    int statusCode = httpResp.getStatusLine().getStatusCode();
                    Logger.error("HttpConnection", "request status=" + statusCode);

                    // Only a 200 reply is parsed. Whatever parse records is what SessionManager
                    // then reads through getErrorCode.
                    if (HttpStatus.SC_OK == statusCode) {
                        byte[] resultBytes = EntityUtils
                                .toByteArray(httpResp.getEntity());
                            httpResponse.parse(resultBytes);

                    } else {
                        // -1 is the code this class uses for every HTTP or network failure.
                        httpResponse.setErrorCode(-1);
                        Logger.log("HttpConnection", "server error: statusCode=" + statusCode);
                    }

                    shouldRetry = false;
                } catch (IOException exception) {
                    Logger.log("HttpConnection", "IOException occured");
                    retry++;
                    requestRetryHandler.retryRequest(exception,
                            retry, safeHttpClient.createHttpContext());
                    httpResponse.setErrorCode(-1);
                    shouldRetry = false;
                } finally {
                    if (httpPost != null) {
                        // The body is already copied into bytes, so aborting and closing here lose
                        // nothing and leave no connection or client open after the call.
                        httpPost.abort();
                    }
                    if (safeHttpClient != null) {
                        safeHttpClient.close();
                    }
                }
            } while (shouldRetry);
        } else {
            httpResponse.setErrorCode(-1);
        }
    }


    /**
     * Same flow as sendPostWithCallback, on the other endpoint, for a StringResponse.
     * ServerRequestTask.onPostExecute delivers the result through notifyResult.
     */
    public static synchronized void sendPostWithResponse(final SimpleServiceRequest request,
                                                         final StringResponse listener) {

        if (NetworkUtils.isNetworkAvailable(DianjinbibeiApplication.appContext)) {
            HttpPost httpPost = new HttpPost("http://service.example/sapi/dj_v3/index.php");
            // The shared macAddress is refreshed before the entity is built from the request.
            DianjinbibeiApplication.macAddress = DeviceInfoUtil.getMacAddress();


            SafeHttpClient safeHttpClient = SafeHttpClient.create();
            HttpRequestRetryHandler requestRetryHandler = safeHttpClient
                    .getHttpRequestRetryHandler();

            boolean shouldRetry = true;
            do {
                try {
                    HttpEntity entity = request.toEntity();
                    if (entity != null) {
                        httpPost.setEntity(entity);
                    }
                    HttpResponse httpResp = safeHttpClient.execute(httpPost);
                    int statusCode = httpResp.getStatusLine().getStatusCode();
                    Logger.log("HttpConnection", "statusCode=" + statusCode);

                    if (HttpStatus.SC_OK == statusCode) {
                        byte[] resultBytes = EntityUtils
                                .toByteArray(httpResp.getEntity());
                        listener.parse(resultBytes);
                    } else {
                        listener.setCode(-1);
                    }

                    shouldRetry = false;
                } catch (IOException exception) {
                    Logger.log("HttpConnection", "IOException occured");
                    requestRetryHandler.retryRequest(exception,
                            1, safeHttpClient.createHttpContext());
                    listener.setCode(-1);
                    shouldRetry = false;
                } finally {
                    if (httpPost != null) {
                        httpPost.abort();
                    }
                    if (safeHttpClient != null) {
                        safeHttpClient.close();
                    }
                }
            } while (shouldRetry);
        } else {
            listener.setCode(-1);
        }
    }

    /**
     * Same as sendPostWithResponse but for a ServerResponse handler. It logs non-200 statuses and
     * does not refresh the MAC address.
     */
    public static synchronized void sendPostWithBody(final SimpleServiceRequest request,
                                                         final ServerResponse httpResponse) {

        if (NetworkUtils.isNetworkAvailable(DianjinbibeiApplication.appContext)) {
            HttpPost httpPost = new HttpPost("http://service.example/sapi/dj_v3/index.php");


            SafeHttpClient safeHttpClient = SafeHttpClient.create();
            HttpRequestRetryHandler requestRetryHandler = safeHttpClient
                    .getHttpRequestRetryHandler();

            boolean shouldRetry = true;
            do {
                try {
                    HttpEntity entity = request.toEntity();
                    if (entity != null) {
                        httpPost.setEntity(entity);
                    }
                    HttpResponse httpResp = safeHttpClient.execute(httpPost);
                    int statusCode = httpResp.getStatusLine().getStatusCode();

                    if (HttpStatus.SC_OK == statusCode) {
                        byte[] resultBytes = EntityUtils
                                .toByteArray(httpResp.getEntity());
                        httpResponse.parse(resultBytes);
                    } else {
                        httpResponse.setErrorCode(-1);
                        Logger.log("HttpConnection", "server error: statusCode=" + statusCode);
                    }

                    shouldRetry = false;
                } catch (IOException exception) {
                    Logger.log("HttpConnection", "IOException occured");
                    requestRetryHandler.retryRequest(exception,
                            1, safeHttpClient.createHttpContext());
                    httpResponse.setErrorCode(-1);
                    shouldRetry = false;
                } finally {
                    if (httpPost != null) {
                        httpPost.abort();
                    }
                    if (safeHttpClient != null) {
                        safeHttpClient.close();
                    }
                }
            } while (shouldRetry);
        } else {
            httpResponse.setErrorCode(-1);
        }
    }


}
