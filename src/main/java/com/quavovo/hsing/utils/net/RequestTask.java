/*
 * Runs one request on a worker thread. It checks the network and the URL, completes the parameter
 * map (lang, deviceid, optional encryption, login uid and action, then sign and timestamp from
 * HttpsUtils.signParams) and builds the call with HttpUtil.send. Plain callbacks are handed to
 * HttpsUtils.doRequest. An OnHttpsResListener is executed here instead, so it can turn the
 * response into its own object, which ResultDispatchTask then delivers on the main thread. A
 * missing network or a bad URL is reported through NoNetTask or NoUrlTask, and timing and error
 * data go to ReportUtil through the call's HttpDnsInfo.
 */
package com.quavovo.hsing.utils.net;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.pay.util.Base64;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.MD5Utils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RealCall;

import okio.Buffer;
import okio.BufferedSource;

class RequestTask implements Runnable {

    private final String url;
    private final HttpsUtils.HttpMethod method;
    private final HashMap headers;
    private final String action;
    private final HashMap params;
    private final HttpsUtils.OnCallBack callback;
    private final int timeout;
    private final int requestCode;
    private final Object tag;
    private final boolean encrypt;
    private final boolean showError;

    public RequestTask(String url, String action, HttpsUtils.HttpMethod method, HashMap params,
                       HttpsUtils.OnCallBack callback, int requestCode, Object tag, boolean showError) {
        this.url = url;
        this.action = action;
        this.method = method;
        this.params = params;
        this.callback = callback;
        this.requestCode = requestCode;
        this.tag = tag;
        this.headers = null;
        this.timeout = 0;
        // The constructor's last argument is kept as encrypt, and showError is false for every
        // task, so results with code -1 never produce a toast from this task.
        this.encrypt = showError;
        this.showError = false;
    }

