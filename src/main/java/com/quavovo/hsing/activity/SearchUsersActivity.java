/*
 * Lets the user search users by keyword, page through the results, and follow users or open their
 * chats and profiles. searchUsers sends a GET with request code 6 whose start offset is the
 * adapter's current item count, and onResult appends the parsed NewUserInfo items to the adapter
 * and shows or hides the empty-state layout. Row taps go through onSubViewClick. The activity
 * subscribes to event 3103 in onCreate and unsubscribes in onDestroy; onEvent uses the event to
 * mark a user as followed and, on the first such follow, to show a tips dialog.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.quavovo.hsing.adapter.SearchUserAdapter;
import com.quavovo.hsing.dialog.FollowTipsDialogFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.PublicSPUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ComposeHelpers;
import unnamed.UiHelpersKt;

public class SearchUsersActivity extends BasicActivity implements
        HttpsUtils.OnHttpsRequestListener, View.OnClickListener, OnLoadMoreListener, IAdapterViewSubViewOnClickListener, EventBus.EventSubscriber {
    public SearchUserAdapter adapter;
    public RecyclerView recyclerView;
    public ActionMenuView actionMenuView;
    public EditText searchEdit;
    public LoadingDialog searchLoadingDialog = null;
    public RelativeLayout noDataLayout;
    /**
     * Keyword of the last new search. onLoadMore reuses it so later pages continue the same query.
     */
    private String lastKeyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_users);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        searchEdit = ToolBarUtil.addSearchUserBar(getToolbar(), this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUsers(searchEdit.getText().toString().trim(), true);
                }
                // Returning false leaves the editor's default handling in place.
                return false;
            }
        });
        searchEdit.setHint(ArbChatApplication.getResString(R.string.search_input_user_tip));
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        InputMethodUtils.showSoftInputWithDefaultDelay(searchEdit);



        ((TextView)findViewById(R.id.tv_no_related_content)).setText(ArbChatApplication.getResString(R.string.no_related_content));
        recyclerView = (RecyclerView) findViewById(R.id.search_rv);

        // Unlike the room search, the adapter keeps its own list, and this activity reads and
        // changes it only through adapter methods.
        adapter = new SearchUserAdapter(this);
        adapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager());
        noDataLayout=(RelativeLayout)findViewById(R.id.no_data_rl);

        // Registers for event type 3103, which onEvent handles; onDestroy removes the
        // subscription.
        EventBus.getInstance().subscribe(this, 3103);
    }

    /**
     * Runs a new search when isSearch is true and fetches the next page when it is false. Unlike
     * the room search, items are cleared only after the keyword passes the check, so an empty
     * search keeps the current results and just shows a toast.
     */
    public final void searchUsers(String keyword, boolean isSearch) {
        if (searchEdit != null) {
            searchEdit.clearFocus();
        }
        if (isFinishing()) {
            return;
        }

        if (!NetUtil.isNetworkConnected()) {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
            return;
        }
        // An empty keyword, as from a load-more before any search, falls back to the trimmed field
        // text.
        if (keyword.isEmpty()) {
            keyword = searchEdit.getText().toString().trim();
        }



        if (keyword != null && !keyword.equals("")) {

           if(isSearch)
           {
              // A new search empties the adapter first, so the offset below becomes 0; paging
              // keeps the list and lastKeyword.
              adapter.clearItems();
              lastKeyword = keyword;
           }
            if (searchEdit!=null) {
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }


            if (searchLoadingDialog == null) {
                searchLoadingDialog = new LoadingDialog(this);
            }
            searchLoadingDialog.show();
            // The offset equals the number of items already shown. With 15 users loaded the
            // request asks for start 15, and right after a new search has cleared the adapter it
            // asks for 0.
            int _start = adapter.getListSize();
            HashMap params = ComposeHelpers.singletonMap("action", "search.userSearch");
            UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
            params.put("token", ArbChatApplication.instance.getToken());
            params.put("keyWord", keyword);
            params.put("start", _start);
            // onResult matches this reply by request code 6.
            HttpsUtils.requestWithAction(Constants.indexUrl, "search.userSearch", HttpsUtils.HttpMethod.GET, params, this, 6, null);
        } else {
            RCToast.showMessageResObj(this, R.string.search_input_user_tip);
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
        if (requestCode == 6) {
            if (resultCode == 200) {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    if (JSONUtil.hasStatusWithoutCode(jsonData)) {
                        JSONObject jsonObject = JSONUtil.getResponseData(jsonData);
                        JSONArray jr = jsonObject.getJSONArray("users");
                        List<NewUserInfo> userInfoList = NewUserInfo.parseFormJson(jr);
                        // An empty page passes false to finishLoadMore, and a page with any users
                        // passes true.
                        if (userInfoList.size() == 0) {
                            adapter.finishLoadMore(false);
                        } else {

                            adapter.finishLoadMore(true);
                        }
                        adapter.addData(userInfoList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (adapter.getListSize() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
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
        NewUserInfo user = adapter.getItem(position);
        if (resId == R.id.user_item_action_tv) {
            if (user.hasIssub()) {
                Intent intent = new Intent(SearchUsersActivity.this, PrivateChatActivity.class);
                intent.putExtra("opposite_uid", user.getUid());
                startActivity(intent);

            } else {
            	NewFocusFansUtil.getInstance().follow(user.getUid());
            }
        } else if (resId == R.id.user_item_layout) {
            Intent intent = new Intent(SearchUsersActivity.this, UserSpaceActivity.class);
            intent.putExtra("key_uid", user.getUid());
            startActivity(intent);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the toolbar's ActionMenuView, not into the menu passed in.
        getMenuInflater().inflate(R.menu.menu_search_song, actionMenuView.getMenu());

        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setText(ArbChatApplication.getResString(R.string.cancel));
        ((TextView) actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView()).setTextColor(getResources().getColor(R.color.color_8c8995));
        actionMenuView.getMenu().findItem(R.id.menu_search_cancel).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void finish() {
        super.finish();
        // The fade is applied after super.finish, so the cancel button and other finish paths
        // share it.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        if (null != searchLoadingDialog) {
            searchLoadingDialog.dismiss();
        }
        // Removing the subscription before super.onDestroy stops events from reaching a destroyed
        // activity.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page with lastKeyword. When it is empty, searchUsers falls back to the
        // field text.
        searchUsers(lastKeyword, false);
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.type == 3103) {
            int opuid = (Integer) event.payload2;
            if (opuid == 0) return;
            if (event.showErrorToast()) {
                return;
            }


            List<NewUserInfo> dataList = adapter.getData();
            if (dataList != null && !dataList.isEmpty() && event.sticky) {
                NewUserInfo user;
                int size = dataList.size();
                // Marks the first row whose uid matches as subscribed, with issub "1", redraws
                // just that row, and then stops searching.
                for (int i = 0; i < size; i++) {
                    user = dataList.get(i);
                    if (user.getUid() == opuid) {
                        user.setIssub("1");
                        adapter.notifyItemChanged(i);
                        // When friend is not 3, a follow-tips dialog with the user's nickname is
                        // shown once. key_first_follow defaults to true and is set to false before
                        // the dialog shows, and the activity has to be in the foreground, so a
                        // follow that arrives in the background neither shows the dialog nor uses
                        // up the flag.
                        if (user.getFriend() != 3) {
                            String nick = user.nick;
                            if (PublicSPUtil.getInstance().getBoolean("key_first_follow", true) && isForeground) {
                                PublicSPUtil.getInstance().saveBoolean("key_first_follow", false);
                                FollowTipsDialogFragment dialogFragment = new FollowTipsDialogFragment();
                                dialogFragment.showTips(getSupportFragmentManager(), nick);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

}
