/*
 * Keeps the paged comment list for one usid and patches it in place from SongActionCore events
 * instead of reloading. The constructor registers it as a listener and destroy removes it, so the
 * two must be paired. Added replies, deletions and praise changes edit the CommentInfo objects
 * held in datas. Observers are then signalled through datas, commentListChanged or updatedComment,
 * depending on the event. loadDatas fetches top-level pages, and loadSubComments grows one
 * comment's reply list, using the reply count as the request tag to detect edits made while the
 * request was in flight.
 */
package com.telletor.dynamic.contract;

import androidx.lifecycle.MutableLiveData;

import com.telletor.base.BaseLoadMorePresenter;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;
import com.telletor.dynamic.entity.CommentInfo;
import com.telletor.dynamic.entity.SubCommentInfo;
import com.telletor.dynamic.entity.SubCommentRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CommentPresenter extends BaseLoadMorePresenter<CommentInfo> implements SongActionCore.SongActionListener {
    /**
     * Events carrying a different usid are ignored, and this value is sent as the usid field of
     * every request.
     */
    public final int usid;

    /**
     * Emits a single comment after its praise flag and count were changed in place, so a view can
     * refresh just that row.
     */
    public final MutableLiveData<CommentInfo> updatedComment = new MutableLiveData<>();
    /**
     * 评论列表是否有变化
     */
    public final MutableLiveData<Boolean> commentListChanged = new MutableLiveData<>();

    public CommentPresenter(int usid) {
        this.usid = usid;
        SongActionCore.instance.addListener(this);
    }

    @Override
    public final void onCommentAdded(boolean isSuccess, int usid, CommentAddRes res) {
        if (isSuccess && res != null && usid == this.usid) {
            List<CommentInfo> list = datas.getValue();
            // With no list loaded yet there is nothing to patch, so paging restarts at 0 and the
            // first page is fetched instead.
            if (list == null) {
                start = 0;
                loadDatas(false, 0);
                return;
            }
            if (res.to_sc_id > 0) {
                //是回复某个评论
                for (CommentInfo info : list) {
                    if (info.id == res.to_sc_id) {
                        List<SubCommentInfo> subCommentInfos = info.ccList;
                        if (subCommentInfos == null) {
                            subCommentInfos = new ArrayList<>();
                            info.ccList = subCommentInfos;
                        }
                        // The reply goes to the front. For example, 3 shown replies become 4 and
                        // the last one is removed, leaving 3, while sc_comments still counts the
                        // full total.
                        subCommentInfos.add(0, SubCommentInfo.toInfo(res));
                        //子评论只保留最近的3条
                        if (subCommentInfos.size() > 3) {
                            subCommentInfos.remove(subCommentInfos.size() - 1);
                        }
                        info.sc_comments++;
                        break;
                    }
                }
                // Re-posted even when no parent matched, so observers redraw from the same list
                // object.
                datas.postValue(datas.getValue());
            } else {
                //是原创的评论
                list.add(0, CommentInfo.toInfo(res));
                commentListChanged.setValue(true);
            }
        }
    }

    @Override
    public final void onCommentDeleted(int usid, int commentId, boolean isSuccess) {
        List<CommentInfo> list = datas.getValue();
        // Only the first comment matching both the event usid and commentId is removed.
        if (isSuccess && usid == this.usid && list != null) {
            //从当前瓶子的评论列表中删除
            Iterator<CommentInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                CommentInfo info = iterator.next();
                if (info.sc_usid == usid && info.id == commentId) {
                    iterator.remove();
                    commentListChanged.setValue(false);
                    break;
                }
            }
        }
    }

    @Override
    public final void onCommentPraised(int usid, int commentId, boolean isSuccess) {
        if (isSuccess && usid == this.usid) {
            List<CommentInfo> list = datas.getValue();
            if (list == null) {
                return;
            }
            for (CommentInfo info : list) {
                if (info.sc_usid == usid && info.id == commentId) {
                    // Praise state is edited on the shared CommentInfo object, which is then
                    // handed to updatedComment.
                    info.is_praise = 1;
                    info.sc_praise++;
                    updatedComment.setValue(info);
                    break;
                }
            }
        }
    }

    @Override
    public final void onCommentUnpraised(int usid, int commentId, boolean isSuccess) {
        if (isSuccess && usid == this.usid) {
            List<CommentInfo> list = datas.getValue();
            if (list == null) {
                return;
            }
            for (CommentInfo info : list) {
                if (info.sc_usid == usid && info.id == commentId) {
                    info.is_praise = 0;
                    info.sc_praise--;
                    updatedComment.setValue(info);
                    break;
                }
            }
        }
    }

    @Override
    public final void onBottleLiked(int usid, int uid, boolean isSuccess) {

    }

    @Override
    public final void onBottleUnliked(int usid, int uid, boolean isSuccess) {

    }

    @Override
    public final void loadDatas(final boolean isRefresh, final int page) {
        long usid = this.usid;
        HashMap map = ApiUtils.createRequestMap("comment.bottleCommentList");
        map.put("usid", usid);
        map.put("start", page);
        // The page is passed as the request tag and comes back as the onResult page given to
        // onLoadSuccess; onFailure uses the page captured from this call.
        HttpsUtils.postWithListener(map, page, new OnHttpsListener<BaseRes<List<CommentInfo>>>() {
            @Override
            public void onResult(int code, BaseRes<List<CommentInfo>> result, int page, Object o) {
                List<CommentInfo> list = result.response_data;
                onLoadSuccess(isRefresh, page, list);
            }

            @Override
            public void onFailure(int code, String message, int requestPage, Object o) {
                onLoadFail(isRefresh, page, code, message);
            }
        });
    }

    public final void loadSubComments(final CommentInfo info) {
        // info.ccList must be non-null, since its size is read before any request is made.
        int size = info.ccList.size();
        long usid = this.usid;
        long scId = info.id;
        int start = info.ccList.size();
        // Batch size grows with the replies already shown: 0 to 3 asks for 3, 4 to 6 for 5, and
        // more than 6 for 10. For example, 5 shown requests 5 replies starting at offset 5.
        int count = size > 3 ? (size > 6 ? 10 : 5) : 3;
        HashMap map = ApiUtils.createRequestMap("comment.commentCommentList");
        map.put("usid", usid);
        map.put("sc_id", scId);
        map.put("start", start);
        map.put("get_count", count);
        // The current reply count is the tag, returned as page in onResult for the staleness
        // check.
        HttpsUtils.postWithListener(map, info.ccList.size(), new OnHttpsListener<BaseRes<SubCommentRes>>() {
            @Override
            public void onResult(int code, BaseRes<SubCommentRes> result, int page, Object o) {
                try {
                    if (result.response_data.ccList.size() > 0) {
                        if (info.ccList.size() != page) {
                            //说明其间有变化过，中断更新
                            return;
                        }
                        // New replies go after those already shown, then datas is set to its own
                        // list to notify observers.
                        info.ccList.addAll(result.response_data.ccList);
                        datas.setValue(datas.getValue());
                    }
                } catch (Exception e) {
                    // Any exception while reading the response, such as a null response_data, is
                    // printed and otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, int page, Object o) {

            }
        });
    }

    @Override
    public final void destroy() {
        // Pairs with the registration made in the constructor.
        SongActionCore.instance.removeListener(this);
    }
}
