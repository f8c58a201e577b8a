/*
 * Lets the user search rooms by keyword, page through the results and keep a local search history.
 * A search starts from the toolbar field's IME search action, and onLoadMore asks for later pages
 * with lastKeyword; both go through searchRooms, which sends a GET with request code 5 and the
 * offset start. onResult parses the rlist array into KRoom objects and appends them to roomList,
 * which the adapter shares, then shows or hides the empty-state layout. Tapping a row posts event
 * 6601 carrying the room id instead of opening anything here.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.MyKroomAdapter1;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

public class SearchRoomActivity extends BasicActivity implements
        HttpsUtils.OnHttpsRequestListener, View.OnClickListener, OnLoadMoreListener, IAdapterViewSubViewOnClickListener {
    public MyKroomAdapter1 adapter;
    public RecyclerView recyclerView;
    public ActionMenuView actionMenuView;
    public EditText searchEdit;
    public LoadingDialog searchLoadingDialog = null;
    public RelativeLayout noDataLayout;
    /**
     * Offset sent as the start parameter. It is 0 for a new search and otherwise the number of
     * rooms already loaded, so with 20 rooms shown the next page asks for start 20.
     */
    public int start = 0;
    /**
     * Keyword of the last new search that passed the empty check. Load-more requests reuse it so
     * later pages match the first page even if the field text has changed since.
     */
    private String lastKeyword = "";
    /**
     * Same list instance that onCreate hands to the adapter, so every clear or add here changes
     * what the adapter shows and has to be followed by notifyDataSetChanged.
     */
    public ArrayList roomList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_room);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        searchEdit = ToolBarUtil.addSearchRoomBar(getToolbar(), this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchRooms(searchEdit.getText().toString().trim(), true);
                }
                // Returning false lets the editor keep its default handling of the action as well.
                return false;
            }
        });
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodUtils.showSoftInputWithDefaultDelay(searchEdit);


        ToolBarUtil.setActionBarColor(this, Color.TRANSPARENT);


        ((TextView)findViewById(R.id.tv_no_related_content)).setText(ArbChatApplication.getResString(R.string.no_related_content));
        recyclerView = (RecyclerView) findViewById(R.id.search_rv);
        this.roomList = new ArrayList();
        // The adapter gets this activity both as context and as the sub-view click listener, which
        // is how onSubViewClick is reached.
        adapter = new MyKroomAdapter1(this, this, roomList);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
        noDataLayout = (RelativeLayout) findViewById(R.id.no_data_rl);

    }

    /**
     * Runs a new search when isSearch is true and fetches the next page when it is false. An empty
     * keyword falls back to the trimmed field text, and if that is empty too, only a toast is
     * shown.
     */
    public final void searchRooms(String keyword, boolean isSearch) {
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
        // Stops once the activity is finishing, so no dialog or request is started for a closing
        // screen.
        if (isFinishing()) {
            return;
        }

        if (!NetUtil.isNetworkConnected()) {

            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
            return;
        }
        // The list is reset before the keyword is checked, so an empty new search still clears the
        // results on screen.
        if (isSearch) {
            start = 0;
            roomList.clear();
            adapter.notifyDataSetChanged();
        } else {
            // When paging, the offset follows the list size at the moment of the call.
            start = roomList.size();

        }
        if (keyword.isEmpty()) {
            keyword = searchEdit.getText().toString().trim();
        }


        if (keyword != null && !keyword.equals("")) {
            // Only new searches replace lastKeyword; paging keeps the keyword of the search it
            // extends.
            if (isSearch) {
                lastKeyword = keyword;
            }

            if (searchEdit != null) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }


            // The dialog is created once and reused; onResult and onDestroy dismiss it.
            if (searchLoadingDialog == null) {
                searchLoadingDialog = new LoadingDialog(this);
            }
            searchLoadingDialog.show();
            int _start = start;
            HashMap params = ComposeHelpers.singletonMap("action", "search.roomSearch");
            UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
            params.put("token", ArbChatApplication.instance.getToken());
            params.put("keyWord", keyword);
            params.put("start", _start);
            // onResult recognizes this reply by request code 5. The history update below runs
            // right away and does not wait for the reply.
            HttpsUtils.requestWithAction(Constants.indexUrl, "search.roomSearch", HttpsUtils.HttpMethod.GET, params, this, 5, null);
            //在输入结束了这次请求之后，把本次的搜索关键词存入到本地
            //搜索历史，先把历史读出来然后按条件存入新的数据
            //文件地址是 Download文件夹下的local_search_history文件
            String historyFileStrPath = FileUtil.downloadPath() + "/local_search_history";
            // This history update also runs on load-more calls. Paging a keyword that is already
            // stored moves it to the end again, which leaves the order unchanged when it is
            // already last.
            File historyFile = new File(historyFileStrPath);
            String historyStr = FileUtil.readFile(historyFile, false);
            //历史找到了，把他拆分成数组，然后再进行遍历
            String spliter = ArbChatApplication.getResString(R.string.split_symbol);
            // Entries are joined by the split_symbol string. An empty history string splits into a
            // single empty element, which the check below treats as no history.
            String historyArry[] = historyStr.split(spliter);

            if(!historyArry[0].isEmpty())
            {
                // searchPostion holds the index of the first entry equal to the keyword, or -1 if
                // there is none.
                int searchPostion = -1;
                boolean sameStr = false;
                int historyArryLength = historyArry.length;
                for (int i = 0; i < historyArryLength; i++) {
                    if (historyArry[i].equals(keyword)) {
                        searchPostion = i;
                        sameStr = true;
                        break;
                    }
                }
                // An existing keyword is moved to the end. Entries before it stay in place,
                // entries after it shift left by one, and the last slot gets the keyword. For [a,
                // b, c] and keyword a: i=0 takes b, i=1 takes c, and i=2 is last and takes a,
                // giving [b, c, a].
                if (sameStr) {
                    String newHistoryArray [] = new String[historyArryLength];
                    for(int i = 0 ; i < historyArryLength ; i++)
                    {
                        if(i < searchPostion)
                        {
                            newHistoryArray [i] = historyArry[i];
                        }
                        else if(i >=searchPostion)
                        {
                            //检查是否是最后一个，是就讲搜索词存入就可以了，不是就存他的下一个
                            if(i == historyArryLength - 1)
                            {
                                newHistoryArray [i] = keyword;
                            }
                            else
                            {
                                newHistoryArray [i] = historyArry[i + 1];
                            }
                        }
                    }
                    // Rejoins the reordered entries with the separator between them and none after
                    // the last, then writes the result back to the history file.
                    StringBuilder historyStringBuilder = new StringBuilder();
                    for(int i =0 ; i < historyArryLength ; i++) {
                        historyStringBuilder.append(newHistoryArray[i]);
                        if (i != historyArryLength - 1) {
                            historyStringBuilder.append(ArbChatApplication.getResString(R.string.split_symbol));
                        }
                    }
                    FileUtil.saveStringToFileNoEnter(historyFile,historyStringBuilder.toString(),false);
                }
                else
                {
                    //虽然有历史，但是在存入的时候增加一个分隔符
                    FileUtil.saveStringToFileNoEnter(historyFile,ArbChatApplication.getResString(R.string.split_symbol) + keyword,true);
                }


            }
            else {
                // With no stored entries, the keyword is written without a leading separator, so
                // the first entry does not start with one.
                FileUtil.saveStringToFileNoEnter(historyFile,keyword,true);
            }



        } else {

            RCToast.showMessageResObj(this, R.string.input_singer_tips);
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onResult(int resultCode, Object data, int requestCode, Object requestArguments) {
        String response = (String) data;
        if (null != searchLoadingDialog) {
            searchLoadingDialog.dismiss();
        }
        if (requestCode == 5 && resultCode == 200) {
            try {
                JSONObject jsonData = new JSONObject(response);
                String errorMsg = JSONUtil.getResponseError(jsonData);

                if (!TextUtils.isEmpty(errorMsg)) {
                    // A non-empty server error ends handling here and leaves the list and the
                    // load-more state as they were.
                    return;
                }
                JSONObject jsonObject = JSONUtil.getResponseData(jsonData);
                JSONArray jr = jsonObject.getJSONArray("rlist");
                // An empty page passes false to finishLoadMore, and a page with any rooms passes
                // true.
                if (jr.length() == 0) {
                    adapter.finishLoadMore(false);
                } else {

                    adapter.finishLoadMore(true);
                }
                for (int i = 0; i < jr.length(); i++) {
                    JSONObject _jsonObject = jr.getJSONObject(i);
                    KRoom _krm = KRoom.parseToKRoom(_jsonObject);
                    roomList.add(_krm);


                }

                // Visibility depends on the whole list, so an empty later page keeps the earlier
                // rooms visible and the empty view hidden.
                if (roomList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                adapter.finishLoadMore(false);
                noDataLayout.setVisibility(roomList.size() == 0 ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onAdapterClick() {

    }

    @Override
    public void onSubViewClick(int resId, int position) {
        KRoom kroom = (KRoom) this.roomList.get(position);
        Bundle params = new Bundle();
        params.putInt("extra_kroom_id", kroom.getRid());
        EventBus.Event event = new EventBus.Event(6601);
        event.payload2 = params;
        EventBus.getInstance().post(event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The items go into the toolbar's ActionMenuView rather than the menu passed in, which is
        // left to the superclass.
        getMenuInflater().inflate(R.menu.menu_search_song, actionMenuView.getMenu());

        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setText(ArbChatApplication.getResString(R.string.cancel));
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setTextColor(getResources().getColor(R.color.black));
        actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen through the finish override below, so the screen fades
                // out.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void finish() {
        super.finish();
        // Applying the fade after super.finish gives every finish path, including the cancel
        // button, the same fade transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog that is still showing from outliving
        // its window.
        if (null != searchLoadingDialog) {
            searchLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        searchRooms(lastKeyword, false);
    }

}
