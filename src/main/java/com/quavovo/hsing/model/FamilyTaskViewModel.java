/*
 * Fetches family task data from the server and publishes it through LiveData fields. loadDatas
 * fetches tasks once, gives each row a background position, appends two fixed gift rows and hands
 * the list to the base load-more class. The other three methods each send one request and post
 * only successful, non-null results. Failures are silent except for two getTaskBox codes. Values
 * arrive through postValue, so observers receive them on the main thread, and quick repeated posts
 * may collapse into the last one.
 */
package com.quavovo.hsing.model;

import androidx.lifecycle.MutableLiveData;

import com.telletor.ar.R;
import com.telletor.base.BaseLoadMoreViewModel;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;

import java.util.HashMap;
import java.util.List;

import unnamed.UiHelpersKt;

public class FamilyTaskViewModel extends BaseLoadMoreViewModel<FamilyTaskItem> {

    /**
     * Posted by loadDatas from the task list's finish_all value, after the list itself has been
     * delivered.
     */
    public MutableLiveData<Integer> mFinishAll = new MutableLiveData<>();
    /**
     * Holds the family wallet balance from getFamilyWalletInfo, narrowed to int.
     */
    public MutableLiveData<Integer> mFamilyBalance = new MutableLiveData<>();
    public MutableLiveData<List<TaskRewardItem>> mTaskBoxList = new MutableLiveData<>();
    /**
     * Set only when getTaskBox succeeds with data. mTaskBoxStatu is posted in that case and also
     * on code 10002.
     */
    public MutableLiveData<TaskBox> mTaskBox = new MutableLiveData<>();
    public MutableLiveData<TaskBoxStatu> mTaskBoxStatu = new MutableLiveData<>();

