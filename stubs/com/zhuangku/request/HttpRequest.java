// Stand-in for the com.zhuangku.request HTTP library, which no registry serves: only the members this app calls.
package com.zhuangku.request;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Hands every request on to loopj's AsyncHttpClient. The listener is called on the main thread:
 * onSuccess with the body of a 2xx answer, onFailure otherwise.
 *
 * When the system property api.base is set (for example http://127.0.0.1:8090), it replaces the
 * scheme and host (and port) of every URL; path and query stay as written.
 */
public class HttpRequest {

    private AsyncHttpClient client = new AsyncHttpClient();

    public void get(String url, OnResponseListener listener) {
        client.get(resolveUrl(url), new ResponseHandler(listener));
    }

    public void get(Context context, String url, OnResponseListener listener) {
        client.get(context, resolveUrl(url), new ResponseHandler(listener));
    }

    /**
     * The key values go as query parameters.
     */
    public void get(Context context, String url, List<BasicKeyValue> params, OnResponseListener listener) {
        client.get(context, resolveUrl(url), toRequestParams(params), new ResponseHandler(listener));
    }

    /**
     * The key values go as form parameters.
     */
    public void post(Context context, String url, List<BasicKeyValue> params, OnResponseListener listener) {
        client.post(context, resolveUrl(url), toRequestParams(params), new ResponseHandler(listener));
    }

    /**
     * The bean's declared fields go as a JSON body, with the field names as written.
     */
    public void post(Context context, String url, Object bean, OnResponseListener listener) {
        String json = new Gson().toJson(bean);
        StringEntity entity = new StringEntity(json, ContentType.APPLICATION_JSON);
        client.post(context, resolveUrl(url), entity, "application/json", new ResponseHandler(listener));
    }

    /**
     * Uploads the file as multipart (parameter "file"); the caller's handler gets loopj's callbacks.
     */
    public void post(Context context, String url, String filePath, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        try {
            params.put("file", new File(filePath));
        } catch (FileNotFoundException e) {
            responseHandler.sendFailureMessage(0, null, null, e);
            return;
        }
        client.post(context, resolveUrl(url), params, responseHandler);
    }

    private static RequestParams toRequestParams(List<BasicKeyValue> params) {
        RequestParams requestParams = new RequestParams();
        if (null != params) {
            for (BasicKeyValue keyValue : params) {
                requestParams.put(keyValue.getKey(), keyValue.getValue());
            }
        }
        return requestParams;
    }

    /**
     * With api.base set, swaps the URL's scheme and host (and port) for it; otherwise the URL as
     * written.
     */
    private static String resolveUrl(String url) {
        String base = System.getProperty("api.base");
        if (null == base || base.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(end);
    }

    /**
     * Bound to the main looper, so the listener is always called on the main thread.
     */
    private static class ResponseHandler extends AsyncHttpResponseHandler {

        private OnResponseListener listener;

        ResponseHandler(OnResponseListener listener) {
            super(Looper.getMainLooper());
            this.listener = listener;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String body = (null != responseBody) ? new String(responseBody, Charset.forName("UTF-8")) : "";
            listener.onSuccess(body);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            listener.onFailure();
        }
    }
}
