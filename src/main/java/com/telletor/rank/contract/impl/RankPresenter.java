/*
 * Loads one page of a user ranking over HTTP, choosing the API method from rankType, and splits
 * the first page into a top-three header and the remaining list for the view. pageStart is the
 * state shared between calls: each successful page moves it to the offset for the next load-more,
 * while a refresh always asks for offset 0. The offset sent also serves as the request code, and
 * results whose code differs from it are dropped.
 */
package com.telletor.rank.contract.impl;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.telletor.base.ui.BasePresenter;
import com.telletor.rank.contract.RankContract;
import com.telletor.rank.entity.RankRes;
import com.telletor.rank.entity.RankUserInfo;
import com.telletor.rank.entity.SingRankRes;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankPresenter extends BasePresenter<RankContract.IView> implements RankContract.IPresenter {
    public final int targetId;
    public final int rankType;
    /**
     * Offset sent by the next load-more; it changes only after a successful parse.
     */
    public int pageStart = 0;

    private final MutableLiveData<String> data = new MutableLiveData<>();

    public RankPresenter(int rankType, int targetId) {
        this.targetId = targetId;
        this.rankType = rankType;
    }

    @Override
    public void loadData(boolean isLoadMore) {
        // A refresh ignores pageStart so the ranking restarts from its first entry.
        final int requestStart = isLoadMore ? pageStart : 0;
        HashMap<String, Object> params;
        // rankType 1 requests the gift-sender ranking and every other value the charm ranking;
        // targetId goes into the type parameter in both cases.
        if (rankType == 1) {
            params = ApiUtils.createRequestMap("room.getSendGiftRank");
            params.put("type", targetId);
            params.put("start", requestStart);
        } else {
            params = ApiUtils.createRequestMap("room.getUserCharmRank");
            params.put("type", targetId);
            params.put("start", requestStart);
        }

        // Passing the offset as the request code lets the callback match the result to the request
        // that produced it.
        HttpsUtils.postWithCode(Constants.indexUrl, params, requestStart, new HttpsUtils.OnHttpsRequestListener() {
            @Override
            public void onResult(int entity, Object response, int requestCode, Object data) {
                String json = (String) response;
                // Skips a result whose request code differs from the offset this call sent.
                if (requestStart != requestCode) return;
                view.showEmpty();
                if (entity != 200) {
                    view.showErrorTip("");
                    return;
                }

                // rankType 3 parses a SingRankRes with a users list instead of ranklist, but the
                // page is then handled the same way.
                if (rankType == 3) {
                    BaseRes<SingRankRes> res = JsonParser.parseFromStringWithType(json, new TypeToken<BaseRes<SingRankRes>>() {
                    }.getType());
                    if (res != null && res.isSuccess()) {
                        // Example: a load-more from offset 20 that returns 15 users sets pageStart
                        // to 35.
                        pageStart = requestStart + res.response_data.users.size();//记录下次请求的偏移量

                        ArrayList<RankUserInfo> source = new ArrayList<>(res.response_data.users);
                        //第一页则解析前三名
                        if (requestStart == 0) {
                            // With more than three entries the first three become the header; with
                            // three or fewer all of them do, and the first page's list is left
                            // empty.
                            List<RankUserInfo> topUsers = res.response_data.users.size() > 3 ? res.response_data.users.subList(0, 3) : res.response_data.users;
                            view.showTopUsers(topUsers);
                            //移除列表中的前三名
                            source.removeAll(topUsers);
                        }

                        view.showRankList(source, res.response_data.myself, requestStart);
                    } else if (res != null && !TextUtils.isEmpty(res.getErrorMessage())) {
                        view.showErrorTip(res.getErrorMessage());
                    }
                } else {
                    BaseRes<RankRes<RankUserInfo>> res = JsonParser.parseFromStringWithType(json, new TypeToken<BaseRes<RankRes<RankUserInfo>>>() {
                    }.getType());
                    if (res != null && res.isSuccess()) {
                        pageStart = requestStart + res.response_data.ranklist.size();//记录下次请求的偏移量

                        ArrayList<RankUserInfo> source = new ArrayList<>(res.response_data.ranklist);
                        //第一页则解析前三名
                        if (requestStart == 0) {
                            // source is a separate copy, so removing the header entries from it
                            // leaves the parsed list and this subList unchanged.
                            List<RankUserInfo> topUsers = res.response_data.ranklist.size() > 3 ? res.response_data.ranklist.subList(0, 3) : res.response_data.ranklist;
                            view.showTopUsers(topUsers);
                            //移除列表中的前三名
                            source.removeAll(topUsers);
                        }
                        view.showRankList(source, res.response_data.myself, requestStart);
                    } else if (res != null && !TextUtils.isEmpty(res.getErrorMessage())) {
                        view.showErrorTip(res.getErrorMessage());
                    }
                }

            }
        });

    }
}
