/*
 * Shows a mixed room list: a recently visited module with a three-column inner grid, hot room
 * cards, and tip rows for when there is no data. onGetItemViewType sorts each element of
 * kroomItems by its runtime class, and onCreateItemViewHolder inflates the matching layout.
 * bindItem then casts the element and holder back using the same type. Entering a room, from the
 * inner grid or from a card, posts event 6601 with the room id in a Bundle and records an
 * app_room_entrance analytics event. Presses on a card's background and long presses go to the
 * sub-view listener given to the constructor. Load-more paging and its "no more" footer come from
 * the base class.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.RoomModeChooseActivity;
import com.quavovo.hsing.activity.RoomRecentlyVisitedActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.IAdapterViewSubViewOnClickListener;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KroomModule;
import com.quavovo.hsing.model.TipString;
import com.quavovo.hsing.utils.ButtonUtils;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.StreamerImageView;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.ArrayList;

public class MyKroomAdapter1 extends BasicLoadMoreRecyclerAdapter implements View.OnClickListener {
    /**
     * These view-type codes are returned by onGetItemViewType and matched again in
     * onCreateItemViewHolder and bindItem. All three must stay in agreement.
     */
    public static final int TYPE_KROOM_VISIT = 1001;
    public static final int TYPE_KROOM_HOT_ROOM = 1004;
    public static final int TYPE_KROOM_HOT_ROOM_NO_DATA_TIP = 1003;
    public final Context context;
    /**
     * bindItem and onGetItemViewType index this list directly by adapter position. It has to stay
     * in step with the data handed to setNewData, or positions point at the wrong elements.
     */
    public final ArrayList kroomItems;
    public final IAdapterViewSubViewOnClickListener subViewClickListener2;
    /**
     * Every VisitHolder constructor overwrites this field, so it only refers to the most recently
     * created inner adapter.
     */
    public PlayWithStarAdapter1 playWithStarAdapter;
    /**
     * Cover image options: a center crop with 6.67dp rounded corners, and default_diagram as both
     * placeholder and error image.
     */
    public final ImageOptions imageOptions;

    public MyKroomAdapter1(Context context, IAdapterViewSubViewOnClickListener listener, ArrayList kroomItems) {
        this.kroomItems = kroomItems;
        this.context = context;
        subViewClickListener2 = listener;
        // The same list goes to the base class, which drives item counts and paging.
        setNewData(kroomItems);
        // Sets the text resource shown by the load-more footer once no more pages are available.
        loadMoreView.noMoreText = R.string.no_more;

        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.placeholderRes = R.drawable.default_diagram;
        builder.roundStyle = new PartitionRound(ViewUtil.dp2px(6.67F));
        imageOptions = new ImageOptions(builder);
        ImageOptions.Builder avatarBuilder = new ImageOptions.Builder();
        avatarBuilder.errorRes = R.drawable.room_ol_users_avatar;
        avatarBuilder.placeholderRes = R.drawable.room_ol_users_avatar;
        avatarBuilder.circleCrop = true;
        avatarBuilder.build();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        Object object = kroomItems.get(position);
        switch (getItemViewType(position)) {
            // For the visited module, the header, the "more" link and the inner grid are all
            // filled from the one KroomModule.
            case TYPE_KROOM_VISIT:
                final KroomModule module = (KroomModule) object;

                VisitHolder visitHolder = (VisitHolder) holder;
                visitHolder.nameText.setText(module.getModuleName());
                visitHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // "More" opens the full recently visited screen.
                        Intent intent = new Intent(context, RoomRecentlyVisitedActivity.class);
                        context.startActivity(intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                // In a staggered grid, full span makes the module row cover every column. Under
                // any other layout manager the params are left unchanged.
                ViewGroup.LayoutParams layoutParams = visitHolder.totalLayout.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                }

                final ArrayList<KRoom> list = module.getKroomList();
                View emptyView;
                View gridView;
                // A null or empty room list hides the grid and shows the empty text instead. Both
                // views have their visibility set on every path, because the holder may be
                // recycled from the other state.
                if (list != null && module.getKroomList().size() > 0) {
                    emptyView = visitHolder.emptyText;
                    gridView = visitHolder.gridView;
                    emptyView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    // This reads the adapter that the bound holder's own constructor attached to
                    // its grid. The cast depends on that setup.
                    PlayWithStarAdapter1 starAdapter = (PlayWithStarAdapter1) visitHolder.gridView.getAdapter();
                    starAdapter.replaceData(module.getKroomList());
                    // The listener is replaced on each bind, so it always captures the module
                    // currently bound. Its position argument indexes that module's room list.
                    starAdapter.itemClickListener = new PlayWithStarAdapter1.OnGoodItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            KRoom room = module.getKroomList().get(position);
                            // A room id of 0 is ignored, so a tap on such an entry posts no event
                            // and sends no analytics.
                            if (room.getRid() != 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("extra_kroom_id", room.getRid());
                                EventBus.Event event = new EventBus.Event(6601);
                                event.payload2 = bundle;
                                EventBus.getInstance().post(event);
                                SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                                // Entrance is sent as "其他", and order and type as empty strings,
                                // matching the card tap path below.
                                builder.put("room_entrance", "其他");
                                builder.put("room_order", "");
                                builder.put("room_type", "");
                                builder.build().track2();
                            }
                        }
                    };
                } else {
                    gridView = visitHolder.gridView;
                    TextView emptyText = visitHolder.emptyText;
                    gridView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_KROOM_HOT_ROOM:
                KHotRoomHolder hotRoomHolder = (KHotRoomHolder) holder;
                final KRoom room = (KRoom) kroomItems.get(position);

                // The position is stored under the rl_bg key, so onClick can pass it to the
                // sub-view listener. It is the position at bind time.
                hotRoomHolder.roomBgLayout.setOnClickListener(this);
                hotRoomHolder.roomBgLayout.setTag(R.id.rl_bg, position);
                hotRoomHolder.roomBgLayout.setOnClickListener(this);

                // Returning false leaves the long press unconsumed, so Android can still deliver a
                // click when the finger lifts.
                hotRoomHolder.roomBgLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        IAdapterViewSubViewOnClickListener listener = subViewClickListener2;
                        if (listener != null) {
                            listener.onAdapterClick();
                        }
                        return false;
                    }
                });
                // Role 200 shows i_like_the_room and role 500 shows i_create_the_room before the
                // name. Any other role clears the drawable, so recycled rows don't keep a stale
                // icon.
                switch (room.getRole()) {
                    case 200:
                        hotRoomHolder.roomNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.i_like_the_room, 0, 0, 0);
                        break;
                    case 500:
                        hotRoomHolder.roomNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.i_create_the_room, 0, 0, 0);
                        break;
                    default:
                        hotRoomHolder.roomNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }

                ImageLoader.getInstance().displayImageWithOptions(room.getPic_url(), hotRoomHolder.avatarImage, imageOptions);

                // The talk topic is preferred, and an empty or null topic falls back to the room
                // name.
                String roomName = room.getTalkTopic();
                if (TextUtils.isEmpty(roomName)) {
                    roomName = room.getRname();
                }
                // The row is cleared before five new ImageViews are added. Without the clear,
                // every rebind of a recycled holder would add five more.
                hotRoomHolder.onlineUsersLayout.removeAllViews();
                for (int i = 0; i < 5; i++) {
                    ImageView imageView = new ImageView(context);
                    hotRoomHolder.onlineUsersLayout.addView(imageView);
                }
                hotRoomHolder.roomNameText.setText(roomName);
                // The user count is turned into a string by concatenation.
                hotRoomHolder.usersText.setText(room.getUsers() + "");

                // A little_game_type of 1, 2, 3 or 8 overrides game_type with 3, 4, 5 or 6. For
                // example, game_type 1 with little_game_type 2 ends up as 4 and shows the
                // mood_draw label.
                int game_type = room.getGame_type();
                if (room.getLittle_game_type() == 1) {
                    game_type = 3;
                }
                if (room.getLittle_game_type() == 2) {
                    game_type = 4;
                }
                if (room.getLittle_game_type() == 3) {
                    game_type = 5;
                }
                if (room.getLittle_game_type() == 8) {
                    game_type = 6;
                }

                switch (game_type) {
                    case 1:
                        hotRoomHolder.typeText.setText(ArbChatApplication.getResString(R.string.singing_type));
                        hotRoomHolder.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_sing, 0, 0, 0);
                        break;
                    case 2:
                        hotRoomHolder.typeText.setText(ArbChatApplication.getResString(R.string.dating_party));
                        hotRoomHolder.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_party, 0, 0, 0);
                        break;
                    case 3:
                        hotRoomHolder.typeText.setText(ArbChatApplication.getResString(R.string.point_21_mode));
                        hotRoomHolder.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_blackjack, 0, 0, 0);
                        break;
                    case 4:
                        hotRoomHolder.typeText.setText(ArbChatApplication.getResString(R.string.mood_draw));
                        hotRoomHolder.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_draw, 0, 0, 0);
                        break;
                    case 5:
                        // For case 5, both the label and the icon depend on appState: a value of 1
                        // gives the party style, and any other value gives the ktv style.
                        hotRoomHolder.typeText.setText(ArbChatApplication.getResString(ArbChatApplication.instance.appState == 1 ? R.string.dating_party : R.string.ktv));
                        hotRoomHolder.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(ArbChatApplication.instance.appState == 1 ? R.drawable.room_type_party : R.drawable.room_type_ktv, 0, 0, 0);
                        break;
                    case 6:
                        hotRoomHolder.typeText.setText(ArbChatApplication.getResString(R.string.heart_match));
                        hotRoomHolder.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_heart_match, 0, 0, 0);
                        break;
                    default:
                        hotRoomHolder.typeText.setText("");
                        hotRoomHolder.typeText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        break;
                }
                // This runs after the switch because it reads back the label the switch just set.
                // It formats that label and "ID:" plus the room id into the call_room_topic_name
                // template, then parses the result as HTML. In the default case the label is
                // empty, but the ID part is still shown.
                hotRoomHolder.typeText.setText(Html.fromHtml( Utils.formatArgs(ArbChatApplication.getResString(R.string.call_room_topic_name), hotRoomHolder.typeText.getText().toString(), "ID:" + room.getRid())));
                hotRoomHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String SensorsLocation = ReportUtil.appName;
                        // Fast repeat taps on the same view id are dropped, so the room event and
                        // analytics are sent once. The click tracker below still runs on every
                        // tap.
                        if (!ButtonUtils.isFastDoubleClick(v.getId())) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("extra_kroom_id", room.getRid());
                            EventBus.Event event = new EventBus.Event(6601);
                            event.payload2 = bundle;
                            EventBus.getInstance().post(event);
                            SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                            builder.put("room_entrance", "其他");
                            builder.put("room_order", "");
                            builder.put("room_type", "");
                            builder.build().track2();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case TYPE_KROOM_HOT_ROOM_NO_DATA_TIP:
                // A tip row only shows the tip's desc text.
                KHotBlankHolder blankHolder = (KHotBlankHolder) holder;
                TipString tip = (TipString) object;
                blankHolder.blankText.setText(tip.desc);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // create_tv opens the room mode chooser. rl_bg sends the position stored under its key.
        // Any other id reads the view's plain tag as an Integer position.
        switch (view.getId()){
            case R.id.create_tv:
                context.startActivity(new Intent(context, RoomModeChooseActivity.class));
                break;
            case R.id.rl_bg:
                subViewClickListener2.onSubViewClick(view.getId(),(Integer) view.getTag(R.id.rl_bg));
                break;
            default:
                subViewClickListener2.onSubViewClick(view.getId(),(Integer) view.getTag());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Only the three known types get a holder. onGetItemViewType never returns anything else,
        // so the null branch is not reached from this adapter's own types.
        switch (viewType) {
            case TYPE_KROOM_VISIT:
                return new VisitHolder(LayoutInflater.from(context).inflate(R.layout.include_kroom_visit, parent, false));
            case TYPE_KROOM_HOT_ROOM:
                return new KHotRoomHolder(LayoutInflater.from(context).inflate(R.layout.list_item_kroom2, parent, false));
            case TYPE_KROOM_HOT_ROOM_NO_DATA_TIP:
                return new KHotBlankHolder(LayoutInflater.from(context).inflate(R.layout.item_my_kroom_blank2, parent, false));
            default:
                return null;
        }
    }

    @Override
    public int onGetItemViewType(int position) {
        // Modules map to the visited row, a TipString with type 1 maps to the tip row, and every
        // other element maps to the hot room type.
        Object object = kroomItems.get(position);
        if (object instanceof KroomModule) {
            return TYPE_KROOM_VISIT;
        } else if (object instanceof TipString) {
            TipString tip = (TipString) object;
            if (tip.type == 1) {
                return TYPE_KROOM_HOT_ROOM_NO_DATA_TIP;
            } else {
                return TYPE_KROOM_HOT_ROOM;
            }
        } else if (object instanceof KRoom) {
            return TYPE_KROOM_HOT_ROOM;
        } else {
            return TYPE_KROOM_HOT_ROOM;
        }
    }

    public class KHotBlankHolder extends RecyclerView.ViewHolder {
        public final TextView blankText;

        public KHotBlankHolder(View rootView) {
            super(rootView);
            RelativeLayout blankLayout = (RelativeLayout) rootView.findViewById(R.id.blank_layout);
            blankText = (TextView) rootView.findViewById(R.id.blank_tv);
        }
    }

    /**
     * KHotRoomHolder is static, so it keeps no reference to the adapter. It looks up each view
     * once when created.
     */
    public static class KHotRoomHolder extends RecyclerView.ViewHolder {
        public final ImageView avatarImage;
        public final TextView roomNameText;
        public final RelativeLayout roomBgLayout;
        public final LinearLayout onlineUsersLayout;
        public final TextView usersText;
        public final TextView typeText;

        public KHotRoomHolder(View rootView) {
            super(rootView);
            onlineUsersLayout = (LinearLayout) rootView.findViewById(R.id.ll_ol_users);
            StreamerImageView streamerImage = (StreamerImageView) rootView.findViewById(R.id.siv);
            usersText = (TextView) rootView.findViewById(R.id.tv_room_users);
            roomBgLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bg);
            typeText = (TextView) rootView.findViewById(R.id.rtv_hot_type);
            avatarImage = (ImageView) rootView.findViewById(R.id.riv_hot_avatar);
            roomNameText = (TextView) rootView.findViewById(R.id.tv_hot_room_name);
        }
    }

    /**
     * VisitHolder is an inner class because its constructor writes the enclosing adapter's
     * playWithStarAdapter field.
     */
    public class VisitHolder extends RecyclerView.ViewHolder {

        public final RelativeLayout totalLayout;
        public final TextView nameText;
        public final TextView moreText;
        public final RecyclerView gridView;
        public final TextView emptyText;

        public VisitHolder(View rootView) {
            super(rootView);
            totalLayout = rootView.findViewById(R.id.total_rl);
            nameText = rootView.findViewById(R.id.kroom_visit_name);
            moreText = rootView.findViewById(R.id.kroom_visit_more);
            // The "more" label and the empty text are set once per holder, because they don't
            // depend on the bound module.
            moreText.setText(ArbChatApplication.getResString(R.string.more));
            gridView = rootView.findViewById(R.id.kroom_visit_grid);
            gridView.setNestedScrollingEnabled(false);
            // Each VisitHolder builds a new three-column inner adapter and stores it in
            // playWithStarAdapter. bindItem fills the adapter of the bound holder's grid. Nested scrolling is off so the inner grid
            // moves with the outer list.
            WrapContentGridLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(3);
            playWithStarAdapter = new PlayWithStarAdapter1();
            gridView.setAdapter(playWithStarAdapter);
            gridView.setLayoutManager(gridLayoutManager);
            emptyText = rootView.findViewById(R.id.tv_no_data);
            emptyText.setText(ArbChatApplication.getResString(R.string.no_recent_room));
        }
    }
}
