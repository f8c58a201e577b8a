/*
 * Sends comment and bottle actions to the server and broadcasts each outcome to every registered
 * SongActionListener. Callers use the shared instance, register listeners, and then call an action
 * method. Each method builds a request map for one API method name and posts it with HttpsUtils.
 * In the callback it loops over the same listener list to report success or failure. addComment
 * first passes the text through two WordsUtils checks before anything is posted.
 */
package com.telletor.dynamic;

import com.telletor.ar.R;
import com.telletor.dynamic.entity.CommentAddRes;
import com.telletor.utils.WordsUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseOkRes;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

import java.util.ArrayList;
import java.util.HashMap;

public class SongActionCore {

    /**
     * This list is shared by every request. Each event goes to all listeners, so a listener must
     * compare usid, scId or usUid itself to tell which action it is hearing about.
     */
    public final ArrayList<SongActionListener> listeners = new ArrayList<>();

    /**
     * A single shared instance, so listeners added anywhere receive the results of actions started
     * from anywhere.
     */
    public static final SongActionCore instance = new SongActionCore();

    /**
     * Null and duplicate listeners are ignored, so adding the same listener twice still gives one
     * callback per event.
     */
    public final void addListener(SongActionListener listener){
        if (listener == null || listeners.contains(listener)){
            return;
        }
        listeners.add(listener);
    }

