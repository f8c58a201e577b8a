/*
 * Feeds a RecyclerView list of HotRoomItem entries, giving each row one of three layouts: a
 * carousel of activity rooms, a birthday-style card for items that carry an appearance, or the
 * standard room card. The constructor builds the image options and animation settings once, and
 * bindItem reuses them for every row. Taps on the two room cards pass the tapped view id and the
 * adapter position to the inherited subViewClickListener. The carousel holder drives its
 * BannerView and ViewPager from one shared list, and moves the pager one page forward on each
 * banner scroll.
 */
package com.quavovo.hsing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.image.glide.PartitionRound;
import com.telletor.view.RatioRelativeLayout;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IAnimPlayView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.ActivitiesRoomListActivity;
import com.quavovo.hsing.model.HotRoomItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.NGGuidePageTransformer;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.StreamerImageView;
import com.quavovo.hsing.views.banner.BannerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComposeUtilsKt;

/**
 * 热门派对
 */
public class HotPartyAdapter extends BasicLoadMoreRecyclerAdapter<HotRoomItem> {
    /**
     * Kept separately from the base adapter and used both to inflate row layouts and to start
     * ActivitiesRoomListActivity from the carousel's click area.
     */
    public final Context context;

    /**
     * Builds every option object the rows share, so binding never allocates new image settings.
     */
    public HotPartyAdapter(FragmentActivity context) {
        ImageOptions.Builder animBuilder = new ImageOptions.Builder();
        animBuilder.fadeIn = true;
        // Memory caching for cover animations is skipped only when the layout is right-to-left.
        animBuilder.skipMemory = Utils.isRtlLayout();
        // One PlayDynamicInfo instance is handed to every coverFrame.play call.
        animInfo = new IAnimPlayView.PlayDynamicInfo(new IAnimPlayView.ShowInfo(new ImageOptions(animBuilder), null, false));
        this.context = context;
        ImageOptions.Builder builder = new ImageOptions.Builder();
        // A 10 dp corner radius, converted to pixels for the current screen density, rounds the
        // room picture.
        int corner = ViewUtil.dpToPx(10);
        PartitionRound roundStyle = new PartitionRound(corner);
        builder.errorRes = R.drawable.default_diagram;
        builder.placeholderRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.roundStyle = roundStyle;
        roundOptions = new ImageOptions(builder);

        // A fresh builder is needed here, so that the circle-crop options do not inherit the
        // roundStyle set on the first builder.
        builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.default_diagram;
        builder.placeholderRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.circleCrop = true;
        // Circle-cropped options used for the owner's avatar on standard cards.
        defaultOptions = new ImageOptions(builder);
    }

