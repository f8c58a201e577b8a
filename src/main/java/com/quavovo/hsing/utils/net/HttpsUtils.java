/*
 * Static entry points for HTTP requests. Each request overload except sendRawRequest ends in
 * submitTask, which runs a RequestTask on ThreadPool's long-task executor, and sendRawRequest runs
 * a RawRequestTask the same way. For plain callbacks those tasks come back to doRequest, which
 * executes the call on the worker thread, posts the result to mainHandler and then reports timing
 * and error data. parseResult and showErrorToast pull the server's own code and error out of a
 * JSON body and show it on the main thread. RequestTask always signs its parameters through
 * signParams.
 */
package com.quavovo.hsing.utils.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.telletor.ar.R;
import com.telletor.utils.EncryptUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MD5Utils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpsUtils {

    /**
     * Shared by every task in this package to run callbacks, toasts and dialogs on the main
     * thread; it is bound to the main looper, so it works whichever thread loads the class.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Executes the call synchronously, so it blocks and belongs on a worker thread, as RequestTask
     * and RawRequestTask use it. respCode ends up as 200 for any successful response (a 204 is
     * passed on as 200), as the real status for a failure, or as 0 when execution throws.
     */
    public static void doRequest(String action, HashMap params, RealCall request, OnCallBack callback, int requestCode, Object tag, boolean showError) {
        HttpDnsInfo httpDnsInfo = request.request().tag(HttpDnsInfo.class);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int respCode = 0;
        String respStr = "";
        // noBody marks a thrown call: the callback then gets null data, while parseResult and the
        // report still see the exception message.
        boolean noBody = false;
        Response response = null;
        try {
            response = FirebasePerfOkHttpClient.execute(request);
            respCode = response.code();
            if (null != httpDnsInfo) {
                httpDnsInfo.httpcode = respCode;
            }
            if (response.isSuccessful()) {
                // 成功
                respCode = 200;
                ResponseBody body = response.body();
                respStr = body.string();
            } else {
                // The error body is kept when it can be read, so parseResult can still find the
                // server's code and message in it; otherwise respStr stays empty.
                try {
                    // 失败
                    respStr = response.body().string();

                } catch (Exception ignore) {
                }
            }

        } catch (Throwable e) {
            LogUtil.errorWithThrowableNoMessage("HttpsUtils", e);
            respStr = e.getMessage();
            noBody = true;
            respCode = 0;
        } finally {
            FileUtil.closeable(response);
        }

        if ("preArea.getServer".equals(action)) {
            // Only preArea.getServer requests are logged with their request and response. The
            // encrypt flag comes from the call's HttpDnsInfo and is false when the call has none.
            reportPreArea(params, respCode, respStr, null != httpDnsInfo && httpDnsInfo.encrypt);
        }

        // The callback is queued before parseResult runs, so the caller's result does not wait on
        // JSON parsing, and any toast is posted after it.
        mainHandler.post(new CallbackResultTask(callback, respCode, noBody ? null : respStr, requestCode, tag));
        // analyze the error buried point point 处理埋点操作
        Pair<Integer, String> pair = parseResult(action, respStr, showError);
        if (null != httpDnsInfo) {
            httpDnsInfo.action = action;
            // httpmsg holds the raw body or exception text only for results other than 200.
            if (respCode == 200) {
                httpDnsInfo.httpmsg = "";
            } else {
                httpDnsInfo.httpmsg = respStr;
            }
            httpDnsInfo.errmsg = pair.second;
            httpDnsInfo.rescode = pair.first;
            httpDnsInfo.duration = SystemClock.elapsedRealtime() - elapsedRealtime;
            ReportUtil.onHttpDnsInfo(httpDnsInfo);
        }
    }

    /**
     * A null, empty or non-object body yields (0, ""). A nonzero code or a nonempty message is
     * handed to showErrorToast, which alone decides whether anything is shown.
     */
    public static Pair<Integer, String> parseResult(String action, String resultStr, boolean showError){
        int code = 0;
        String msg = "";
        if (null != resultStr && !resultStr.isEmpty()) {
            try {
                JSONObject rst = new JSONObject(resultStr);
                code = JSONUtil.getResponseCode(rst);
                msg = JSONUtil.getResponseError(rst);
                if (code != 0 || !TextUtils.isEmpty(msg)) {
                    showErrorToast(action, code, msg, showError);
                }
            } catch (Exception e) {
                LogUtil.errorWithThrowableNoMessage("HttpsUtils", e);
            }
        }
        return Pair.create(code, msg);
    }

    public static final String signKey = "YOUR_SIGN_KEY";


    /**
     * Keys are sorted and each value becomes {key}{value}, so params {b=2, a=1} give
     * "{a}{1}{b}{2}". The MD5 of that text plus signKey plus the current millisecond timestamp
     * goes into outMap as sign, and the timestamp goes in as timestamp. File values, and lists
     * whose first element is a File, are left out, while an empty list is still appended. outMap
     * is filled in place, or created when it is null.
     */
    public static HashMap<String, String> signParams(HashMap params, HashMap<String, String> outMap) {
        String PRIVATE_KEY = signKey;
        StringBuilder sb = new StringBuilder();
        List<String> keyList = new ArrayList<>(params.keySet());
        Collections.sort(keyList);
        for (int i = 0; i < keyList.size(); i++) {
            Object value = params.get(keyList.get(i));
            if (value instanceof List) {
                List list = (List) value;
                if (!list.isEmpty() && ((list.get(0) instanceof File))) {
                    continue;
                }
            } else if (value instanceof File) {
                continue;
            }
            sb.append("{" + keyList.get(i) + "}{" + params.get(keyList.get(i)) + "}");
        }
        if (null == outMap) {
            outMap = new HashMap<>();
        }
        String mTimestamp = System.currentTimeMillis() + "";
        String md5Sign = null;
        try {
            // If MD5 throws, only timestamp is added and no sign entry is set.
            md5Sign = MD5Utils.md5(sb.toString() + PRIVATE_KEY + mTimestamp, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (md5Sign != null) {
            outMap.put("sign", md5Sign);
            LogUtil.debug("HttpsUtils", Utils.formatArgs("sign=%s,time=%s,md5Sign=%s",
                    sb.toString(), mTimestamp, md5Sign));
        }
        outMap.put("timestamp", mTimestamp);
        return outMap;
    }

    /**
     * Sends one pre_area_get_server log holding the request map, the result code and the body. For
     * encrypted requests, ver_token is run through EncryptUtils.xorWithDigest and the text that
     * comes out is parsed into a Map<String, Object>. An empty result, a missing token or any
     * exception falls back to the raw params.
     */
    public static void reportPreArea(HashMap params, int resCode, String resData, boolean encrypt) {
        SimpleArrayMap<String, Object> map = new ArrayMap<>();
        if (encrypt) {
            try {
                String key = (String) params.get("ver_token");
                String newKey = new String(EncryptUtils.xorWithDigest(key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
                map.put("reqBody", TextUtils.isEmpty(newKey) ? params
                        : JsonParser.parseFromStringWithType(newKey, new StringObjectMapToken().getType()));
            } catch (Exception e) {
                e.printStackTrace();
                map.put("reqBody", params);
            }
        } else {
            map.put("reqBody", params);
        }
        map.put("resCode", resCode);
        map.put("resData", resData);

        ReportUtil.submitLog(com.quavovo.hsing.utils.Constants.reportSingleDataEnvUrl, "mufish", "pre_area_get_server", JsonParser.toJsonString(map));
    }

    /**
     * action comes from params, or is empty when absent. It is used for logs and toasts, and the
     * GET goes to Constants.indexUrl with request code 0.
     */
    public static void getWithListener(HashMap params, OnHttpsListener callBack) {
        String action = params.get("action") != null ? params.get("action").toString() : "";
        submitTask(com.quavovo.hsing.utils.Constants.indexUrl, action, HttpMethod.GET, params, callBack, 0, null, false);
    }

    public static void postWithListener(HashMap params, int requestCode, OnHttpsListener callBack) {
        postToUrl(com.quavovo.hsing.utils.Constants.indexUrl, params, requestCode, callBack);
    }

    public static void postWithCallback(HashMap params, OnCallBack callBack) {
        postToUrl(com.quavovo.hsing.utils.Constants.indexUrl, params, 0, callBack);
    }

    public static void getWithCallback(String url, HashMap params, OnCallBack callBack) {
        String action = params.get("action") != null ? params.get("action").toString() : "";
        requestWithAction(url, action, HttpMethod.GET, params, callBack, 0, null);
    }

    public static void postWithCode(String url, HashMap params, int requestCode, OnCallBack callBack) {
        postWithExtra(url, params, requestCode, callBack, null, false);
    }

    /**
     * showError is passed to submitTask, and RequestTask stores that value as its encrypt flag, so
     * true here sends the params as a ver_key/ver_token pair.
     */
    public static void postWithExtra(String url, HashMap params, int requestCode, OnCallBack callBack, Serializable tag, boolean showError) {
        String action = params.get("action") != null ? params.get("action").toString() : "";
        submitTask(url, action, HttpMethod.POST, params, callBack, requestCode, tag, showError);
    }

    public static void postToUrl(String url, HashMap params, int requestCode, OnCallBack callBack) {
        String action = params.get("action") != null ? params.get("action").toString() : "";
        submitTask(url, action, HttpMethod.POST, params, callBack, requestCode, null, false);
    }

    public static void requestWithMethod(String url, HttpMethod method, HashMap params, OnCallBack callBack) {
        String action = params.get("action") != null ? params.get("action").toString() : "";
        requestWithAction(url, action, method, params, callBack, 0, null);
    }

    public static void requestWithAction(String url, String action, HttpMethod method, HashMap params, OnCallBack callBack, int requestCode, Object tag) {
        submitTask(url, action, method, params, callBack, requestCode, tag, false);
    }

    /**
     * Only queues the work and returns at once. The callback later runs on the main thread, and is
     * never called when it is null.
     */
    public static void submitTask(String url, String action, HttpMethod method, HashMap params, OnCallBack callBack, int requestCode, Object tag, boolean showError) {
        ThreadPool.getInstance().executeLong(new RequestTask(url, action, method, params, callBack, requestCode, tag, showError));
    }

    public static void request(String url, String action, HttpMethod method, HashMap params, OnCallBack callBack, int requestCode, Object tag) {
        requestWithAction(url, action, method, params, callBack, requestCode, tag);
    }

    public static void sendRequest(String url, String action, HttpMethod method, Map params, OnCallBack callBack, int requestCode, Object tag) {
        // A Map that is not a HashMap is copied, so RequestTask's additions of lang and deviceid
        // land in the copy and not in the caller's map.
        requestWithAction(url, action, method, params instanceof HashMap ? (HashMap) params : new HashMap(params), callBack, requestCode, tag);
    }

    public static void request(String url, HttpMethod method, HashMap params, OnCallBack callBack) {
        requestWithMethod(url, method, params, callBack);
    }

    /** Posts the action in params to the action endpoint. */
    public static void request(HashMap params, OnCallBack callBack) {
        postWithCallback(params, callBack);
    }

    public static void post(String url, HashMap params, OnCallBack callBack) {
        postToUrl(url, params, 0, callBack);
    }

    public static void sendApiRequest(String url, HashMap params, OnCallBack callBack) { post(url, params, callBack); }

    public static void requestGet(String url, String action, HttpMethod method, HashMap params, OnCallBack callBack, int requestCode, Object tag) { requestWithAction(url, action, method, params, callBack, requestCode, tag); }

    /** GETs a url whose query already holds the request (ApiUtils.buildUrl), handing the body text on. */
    public static void get(String url, Callback callback) {
        requestWithMethod(url, HttpMethod.GET, new HashMap(), callback);
    }

    public static void sendRawRequest(String url, String data, OnHttpsRequestListener listener) {
        // The data string is posted as is, without the signing or the lang, deviceid and action
        // fields that RequestTask adds.
        ThreadPool.getInstance().executeLong(new RawRequestTask(url, data, listener));
    }

    public interface OnHttpsProgressListener extends OnHttpsRequestListener {
        void onStarted();

        void onProgress();
    }

    /**
     * RequestTask executes calls for these listeners itself: it calls onTransformRes on the worker
     * thread with a successful response, and ResultDispatchTask then calls onResult or onFailure
     * on the main thread.
     */
    public interface OnHttpsResListener<T> extends OnCallBack<T> {
        Object onTransformRes(Response response) throws InterruptedException, JSONException;

        void onFailure(int resCode, String resData, int requestCode, Object tag);
    }

    public interface OnHttpsRequestListener extends OnCallBack<Object> {

    }

    /** Gets the body text of every answer, failed ones included (null when there is none). */
    public interface Callback extends OnCallBack<String> {
        void onResponse(String response);

        @Override
        default void onResult(int resCode, String resData, int requestCode, Object tag) {
            onResponse(resData);
        }
    }

    /** Splits the answer: onSuccess with the body of an HTTP 200, else onFailure with the code and body. */
    public abstract static class StringCallback implements OnCallBack<String> {
        public abstract void onSuccess(HashMap<String, List<String>> headers, String content);

        public abstract void onFailure(int statusCode, String content, Throwable error);

        @Override
        public void onResult(int resCode, String resData, int requestCode, Object tag) {
            // headers is always an empty map and error is always null. Every code other than 200,
            // including 0 for a thrown call, goes to onFailure.
            if (resCode == 200) {
                onSuccess(new HashMap<>(), resData);
            } else {
                onFailure(resCode, resData, null);
            }
        }
    }

    /**
     * resCode is 200 on success. On the doRequest path it is otherwise the HTTP status, or 0 for a
     * thrown call, and the tasks use -1 when there is no network, no usable URL or no result.
     */
    public interface OnCallBack<T> {
        void onResult(int resCode, T resData, int requestCode, Object tag);
    }

    public enum HttpMethod {
        GET("GET"),
        POST("POST"),
        PUT("PUT");

        private String mValue;

        HttpMethod(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Shows nothing while the application is in the background or resData is empty. Off the main
     * thread, the same call is reposted through ErrorToastTask and checked again there.
     */
    public static void showErrorToast(String action, int resCode, String resData, boolean showError) {
        if (!ArbChatApplication.instance.foreground) {
            return;
        }
        if (TextUtils.isEmpty(resData)) {
            return;
        }
        if (Utils.isMainThread()) {
            // && binds tighter than ||, so code -1 shows a toast only when showError is true,
            // while 20000, 30001 and 34567 always do; (false, -1) shows nothing, and (false,
            // 20000) shows a toast.
            if (showError && resCode == -1 || resCode == 20000 || resCode == 30001 || resCode == 34567) {
                if (null != resData) {
                    RCToast.showToast(ArbChatApplication.instance, null, null, resData);
                }
            } else if (resCode == 30000) {
                if (null != resData) {
                    Activity topActivity = ActivityUtil.getTopActivity();
                    if (topActivity != null) {
                        RcConfirmDialog dialog = new RcConfirmDialog(topActivity);
                        dialog.messageGravity = 17;
                        dialog.singleButton = true;
                        String mBtnCancel = ArbChatApplication.getResString(R.string.i_know);
                        CancelClickListener mBtnCancelListener = new CancelClickListener();
                        dialog.cancelText = mBtnCancel;
                        dialog.cancelListener = mBtnCancelListener;
                        dialog.message = resData;
                        dialog.show();
                    }

                }
            }
        } else {
            mainHandler.post(new ErrorToastTask(action, resCode, resData, showError));
        }
    }

}
