/*
 * Uploads the content behind a Uri to object storage in four steps on a background thread. It
 * first asks the app server for upload tokens, sending the file's name, size and MIME type. It
 * then opens a multipart session with initUpload, sends the data in BlkSize chunks with
 * uploadParts, and commits the collected ETags with completeUpload. The steps must run in that
 * order, since each needs the token bean and the session info from the earlier ones. The outcome
 * reaches the caller through UcloudUploadListener, which is posted via UIHandler and held only
 * weakly.
 */
package com.quavovo.hsing.utils.ucloud;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Response;

public class UcloudUploadManager {


    /**
     * upload reads these columns by position: index 2 as the file name, 3 as the size and 5 as the
     * MIME type. Reordering the array changes what is sent to the server.
     */
    public static final String[] QUERY_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.MIME_TYPE,

    };

    /**
     * Returns at once, because all work runs on ThreadPool.executeLong. Any exception thrown
     * inside the task ends in onFailure.
     */
    public static void upload(final Uri uri, final UcloudUploadListener listener) {
        // The weak reference lets the listener be garbage-collected while the upload runs. When
        // reference.get() returns null, no callback is posted.
        final WeakReference<UcloudUploadListener> reference = new WeakReference(listener);
        ThreadPool.getInstance().executeLong(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver resolver = ArbChatApplication.instance.getContentResolver();
                    // If the query returns no cursor, moveToNext throws, the outer catch runs, and
                    // the listener gets onFailure.
                    Cursor cursor = resolver.query(uri, QUERY_COLUMNS, null, null, null);
                    // These defaults keep all three keys present when the cursor has no row: an
                    // empty name, size 0 and an empty MIME type.
                    HashMap param = ApiUtils.createRequestMap("Action/VideoChat.getUploadAuthToken");
                    param.put("filename", "");
                    param.put("filesize", (long) 0);
                    param.put("mimetype", "");
                    String mimeType = "application/octet-stream";
                    try {
                        if (cursor.moveToNext()) {
                            String data = cursor.getString(cursor
                                    .getColumnIndex(QUERY_COLUMNS[2]));
                            long size = cursor.getLong(cursor.getColumnIndex(QUERY_COLUMNS[3]));
                            mimeType = cursor.getString(cursor.getColumnIndex(QUERY_COLUMNS[5]));

                            param.put("filename", data);
                            param.put("filesize", size);
                            param.put("mimetype", mimeType);
                        }
                    } finally {
                        // The cursor is closed before any network call, including when a column
                        // read throws.
                        cursor.close();
                    }
                    HashMap<String, String> headers = new HashMap<>();
                    // lang and _login_uid are added before signParams receives the map, so they
                    // are part of what it is given.
                    param.put("lang", Constants.getLocaleTag());
                    int uid = ArbChatApplication.instance.getUid();
                    if (uid > 0) {
                        param.put("_login_uid", uid);
                    }
                    headers = HttpsUtils.signParams(param, headers);
                    Response response = FirebasePerfOkHttpClient.execute(HttpUtil.send(Constants.indexUrl, null, "", param, headers, 0, HttpsUtils.HttpMethod.POST, null, false));
                    UCloudTokenBean bean = null;
                    try {
                        // A non-2xx status, or a parsed body whose isSuccess is false, leaves bean
                        // null, which leads to onFailure below.
                        if (response.isSuccessful()) {
                            BaseRes<UCloudTokenBean> res = (BaseRes<UCloudTokenBean>) JsonParser.parseFromReader(
                                    new JsonReader(response.body().charStream()), new TypeToken<BaseRes<UCloudTokenBean>>() {
                                    }.getType());
                            if (res.isSuccess()) {
                                bean = res.response_data;
                            }
                        }
                    } finally {
                        response.close();
                    }
                    // A key is required because it is the object path in every later URL.
                    if (bean == null || Utils.isBlank(bean.key)) {
                        final UcloudUploadListener listener = reference.get();
                        if (listener != null) {
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure();
                                }
                            });
                        }
                        return;
                    }
                    // A null result here makes uploadParts throw on info.getBlkSize(), and the
                    // outer catch turns that into onFailure.
                    MultiUploadInfo info = UcloudUploadManager.initUpload(bean, mimeType);
                    ArrayList<String> eTags = UcloudUploadManager.uploadParts(uri, info, bean, mimeType);
                    // An empty list comes from a zero-length stream, where no chunk is read. It
                    // counts as failure, so completeUpload is never sent with no parts.
                    if (eTags == null || eTags.isEmpty()) {
                        final UcloudUploadListener listener = reference.get();
                        if (listener != null) {
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure();
                                }
                            });
                        }
                        return;
                    }
                    final MultiUploadResponse response1 = UcloudUploadManager.completeUpload(info, eTags, bean);
                    // The listener is fetched once, after all network work, so both branches use
                    // the same possibly-null reference.
                    final UcloudUploadListener listener = reference.get();
                    if (response1 == null) {
                        if (listener != null) {
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onFailure();
                                }
                            });
                        }
                    } else {
                        if (listener != null) {
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onSuccess(response1);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    final UcloudUploadListener listener = reference.get();
                    if (listener != null) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailure();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 初始化分片Upload请求，成功返回信息：UploadId，Bucket号，Key，MimeType和BlkSize(分块大小)
     */
    public static MultiUploadInfo initUpload(UCloudTokenBean bean, String mimeType) {
        try {
            String req = "https://%1$s/%2$s?uploads";
            String url = Utils.formatArgs(req, bean.host, bean.key);
            HashMap<String, String> reqHeader = new HashMap<>();
            reqHeader.put("Authorization", bean.init_auth_token);
            reqHeader.put("Content-Type", mimeType);
            Response response = FirebasePerfOkHttpClient.execute(HttpUtil.send(url, null, "", new HashMap<>(), reqHeader, 0, HttpsUtils.HttpMethod.POST, null, false));
            try {
                if (response.isSuccessful()) {
                    return (MultiUploadInfo) JsonParser.parseFromReader(
                            new JsonReader(response.body().charStream()), MultiUploadInfo.class);
                }
            } finally {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传分片
     */
    public static ArrayList<String> uploadParts(Uri uri, MultiUploadInfo info, UCloudTokenBean bean, String mimeType) {
        ArrayList<String> uploadEtagList;
        // Part numbers start at 0 and rise by one per chunk. For example, a 10 MiB stream with a 4
        // MiB BlkSize goes out as parts 0, 1 and 2 of 4, 4 and 2 MiB.
        int part = 0;
        byte[] chunk = new byte[info.getBlkSize()];//分包分块大小
        int len;
        InputStream inputStream = null;
        try {
            inputStream = ArbChatApplication.instance.getContentResolver().openInputStream(uri);
            uploadEtagList = new ArrayList<>();
            // Each chunk is filled to BlkSize unless the stream ends, so only the last part can be
            // shorter than BlkSize.
            while ((len = readChunk(inputStream, chunk)) > 0) {
                // Copying trims the final short chunk to len bytes and keeps the body fixed across
                // retries, even though chunk is refilled for the next part.
                byte[] partData = Arrays.copyOf(chunk, len);
                String partEtag = null;
                int tryTime = 3;
                while (tryTime-- > 0) {
                    try {
                        String req = "https://%1$s/%2$s?uploadId=%3$s&partNumber=%4$s";
                        String url = Utils.formatArgs(req, bean.host, bean.key, info.getUploadId(), part);
                        HashMap<String, String> reqHeader = new HashMap<>();
                        reqHeader.put("Authorization", bean.part_auth_token);
                        reqHeader.put("Content-Type", mimeType);
                        Response response = FirebasePerfOkHttpClient.execute(HttpUtil.send(url, partData, null, null, reqHeader, 0, HttpsUtils.HttpMethod.PUT, null, false));
                        try {
                            if (response.isSuccessful()) {
                                // A success without an ETag header throws on replaceAll, and the
                                // inner catch counts that as a failed attempt. Quotes are stripped
                                // so that the list holds bare tags.
                                partEtag = response.header("ETag").replaceAll("\"", "");
                            }
                        } finally {
                            response.close();
                        }
                        if (partEtag != null) {
                            uploadEtagList.add(partEtag);
                            // Setting tryTime to 0 ends the retry loop after the successful
                            // attempt.
                            tryTime = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After the retry loop, tryTime is -1 both when the part succeeded (set to 0, then
                // decremented by the loop test) and when all three attempts failed. partEtag alone
                // therefore decides, and a part that never gets an ETag aborts the whole upload
                // with null.
                if (partEtag == null && tryTime == -1) {
                    return null;
                }
                part++;
            }
            // The list holds one ETag per chunk, in part-number order, and completeUpload relies
            // on that order when joining them.
            return uploadEtagList;
        } catch (FileNotFoundException e) {
            // A failure to open or read the stream returns null, and the stream is closed in
            // finally either way.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtil.closeable(inputStream);
        }
        return null;
    }

    /**
     * Keeps reading until buf is full or read returns 0 or -1. Example: an 8-byte buf with reads
     * of 5 and then 3 bytes returns 8. At the end of the stream it returns 0, which stops the loop
     * in uploadParts.
     */
    private static int readChunk(InputStream in, byte[] buf) throws IOException {
        int total = 0;
        int n;
        while (total < buf.length && (n = in.read(buf, total, buf.length - total)) > 0) {
            total += n;
        }
        return total;
    }

    /**
     * 完成分块上传
     */
    public static MultiUploadResponse completeUpload(MultiUploadInfo info, ArrayList<String> eTags, UCloudTokenBean bean) {
        try {
            String req = "https://%1$s/%2$s?uploadId=%3$s";
            String url = Utils.formatArgs(req, bean.host, bean.key, info.getUploadId());
            HashMap<String, String> reqHeader = new HashMap<>();
            reqHeader.put("Authorization", bean.finish_auth_token);

            // Example: the ETags ["a","b","c"] give the body "a,b,c", whose order must match part
            // numbers 0, 1 and 2.
            StringBuffer data = new StringBuffer();
            for (String etag : eTags) {
                if (data.length() > 0) {
                    data.append(",");
                }
                data.append(etag);
            }
            reqHeader.put("Content-Type", "text/plain");
            Response response = FirebasePerfOkHttpClient.execute(HttpUtil.send(url, data.toString().getBytes("UTF-8"), null, null, reqHeader, 0, HttpsUtils.HttpMethod.POST, null, false));
            try {
                if (response.isSuccessful()) {
                    MultiUploadResponse uploadResponse = (MultiUploadResponse) JsonParser.parseFromReader(
                            new JsonReader(response.body().charStream()), MultiUploadResponse.class);
                    // A non-blank ETag header replaces the ETag parsed from the body, with quotes
                    // stripped; otherwise the parsed value is kept.
                    String etag = response.header("ETag");
                    if (!Utils.isBlank(etag)) {
                        uploadResponse.setETag(etag.replaceAll("\"", ""));
                    }
                    return uploadResponse;
                }
            } finally {
                response.close();
            }
        } catch (Throwable e) {
            // Because Throwable is caught, even errors during completion return null, which upload
            // reports as failure.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For each upload call, at most one of these callbacks is posted through UIHandler, and none
     * if the listener was collected first.
     */
    public interface UcloudUploadListener {
        void onSuccess(MultiUploadResponse response);

        void onFailure();
    }
}
