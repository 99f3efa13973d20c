/*
 * Sends paged POST requests without blocking and hands each response, turned into a typed object,
 * to the caller's Handler. getData builds the form from name/value pairs and looks up the URL by
 * the request code `what`. It appends the page number, attaches the session cookie held by App,
 * and posts through one shared AsyncHttpClient with an AsyncHttpCallBack. The callback may store
 * the session cookie. It then parses the body on a new thread with the parser chosen by `what` and
 * sends a Message with what, arg1 = page and obj = the result. When there is no network or the
 * request fails, the same Message is sent with obj null, so receivers treat a null obj as no data.
 */
package com.brivafen.android.libs.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Home;
import com.brivafen.android.gamehelper.entity.LoginMsg;
import com.brivafen.android.gamehelper.entity.Menu;
import com.brivafen.android.gamehelper.entity.Strategy;
import com.brivafen.android.gamehelper.entity.Subject;
import com.brivafen.android.gamehelper.reolve.ReolveFeedBack;
import com.brivafen.android.gamehelper.reolve.ReolveHome;
import com.brivafen.android.gamehelper.reolve.ReolveHot;
import com.brivafen.android.gamehelper.reolve.ReolveMenuList;
import com.brivafen.android.gamehelper.reolve.ReolveSubject;
import com.brivafen.android.gamehelper.reolve.ReolveToken;
import com.brivafen.android.gamehelper.reolve.ReolveUser;
import com.brivafen.android.gamehelper.reolve.ReolveUserLoginMsg;
import com.brivafen.android.gamehelper.webdata.ConstantUtil;
import com.brivafen.android.libs.App;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

/**
 * 联网获取并解析数据
 */
public class GetHttpData {
    private static String TAG = "GetHttpData";
    private static GetHttpData instance = null;
    /**
     * One client shared by every call; it is created only in getInstance, so getData depends on
     * getInstance having run first.
     */
    private static AsyncHttpClient asyncHttpClient = null;

    /**
     * Lazily creates the singleton and the client with separate null checks, so each is built once
     * and then reused on later calls.
     */
    public static GetHttpData getInstance() {
        if (instance == null) {
            instance = new GetHttpData();

        }
        if (asyncHttpClient == null) {
            asyncHttpClient = new AsyncHttpClient();
        }
        return instance;
    }