    public void getFamilyWalletInfo() {
        HashMap<String, Object> getObjectMap = ApiUtils.createRequestMap("Action/Family.getFamilyWalletInfo");
        HttpsUtils.postWithCode(Constants.INDEX_URL, getObjectMap, 0, new OnHttpsListener<BaseRes<MyJewelInfo>>() {
            @Override
            public void onResult(int code, BaseRes<MyJewelInfo> result, int responseId, Object object) {
                if (result.isSuccess()) {
                    MyJewelInfo res = result.response_data;
                    if (res != null) {
                        mFamilyBalance.postValue((int) res.getBalance());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int responseId, Object object) {

            }
        });
    }

    /**
     * Requests the box for one level; level is final so the callbacks can use it. On success it
     * posts the box, posts a hasGot status for that level and reports a success event.
     */
    public void getTaskBox(final int level) {
        HashMap<String, Object> getObjectMap = ApiUtils.createRequestMap("Action/Family.getTaskBox");
        getObjectMap.put("level", level);
        HttpsUtils.postWithCode(Constants.INDEX_URL, getObjectMap, 0, new OnHttpsListener<BaseRes<TaskBox>>() {
            @Override
            public void onResult(int code, BaseRes<TaskBox> result, int responseId, Object object) {
                if (result.isSuccess()) {
                    TaskBox res = result.response_data;
                    if (res != null) {
                        mTaskBox.postValue(res);
                        TaskBoxStatu taskBoxStatu = new TaskBoxStatu();
                        taskBoxStatu.setLevel(level);
                        taskBoxStatu.setHasGot(true);
                        // This status matches the one posted on code 10002, so observers of
                        // mTaskBoxStatu alone cannot tell a success from that failure.
                        mTaskBoxStatu.postValue(taskBoxStatu);
                        SensorsReport.Builder builder = new SensorsReport.Builder("app_family_treasure");
                        builder.put("treasure_level", level + "");
                        UiHelpersKt.reportEvent(builder, "click_status", "抽取成功");
                    }
                }
            }

            @Override
            public void onFailure(final int code, String msg, int responseId, Object object) {
                // Code 10001 only reports a failure event and changes no LiveData. Code 10002
                // reports a different failure and also marks the level as got. Any other code is
                // ignored.
                if (code == 10001) {
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_family_treasure");
                    builder.put("treasure_level", level + "");
                    UiHelpersKt.reportEvent(builder, "click_status", "抽取失败-未完成任务");
                } else if (code == 10002) {
                    TaskBoxStatu taskBoxStatu = new TaskBoxStatu();
                    taskBoxStatu.setLevel(level);
                    taskBoxStatu.setHasGot(true);
                    mTaskBoxStatu.postValue(taskBoxStatu);
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_family_treasure");
                    builder.put("treasure_level", level + "");
                    UiHelpersKt.reportEvent(builder, "click_status", "抽取失败-奖励份数不足");
                }
            }
        });
    }

    /**
     * Posts whatever the response's getList returns, null included.
     */
    public void getTaskBoxList() {
        HashMap<String, Object> getObjectMap = ApiUtils.createRequestMap("Action/Family.getTaskBoxList");
        HttpsUtils.postWithCode(Constants.INDEX_URL, getObjectMap, 0, new OnHttpsListener<BaseRes<TaskBoxList>>() {
            @Override
            public void onResult(int code, BaseRes<TaskBoxList> result, int responseId, Object object) {
                if (result.isSuccess()) {
                    TaskBoxList res = result.response_data;
                    if (res != null) {
                        mTaskBoxList.postValue(res.getList());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, int responseId, Object object) {

            }
        });
    }

    @Override
    public void loadDatas(final boolean isLoadmore, final int pageIndex) {
        // Load-more never reaches the network: it reports success at once with null data for the
        // requested page, so only the first load fetches tasks.
        if (isLoadmore) {
            onLoadSuccess(true, pageIndex, null);
        } else {
            HashMap<String, Object> getObjectMap = ApiUtils.createRequestMap("Action/Family.getTaskList");
            HttpsUtils.getWithCallback(Constants.INDEX_URL, getObjectMap, new OnHttpsListener<BaseRes<TaskList>>() {
                @Override
                public void onResult(int code, BaseRes<TaskList> result, int responseId, Object object) {
                    if (result.isSuccess()) {
                        // If the body or its list is missing, the whole block is skipped and
                        // neither onLoadSuccess nor mFinishAll receives anything.
                        if (result.response_data != null && result.response_data.getList() != null) {
                            // Rows not yet signed in are grouped by bg. The first gets 1, and each
                            // later one gets 2 if it is the last element of the server list,
                            // otherwise 3. For example, [signed-in, A, B, C] gives A=1, B=3, C=2.
                            // A single unsigned row that is also last still gets 1, and if the
                            // last element is signed in, no row gets 2. Signed-in rows keep bg 0
                            // and only have their content replaced.
                            boolean isFirstNew = true;
                            List<FamilyTaskItem> res = result.response_data.getList();
                            for (int i = 0; i < res.size(); i++) {
                                FamilyTaskItem item = res.get(i);
                                if (!item.isSignIn()) {
                                    if (isFirstNew) {
                                        item.setBg(1);
                                        isFirstNew = false;
                                    } else {
                                        if (i == res.size() - 1) {
                                            item.setBg(2);
                                        } else {
                                            item.setBg(3);
                                        }
                                    }
                                } else {
                                    item.setContent(ArbChatApplication.getResString(R.string.family_signin_content));
                                }
                            }
                            // The two fixed rows are added after the loop, so the last-index check
                            // above never counts them. They form their own top and bottom pair
                            // with total_num 1. The response's list is changed in place, so it
                            // must accept add.
                            FamilyTaskItem taskItem = new FamilyTaskItem();
                            taskItem.setGetGift(true);
                            taskItem.setTotal_num(1);
                            taskItem.setBg(1);
                            taskItem.setContent(ArbChatApplication.getResString(R.string.family_get_gift));
                            res.add(taskItem);
                            FamilyTaskItem taskItem2 = new FamilyTaskItem();
                            taskItem2.setReceiveGift(true);
                            taskItem2.setTotal_num(1);
                            taskItem2.setBg(2);
                            taskItem2.setContent(ArbChatApplication.getResString(R.string.family_receive_gifts));
                            res.add(taskItem2);

                            onLoadSuccess(isLoadmore, responseId, res);
                            mFinishAll.postValue(result.response_data.getFinish_all());
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg, int responseId, Object object) {

                }
            });
        }

    }
}