    @Override
    public final void run() {
        RealCall request;
        HttpsUtils.HttpMethod method = this.method;
        HttpsUtils.OnCallBack callback = this.callback;
        int requestCode = this.requestCode;
        Object tag = this.tag;
        int timeout = this.timeout;
        boolean encrypt = this.encrypt;
        boolean showError = this.showError;
        Handler mainHandler = HttpsUtils.mainHandler;

        String act = this.action;
        // An explicit action wins; otherwise the action entry in params is used.
        if (Utils.isBlank(act) && params != null && params.get("action") != null) {
            act = params.get("action").toString();
        }
        // without a callback the request is still sent when offline
        if (NetUtil.isNetworkConnected() || callback == null) {
            String url = this.url;
            // Any URL starting with "http" passes; every other URL goes to NoUrlTask.
            if (!Utils.isBlank(url) && (url.startsWith("http") || url.startsWith("https"))) {
                HashMap params = this.params;
                if (null == params) {
                    params = new HashMap<>();
                }
                // lang and deviceid are written into the map the caller passed, before any copy is
                // made, and they are part of what gets encrypted and signed.
                params.put("lang", com.quavovo.hsing.utils.Constants.getLocaleTag());
                params.put("deviceid", DeviceUtil.getDeviceId(ArbChatApplication.instance));

                // The params become JSON, and each UTF-8 byte is XORed with the key bytes
                // repeated: with an n-byte key, byte i uses key byte i % n, so with n = 32, byte
                // 33 meets key byte 1. The result is Base64 text. The map is then replaced by one
                // holding only ver_key and ver_token, which reportPreArea reads back. If anything
                // throws, the unencrypted map is sent.
                if (encrypt) {
                    try {
                        String plainStr = JsonParser.toJsonString(params);
                        byte[] plainBytes = plainStr.getBytes(Charset.forName("UTF-8"));
                        String skey = MD5Utils.md5("com.example.app", "UTF-8");
                        byte[] keyData = skey.getBytes(Charset.forName("UTF-8"));
                        final int keyLength = keyData.length;
                        byte[] cipher = new byte[plainBytes.length];
                        for (int index = 0; index < plainBytes.length; index++) {
                            int mod = index % keyLength;
                            cipher[index] = (byte) (plainBytes[index] ^ keyData[mod]);
                        }
                        final String tmpToken = Base64.encode(cipher);
                        params = new HashMap<>();
                        params.put("ver_key", "com.example.app");
                        params.put("ver_token", tmpToken);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                try {
                    // The copy keeps the _login_uid and action entries added next out of the
                    // caller's map.
                    params = new HashMap<>(params);
                } catch (Exception e) {
                }
                int uid = ArbChatApplication.instance.getUid();
                if (uid > 0) {
                    params.put("_login_uid", uid);
                }
                if (!Utils.isBlank(act)) {
                    params.put("action", act);
                }
                // Signing comes after every parameter is in place, so uid and action are covered
                // by sign. headers is null in every task, so signParams returns a new map holding
                // sign and timestamp, which is passed to HttpUtil.send along with the params.
                HashMap request_map = HttpsUtils.signParams(params, headers);
                request = HttpUtil.send(url, null, "", params, request_map, timeout, method, callback, encrypt);

                // OnHttpsResListener turns the response into its own result
                if (null != callback && callback instanceof HttpsUtils.OnHttpsResListener) {
                    HttpsUtils.OnHttpsResListener listener = ((HttpsUtils.OnHttpsResListener) callback);
                    // When the call carries an HttpDnsInfo, it collects the status, error text,
                    // action and duration for ReportUtil.
                    HttpDnsInfo httpDnsInfo = request.request().tag(HttpDnsInfo.class);
                    Object resData = null;
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    Response response = null;
                    try {
                        response = FirebasePerfOkHttpClient.execute(request);
                        if (null != httpDnsInfo) {
                            httpDnsInfo.httpcode = response.code();
                        }
                        if (response.isSuccessful()) {
                            // response成功
                            resData = listener.onTransformRes(response);
                            if (null != httpDnsInfo) {
                                // A BaseRes result supplies its own error text. Any other result
                                // is read as text and given to parseResult, which fills errmsg and
                                // rescode and may still toast codes such as 20000; a result of
                                // another type gives (0, "").
                                if (resData instanceof BaseRes) {
                                    httpDnsInfo.errmsg = ((BaseRes) resData).getErrorMessage();
                                } else {
                                    String resStr = "";
                                    if (resData instanceof String) {
                                        resStr = (String) resData;
                                    } else if (resData instanceof Response || resData instanceof ResponseBody) {
                                        // read the body from a copy of the buffer so it stays readable
                                        ResponseBody body = response.body();
                                        BufferedSource source = body.source();
                                        // request(Long.MAX_VALUE) buffers the whole body, and
                                        // reading a clone leaves the buffer intact for the
                                        // Response or body the listener returned. The charset
                                        // comes from the Content-Type and defaults to UTF-8.
                                        source.request(Long.MAX_VALUE);
                                        MediaType contentType = body.contentType();
                                        Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8)
                                                : StandardCharsets.UTF_8;
                                        Buffer buffer = source.getBuffer();
                                        resStr = buffer.clone().readString(charset);
                                    }
                                    Pair<Integer, String> pair = HttpsUtils.parseResult(act, resStr, false);
                                    httpDnsInfo.errmsg = pair.second;
                                    httpDnsInfo.rescode = pair.first;
                                }
                            }
                        } else {
                            // A non-2xx status becomes a BaseRes whose status holds the HTTP code
                            // and a generic network-error text; the server's body goes only into
                            // httpmsg.
                            resData = new BaseRes();
                            ResStatus rs = new ResStatus();
                            rs.code = response.code();
                            rs.error = ArbChatApplication.getResString(R.string.join_room_service_net_error);
                            String errStr = response.body().string();
                            ((BaseRes) resData).response_status = rs;
                            if (null != httpDnsInfo) {
                                httpDnsInfo.httpmsg = errStr;
                            }
                        }
                        if (resData instanceof BaseRes) {
                            if ("preArea.getServer".equals(act)) {
                                // Only BaseRes results of preArea.getServer are logged, with code
                                // 0 when the result has no status.
                                int resCode = ((BaseRes) resData).response_status == null ? 0 : ((BaseRes) resData).response_status.code;
                                HttpsUtils.reportPreArea(params, resCode, JsonParser.toJsonString(resData), null != httpDnsInfo && httpDnsInfo.encrypt);
                            }
                        }
                    } catch (Throwable e) {
                        LogUtil.errorWithThrowableNoMessage("HttpsUtils", e);
                        if (null != httpDnsInfo) {
                            httpDnsInfo.httpmsg = e.getMessage();
                        }
                        BaseRes errRes = new BaseRes();
                        ResStatus rs = new ResStatus();
                        // Socket timeouts and socket errors become code -1 with the no-network
                        // text. Anything else, including an exception from onTransformRes, becomes
                        // code 400 with the exception's message.
                        if (e instanceof SocketTimeoutException || e instanceof SocketException) {
                            rs.code = -1;
                            rs.error = ArbChatApplication.getResString(R.string.no_net);
                        } else {
                            rs.code = 400;
                            rs.error = e.getMessage();
                        }
                        errRes.response_status = rs;
                        resData = errRes;
                        if ("preArea.getServer".equals(act)) {
                            HttpsUtils.reportPreArea(params, -1, e.getMessage(), null != httpDnsInfo && httpDnsInfo.encrypt);
                        }
                    }
                    // The result is posted before the HttpDnsInfo report is sent. The last
                    // argument is showError, which ResultDispatchTask passes on to showErrorToast.
                    mainHandler.post(new ResultDispatchTask(resData, listener, requestCode, tag, act, showError));
                    // analyze the error buried point point 处理埋点操作
                    if (null != httpDnsInfo) {
                        httpDnsInfo.action = act;
                        httpDnsInfo.duration = SystemClock.elapsedRealtime() - elapsedRealtime;
                        ReportUtil.onHttpDnsInfo(httpDnsInfo);
                    }
                } else {
                    // Plain callbacks, including a null one, are executed and delivered by
                    // doRequest on this same worker thread.
                    HttpsUtils.doRequest(act, params, request, callback, requestCode, tag, showError);
                }
            } else {
                LogUtil.debug("httpsUtils", "url 有误 ur=" + url + ", action=" + act + ", urlStr=" + url);
                // A blank or bad URL never reaches the network; NoUrlTask tells the callback, if
                // there is one, with code -1.
                mainHandler.post(new NoUrlTask(callback, requestCode, tag, act, showError));
            }
        } else {
            // Offline with a callback, nothing is sent, and the callback gets code -1 and the
            // no-network text through NoNetTask.
            if (callback != null) {
                mainHandler.post(new NoNetTask(callback, requestCode, tag, act, showError));
            }
        }
    }
}
