/*
 * Friends tab of the contacts screen: a RecyclerView of friends with paging, a nickname search box
 * and tap-to-chat. onActivityCreated wires the views and builds the adapter over friendList.
 * Becoming visible triggers loadFriends(0), whose $4 callback fills allFriends and friendList, and
 * reaching the end calls onLoadMore for the next offset. Enter runs a server search ($2/$5) that
 * swaps friendList for the hits after saving it in friendListBackup; clearing the text by typing
 * or with the delete button restores it. onDestroy releases the views and lists, and the search
 * callback checks loadingView for null to drop late replies.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.adapter.UserItemAdapter;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.FriendsInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.UiHelpersKt;

public class ContactsFriendsFragment extends BasicReportLazyLoadFragment implements IAdapterViewSubViewOnClickListener, TextWatcher,
        View.OnClickListener, OnLoadMoreListener {


    public EditText searchEditText;
    public Button deleteButton;
    public RecyclerView listView;
    public NoDataView2 emptyView;
    public LoadingDialogView loadingView;
    /**
     * Rows shown in the list. The list is handed to the adapter at creation and changed in place
     * by the callbacks, which then call notifyDataSetChanged.
     */
    public ArrayList friendList;
    /**
     * Holds the full list while search results are shown: non-empty means a search is active,
     * empty means none.
     */
    public ArrayList friendListBackup;
    public UserItemAdapter adapter;
    /**
     * Every fetched entry, banned ones included; its size is the next paging offset. The $4
     * callback creates it on first use.
     */
    public List allFriends;


    @Override
    public final void onLazyReport() {
    }


    @Override
    public final void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // Loading shows only when there is nothing on screen yet, so a refresh over a filled
            // list stays silent.
            if (friendList == null || friendList.size() == 0) {
                if (loadingView != null)
                    loadingView.show();
            }
            // Each time the tab becomes visible the list reloads from offset 0, replacing earlier
            // pages.
            loadFriends(0);
        } else {
            if (loadingView != null)
                loadingView.hide();
            InputMethodUtils.hideSoftInput(searchEditText);
        }
    }

    /**
     * Requests a page of friends starting at startIndex. The $4 callback gets the same index to
     * decide between replacing and appending.
     */
    public final void loadFriends(final int startIndex) {
        HashMap<String, Object> params = new HashMap<>();
        UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
        params.put("token", ArbChatApplication.instance.getToken());
        params.put("start", startIndex);
        params.put("action", "user.getFriendList");
        params.put("get_cp", 1);
        HttpsUtils.requestWithAction(Constants.indexUrl, "user.getFriendList",
                HttpsUtils.HttpMethod.POST, params, new ContactsFriendsFragment$4(this, startIndex), 0, null);
    }


    @Override
    public final void onLoadMore() {
        // The offset counts banned entries too. For example, 20 fetched with 2 banned leaves 18
        // shown, and the next request starts at 20.
        // While a search is shown its results are not paged with friend-list entries.
        if (friendListBackup != null && !friendListBackup.isEmpty()) {
            adapter.finishLoadMore(false);
            return;
        }
        // A null allFriends means no page has arrived yet, so paging starts at 0.
        int nextIndex = allFriends == null ? 0 : allFriends.size();
        loadFriends(nextIndex);
    }

    @Override
    public final void onAdapterClick() {
    }

    @Override
    public final void onSubViewClick(int buttonId,
                               int clickedPosition) {
        // Positions past the current list are ignored, since a search or refresh can shrink it.
        if (clickedPosition >= friendList.size())
            return;

        Object o = friendList.get(clickedPosition);
        if (o == null) {
            return;
        }
        FriendsInfo model = (FriendsInfo) o;
        Intent privateLetterIntent = new Intent(getActivity(), PrivateChatActivity.class);
        privateLetterIntent.putExtra("opposite_uid", model.getUid());
        startActivity(privateLetterIntent);
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Trimmed like the Enter handler, so whitespace-only text counts as a cleared search.
        if (s.toString().trim().length() == 0) {
            deleteButton.setVisibility(View.INVISIBLE);
            adapter.keyword = null;
            // Restores the pre-search list. Clearing the backup afterwards lets the next search
            // take a fresh snapshot and lets onLoadMore page again.
            if (!friendListBackup.isEmpty()) {
                friendList.clear();
                friendList.addAll(friendListBackup);
                adapter.notifyDataSetChanged();
                friendListBackup.clear();
            }
            if (emptyView != null && friendList != null) {
                if (friendList.isEmpty()) {
                    emptyView.showWithIconAndTextRes(0, R.string.no_friends);
                } else {
                    emptyView.hide();
                }
            }
            // The hint comes back only when the box is empty, and is blanked while text is
            // present.
            searchEditText.setHint(ArbChatApplication.getResString(R.string.search_friends_nick));
        } else {
            searchEditText.setHint("");
        }
    }

    @Override
    public final void onClick(View v) {
        // Clearing the text fires afterTextChanged, which does the restore and hides this button.
        searchEditText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        searchEditText = (EditText) getView().findViewById(R.id.search_focus_friend_edittext);
        searchEditText.setHint(ArbChatApplication.getResString(R.string.search_friends_nick));
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnFocusChangeListener(new ContactsFriendsFragment$1());
        searchEditText.setOnKeyListener(new ContactsFriendsFragment$2(this));
        deleteButton = (Button) getView().findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        deleteButton.setVisibility(View.INVISIBLE);
        listView = (RecyclerView) getView().findViewById(R.id.listview);
        emptyView = (NoDataView2) getView().findViewById(R.id.emptyview);
        emptyView.setOnClickListener(new ContactsFriendsFragment$3(this));
        loadingView = (LoadingDialogView) getView().findViewById(R.id.loading_view);

        // Lists are created before the adapter that receives friendList; allFriends stays null
        // until the first page arrives.
        friendListBackup = new ArrayList();
        friendList = new ArrayList();
        adapter = new UserItemAdapter(friendList, this);
        adapter.setOnLoadMoreListener(this);
        adapter.setEnableLoadMore(true);
        getActivity();
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager();
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contacts_friends, container, false);

        return rootView;
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Releases the loading view and lists; the search callback returns early once loadingView is
     * null.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.hide();
            loadingView = null;
        }
        if (friendList != null) {
            friendList.clear();
            friendList = null;
        }
        if (friendListBackup != null) {
            friendListBackup.clear();
            friendListBackup = null;
        }

    }

}