    /**
     * Removes by equals. Removing a listener that was never added does nothing.
     */
    public final void removeListener(SongActionListener listener){
        if (listener == null){
            return;
        }
        listeners.remove(listener);
    }
    /****************评论**************/
    /** 1. 评论 */
    public final void addComment(int usid, int scId, String content, int touid){
        // First stage: if fetchWordsList reports has as true, listeners get a failure and no
        // request is sent. Otherwise fetchWordsText supplies content1, and that text, not the
        // original content, is what gets posted.
        WordsUtils.fetchWordsList(content, (text, has) -> {
            if (has) {
                for (SongActionListener listener : listeners){
                    // This early failure passes a null CommentAddRes and shows no toast, unlike
                    // the network-failure path below.
                    listener.onCommentAdded(false, usid, null);
                }
            } else {
                WordsUtils.fetchWordsText(text, (content1, has1) -> {
                    HashMap<String, Object> requestMap = ApiUtils.createRequestMap("comment.addComment");
                    // The int ids are widened and stored as Long values, not Integer, in the
                    // request map. The same is done in every request here.
                    requestMap.put("usid", (long) usid);
                    requestMap.put("sc_id", (long) scId);
                    requestMap.put("content", content1);
                    requestMap.put("touid", (long) touid);

                    HttpsUtils.postWithCallback(requestMap, new OnHttpsListener<BaseRes<CommentAddRes>>() {
                        @Override
                        public void onFailure(int requestCode, String message, int status, Object extra) {
                            for (SongActionListener listener : listeners){
                                listener.onCommentAdded(false, usid, null);
                            }
                            // The toast is built from the application instance and a string
                            // resource, so no activity reference is needed.
                            RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.comment_failed));
                        }

                        @Override
                        public void onResult(int requestCode, BaseRes<CommentAddRes> res, int status, Object extra) {
                            // Any onResult counts as success, and res.response_data is handed to
                            // listeners without being checked.
                            for (SongActionListener listener : listeners){
                                listener.onCommentAdded(true, usid, res.response_data);
                            }
                            RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.comment_successful));
                        }
                    });
                    return null;
                });
            }
            return null;
        });
    }
    /** 2. 删除评论 */
    public final void deleteComment(int usid, int scId){
        // No text filtering applies here. Listeners receive usid and scId back along with the
        // success flag.
        HashMap<String, Object> requestMap = ApiUtils.createRequestMap("comment.delMyComment");
        requestMap.put("usid", (long) usid);
        requestMap.put("sc_id", (long) scId);

        HttpsUtils.postWithCallback(requestMap, new OnHttpsListener<BaseRes<Object>>() {
            @Override
            public void onFailure(int requestCode, String message, int status, Object extra) {
                for (SongActionListener listener : listeners){
                    listener.onCommentDeleted(usid, scId, false);
                }
            }

            @Override
            public void onResult(int requestCode, BaseRes<Object> res, int status, Object extra) {
                for (SongActionListener listener : listeners){
                    listener.onCommentDeleted(usid, scId, true);
                }
                // Only success shows a toast. A failure is reported to listeners alone.
                RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.deleted_success));
            }
        });
    }
    /** 3. 点赞 */
    public final void praiseComment(int usid, int scId){
        // Liking a comment reports failure to listeners only in onFailure. A result is treated as
        // success only after the response body checks below.
        HashMap<String, Object> requestMap = ApiUtils.createRequestMap("comment.praiseComment");
        requestMap.put("usid", (long) usid);
        requestMap.put("sc_id", (long) scId);

        HttpsUtils.postWithCallback(requestMap, new OnHttpsListener<BaseRes<BaseOkRes>>() {
            @Override
            public void onFailure(int requestCode, String message, int status, Object extra) {
                for (SongActionListener listener : listeners){
                    listener.onCommentPraised(usid, scId, false);
                }
            }

            @Override
            public void onResult(int requestCode, BaseRes<BaseOkRes> res, int status, Object extra) {
                BaseOkRes response_data = res.response_data;
                // If response_data is null or resOk() is false, no listener is called at all,
                // neither with true nor with false, so a UI waiting on the callback stays
                // unchanged.
                if (response_data != null && response_data.resOk()){
                    for (SongActionListener listener : listeners){
                        listener.onCommentPraised(usid, scId, true);
                    }
                }
            }
        });
    }
    /** 4. 取消点赞评论 */
    public final void unpraiseComment(int usid, int scId){
        HashMap<String, Object> requestMap = ApiUtils.createRequestMap("comment.unpraiseComment");
        requestMap.put("usid", (long) usid);
        requestMap.put("sc_id", (long) scId);

        HttpsUtils.postWithCallback(requestMap, new OnHttpsListener<BaseRes<BaseOkRes>>() {
            @Override
            public void onFailure(int requestCode, String message, int status, Object extra) {
                for (SongActionListener listener : listeners){
                    listener.onCommentUnpraised(usid, scId, false);
                }
            }

            @Override
            public void onResult(int requestCode, BaseRes<BaseOkRes> res, int status, Object extra) {
                BaseOkRes response_data = res.response_data;
                // This works like praiseComment: a body that is missing or not OK produces no
                // callback.
                if (response_data != null && response_data.resOk()){
                    for (SongActionListener listener : listeners){
                        listener.onCommentUnpraised(usid, scId, true);
                    }
                }
            }
        });
    }

    /****************瓶子**************/
    /** 1. 点赞瓶子 */
    public final void likeBottle(int usid, int usUid){
        // Unlike the comment praise calls, every onResult here counts as success without looking
        // at the response body.
        HashMap<String, Object> requestMap = ApiUtils.createRequestMap("bottle.likeBottle");
        requestMap.put("usid", (long) usid);
        requestMap.put("us_uid", (long) usUid);

        HttpsUtils.postWithCallback(requestMap, new OnHttpsListener<BaseRes<Object>>() {
            @Override
            public void onFailure(int requestCode, String message, int status, Object extra) {
                for (SongActionListener listener : listeners){
                    listener.onBottleLiked(usid, usUid, false);
                }
            }

            @Override
            public void onResult(int requestCode, BaseRes<Object> res, int status, Object extra) {
                for (SongActionListener listener : listeners){
                    listener.onBottleLiked(usid, usUid, true);
                }
            }
        });
    }
    /** 2. 取消点赞瓶子 */
    public final void unlikeBottle(int usid, int usUid){
        // This mirrors likeBottle with the bottle.unlikeBottle method. Any result is a success and
        // onFailure is a failure.
        HashMap<String, Object> requestMap = ApiUtils.createRequestMap("bottle.unlikeBottle");
        requestMap.put("usid", (long) usid);
        requestMap.put("us_uid", (long) usUid);

        HttpsUtils.postWithCallback(requestMap, new OnHttpsListener<BaseRes<Object>>() {
            @Override
            public void onFailure(int requestCode, String message, int status, Object extra) {
                for (SongActionListener listener : listeners){
                    listener.onBottleUnliked(usid, usUid, false);
                }
            }

            @Override
            public void onResult(int requestCode, BaseRes<Object> res, int status, Object extra) {
                for (SongActionListener listener : listeners){
                    listener.onBottleUnliked(usid, usUid, true);
                }
            }
        });
    }


    /**
     * The argument order differs between callbacks: onCommentAdded takes the success flag first,
     * while the other five take it last.
     */
    public interface SongActionListener {

        void onCommentAdded(boolean success, int usid, CommentAddRes addRes);

        void onCommentDeleted(int usid, int scId, boolean success);

        void onCommentPraised(int usid, int scId, boolean success);

        void onCommentUnpraised(int usid, int scId, boolean success);

        /** 点赞 瓶子 */
        void onBottleLiked(int usid, int usUid, boolean success);

        /** 取消点赞 瓶子 */
        void onBottleUnliked(int usid, int usUid, boolean success);
    }
}
