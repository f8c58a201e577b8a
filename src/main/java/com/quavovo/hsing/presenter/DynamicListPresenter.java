/*
 * Builds a paged feed of DynamicItem for one of several feed kinds and keeps it in the inherited
 * LiveData list. loadDatas picks the endpoint by type and sends the request. onTransformRes edits
 * the parsed page before onResult hands it to onLoadSuccess, which appends it and advances the
 * inherited start offset. For type 111 on a non-refresh load, a second request checks for a new
 * user and builds a client-side card (clientType 1), either inserting it into the list or parking
 * it in pendingItem for the next page. Both paths hold the datas lock while touching pendingItem
 * and the list.
 */
package com.quavovo.hsing.presenter;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.telletor.ar.R;
import com.telletor.base.ui.BaseLoadMoreView;
import com.telletor.base.BaseLoadMorePresenter;
import com.telletor.base.ui.fragment.BaseLoadMoreFragment;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.Moment;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicListPresenter extends BaseLoadMorePresenter<DynamicItem> {

    /**
     * Feed kind: it chooses the endpoint in loadDatas and, for 111 and 444, whether an empty first
     * page shows a toast.
     */
    public final int type;
    /**
     * Topic id, sent as tpid only when type is 444.
     */
    public final int topicId;
    /**
     * New-user card waiting for a page. The hasHistory reply sets it when no page is loaded yet
     * (list null or start 0), and the next matching non-refresh page reply takes and clears it. It
     * is read and written under the datas lock.
     */
    public DynamicItem pendingItem;

    /**
     * Server cursors for the recommended feed: reset when start is 0, sent with moment.recomV3 and
     * replaced from each matching successful reply. Types 222, 333 and 444 replace the map, so
     * only the recomV3 request carries them.
     */
    public int nextNormalIndex;
    public int nextPriorityIndex;

    public DynamicListPresenter(int type, int topicId) {
        this.type = type;
        this.topicId = topicId;
    }

    @Override
    public final void loadDatas(boolean isRefresh, int start) {
        // Restarting at offset 0 also restarts the cursors, so the server begins the sequence
        // again instead of continuing it.
        if (start == 0) {
            nextNormalIndex = 0;
            nextPriorityIndex = 0;
        }
        int nni = nextNormalIndex;
        int npi = nextPriorityIndex;
        HashMap<String, Object> map = ApiUtils.createRequestMap("moment.recomV3");
        map.put("start", start);
        map.put("page", start);
        map.put("next_normal_index", nni);
        map.put("next_priority_index", npi);
        // The follow feed pages by the usid of the last item shown rather than by offset. lastId
        // stays 0 on the first page or an empty list, and then no last_usid is sent.
        List<DynamicItem> items = datas.getValue();
        int lastId = 0;
        if (start > 0 && items != null && items.size() > 0) {
            lastId = items.get(items.size()-1).getUsid();
        }
        // 111 recommended, 222 followed, 333 songs, 444 topic
        switch (type) {
            case 222:
                map = ApiUtils.createRequestMap("moment.follow");
                if (lastId != 0) {
                    map.put("last_usid", lastId);
                }
                break;
            case 333:
                map = ApiUtils.createRequestMap("moment.song");
                map.put("start", start);
                break;
            case 444:
                map = ApiUtils.createRequestMap("moment.topic");
                map.put("start", start);
                map.put("tpid", topicId);
                break;
            case 111:
                // Only non-refresh loads ask moment.hasHistory, and its reply races the page
                // request below, so the card may be built before or after the page lands. Clearing
                // pendingItem first drops any card left from an earlier load.
                if(!isRefresh) {
                    pendingItem = null;
                    HttpsUtils.getWithListener(ApiUtils.createRequestMap("moment.hasHistory"), new OnHttpsListener<String>() {
                        @Override
                        public String onTransformRes(Response response) throws InterruptedException, JSONException {
                            String resString = (String) super.onTransformRes(response);
                            JSONObject jResData = new JSONObject(resString).optJSONObject("response_data");
                            pendingItem = null;
                            // A card is built only when response_data has newUser true; otherwise
                            // pendingItem stays null and the list is untouched.
                            if (jResData != null && jResData.optBoolean("newUser")) {
                                DynamicItem userInfo = new DynamicItem();
                                userInfo.clientType = 1;
                                // photoList is shared by reference with the card, so the path
                                // added later on the main thread shows up in the card without
                                // rebuilding it.
                                final List<String> photoList = new ArrayList<>();
                                userInfo.setPhoto(photoList);
                                String photo = jResData.optString("photo");
                                if (!Utils.isBlank(photo)) {
                                    // The download runs on the long-task pool because
                                    // submit().get() blocks until Glide finishes; any failure is
                                    // logged and leaves the photo list empty.
                                    ThreadPool.getInstance().executeLong(new Runnable() {
                                        @Override
                                        public void run() {
                                            File imgFile;
                                            if (photo != null) {
                                                try {
                                                    imgFile = Glide.with(ArbChatApplication.instance).download(photo).submit().get();
                                                } catch (ExecutionException e) {
                                                    LogUtil.errorWithThrowable("GlideLoader", photo, e);
                                                    imgFile = null;
                                                } catch (InterruptedException e) {
                                                    LogUtil.errorWithThrowable("GlideLoader", photo, e);
                                                    imgFile = null;
                                                } catch (Throwable e) {
                                                    LogUtil.errorWithThrowable("GlideLoader", photo, e);
                                                    imgFile = null;
                                                }
                                            } else {
                                                imgFile = null;
                                            }
                                            if (imgFile != null) {
                                                try {
                                                    final String path = imgFile.getCanonicalPath();
                                                    // The path is added and the LiveData re-set on the
                                                    // main looper so observers redraw with the photo. If
                                                    // the list is still null nothing is re-emitted, but
                                                    // the card keeps the path.
                                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            photoList.add(path);
                                                            List<DynamicItem> cur = DynamicListPresenter.this.datas.getValue();
                                                            if (cur != null) {
                                                                DynamicListPresenter.this.datas.setValue(cur);
                                                            }
                                                        }
                                                    });
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                                int tpid = jResData.optInt("tpid");
                                if (tpid > 0) {
                                    DynamicItem.TpinfoBean tpinfoBean = new DynamicItem.TpinfoBean();
                                    tpinfoBean.setId(tpid);
                                    tpinfoBean.setName(jResData.optString("tname"));
                                    userInfo.setTpinfo(tpinfoBean);
                                }
                                synchronized (datas) {
                                    pendingItem = null;
                                    List<DynamicItem> datas = DynamicListPresenter.this.datas.getValue();
                                    // With no page yet, the card is parked for the page reply to
                                    // place; otherwise it goes in now. With 25 items it lands at
                                    // index 10 as the 11th item, with 6 it is appended, and an
                                    // empty list gets it as its only item. The clientType check at
                                    // the slot skips the insert when a card is already there.
                                    if (datas == null || DynamicListPresenter.this.start == 0) {
                                        pendingItem = userInfo;
                                    } else {
                                        if (datas.size() > 10) {
                                            if (datas.get(10).clientType != 1)
                                                datas.add(10, userInfo);
                                        } else if (datas.isEmpty()) {
                                            datas.add(userInfo);
                                        } else {
                                            if (datas.get(datas.size() - 1).clientType != 1)
                                                datas.add(userInfo);
                                        }
                                        DynamicListPresenter.this.datas.postValue(datas);
                                    }
                                }
                            }
                            return resString;
                        }

                        @Override
                        public void onResult(int code, String res, int start, Object tag) {}

                        @Override
                        public void onFailure(int code, String msg, int start, Object tag) {}
                    });
                }
                break;
        }
        // A null response_data becomes an empty list, which onLoadSuccess treats as the end of the
        // feed.
        HttpsUtils.postWithListener(map, start, new OnHttpsListener<BaseRes<Moment>>() {
            @Override
            public void onResult(int code, BaseRes<Moment> res, int start, Object tag) {
                List<DynamicItem> dynamicList = (
                        res.response_data == null ? new ArrayList<DynamicItem>() : res.response_data.getUsers()
                );
                onLoadSuccess(isRefresh, start, dynamicList);
            }

            @Override
            public BaseRes<Moment> onTransformRes(Response response) throws InterruptedException, JSONException {
                BaseRes<Moment> res = (BaseRes<Moment>) super.onTransformRes(response);
                // Edits apply only while the presenter's start still equals this request's start.
                // A reply for a page the presenter has moved past is returned untouched, and
                // onLoadSuccess drops it later.
                if (start == DynamicListPresenter.this.start) {
                    if (res.isSuccess() && res.response_data != null && res.response_data.getUsers() != null) {
                        List<DynamicItem> list = res.response_data.getUsers();
                        // On refresh past the first page, items already in the list are dropped
                        // from the page by equality, so they do not appear twice.
                        if (isRefresh) {
                            List<DynamicItem> list2 = new ArrayList<>();
                            List<DynamicItem> curData = DynamicListPresenter.this.datas.getValue();
                            if (start > 0 && curData != null && curData.size() > 0) {
                                for (int i = 0; i < list.size(); i++) {
                                    if (!curData.contains(list.get(i)))
                                        list2.add(list.get(i));
                                }
                                list.clear();
                                list.addAll(list2);
                            }
                        } else {
                            // A non-refresh page takes any parked card: at index 10 if the page
                            // has at least 10 items (20 items gives the 11th of 21), otherwise at
                            // the end. Clearing pendingItem under the lock stops the hasHistory
                            // reply and this page from both placing it.
                            synchronized (datas) {
                                DynamicItem userInfo = pendingItem;
                                pendingItem = null;
                                if (userInfo != null) {
                                    if (list.size() >= 10) {
                                        list.add(10, userInfo);
                                    } else {
                                        list.add(userInfo);
                                    }
                                }
                            }
                        }
                    }
                    if (res.isSuccess() && res.response_data != null) {
                        nextNormalIndex = res.response_data.getNext_normal_index();
                        nextPriorityIndex = res.response_data.getNext_priority_index();
                    }
                }
                return res;
            }

            @Override
            public void onFailure(int code, String msg, int reqStart, Object tag) {
                DynamicListPresenter.this.onLoadFail(isRefresh, start, code, msg);
            }
        });
    }

    /**
     * Replies whose page offset no longer matches start are dropped, so a late answer for an old
     * page is never appended after a newer one. An empty or null page shows the load-more error
     * when requireClear is set. Otherwise it shows the network error, after a no-more toast if
     * page 0 of feed 111 or 444 is empty while the fragment is visible.
     */
    @Override
    public final void onLoadSuccess(boolean requireClear, int pageIdx, List<DynamicItem> items) {
        if (start != pageIdx) {
            return;
        }
        boolean isReachEnd = items == null || items.isEmpty();
        MutableLiveData<List<DynamicItem>> liveData = datas;
        List<DynamicItem> existData = liveData.getValue();
        if (isReachEnd) {
            // 上拉加载数据
            if(requireClear) {
                view.showLoadMoreError();
            } else {
                if (pageIdx == 0 && ((BaseLoadMoreFragment) view).isVisibleToUser() && (type == 111 || type == 444)) {
                    RCToast.showToast(ArbChatApplication.instance, null, null, ArbChatApplication.getResString(R.string.no_more_recom));
                }
                view.showNetworkError();
            }
        } else {
            // start grows by the page size, so start 0 with 20 items becomes 20, the offset the
            // next load asks for. Page 0 replaces the old list and later pages are appended;
            // setValue re-emits the same list object.
            synchronized (datas) {
                existData = liveData.getValue();
                start += items.size();
                if (existData == null) {
                    existData = new ArrayList<>();
                }
                if (pageIdx == 0) {
                    // 清除数据
                    existData.clear();
                }
                existData.addAll(items);
                liveData.setValue(existData);
            }
        }
    }
}
