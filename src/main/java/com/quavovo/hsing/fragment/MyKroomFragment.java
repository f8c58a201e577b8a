/*
 * Shows the user's own room, up to four recently visited rooms read from a local database, and two
 * server lists (VIP rooms and collected rooms), all as three header views stacked inside one
 * RecyclerView. onViewCreated inflates the headers and caches their child views in public fields,
 * and loadRoomData later fills those views. A reload runs when the fragment becomes user-visible,
 * on resume while visible, and on a sticky -503 event. Room taps post EventBus event 6601 carrying
 * the room id in a Bundle. Long presses on collected rooms offer to uncollect through
 * KRoomManager, and the loading dialog shown for that is dismissed by the -503 handler.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.telletor.view.RatioRelativeLayout;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.RoomModeChooseActivity;
import com.quavovo.hsing.activity.RoomRecentlyVisitedActivity;
import com.quavovo.hsing.adapter.PlayWithStarAdapter1;
import com.quavovo.hsing.adapter.RoomItemAdapter;
import com.quavovo.hsing.db.RecentKRoomDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.RoomList;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.StreamerImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ComposeUtilsKt;

/**
 * Acts as both the bus subscriber for event -503 and the first click listener of roomInfoLayout.
 * The subscription lasts from onAttach to onDetach.
 */
public class MyKroomFragment extends BasicReportLazyLoadFragment implements EventBus.EventSubscriber, View.OnClickListener {

    /**
     * Public so the static bindRoom can reach them through its fragment argument. All are assigned
     * in onViewCreated and stay null before it runs.
     */
    public TextView createRoomText, roomNameText, roomIdText, roomUsersText, roomTypeText, joinApplyText;
    public TextView visitTitleText, visitMoreText, noDataText;
    public RatioRelativeLayout roomInfoLayout;
    public ImageView privateIcon, roomAvatar, countryFlag;
    public StreamerImageView tagImage;
    public RecyclerView vipRoomList, followRoomList;
    public RoomItemAdapter vipRoomAdapter, followRoomAdapter;

    public LinearLayout vipRoomLayout, followRoomLayout;
    /**
     * Last value passed to onUserVisibleChanged. onResume checks it so a hidden page does not
     * reload.
     */
    public boolean isUserVisible;
    /**
     * Keeps at most one collect dialog: showCollectDialog dismisses any previous one before
     * creating the next.
     */
    public BaseDialog collectDialog;