    @Override
    public final int onGetItemViewType(int position) {
        if (getData().get(position).getAct()) {
            return 33;
        } else if (getData().get(position).getAppearance() != null) {
            return 44;
        }
        return 11;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Each case inflates the layout for one code from onGetItemViewType. Any other code leaves
        // holder null.
        switch (viewType) {
            case 11:
                View view = LayoutInflater.from(context).inflate(R.layout.item_hot_party, parent, false);
                holder = new HotPartyViewHolder(view);
                break;
            case 33:
                view = LayoutInflater.from(context).inflate(R.layout.item_activity_room_banner, parent, false);
                holder = new ActivityPartyBannerViewHolder(view);
                break;
            case 44:
                view = LayoutInflater.from(context).inflate(R.layout.item_birthday_party, parent, false);
                holder = new BirthdayPartyViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public final void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotPartyViewHolder) {
            HotRoomItem item = getData().get(position);
            // Owner avatar is circle-cropped, while the room picture uses the 10 dp rounded
            // corners.
            ImageLoader.getInstance().displayImageWithOptions(item.getAvatar(), ((HotPartyViewHolder) holder).avatar, defaultOptions);
            ImageLoader.getInstance().displayImageWithOptions(item.getPic_url(), ((HotPartyViewHolder) holder).hotAvatar, roundOptions);
            // The animated cover plays only when room_cover is non-empty. Otherwise the frame is
            // hidden.
            if (!TextUtils.isEmpty(item.getRoom_cover())) {
                ((HotPartyViewHolder) holder).coverFrame.setVisibility(View.VISIBLE);
                ((HotPartyViewHolder) holder).coverFrame.play(item.getRoom_cover(), animInfo);
            } else {
                ((HotPartyViewHolder) holder).coverFrame.setVisibility(View.GONE);
            }
            String roomName = item.getTalk_topic();
            // Topic wins. A null or empty topic falls back to the room name.
            roomName = TextUtils.isEmpty(roomName) ? item.getRname() : roomName;
            ((HotPartyViewHolder) holder).roomName.setText(roomName);
            // The lowest bit of gameStatus is tested first, so the turntable icon shows even when
            // a lucky bag also exists. For example, gameStatus 3 gives 3 & 1 = 1, so the turntable
            // icon is shown.
            if ((item.gameStatus & 0x01) == 1) {
                ((HotPartyViewHolder) holder).luckyBagIcon.setVisibility(View.VISIBLE);
                ((HotPartyViewHolder) holder).luckyBagIcon.setImageResource(R.drawable.coin_turntable);
            } else if (item.getHasLuckyBag() == 1) {
                ((HotPartyViewHolder) holder).luckyBagIcon.setVisibility(View.VISIBLE);
                ((HotPartyViewHolder) holder).luckyBagIcon.setImageResource(R.drawable.lucky_bag_room);
            } else {
                ((HotPartyViewHolder) holder).luckyBagIcon.setVisibility(View.GONE);
            }
            // The activity tag icon is loaded only for a non-empty URL. Otherwise it is hidden.
            if (!TextUtils.isEmpty(item.getAct_tag_url())) {
                ((HotPartyViewHolder) holder).activityIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImageWithOptions(item.getAct_tag_url(), ((HotPartyViewHolder) holder).activityIcon, ImageOptions.defaultOptions);
            } else {
                ((HotPartyViewHolder) holder).activityIcon.setVisibility(View.GONE);
            }
             ((HotPartyViewHolder) holder).ownerNick.setText(item.getOwnerName());
            ((HotPartyViewHolder) holder).usersCount.setText("" + item.getUsercnt());
            // A little_game_type of 1, 2, 3 or 8 replaces game_type with 3, 4, 5 or 6. For
            // example, game_type 2 with little_game_type 8 ends as 6 and shows the heart-match
            // label. Other values keep game_type.
            int type = item.getGame_type();
            if (item.getLittle_game_type() == 1) type = 3;//21点
            if (item.getLittle_game_type() == 2) type = 4;//情绪抽签
            if (item.getLittle_game_type() == 3) type = 5;
            if (item.getLittle_game_type() == 8) type = 6;//心动配对
            TextView typeView = ((HotPartyViewHolder) holder).typeText;
            // Types outside 1–6 clear the label and icon, so a recycled view shows nothing left
            // over from its last room.
            switch (type) {
                case 1:
                    typeView.setText(ArbChatApplication.getResString(R.string.singing_type));
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_sing, 0, 0, 0);
                    break;
                case 2:
                    typeView.setText(ArbChatApplication.getResString(R.string.dating_party));
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_party, 0, 0, 0);
                    break;
                case 3:
                    typeView.setText(ArbChatApplication.getResString(R.string.point_21_mode));
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_blackjack, 0, 0, 0);
                    break;
                case 4:
                    typeView.setText(ArbChatApplication.getResString(R.string.mood_draw));
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_draw, 0, 0, 0);
                    break;
                case 5:
                    // Case 5 shows the ktv label and icon unless appState equals 1. In that case
                    // it shows the same label and icon as case 2.
                    typeView.setText(ArbChatApplication.getResString((ArbChatApplication.instance.appState != 1 ? R.string.ktv : R.string.dating_party)));
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds((ArbChatApplication.instance.appState != 1 ? R.drawable.room_type_ktv : R.drawable.room_type_party), 0, 0, 0);
                    break;
                case 6:
                    typeView.setText(ArbChatApplication.getResString(R.string.heart_match));
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_type_heart_match, 0, 0, 0);
                    break;
                default:
                    typeView.setText("");
                    typeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
            // A non-empty tool name replaces only the label text. The icon chosen by the switch
            // stays.
            if (!TextUtils.isEmpty(item.getGame_tool_name())) {
                typeView.setText(item.getGame_tool_name());
            }

            // The flag image loads without options and is hidden when the URL is null or empty.
            String countryUrl = item.getNationalFlag();
            if (!TextUtils.isEmpty(countryUrl)) {
                ((HotPartyViewHolder) holder).countryFlag.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(countryUrl, ((HotPartyViewHolder) holder).countryFlag);
            } else {
                ((HotPartyViewHolder) holder).countryFlag.setVisibility(View.GONE);
            }
            ((HotPartyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (subViewClickListener != null) {
                        subViewClickListener.onSubViewClick(view.getId(), position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // The level tag takes priority over the streamer tag. With a level tag, the icon and
            // the formatted act_level text show and the streamer is hidden. With only a streamer
            // tag, just the streamer shows. With neither, all three are hidden.
            if (!TextUtils.isEmpty(item.level_tag_url)) {
                ((HotPartyViewHolder) holder).levelIcon.setVisibility(View.VISIBLE);
                ((HotPartyViewHolder) holder).levelText.setVisibility(View.VISIBLE);
                ((HotPartyViewHolder) holder).streamer.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImageWithOptions(item.level_tag_url, ((HotPartyViewHolder) holder).levelIcon, ImageOptions.defaultOptions);
                ((HotPartyViewHolder) holder).levelText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.lv_num), item.act_level));
            } else if (!TextUtils.isEmpty(item.getTag_url())) {
                ((HotPartyViewHolder) holder).levelIcon.setVisibility(View.GONE);
                ((HotPartyViewHolder) holder).levelText.setVisibility(View.GONE);

                ((HotPartyViewHolder) holder).streamer.setVisibility(View.VISIBLE);
                ((HotPartyViewHolder) holder).streamer.setImageResource(0);
                // setImageResource(0) on the line above clears the drawable from the holder's
                // previous row before this tag loads.
                ImageLoader.getInstance().displayImageWithOptions(item.getTag_url(), ((HotPartyViewHolder) holder).streamer, ImageOptions.defaultOptions);
                ((HotPartyViewHolder) holder).streamer.requestLayout();
            } else {
                ((HotPartyViewHolder) holder).levelIcon.setVisibility(View.GONE);
                ((HotPartyViewHolder) holder).levelText.setVisibility(View.GONE);
                ((HotPartyViewHolder) holder).streamer.setVisibility(View.GONE);
            }
        } else if (holder instanceof ActivityPartyBannerViewHolder) {
            HotRoomItem item = getData().get(position);
            // getList() must not be null here, because addAll on a null collection throws
            // NullPointerException.
            List<HotRoomItem.ListBean> carouselList = item.getList();

            ActivityPartyBannerViewHolder viewHolder = (ActivityPartyBannerViewHolder) holder;
            // The banner gets the carousel list, and autoplay is started again on every bind.
            viewHolder.bannerAdapter.replaceData(carouselList);
            viewHolder.banner.startAutoPlay();
            // Clearing before addAll makes the pager's list an exact copy of this row's carousel.
            // pagerAdapter holds this same ArrayList, so it must be notified after the change.
            viewHolder.items.clear();
            viewHolder.items.addAll(carouselList);
            viewHolder.pagerAdapter.notifyDataSetChanged();
        } else if (holder instanceof BirthdayPartyViewHolder) {
            HotRoomItem item = getData().get(position);
            BirthdayPartyViewHolder viewHolder = (BirthdayPartyViewHolder) holder;
            // On birthday cards the activity tag URL is shown in the view named luckyBagIcon.
            if (!TextUtils.isEmpty(item.getAct_tag_url())) {
                viewHolder.luckyBagIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImageWithOptions(item.getAct_tag_url(), viewHolder.luckyBagIcon, ImageOptions.defaultOptions);
            } else {
                viewHolder.luckyBagIcon.setVisibility(View.GONE);
            }
            // The level text is set on every bind here. On standard cards it shows only when
            // level_tag_url is non-empty.
            viewHolder.level.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.lv_num), item.act_level));
            viewHolder.usersCount.setText("" + item.getUsercnt());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (subViewClickListener != null) {
                        subViewClickListener.onSubViewClick(view.getId(), position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // When appearance is null, the background, avatar and name keep whatever an earlier
            // bind put in them.
            if (item.getAppearance() != null) {
                ImageLoader.getInstance().displayImage(item.getAppearance().getImage(), viewHolder.background);
                ImageLoader.getInstance().displayImage(item.getAppearance().getAvatar(), viewHolder.avatar);
                String nick = item.getAppearance().getNick();
                viewHolder.userName.setText(nick);
            }
            if (!TextUtils.isEmpty(item.level_tag_url)) {
                viewHolder.levelIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImageWithOptions(item.level_tag_url, viewHolder.levelIcon, ImageOptions.defaultOptions);
            } else {
                viewHolder.levelIcon.setVisibility(View.GONE);
            }
            String countryUrl = item.getNationalFlag();
            if (!TextUtils.isEmpty(countryUrl)) {
                viewHolder.countryFlag.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(countryUrl, viewHolder.countryFlag);
            } else {
                viewHolder.countryFlag.setVisibility(View.GONE);
            }
            // The same topic-then-room-name fallback as the standard card.
            String roomName = item.getTalk_topic();
            roomName = TextUtils.isEmpty(roomName) ? item.getRname() : roomName;
            viewHolder.roomName.setText(roomName);
        }
    }

    /**
     * Built once in the constructor. roundOptions draws the room picture and defaultOptions draws
     * the circular owner avatar.
     */
    public final ImageOptions roundOptions;
    public final ImageOptions defaultOptions;
    /**
     * Shared animation settings passed to every cover frame.
     */
    public final IAnimPlayView.PlayDynamicInfo animInfo;

    /**
     * Holds the standard card's views, looked up once, so bindItem only sets their content.
     */
    public class HotPartyViewHolder extends RecyclerView.ViewHolder {
        public final TextView typeText;
        public final ImageView avatar;

        public final TextView ownerNick;
        public final ImageView levelIcon;
        public final TextView levelText;
        public final StreamerImageView streamer;

        public final TextView usersCount;
        public final ImageView hotAvatar;
        public final TextView roomName;
        public final ImageView countryFlag;
        public final ImageView activityIcon;
        public final ImageView luckyBagIcon;
        public final AnimPlayView coverFrame;

        public HotPartyViewHolder(View view) {
            super(view);
            coverFrame = view.findViewById(R.id.ivCoverFrame);
            luckyBagIcon = view.findViewById(R.id.iv_lucky_bag_room);
            countryFlag = view.findViewById(R.id.iv_room_country);
            avatar = view.findViewById(R.id.iv_user_avatar);
            LinearLayout llType = view.findViewById(R.id.ll_type);
            ownerNick = view.findViewById(R.id.tv_room_owner_nick);
            levelIcon = view.findViewById(R.id.sivLevel);
            levelText = view.findViewById(R.id.tv_level);
            streamer = view.findViewById(R.id.siv);
            usersCount = view.findViewById(R.id.tv_room_users);
            RelativeLayout rlBg = view.findViewById(R.id.rl_bg);
            typeText = view.findViewById(R.id.rtv_hot_type);
            hotAvatar = view.findViewById(R.id.riv_hot_avatar);
            roomName = view.findViewById(R.id.tv_hot_room_name);
            activityIcon = view.findViewById(R.id.iv_activity);
        }
    }

    /**
     * Holds the birthday card's views for the type-44 rows.
     */
    public class BirthdayPartyViewHolder extends RecyclerView.ViewHolder {
        public final TextView roomName;
        public final ImageView levelIcon;
        public final RoundImageView avatar;
        public final TextView userName;
        public final ImageView background;
        public final ImageView luckyBagIcon;
        public final TextView usersCount;
        public final TextView level;
        public final ImageView countryFlag;

        public BirthdayPartyViewHolder(View view) {
            super(view);
            countryFlag = view.findViewById(R.id.iv_room_country);
            roomName = view.findViewById(R.id.tv_hot_room_name);
            levelIcon = view.findViewById(R.id.siv);
            // The result of ComposeUtilsKt.setTextAndFindView is cast to RoundImageView, so that
            // setBorder below can give it a one-unit white border.
            avatar = (RoundImageView) ComposeUtilsKt.setTextAndFindView(R.string.join, (TextView) view.findViewById(R.id.tv_join), view, R.id.riv_user_avatar);
            avatar.setBorder(1, Color.WHITE);
            userName = view.findViewById(R.id.tv_user_name);
            background = view.findViewById(R.id.iv_bg);
            luckyBagIcon = view.findViewById(R.id.iv_lucky_bag_room);
            usersCount = view.findViewById(R.id.tv_room_users);
            level = view.findViewById(R.id.tv_level);
        }
    }

    /**
     * Owns the carousel row. The banner and the pager stay in step through the scroll listener,
     * and both are filled from the same list on each bind.
     */
    public class ActivityPartyBannerViewHolder extends RecyclerView.ViewHolder {
        public final View clickView;
        public final BannerView banner;
        public final PartyBannerAdatper bannerAdapter;
        public final ViewPager viewPager;
        public final ArrayList<HotRoomItem.ListBean> items;
        public final PartyViewPagerAdapter pagerAdapter;

        public ActivityPartyBannerViewHolder(View view) {
            super(view);
            // Tapping this area always opens ActivitiesRoomListActivity, whatever page is showing.
            clickView = view.findViewById(R.id.view);
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActivitiesRoomListActivity.class);
                    context.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            RatioRelativeLayout rlBg = view.findViewById(R.id.rl_bg);
            banner = view.findViewById(R.id.banner_room_cover);
            bannerAdapter = new PartyBannerAdatper();
            banner.setAdatper(bannerAdapter);
            banner.setCanScrolH(false);
            banner.indicatorView.setOffset(0, 0);
            // viewPager is assigned further down. The listener reads the field when it is called,
            // not when it is registered.
            banner.setOnScrollListener(new BannerView.OnScrollListener() {
                @Override
                public void onScroll() {
                    // keep the room info page in step with the banner, wrapping to the first page
                    int index = viewPager.getCurrentItem() + 1;
                    // Wraps at the banner's list size, which bindItem fills from the same list as
                    // items. For example, with 3 pages and current page 2, index 3 is not below 3,
                    // so the pager returns to page 0.
                    if(index>=bannerAdapter.getListSize()){
                        index = 0;
                    }
                    viewPager.setCurrentItem(index);
                }
            });
            viewPager = view.findViewById(R.id.vp_room_info);
            items = new ArrayList<>();
            // items is passed by reference, so bindItem updates it in place and then calls
            // notifyDataSetChanged.
            pagerAdapter = new PartyViewPagerAdapter(context, items);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setPageTransformer(true, new NGGuidePageTransformer());
        }
    }
}
