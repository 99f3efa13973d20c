/*
 * Offers blocking HTTP helpers and a network check. post sends a URL-encoded form with the session
 * cookie and returns the body of a 200 response, or an empty string otherwise. The two page
 * helpers add a page parameter before delegating to post, and isConnect reports whether an active
 * network is available.
 */
package com.brivafen.android.libs.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivafen.android.libs.App;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 获取、上传平台数据
 */
public class HttpClientConn {

	public static String URL_DEF = "http://portal.example";
    private static final String CHARSET = "UTF-8";
    /**
     * Runs on the calling thread and blocks until the response arrives or an 8-second connect or
     * read timeout expires.
     */
    public static String post(Context context, List<NameValuePair> params,
            String url) {
        // Stays empty on any non-200 status or on any exception, so callers cannot tell a failure
        // from an empty body.
        String strResult = "";
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
            HttpConnectionParams.setSoTimeout(httpParameters, 8000);
            HttpPost httpRequest = new HttpPost(new URI(url));
            App app = (App) context.getApplicationContext();
            if (app.getSessionID() != null) {
                httpRequest.setHeader("Cookie",
                        "PHPSESSID=" + app.getSessionID());
            }
            // Encodes params as a UTF-8 form body.
            httpRequest.setEntity(new UrlEncodedFormEntity(params, CHARSET));
            HttpResponse httpResponse = new DefaultHttpClient(httpParameters)
                    .execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                strResult = EntityUtils.toString(httpResponse.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }
    /**
     * 是否有网络
     */
    public static boolean isConnect(Context mContext) {
        // True only when an active network exists and reports itself available; no active network
        // gives false.
        ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public static String postByPage(Context mContext, int page, String url) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Always joins with "&", so url must already contain a query string; the form body is
        // empty.
        return post(mContext, params, url + "&page=" + page);
    }

    public static String postPageAndParam(Context mContext, int page, String url, List<NameValuePair> params) {
        // A null list becomes an empty one, and the separator is chosen as in GetHttpData, "?"
        // when the URL has no query and "&" otherwise.
        if (params == null) {
            params = new ArrayList<NameValuePair>();
        }
        if (!url.contains("?")) {
            return post(mContext, params, url + "?page=" + page);
        } else {
            return post(mContext, params, url + "&page=" + page);
        }
    }

}