    public RecyclerView visitGrid;
    public PlayWithStarAdapter1 visitAdapter;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_kroom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The outer list has a single vertical layout manager, and every section below is a header
        // of its adapter.
        RecyclerView rvMyKroom = view.findViewById(R.id.rvMyKroom);
        rvMyKroom.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This adapter is given no data items, so the list shows only the header views, in the
        // order they are added: my room, recent visits, then followed rooms.
        BaseRecyAdapter mainAdapter = new BaseRecyAdapter() {
            @Override
            public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, Object o) {

            }

            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
                return null;
            }
        };
        rvMyKroom.setAdapter(mainAdapter);

        // 我的房间
        View headMyKroom = LayoutInflater.from(getActivity()).inflate(R.layout.item_head_my_kroom, rvMyKroom, false);
        mainAdapter.addHeaderView(headMyKroom);

        // 最近访问
        View headRecVisit = LayoutInflater.from(getActivity()).inflate(R.layout.item_head_visit_kroom, rvMyKroom, false);
        mainAdapter.addHeaderView(headRecVisit);

        View headFollow = LayoutInflater.from(getActivity()).inflate(R.layout.item_head_my_follow, rvMyKroom, false);
        mainAdapter.addHeaderView(headFollow);

        SqSvgaImageView svgaPlaying = headMyKroom.findViewById(R.id.svgaPlaying);
        // The animation is loaded from the app's assets and starts playing on its own.
        svgaPlaying.setFromAssets("svga/kroom/in_my_room.svga");
        svgaPlaying.setAutoPlay(true);

        TextView cfpText = headMyKroom.findViewById(R.id.my_room_tv);
        // Each call takes a string resource, a TextView, the header and an id, and its result is
        // cast to the view with that id. The calls are chained so one call's result is the text
        // view passed to the next.
        createRoomText = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.my_room, cfpText, headMyKroom, R.id.create_tv);
        roomInfoLayout = (RatioRelativeLayout) ComposeUtilsKt.setTextAndFindView(R.string.create_my_room, createRoomText, headMyKroom, R.id.rl_bg);
        // Until bindRoom replaces it, a click here goes to onClick, which handles only the create
        // ids, so the tap is only reported to analytics.
        roomInfoLayout.setOnClickListener(this);
        roomAvatar = headMyKroom.findViewById(R.id.riv_hot_avatar);
        privateIcon = headMyKroom.findViewById(R.id.ivPrivate);
        countryFlag = headMyKroom.findViewById(R.id.iv_room_country);
        roomNameText = headMyKroom.findViewById(R.id.tv_hot_room_name);
        tagImage = headMyKroom.findViewById(R.id.siv);
        roomTypeText = headMyKroom.findViewById(R.id.rtv_hot_type);
        roomIdText = headMyKroom.findViewById(R.id.tv_room_id);
        LinearLayout layoutButton = headMyKroom.findViewById(R.id.ll_bottom);
        LinearLayout layoutUsers = headMyKroom.findViewById(R.id.ll_ol_users);
        roomUsersText = headMyKroom.findViewById(R.id.tv_room_users);
        joinApplyText = headMyKroom.findViewById(R.id.tvJoinApply);

        visitTitleText = headRecVisit.findViewById(R.id.kroom_visit_name);
        visitMoreText = headRecVisit.findViewById(R.id.kroom_visit_more);
        visitGrid = headRecVisit.findViewById(R.id.kroom_visit_grid);
        noDataText = headRecVisit.findViewById(R.id.tv_no_data);

        // Four columns, matching the four recent rooms that loadRoomData asks the database for.
        visitGrid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        visitAdapter = new PlayWithStarAdapter1();
        visitGrid.setAdapter(visitAdapter);
        // follow list

        vipRoomLayout = headFollow.findViewById(R.id.llVipRoom);
        followRoomLayout = headFollow.findViewById(R.id.llFollowRoom);

        TextView text1 = headFollow.findViewById(R.id.my_follow_tv);
        TextView text2 = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.my_follow, text1, headFollow, R.id.vip_room_tv);
        vipRoomList = (RecyclerView) ComposeUtilsKt.setTextAndFindView(R.string.vip_room, text2, headFollow, R.id.vipRoomList);
        vipRoomList.setLayoutManager(new LinearLayoutManager(getActivity()));
        vipRoomAdapter = new RoomItemAdapter();
        // enterRoom acts only when the clicked view's id is R.id.rl_bg, so a tap on a child with
        // another id opens nothing.
        vipRoomAdapter.setOnItemClickListener((adapter, view1, position) -> enterRoom(view1.getId(), (KRoom) vipRoomAdapter.getItem(position)));
        // showCollectDialog returns at once unless the room's collect flag is 1, so for most VIP
        // items a long press shows nothing.
        vipRoomAdapter.setOnItemLongClickListener((itemView, position) -> {
            showCollectDialog((KRoom) vipRoomAdapter.getItem(position));
            return false;
        });
        vipRoomList.setAdapter(vipRoomAdapter);

        TextView text3 = headFollow.findViewById(R.id.follow_room_tv);
        followRoomList = (RecyclerView) ComposeUtilsKt.setTextAndFindView(R.string.collection_room, text3, headFollow, R.id.followRoomList);
        followRoomList.setLayoutManager(new LinearLayoutManager(getActivity()));
        followRoomAdapter = new RoomItemAdapter();
        // Same wiring as the VIP list, but items come from followRoomAdapter's own data.
        followRoomAdapter.setOnItemClickListener((adapter, view1, position) -> enterRoom(view1.getId(), (KRoom) followRoomAdapter.getItem(position)));
        followRoomAdapter.setOnItemLongClickListener((view1, position) -> {
            showCollectDialog((KRoom) followRoomAdapter.getItem(position));
            return false;
        });
        followRoomList.setAdapter(followRoomAdapter);

    }


    /**
     * Static, so it reads and writes the fragment only through its public fields, and
     * onViewCreated must have run first. Only privateIcon is null-checked. Each call replaces the
     * click and long-click listeners with lambdas that capture this room, so the latest bound room
     * is the one entered or offered for uncollecting.
     */
    public static void bindRoom(MyKroomFragment fragment, KRoom room) {

        // needPasswd is compared as the string "1". Any other value, including null, hides the
        // lock icon.
        if (fragment.privateIcon != null) fragment.privateIcon.setVisibility("1".equals(room.getNeedPasswd()) ? View.VISIBLE : View.GONE);
        fragment.roomInfoLayout.setTag(R.id.rl_bg, room);
        fragment.roomInfoLayout.setOnClickListener(v -> {
            enterRoom(v.getId(), room);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        fragment.roomInfoLayout.setOnLongClickListener(v -> {
            fragment.showCollectDialog(room);
            return false;
        });
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.placeholderRes = R.drawable.default_diagram;
        // Corner radius of 6.67 dp, converted to pixels for the image loader.
        builder.roundStyle = new PartitionRound(ViewUtil.dpToPx(6.67f));
        ImageLoader.getInstance().displayImageWithOptions(room.getPic_url(), fragment.roomAvatar, new ImageOptions(builder));

        String topic = room.getTalkTopic();
        // A null or empty talk topic falls back to the room name. For example, topic "" with rname
        // "A" shows "A".
        String title = TextUtils.isEmpty(topic) ? room.getRname() : topic;
        fragment.roomNameText.setText(title);

        fragment.roomIdText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.room_id), room.getRid()));
        // Concatenating with "" hands setText a CharSequence rather than a bare number.
        fragment.roomUsersText.setText("" + room.getUsers());

        // little_game_type takes priority over game_type. Values 1, 2, 3 and 8 map to display
        // types 3, 4, 5 and 6; for example, game_type 2 with little_game_type 3 shows as type 5. A
        // type outside 1 to 6 clears the label and icon.
        int type = room.getGame_type();
        if (room.getLittle_game_type() == 1) type = 3; // bj
        else if (room.getLittle_game_type() == 2) type = 4;
        else if (room.getLittle_game_type() == 3) type = 5;//ktv
        else if (room.getLittle_game_type() == 8) type = 6;//heart match

        switch (type) {
            case 1: {
                fragment.roomTypeText.setText(ArbChatApplication.getResString(R.string.singing_type));
                fragment.roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_sing, 0, 0, 0);
            }
            break;
            case 2: {
                fragment.roomTypeText.setText(ArbChatApplication.getResString(R.string.dating_party));
                fragment.roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_party, 0, 0, 0);
            }
            break;
            case 3: {
                fragment.roomTypeText.setText(ArbChatApplication.getResString(R.string.point_21_mode));
                fragment.roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_blackjack, 0, 0, 0);
            }
            break;

            case 4: {
                fragment.roomTypeText.setText(ArbChatApplication.getResString(R.string.mood_draw));
                fragment.roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_draw, 0, 0, 0);
            }
            break;

            case 5: {
                // appState 1 shows the party label and icon for KTV rooms. Any other state shows
                // the KTV ones.
                fragment.roomTypeText.setText(ArbChatApplication.getResString(ArbChatApplication.instance.appState == 1 ? R.string.dating_party : R.string.ktv));
                fragment.roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ArbChatApplication.instance.appState == 1 ?
                        R.drawable.room_type_party : R.drawable.room_type_ktv, 0, 0, 0);
            }
            break;
            case 6: {
                fragment.roomTypeText.setText(ArbChatApplication.getResString(R.string.heart_match));
                fragment.roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_heart_match, 0, 0, 0);
            }
            break;
            default:
                fragment.roomTypeText.setText("");
                fragment.roomTypeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                break;

        }


        if (!TextUtils.isEmpty(room.getTag_url())) {
            fragment.tagImage.setVisibility(View.VISIBLE);
            // Clears the image left by an earlier bindRoom call so the old tag does not linger
            // while the new URL loads.
            fragment.tagImage.setImageResource(0);
            ImageOptions.Builder tagBuilder = new ImageOptions.Builder();
            tagBuilder.placeholderRes = R.drawable.room_tag_default;
            tagBuilder.errorRes = R.drawable.room_tag_default;
            ImageLoader.getInstance().displayImageWithOptions(room.getTag_url(), fragment.tagImage, new ImageOptions(tagBuilder));
        } else {
            // INVISIBLE keeps the tag's space in the layout, unlike the country flag below, which
            // uses GONE and collapses.
            fragment.tagImage.setVisibility(View.INVISIBLE);
        }
        fragment.tagImage.requestLayout();

        String countryFlagUrl = room.getNationalFlag();
        if (!TextUtils.isEmpty(countryFlagUrl)) {
            fragment.countryFlag.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(countryFlagUrl, fragment.countryFlag);
        } else {
            fragment.countryFlag.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onUserVisibleChanged(boolean isVisible) {
        // Stored for onResume. Each change to visible also triggers a reload here.
        isUserVisible = isVisible;
        if (isVisible) {
            loadRoomData();
        }
    }

    @Override
    public final void onLazyReport() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the return from another activity while this page is still the visible one.
        if (isUserVisible) {
            loadRoomData();
        }
    }


    /**
     * Runs four independent blocks. Blocks 1, 3 and 4 send network requests whose callbacks may
     * arrive in any order, and block 2 reads the local database synchronously. Each callback stops
     * when isActive() is false or the response is not a success. Any exception inside a callback
     * is caught and ignored, which leaves that section's views as they were. Offline, only a toast
     * appears and all sections keep their previous content.
     */
    public final void loadRoomData() {
        if (NetUtil.isNetworkConnected()) {
            // 1
            {
                HashMap<String, Object> params = ApiUtils.createRequestMap("room.getMyRoom");
                HttpsUtils.getWithListener(params, new OnHttpsListener<BaseRes<KRoom>>() {
                    @Override
                    public void onResult(int status, BaseRes<KRoom> res, int what, Object extra) {

                        try {
                            if (!isActive() || !res.isSuccess()) return;
                            boolean isEmpty = false;
                            KRoom room = null;
                            // A missing room or rid 0 both count as having no room. For example, a
                            // response with rid 0 shows the create prompt and hides the room card.
                            if (res.response_data == null || res.response_data.getRid() == 0) isEmpty = true;
                            else room = res.response_data;


                            if (isEmpty) {
                                // Assigned on every empty result. The tap opens
                                // RoomModeChooseActivity directly instead of going through
                                // onClick.
                                createRoomText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), RoomModeChooseActivity.class);
                                        getActivity().startActivity(intent);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                createRoomText.setVisibility(View.VISIBLE);
                                roomInfoLayout.setVisibility(View.GONE);

                            } else {
                                createRoomText.setVisibility(View.GONE);
                                roomInfoLayout.setVisibility(View.VISIBLE);
                                // Binding runs before the apply count is set, and bindRoom does
                                // not touch joinApplyText.
                                bindRoom(MyKroomFragment.this, room);
                                // An applyCount of 0 or less hides the label and clears it. For
                                // example, 3 shows the join_apply_num string formatted with 3.
                                joinApplyText.setVisibility(room.applyCount > 0 ? View.VISIBLE : View.GONE);
                                joinApplyText.setText(room.applyCount > 0 ?
                                        (Utils.formatArgs(ArbChatApplication.getResString(R.string.join_apply_num), room.applyCount)) : "");
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int what, Object obj) {

                    }
                });
            }

            // 2
            {
                // last visit rooms
                visitTitleText.setText(ArbChatApplication.getResString(R.string.recent_visit));
                // Re-set on every load, and it only opens the recently visited rooms screen.
                visitMoreText.setOnClickListener(v -> {
                    String refer = ReportUtil.mainPageRefer;
                    Intent intent = new Intent(getActivity(), RoomRecentlyVisitedActivity.class);
                    getActivity().startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });

                // The same list object is captured by the click listener below and given to the
                // adapter, so a clicked position indexes the shown rooms.
                final List<KRoom> list = RecentKRoomDbHelper.getInstance().getRecentRooms(4);

                visitAdapter.itemClickListener = new PlayWithStarAdapter1.OnGoodItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String refer = ReportUtil.mainPageRefer;
                        KRoom kRoom = list.get(position);
                        // Entries with rid 0 are ignored. Unlike enterRoom, this event carries
                        // only the Bundle, with no KRoom in payload1.
                        if (kRoom.getRid() != 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("extra_kroom_id", kRoom.getRid());
                            EventBus.Event event = new EventBus.Event(6601);
                            event.payload2 = bundle;
                            EventBus.getInstance().post(event);

                            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                            builder.put("room_entrance", "派对我的-最近访问");
                            // Reported order is 1-based: the first grid cell (position 0) is sent
                            // as "1".
                            builder.put("room_order", String.valueOf(position + 1));
                            builder.put("room_type", "");
                            builder.build().track2();
                        }

                    }
                };
                visitAdapter.replaceData(list);
                // The empty-state text appears only when the adapter holds no rooms.
                if (visitAdapter.getListSize() > 0) {
                    noDataText.setVisibility(View.GONE);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
            // 3
            {
                HashMap<String, Object> params = ApiUtils.createRequestMap("room.getMyVipRoomList");
                HttpsUtils.getWithListener(params, new OnHttpsListener<BaseRes<RoomList>>() {
                    @Override
                    public void onResult(int code, BaseRes<RoomList> res, int what, Object obj) {
                        try {
                            if (!isActive() || !res.isSuccess()) return;
                            // An empty list hides the VIP section. A null list throws inside the
                            // try, so the section's visibility stays unchanged.
                            vipRoomAdapter.replaceData(res.response_data.list);
                            if (res.response_data.list.size() > 0) {
                                vipRoomLayout.setVisibility(View.VISIBLE);
                            } else {
                                vipRoomLayout.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int what, Object obj) {

                    }
                });
            }

            // 4
            {
                HashMap<String, Object> params = ApiUtils.createRequestMap("room.getMyCollectRoomList");
                HttpsUtils.getWithListener(params, new OnHttpsListener<BaseRes<RoomList>>() {
                    @Override
                    public void onResult(int code, BaseRes<RoomList> res, int what, Object obj) {
                        try {
                            if (!isActive() || !res.isSuccess()) return;
                            // Same rules as the VIP block, applied to collected rooms and
                            // followRoomLayout.
                            followRoomAdapter.replaceData(res.response_data.list);
                            if (res.response_data.list.size() > 0) {
                                followRoomLayout.setVisibility(View.VISIBLE);
                            } else {
                                followRoomLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int what, Object obj) {

                    }
                });
            }

        } else {
            // Uses the application instance as context, so the toast does not depend on the
            // fragment's activity.
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.net_is_invalid_tip);
        }
    }

    /**
     * Only a view with id R.id.rl_bg opens a room. The event carries the KRoom in payload1 and its
     * rid under "extra_kroom_id" in payload2.
     */
    public static void enterRoom(int viewID, KRoom room) {
        if (viewID == R.id.rl_bg) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_kroom_id", room.getRid());

            EventBus.Event open_room_event = new EventBus.Event(6601);
            open_room_event.payload1 = room;
            open_room_event.payload2 = bundle;
            EventBus.getInstance().post(open_room_event);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Subscribes only to type -503. The paired unsubscribe in onDetach drops the bus's
        // reference to this fragment.
        EventBus.getInstance().subscribe(this, -503);

    }

    @Override
    public final void onDetach() {
        super.onDetach();
        EventBus.getInstance().unsubscribe(this);
    }

    @Override
    public final void onClick(View v) {
        // Only the two create ids are handled, and both take the same path.
        switch (v.getId()) {
            case R.id.create_room:
            case R.id.create_tv: {
                if (v.getId() == R.id.create_tv) {
                    String refer = ReportUtil.mainPageRefer;
                } else {
                    String refer = ReportUtil.mainPageRefer;
                }
                // A tag that is Boolean true shows the create-room tip instead of opening the mode
                // chooser. A null or false tag opens the chooser.
                if (v.getTag() != null && (boolean) v.getTag()) {
                    RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.create_room_tips));
                } else {
                    Intent intent = new Intent(getActivity(), RoomModeChooseActivity.class);
                    getActivity().startActivity(intent);
                }
            }
            break;
        }
        // Runs for every click, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        switch (event.type) {
            case -503: {
                // Closes the loading dialog that showCollectDialog opens before calling
                // collectRoom. Data reloads only when the event is sticky.
                RcProgressDialog.dismissLoadingDialog();
                if (event.sticky) {
                    loadRoomData();
                }
            }
            break;
        }

    }

    public final void showCollectDialog(KRoom room) {
        // Only rooms whose collect flag is exactly 1 get the dialog.
        if (room.getCollect() != 1) return;
        if (collectDialog != null) {
            collectDialog.dismiss();
            collectDialog = null;
        }
        List<DialogFactory.ListItem> list = new ArrayList<>();
        list.add(new DialogFactory.ListItem(0, ArbChatApplication.getResString(R.string.un_collect_room)));
        list.add(new DialogFactory.ListItem(0, ArbChatApplication.getResString(R.string.i_think)));
        // The listener reads the collectDialog field when a row is clicked, which by then holds
        // the dialog created below. Position 0 is the uncollect row. Position 1 only closes the
        // dialog.
        AdapterView.OnItemClickListener listener2 = (parent, view, position, id) -> {
            collectDialog.dismiss();
            switch (position) {
                case 0:
                    // The loading dialog stays up until a -503 event reaches onEvent.
                    RcProgressDialog.showLoadingDialog(getActivity());
                    KRoomManager.getInstance().collectRoom(room.getRid());
                    break;
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        };

        collectDialog = DialogFactory.createListDialog(getContext(), list, listener2);
        collectDialog.show();
    }

}