    /**
     * 获取平台信息
     */
    public boolean getData(Context mContext, Handler mHandler, int what, int page, List<NameValuePair> listParam) {
        // Returns true whether or not a request goes out; the real outcome reaches the caller only
        // through a Message on mHandler.
        if (HttpClientConn.isConnect(mContext)) {
            RequestParams params = new RequestParams();
            if (listParam != null) {

                // Copies each pair into the form body; a null list gives an empty form.
                for (int i = 0; i < listParam.size(); i++) {
                    params.put(listParam.get(i).getName(), listParam.get(i).getValue());
                }
            }
            // The base URL comes from the map keyed by request code; for example, ".../list" with
            // page 3 becomes ".../list?page=3", while ".../list?id=1" becomes
            // ".../list?id=1&page=3".
            String url = ConstantUtil.getInstant().getUrlmap().get(what);
            if (!url.contains("?")) {
                url = url + "?page=" + page;
            } else {
                url = url + "&page=" + page;
            }
            // Allows 30 seconds before the request times out.
            asyncHttpClient.setTimeout(30000);
            App app = (App) mContext.getApplicationContext();
            asyncHttpClient.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:0.9.4)");
            // The value stored by a TOKEN response is already in name=value form, so it is sent
            // unchanged as the Cookie header.
            if (app.getSessionID() != null) {
                asyncHttpClient.addHeader("Cookie", app.getSessionID());
                Log.i(TAG, "Cookie header set");
            }
            Log.e(TAG, "url:" + url);
            asyncHttpClient.post(url, params, new AsyncHttpCallBack(what, page, mHandler, mContext));
        } else {
            // With no active network, replies at once with a null obj, the same shape as a failed
            // request.
            Message msg = new Message();
            msg.what = what;
            msg.obj = null;
            msg.arg1 = page;
            mHandler.sendMessage(msg);
        }
        return true;
    }

    /**
     * Keeps the request code and page so the response can be routed to the right parser and tagged
     * with its page.
     */
    private class AsyncHttpCallBack extends AsyncHttpResponseHandler {
        private Handler mHandler;
        private int what;
        private int page;
        private Context mContext;
        /**
         * Starts at -1 so the first progress report is always logged; after that, only a change in
         * whole percent is logged.
         */
        int lastPercent = -1;

        private AsyncHttpCallBack(int what, int page, Handler mHandler, Context mContext) {
            this.what = what;
            this.page = page;
            this.mHandler = mHandler;
            this.mContext = mContext;
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Log.i(TAG, "onFailure==error" + error.toString());
            Log.i(TAG, "onFailure==content" + content);
            Message msg = new Message();
            msg.what = what;
            msg.obj = null;
            msg.arg1 = page;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFailure(Throwable error) {
            super.onFailure(error);
        }

        @Override
        public void onProgress(long totalSize, long currentSize, long speed) {
            super.onProgress(totalSize, currentSize, speed);
            // Integer percent, for example 512 of 2048 bytes gives (100 * 512) / 2048 = 25.
            int p = (int) ((100 * currentSize) / totalSize);
            if (lastPercent != p) {
                Log.i(TAG, "onProgress...." + p + "%======speed:" + speed);
                lastPercent = p;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {
            super.onSuccess(statusCode, headers, content);
            String sessid = null;
            // If several Set-Cookie headers arrive, the last one wins because each match
            // overwrites sessid.
            for (int i = 0; i < headers.length; i++) {
                Log.i(TAG, "onSuccess==" + i + "headers[].getName()" + headers[i].getName());
                if (!headers[i].getName().equals("Set-Cookie")) {
                    Log.i(TAG, "onSuccess==" + i + "headers[].getValue()" + headers[i].getValue());
                }
                if (headers[i].getName().equals("Set-Cookie")) {
                    sessid = headers[i].getValue();
                }
            }
            App app = (App) mContext.getApplicationContext();
            // Stores a session only when none is held and the response carried a cookie, so the
            // first TOKEN cookie stays for the life of App's value.
            if (app.getSessionID() == null&&sessid!=null) {
                // 只在获取token时保存会话
                if (what == ConstantUtil.TOKEN) {
                    // Keeps only the part before the first ';', for example "PHPSESSID=abc;
                    // path=/" becomes "PHPSESSID=abc".
                    app.setSessionID(sessid.split(";")[0]);
                    Log.i(TAG, "app.setSessionID() done");
                }
            }
            Log.i(TAG, "onSuccess==" + "statusCode" + statusCode);
            // Parsing runs on a new thread so this callback returns quickly; mHandler then
            // delivers the result on its own thread.
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = null;
                    msg.arg1 = page;
                    // A null body or an unmatched request code leaves obj null, which callers read
                    // the same way as a failure.
                    if (content != null) {
                        switch (what) {
                            case ConstantUtil.HOME:
                                Home home = new ReolveHome().reolve(mContext, content, page);
                                msg.obj = home;
                                break;
                            case ConstantUtil.HOT:
                                List<Strategy> strategies = new ReolveHot().reolve(mContext, content, page);
                                msg.obj = strategies;
                                break;
                            case ConstantUtil.MENU:
                                List<Menu> menus = new ReolveMenuList().reolve(mContext, content, page);
                                msg.obj = menus;
                                break;
                            case ConstantUtil.RECOMMEND:
                                Subject subject = new ReolveSubject().reolve(mContext, content, page);
                                msg.obj = subject;
                                break;
                            // REGISTER and LOGIN responses go through the same user parser.
                            case ConstantUtil.REGISTER:
                                msg.obj = new ReolveUser().reolve(mContext, content);
                                break;
                            case ConstantUtil.LOGIN:
                                msg.obj = new ReolveUser().reolve(mContext, content);
                                break;
                            case ConstantUtil.TOKEN:
                                String token = new ReolveToken().reolve(mContext, content);
                                msg.obj = token;
                                break;
                            case ConstantUtil.MAINMSG:
                                LoginMsg logMsg = new ReolveUserLoginMsg().reolve(mContext, content);
                                msg.obj = logMsg;
                                break;
                            case ConstantUtil.FEEDBACK:
                                Log.e(TAG, "ConstantUtil.FEEDBACK:" + content);
                                String feedback_status = new ReolveFeedBack().reolve(mContext, content);
                                msg.obj = feedback_status;
                                break;
                            default:
                                break;
                        }
                    }
                    // Always sent, even when parsing produced null, so every request ends with
                    // exactly one Message from this path.
                    mHandler.sendMessage(msg);
                }
            }.start();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            Log.i(TAG, "onFinish==");
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            super.onSuccess(statusCode, content);
        }

        @Override
        public void onStart() {
            super.onStart();
            Log.i(TAG, "onStart==");
        }

    }
}
