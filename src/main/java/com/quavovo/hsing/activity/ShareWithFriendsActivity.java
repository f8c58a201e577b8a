/*
 * Lets the user pick a friend to share a room, a moment (a song post) or a web banner with.
 * Friends are loaded page by page from the server using an offset. A nickname search, run when
 * Enter is pressed, replaces the visible rows and first saves the full list in allFriends, so
 * clearing the search box can restore it. A tap on a row picks a branch by which intent extra is
 * set: room first, then moment, then banner. The room and moment branches fill a confirmation
 * popup and show it, while a banner is sent at once as a custom instant message.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.SelectFocusFriendListAdapter;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.OnLoadMoreListener;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.model.ShareMoment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.LoadingDialogView;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;
import com.quavovo.hsing.views.popwindow.ShareRoomPopWindow;
import com.quavovo.hsing.views.popwindow.ShareSongPopWindow;

import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UiHelpersKt;

/**
 * 分享房间给好友
 */
public class ShareWithFriendsActivity extends BasicActivity implements SelectFocusFriendListAdapter.OnItemClickListener,
        TextWatcher, View.OnClickListener, OnLoadMoreListener {
    /**
     * Views looked up in onCreate; the click, key and network callbacks below use them without
     * null checks, except for loadingView in some places.
     */
    public LoadingDialogView loadingView;
    public EditText searchEdit;
    public Button deleteButton;
    public RecyclerView friendRecyclerView;
    public NoDataView2 emptyView;
    /**
     * Copy of the friend list taken when the first search result replaces friends, and emptied
     * again when the search box is cleared. It holds rows only while search results are showing.
     */
    public ArrayList<NewUserInfo> allFriends;;
    /**
     * The rows the adapter shows. The adapter is built on this same instance, so it is changed in
     * place rather than reassigned, and each change is followed by notifyDataSetChanged.
     */
    public ArrayList<NewUserInfo> friends;
    public SelectFocusFriendListAdapter friendAdapter;
    /**
     * Offset of the first page. loadFriendList clears the list only for this offset, and onStart
     * uses it as zero when checking the list size.
     */
    public final static int START_OFFSET = 0;


    /**
     * Share targets read from the intent in onCreate. Which of them are non-null decides the
     * branch onItemClick takes.
     */
    public KRoom room;
    public ShareMoment moment;
    public BannerInfo banner;

    /**
     * Created once in onCreate and reused for every tap. onItemClick overwrites their fields
     * before each show.
     */
    public ShareRoomPopWindow roomPopWindow;
    public ShareSongPopWindow songPopWindow;

    /**
     * Wires up the views and listeners, reads the share targets from the intent and builds the
     * popups. The first page of friends is requested by onStart, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_with_friends);
        loadingView = findViewById(R.id.loading_view);
        searchEdit = (EditText) findViewById(R.id.search_focus_friend_edittext);
        searchEdit.setHint(ValuesUtil.getInstance().getString(R.string.search_friends_nick));
        deleteButton = findViewById(R.id.delete_btn);
        friendRecyclerView = (RecyclerView) findViewById(R.id.focus_friend_recyclerview);
        friendRecyclerView.setHasFixedSize(true);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager();
        friendRecyclerView.setLayoutManager(layoutManager);
        emptyView = (NoDataView2) findViewById(R.id.focus_friend_emptyview);
        emptyView.setNoDataText(ValuesUtil.getInstance().getString(R.string.no_focus_user_tip));
        // Tapping the empty view retries the first page with the spinner shown.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emptyView.setVisibility(View.INVISIBLE);
                loadingView.show();
                loadFriendList(START_OFFSET);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        allFriends = new ArrayList<>();
        friends = new ArrayList<>();

        // The adapter keeps a reference to friends, which is why friends is allocated before the
        // adapter.
        friendAdapter = new SelectFocusFriendListAdapter(friends);
        friendAdapter.setOnLoadMoreListener(this);
        friendRecyclerView.setAdapter(friendAdapter);
        friendAdapter.onItemClickListener = this;
        searchEdit.addTextChangedListener(this);
        deleteButton.setOnClickListener(this);
        // Enter starts a server-side nickname search. The handler returns false on every path, so
        // the key event still reaches the EditText.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    final String nickStr = searchEdit.getText().toString().trim();
                    // Blank or whitespace-only input sends no request.
                    if (0 == nickStr.length()) {
                        return false;
                    }
                    if (null != loadingView) {
                        loadingView.show();
                    }

                    // Shows the clear button so the user has a way back to the full list.
                    deleteButton.setVisibility(View.VISIBLE);

                    HashMap<String, Object> params = new HashMap<>();
                    // The request carries the uid, token, trimmed nickname and action name.
                    UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
                    params.put("token", ArbChatApplication.instance.getToken());
                    params.put("nick", nickStr);
                    params.put("action", "search.friendSearch");

                    HttpsUtils.requestWithAction(Constants.indexUrl, "search.friendSearch", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {

                        @Override
                        public void onResult(int statusCode, Object responseBody, int tag, Object content) {

                            String resultStr = (String) responseBody;
                            // The spinner is hidden whatever the outcome, before the status is
                            // checked.
                            loadingView.hide();
                            if (statusCode == HttpsURLConnection.HTTP_OK) {
                                try {
                                    JSONObject responseObj = new JSONObject(resultStr);
                                    if (JSONUtil.hasStatusWithoutCode(responseObj)) {
                                        // The full list is saved only on the first search. Without
                                        // the size check, a second search in a row would overwrite
                                        // the saved list with the previous search results.
                                        if (0 == allFriends.size()) {
                                            allFriends.addAll(friends);
                                        }
                                        // friends is replaced only when the response status
                                        // passes. On an HTTP or JSON failure the old rows stay,
                                        // but the empty check below still runs on them.
                                        friends.clear();

                                        JSONArray dataArray = JSONUtil.getResponseDataArray(responseObj);
                                        for (int i = 0, len = dataArray.length(); i < len; i++) {
                                            NewUserInfo userInfo = NewUserInfo.parseFromJson(dataArray.getJSONObject(i));
                                            friends.add(userInfo);
                                        }

                                        // Search results come as a single page, so load-more is
                                        // turned off.
                                        friendAdapter.setLoadMoreEnabled(false);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            friendAdapter.notifyDataSetChanged();
                            // For example, a search that returns zero users shows the
                            // cant_find_friend text with the no_friend icon.
                            if (friends.isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setNoDataText(R.string.cant_find_friend);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.iconView.setBackgroundResource(R.drawable.no_friend);
                                emptyView.textView.setText(emptyView.noDataText);
                            } else {
                                emptyView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 0, null);
                }
                return false;
            }
        });
        // Each extra may be absent. Room and banner are read as Serializable, the moment as
        // Parcelable.
        room = (KRoom) getIntent().getSerializableExtra("extra_room");
        moment = getIntent().getParcelableExtra("extra_song");
        banner = (BannerInfo) getIntent().getSerializableExtra("extra_web");
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.share_friend, navigationListener);

        roomPopWindow = new ShareRoomPopWindow(this);
        songPopWindow = new ShareSongPopWindow(this);
    }

    /**
     * Reloads the first page on every start, including a return from another screen. The spinner
     * is shown only when the list is empty, so a refresh over existing rows happens without it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (null == friends || friends.size() == START_OFFSET) {
            if (null != loadingView) {
                loadingView.show();
            }
        }
        loadFriendList(START_OFFSET);
    }

    /**
     * 获取好友列表
     *
     * @param start 加载数据的偏移量
     */
    public void loadFriendList(final int start) {

        // Rows are parsed into a fresh list. A start of START_OFFSET replaces friends, and any
        // other start appends to it. Load-more stays on while a page returns rows and is turned
        // off by an empty page.
        HashMap<String, Object> params = new HashMap<>();
        UiHelpersKt.putUid(ArbChatApplication.instance, params, "uid");
        params.put("token", ArbChatApplication.instance.getToken());
        params.put("start", start);
        params.put("action", "user.getFriendList");

        HttpsUtils.requestWithAction(Constants.indexUrl, "user.getFriendList", HttpsUtils.HttpMethod.POST, params, new HttpsUtils.OnHttpsRequestListener() {

            @Override
            public void onResult(int statusCode, Object responseBody, int tag, Object content) {

                String resultStr = (String) responseBody;
                loadingView.hide();
                // Stays empty on an HTTP error or a parse failure. A failed first-page load
                // therefore still clears friends and shows the empty view.
                ArrayList<NewUserInfo> friendlist = new ArrayList<>();
                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    try {
                        JSONObject responseObj = new JSONObject(resultStr);
                        if (JSONUtil.hasStatusWithoutCode(responseObj)) {
                            JSONArray dataArray = JSONUtil.getResponseDataArray(responseObj);
                            for (int i = 0, len = dataArray.length(); i < len; i++) {
                                NewUserInfo userInfo = NewUserInfo.parseFromJson(dataArray.getJSONObject(i));
                                friendlist.add(userInfo);
                            }
                            // For example, a page requested at offset 20 that returns 0 rows turns
                            // load-more off and leaves the list unchanged.
                            if (0 == friendlist.size()) {
                                friendAdapter.setLoadMoreEnabled(false);
                            } else {
                                friendAdapter.setLoadMoreEnabled(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // For example, with 20 rows shown, onLoadMore calls with start 20, and the
                // returned rows are appended after the existing 20.
                if (start == START_OFFSET) {
                    friends.clear();
                }
                friends.addAll(friendlist);
                friendAdapter.notifyDataSetChanged();

                if (friends.isEmpty()) {
                    emptyView.showWithIconAndTextRes(0, R.string.no_friends);
                } else {
                    emptyView.hide();
                }
            }
        }, 0, null);
    }

    /**
     * Hides the spinner and the soft keyboard when the screen leaves view.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != loadingView) {
            loadingView.hide();
        }
        InputMethodUtils.hideSoftInput(searchEdit);
    }

    /**
     * position indexes friends, the same list the adapter shows, so it matches whichever list
     * (search or full) is on screen.
     */
    @Override
    public void onItemClick(int position, View view) {
        final NewUserInfo userInfo = friends.get(position);
        // The room branch wins when both a room and a moment were passed in.
        if (roomPopWindow != null && room != null) {
            final View parent = getWindow().getDecorView();
            final ShareRoomPopWindow popWindow = roomPopWindow;
            popWindow.targetUserId = userInfo.getUid();
            popWindow.room = room;
            popWindow.shareToText.setText(Utils.format(ArbChatApplication.getResString(R.string.share_to), userInfo.getNick()));
            popWindow.roomNameView.setText(room.getRname());
            popWindow.roomIdView.setText(Utils.format(ArbChatApplication.getResString(R.string.room_id), Integer.valueOf(room.getRid())));
            ImageLoader.getInstance().display(room.getPic_url(), popWindow.roomAvatarView);
            // the little game type overrides the room's game type
            int roomType = room.getGame_type();
            // For example, game type 1 with little game type 2 becomes 4 and shows the draw_room
            // label. Little game types other than 1, 2, 3 and 8 keep the room's own game type.
            if (room.getLittle_game_type() == 1) {
                roomType = 3;
            }
            if (room.getLittle_game_type() == 2) {
                roomType = 4;
            }
            if (room.getLittle_game_type() == 3) {
                roomType = 5;
            }
            if (room.getLittle_game_type() == 8) {
                roomType = 6;
            }
            // Types outside 1 to 6 set no label, so whatever text an earlier tap set stays in
            // place.
            switch (roomType) {
                case 1:
                    popWindow.roomTypeText.setText(ArbChatApplication.getResString(R.string.game_type_sing));
                    break;
                case 2:
                    popWindow.roomTypeText.setText(ArbChatApplication.getResString(R.string.radio_room));
                    break;
                case 3:
                    popWindow.roomTypeText.setText(ArbChatApplication.getResString(R.string.black_jack_room));
                    break;
                case 4:
                    popWindow.roomTypeText.setText(ArbChatApplication.getResString(R.string.draw_room));
                    break;
                case 5:
                    // The label for type 5 depends on the global appState: 1 picks dating_party,
                    // and any other value picks ktv.
                    popWindow.roomTypeText.setText(ArbChatApplication.getResString(
                            ArbChatApplication.instance.appState == 1 ? R.string.dating_party : R.string.ktv));
                    break;
                case 6:
                    popWindow.roomTypeText.setText(ArbChatApplication.getResString(R.string.heart_match));
                    break;
                default:
                    break;
            }
            popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            // The popup is subscribed to the event bus after it is shown, under the key -400, the
            // same key the moment branch uses.
            EventBus.getInstance().subscribe(popWindow, -400);
        } else if (moment != null && songPopWindow != null) {
            final View parent = getWindow().getDecorView();
            final ShareSongPopWindow popWindow = songPopWindow;
            popWindow.targetUserId = userInfo.getUid();
            popWindow.shareMoment = moment;
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), popWindow.songAvatarView);
            popWindow.userNameView.setText(userInfo.getNick());
            popWindow.songTitleView.setText(moment.getSongName());
            ImageLoader.getInstance().displayImage(moment.getMomentUserAvatar(), popWindow.momentAvatarView);
            popWindow.momentNickView.setText(moment.getMomentUserNick());
            popWindow.soundLayout.setBackgroundResource(R.drawable.shape_dynamic_sound_bg);
            // The sound strip shows only for a non-empty song name that does not contain the text
            // "null".
            popWindow.soundLayout.setVisibility(!TextUtils.isEmpty(moment.getSongName()) && !moment.getSongName().contains("null")
                    ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(moment.getSongName())) {
                popWindow.songTitleView.setText(moment.getSongName());
            }
            // Picture views left over from a previous tap are removed before the row is rebuilt.
            popWindow.picLayout.removeAllViews();
            popWindow.picLayout.setVisibility(moment.getPicArray() != null && moment.getPicArray().size() > 0
                    ? View.VISIBLE : View.GONE);
            // mediaLayout is hidden only when both the picture row and the sound strip are hidden.
            popWindow.mediaLayout.setVisibility(popWindow.picLayout.getVisibility() != View.VISIBLE
                    && popWindow.soundLayout.getVisibility() != View.VISIBLE ? View.GONE : View.VISIBLE);
            String momentText = moment.getMomentText();
            Context context = popWindow.rootView.getContext();
            CharSequence text = EmojiUtil.parseEmoji(15, context, momentText);
            popWindow.momentTextView.setText(text);
            popWindow.momentTextView.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
            // When media is visible, the text is limited to a single line; otherwise it may take
            // up to three lines.
            popWindow.momentTextView.setSingleLine(popWindow.mediaLayout.getVisibility() == View.VISIBLE);
            popWindow.momentTextView.setMaxLines(popWindow.mediaLayout.getVisibility() == View.VISIBLE ? 1 : 3);
            if (moment.getPicArray() != null) {
                // at most four pictures are shown
                int picCount = moment.getPicArray().size();
                if (picCount > 4) {
                    picCount = 4;
                }
                // Tile size shrinks as the count grows: one picture is 240x120 dp, two are 120 dp
                // squares, three are 80 dp and four are 60 dp. The row is 240 dp wide in every
                // case.
                int width = ViewUtil.dp2px(240.0F);
                int height = ViewUtil.dp2px(120.0F);
                switch (picCount) {
                    case 0:
                        // An empty picture array hides the picture row.
                        popWindow.picLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        width = ViewUtil.dp2px(120.0F);
                        height = ViewUtil.dp2px(120.0F);
                        break;
                    case 3:
                        width = ViewUtil.dp2px(80.0F);
                        height = ViewUtil.dp2px(80.0F);
                        break;
                    case 4:
                        width = ViewUtil.dp2px(60.0F);
                        height = ViewUtil.dp2px(60.0F);
                        break;
                    default:
                        break;
                }
                if (picCount > 0) {
                    // When pictures are present, the sound strip switches to a different
                    // background drawable.
                    popWindow.soundLayout.setBackgroundResource(R.drawable.shape_share_dynamic_sound_bg);
                    boolean soundVisible;
                    for (int i = 0; i < picCount; i++) {
                        // Read again on each pass so the corner choice below follows the strip's
                        // current visibility.
                        soundVisible = popWindow.soundLayout.getVisibility() == View.VISIBLE;
                        PartitionRound round = new PartitionRound(ViewUtil.dp2px(7.0F));
                        // The first tile, the last tile, the middle tiles and a lone tile each get
                        // their own setCorners pattern, and each pattern changes with whether the
                        // sound strip is visible.
                        if (picCount >= 2 && i == 0) {
                            if (soundVisible) {
                                round.setCorners(false, true, true, true);
                            } else {
                                round.setCorners(false, true, false, true);
                            }
                        } else if (picCount >= 2 && i == picCount - 1) {
                            if (soundVisible) {
                                round.setCorners(true, false, true, true);
                            } else {
                                round.setCorners(true, false, true, false);
                            }
                        } else if (picCount >= 2) {
                            round.setCorners(true, true, true, true);
                        } else if (picCount == 1) {
                            if (soundVisible) {
                                round.setCorners(false, false, true, true);
                            } else {
                                round.setCorners(false, false, false, false);
                            }
                        }
                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.roundStyle = round;
                        builder.errorRes = R.drawable.default_diagram;
                        builder.placeholderRes = R.drawable.default_diagram;
                        ImageOptions options = new ImageOptions(builder);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                        ImageView picView = new ImageView(context);
                        ImageLoader.getInstance().displayWithOptions(moment.getPicArray().get(i), picView, options);
                        if (moment.getPicArray().size() > 4 && i == picCount - 1) {
                            // the last picture shows how many more there are
                            ViewGroup group = new RelativeLayout(context);
                            group.addView(picView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT));
                            TextView moreView = new TextView(context);
                            moreView.setGravity(Gravity.CENTER);
                            moreView.setTextColor(Color.WHITE);
                            moreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
                            // For example, a moment with 7 pictures draws four tiles, and the
                            // fourth tile shows +3 over the image.
                            moreView.setText("+" + (moment.getPicArray().size() - 4));
                            // The overlay background depends on whether the sound strip is
                            // visible.
                            moreView.setBackgroundResource(popWindow.soundLayout.getVisibility() == View.VISIBLE
                                    ? R.drawable.shape_share_moment_more_pic2
                                    : R.drawable.shape_share_moment_more_pic3);
                            group.addView(moreView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT));
                            popWindow.picLayout.addView(group, layoutParams);
                        } else {
                            popWindow.picLayout.addView(picView, layoutParams);
                        }
                    }
                }
            }
            // Requests a layout before showing, so the rebuilt picture row is measured.
            popWindow.rootView.requestLayout();
            popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            EventBus.getInstance().subscribe(popWindow, -400);
        } else if (banner != null) {
            final int uid = userInfo.getUid();
            V2TIMSendCallback callback = new V2TIMSendCallback() {
                @Override
                public void onSuccess(Object o) {
                    //在会话列表更新一条本地会话
                    final SessionItem session = new SessionItem();
                    // Only a local SessionItem with the banner title and the current time is
                    // built. An unread count of 0 is written for it unless uid is 0, and then the
                    // activity closes.
                    session.uid = userInfo.getUid();
                    session.mTime = System.currentTimeMillis();
                    session.mBody = banner.share_title;
                    if (session.uid != 0) {
                        SessionDbHelper.getInstance(ArbChatApplication.instance).setUnreadCount(session, 0);
                    }
                    RCToast.showToast(ArbChatApplication.instance, null, null,
                            ArbChatApplication.getResString(R.string.share_success));
                    finish();
                }

                @Override
                public void onError(int i, String s) {
                    // On failure the screen stays open, so another friend can be picked.
                    RCToast.showToast(ArbChatApplication.instance, null, null,
                            ArbChatApplication.getResString(R.string.share_fail));
                }

                @Override
                public void onProgress(int i) {

                }
            };
            try {
                JSONObject description = new JSONObject();
                // The message description is a JSON object whose type field is 1500.
                description.put("type", 1500);
                V2TIMMessage message = V2TIMManager.getMessageManager()
                        .createCustomMessage(JsonParser.toJson(banner).getBytes("utf-8"), description.toString(), null);
                // The receiver id is the friend's uid as a string. Success and failure come back
                // through the callback.
                V2TIMManager.getMessageManager().sendMessage(message, "" + uid, null, 0, false, null, callback);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Does real work only when the box is empty or blank: it hides the clear button, drops the
     * adapter's search key, restores the saved full list if there is one and then empties the
     * saved copy. Non-blank typing only clears the hint; the search itself waits for Enter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String nickContent;
        nickContent = s.toString();
        if (nickContent.trim().length() == 0) {
            deleteButton.setVisibility(View.INVISIBLE);
            friendAdapter.searchKey = null;
            if (!allFriends.isEmpty()) {
                friends.clear();
                friends.addAll(allFriends);
            }
            friendAdapter.notifyDataSetChanged();
            // Emptied after the restore, so the next search takes a fresh copy of the full list.
            allFriends.clear();
            if (friends.isEmpty()) {
                emptyView.showWithIconAndTextRes(0, R.string.no_friends);
            } else {
                emptyView.hide();
            }
            searchEdit.setHint(ValuesUtil.getInstance().getString(R.string.search_friends_nick));
        } else {
            searchEdit.setHint("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.delete_btn) {
            searchEdit.setText("");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The next offset is the current row count; for example, 20 loaded rows request start 20.
     */
    @Override
    public void onLoadMore() {
        int size = friends != null ? friends.size() : 0;
        loadFriendList(size);
    }

}
