/*
 * Runs a room-browsing home screen with a pager of room-type tabs, a banner carousel, a top-three
 * rank strip and a "friends in room" strip whose avatars cycle on a timer. Tab configs come from
 * the server, or from a one-tab fallback, and rebuildTabs turns them into one RoomTypeFragment per
 * page, so tabConfigs, roomFragments and pager page i always share the same index. Becoming
 * visible (onUserVisibleChanged) or starting (onStart) fires the requests and restarts the banner,
 * rank scroll and avatar timers; hiding or stopping cancels them. The avatar strip keeps its
 * current index in usersLayout's tag, and pushInfoRunnable re-polls it every two minutes.
 * Pull-to-refresh works only when the app bar is fully expanded and the current page's list is
 * scrolled to its top.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.rank.ui.activity.RankingActivity;
import com.telletor.view.RatioRelativeLayout;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.RoomTypeFragmentPagerAdapter;
import com.quavovo.hsing.adapter.SquareBannerAdatper;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.interfaces.TabAdapter;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.CallInRoomFrineds;
import com.quavovo.hsing.model.QuickMatchInfo;
import com.quavovo.hsing.model.RoomModeItem;
import com.quavovo.hsing.model.RoomModeItem.ConfBean;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.model.KTVCharmItem;
import com.quavovo.hsing.model.RoomTypeItem;
import com.quavovo.hsing.utils.SquareManger;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.HSingSwipeRefreshLayout;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.ScrollLinearLayout;
import com.quavovo.hsing.views.SpaceTabLayout2;
import com.quavovo.hsing.views.banner.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.EventReporter;

/**
 * Registers with SquareManger from onCreate to onDestroy; of the manager callbacks, only
 * onRecommendRoomsLoaded and onCharmRanksLoaded do any work here.
 */
public class SquareFragment extends BasicReportLazyLoadFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, SquareManger.ISquareCallback {

    public static final int defaultValue = 0;
    /**
     * Mirrors the last value passed to onUserVisibleChanged; every push-info response checks it
     * again, so a reply that arrives after the screen was hidden does not bring the strip back.
     */
    public boolean visibleToUser;
    public SpaceTabLayout2 tabLayout;
    public HSingSwipeRefreshLayout refreshLayout;
    /**
     * Built lazily on the first failed quick match and reused afterwards; only its positive button
     * text and listener are replaced on each failure.
     */
    public RcConfirmDialog confirmDialog;
    /**
     * One entry per tab, filled by loadTabConfig; a size of exactly one is what the fallback "hot"
     * tab leaves, and onRefresh treats it as a cue to fetch again.
     */
    public final ArrayList<ConfBean> tabConfigs = new ArrayList<>();
    /**
     * Holds RoomTypeFragment instances in the same order as tabConfigs; rebuildTabs clears and
     * refills it, and the refresh gate and onRefresh index it by the pager's current item.
     */
    public final ArrayList<Fragment> roomFragments = new ArrayList<>();

    public BannerView bannerView;
    public SquareBannerAdatper bannerAdapter;
    public RelativeLayout friendsInRoomLayout;
    public ScrollLinearLayout rankLayout;
    /**
     * Stub for the friends strip, inflated at most once; while getParent() is non-null it has not
     * been inflated yet, and inflating it fills friendsInRoomLayout, usersLayout, focusUserView
     * and inRoomView.
     */
    public ViewStub friendsStub;
    public TextView focusUserView, inRoomView;

    /**
     * Single fade shared by every avatar child, created on the first cycle run; its end listener
     * is what moves the cycle to the next child.
     */
    public AlphaAnimation fadeAnimation;
    /**
     * Holds one full-size party_wave child per shown entry, stacked on top of each other; its tag
     * is the Integer index of the child to show next.
     */
    public RelativeLayout usersLayout;
    /**
     * Shows exactly one avatar child, then hands over to the SVGA callback or the fade, whose end
     * advances the index and reposts this runnable. With 3 children and tag 2, child 2 is shown;
     * after its fade the tag becomes 3, wraps to 0, and child 0 is shown on the next run.
     */
    public final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            // Nothing to show yet: the push-info handlers add the children and set the tag before
            // they post this runnable.
            if (usersLayout.getChildCount() == 0) return;
            if (usersLayout.getTag() == null) return;

            //先隐藏所有的View
            for (int i = 0; i < usersLayout.getChildCount(); i++) {
                View view = usersLayout.getChildAt(i);
                view.setVisibility(View.GONE);
            }

            //打开当前的操作的View
            int tag = (int) usersLayout.getTag();
            // The children are rebuilt on every poll while the tag is kept, so the tag can point
            // past a shorter list; for example tag 4 with 2 children shows child 0.
            int index = tag >= usersLayout.getChildCount() ? 0 : tag;
            View local = usersLayout.getChildAt(index);
            if (local != null) local.setVisibility(View.VISIBLE);

            final ImageView imageView = local.findViewById(R.id.image_view);

            if (fadeAnimation == null) {
                // Fades from fully opaque to transparent over 420 ms; it is built once, so the
                // listener below is attached only on the first run.
                fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
                fadeAnimation.setDuration(420);
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Advances with wrap-around and reposts only when two or more children
                        // exist, so with a single child the index stays at 0 and the fade does not
                        // restart the cycle.
                        int nextIndex = (int) usersLayout.getTag() + 1;
                        if (nextIndex >= usersLayout.getChildCount()) {
                            nextIndex = 0;
                        }
                        usersLayout.setTag(nextIndex);
                        if (usersLayout.getChildCount() > 1) {
                            // Cancels any pending run before posting so that at most one cycle run
                            // is queued.
                            usersLayout.removeCallbacks(cycleRunnable);
                            usersLayout.post(cycleRunnable);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            // The callback is replaced on each run, so it always refers to the child shown now and
            // to its image view.
            SqSvgaImageView sqSvgaImageView = local.findViewById(R.id.sq_svga_image_view);
            // When onFinished fires with two or more avatars, the fade starts, and its end advances the
            // cycle. A single avatar replays the SVGA instead and never advances.
            sqSvgaImageView.setCallback(new SVGACallback() {
                @Override
                public void onFinished() {
                    //用户最少2个才显示动画
                    if (usersLayout.getChildCount() > 1) {
                        imageView.startAnimation(fadeAnimation);
                    } else {
                        sqSvgaImageView.startPlay();
                    }
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }

                @Override
                public void onPause() {

                }
            });

            //首次进入播波浪动画,循环播放图片
            boolean isParty = (Boolean) local.getTag();
            if (isParty) {
                // Party mode plays the wave first; the fade or the replay then comes from
                // onFinished above.
                sqSvgaImageView.setVisibility(View.VISIBLE);
                sqSvgaImageView.startPlay();
            } else {
                sqSvgaImageView.setVisibility(View.GONE);
                //循环播放图片
                fadeAnimation.setStartOffset(3380);
                // Clears any animation still attached so the fade restarts from full opacity.
                imageView.clearAnimation();
                imageView.startAnimation(fadeAnimation);
            }

        }
    };


    /**
     * Rebuilds the tab strip and the pager from tabConfigs and selects page 0; it returns early
     * when isActive() is false, which leaves the old tabs in place. Both loadTabConfig paths end
     * here.
     */
    public final void rebuildTabs() {
        if (!isActive()) return;

        tabLayout.setVisibility(View.VISIBLE);
        // The adapter reads tabConfigs live, so count and titles follow the list as it stands when
        // the strip asks for them.
        tabLayout.setAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return tabConfigs.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabConfigs.get(position).getName();
            }
        });
        // Cleared first so fragment i is built from config i; each new fragment gets its room type
        // under "extra_room_type".
        roomFragments.clear();
        for (int i = 0; i < tabConfigs.size(); i++) {
            int roomType = tabConfigs.get(i).getType();
            RoomTypeFragment fragment = new RoomTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("extra_room_type", roomType);
            fragment.setArguments(bundle);
            roomFragments.add(fragment);
        }

        // A new pager adapter is installed each time, holding the same lists that this fragment
        // keeps.
        RoomTypeFragmentPagerAdapter adapter = new RoomTypeFragmentPagerAdapter(getChildFragmentManager(), tabConfigs, roomFragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // The tab strip is set to the current page here only in left-to-right layouts.
        if (!Utils.isRtlLayout()) {
            tabLayout.setCurrentItem(viewPager.getCurrentItem());
        }
    }

    /**
     * Reuses the cached configs when there are two or more, and rebuilds only if the pager has no
     * adapter, as after onDestroyView. With zero or one config it fetches room.getTabConfigV1
     * again, so a fallback single tab is retried on the next call.
     */
    public final void loadTabConfig() {
        if (tabConfigs != null && tabConfigs.size() > 1) {
            if (viewPager.getAdapter() == null) {
                rebuildTabs();
            }
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", ArbChatApplication.instance.getToken());
            params.put("action", "room.getTabConfigV1");
            HttpsUtils.getWithCallback(Constants.indexUrl, params, new OnHttpsListener<BaseRes<RoomModeItem>>() {
                @Override
                public void onResult(int what, BaseRes<RoomModeItem> ret, int code, Object extra) {
                    // Cleared before refilling so the response replaces the list instead of
                    // appending to it.
                    tabConfigs.clear();
                    // A usable response needs HTTP code 200, success, data, and a non-empty conf
                    // list; anything else falls back to a single tab.
                    if (what == 200 && ret.isSuccess() && ret.response_data != null && ret.response_data.getConf() != null && ret.response_data.getConf().size() > 0) {
                        tabConfigs.addAll(ret.response_data.getConf());
                    } else {
                        // Fallback tab: type 0, event id 617, with the localized "hot" name.
                        // Leaving exactly one config makes later loadTabConfig and onRefresh calls
                        // fetch again.
                        ConfBean hot = new ConfBean();
                        hot.setName(ArbChatApplication.getResString(R.string.hot));
                        hot.setType(0);
                        hot.setEventId(617);
                        tabConfigs.add(hot);
                    }
                    rebuildTabs();
                }

                @Override
                public void onFailure(int what, String params, int code, Object extra) {
                    // A network failure gets the same single fallback tab, so the pager is built
                    // on every path.
                    tabConfigs.clear();
                    ConfBean hot = new ConfBean();
                    hot.setName(ArbChatApplication.getResString(R.string.hot));
                    hot.setType(0);
                    hot.setEventId(617);
                    tabConfigs.add(hot);
                    rebuildTabs();
                }
            });
        }
    }

    /**
     * Polls room.getPushInfoList from offset 0 while visible and rebuilds the friends strip from
     * the reply, then reschedules itself 120 s later on friendsInRoomLayout. Polling stops when
     * the request fails, the list is empty, or the screen is hidden, since none of those paths
     * posts it again.
     */
    public final Runnable pushInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (visibleToUser) {
                HashMap<String, Object> params = ApiUtils.createRequestMap("room.getPushInfoList");
                params.put("start", 0);
                HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<CallInRoomFrineds>>() {
                    @Override
                    public void onResult(int what, BaseRes<CallInRoomFrineds> ret, int code, Object extra) {
                        // visibleToUser is checked again because the reply can arrive after the
                        // screen was hidden.
                        if (ret != null && ret.isSuccess() && ret.response_data != null && visibleToUser) {
                            // Inflates the stub only the first time; later replies reuse the views
                            // found here.
                            if (friendsStub.getParent() != null) {
                                View view = friendsStub.inflate();
                                friendsInRoomLayout = view.findViewById(R.id.rl_friends_in_room);
                                friendsInRoomLayout.setVisibility(View.GONE);
                                usersLayout = view.findViewById(R.id.rl_users);
                                focusUserView = view.findViewById(R.id.tv_focus_user);
                                inRoomView = view.findViewById(R.id.tv_in_room);
                            }
                            List<CallInRoomFrineds.ListBean> list = ret.response_data.getList();
                            // An empty list hides the strip and returns before the reschedule
                            // below, which ends this polling chain.
                            if (list == null || list.size() == 0) {
                                friendsInRoomLayout.setVisibility(View.GONE);
                                return;
                            }
                            friendsInRoomLayout.setVisibility(View.VISIBLE);
                            // Entries with pushType 1 form the party list; if there is at least
                            // one, only party entries are shown and party wording is used.
                            List<CallInRoomFrineds.ListBean> partyList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).pushType == 1)
                                    partyList.add(list.get(i));
                            }

                            final boolean isParty = partyList.size() > 0;
                            friendsInRoomLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    FriendsInRoomDialogFragment fragment =
                                            new FriendsInRoomDialogFragment();
                                    fragment.show(getFragmentManager(), "");
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                            // One shown entry displays its nick; several display focus_user
                            // formatted with callFansCnt in party mode or with count otherwise,
                            // parsed as HTML. For example, 3 party entries format focus_user with
                            // getCallFansCnt().
                            CharSequence text = "";
                            if (isParty)
                                text = partyList.size() == 1 ? partyList.get(0).getNick() : Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.focus_user), ret.response_data.getCallFansCnt()));
                            else
                                text = list.size() == 1 ? list.get(0).getNick() : Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.focus_user), ret.response_data.getCount()));
                            focusUserView.setText(text);

                            // The selected state marks party mode for state-based drawables on the
                            // strip.
                            friendsInRoomLayout.setSelected(isParty);
                            inRoomView.setText(isParty ? ArbChatApplication.getResString(R.string.conveneing) : ArbChatApplication.getResString(R.string.in_room));


                            // Children are rebuilt from scratch, but the tag is left alone, so the
                            // cycle resumes at its old index or wraps to 0.
                            usersLayout.removeAllViews();
                            ImageOptions.Builder builder = new ImageOptions.Builder();
                            builder.placeholderRes = R.drawable.room_ol_users_avatar;
                            builder.errorRes = R.drawable.room_ol_users_avatar;
                            builder.circleCrop = true;
                            // 0.67 dp converted to pixels is passed as overrideHeight, with circle
                            // crop and sizeLimit -1.
                            int borderWidth = ViewUtil.dpToPx(0.67F);
                            builder.circleCrop = true;
                            builder.overrideHeight = borderWidth;
                            builder.sizeLimit = -1;
                            final ImageOptions options = new ImageOptions(builder);
                            // Loops over partyList in party mode and over the full list otherwise;
                            // each child starts hidden and is tagged with isParty for
                            // cycleRunnable.
                            for (int i = 0; i < (isParty ? partyList.size() : list.size()); i++) {
                                View view2 = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.party_wave, usersLayout, false);
                                view2.setVisibility(View.GONE);
                                view2.setTag(isParty);
                                ImageView imageView = view2.findViewById(R.id.image_view);
                                ImageLoader.getInstance().displayImageWithOptions((isParty ? partyList.get(i) : list.get(i)).avatar, imageView, options);
                                usersLayout.addView(view2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            }

                            // The index is set to 0 only the first time, so later polls keep the
                            // rotation position.
                            Object tag = usersLayout.getTag();
                            if (tag == null) {
                                usersLayout.setTag(0);
                            }

                            if (usersLayout.getChildCount() > 0) {
                                // Removing before posting keeps a single pending cycle run even
                                // though each poll restarts it.
                                usersLayout.removeCallbacks(cycleRunnable);
                                usersLayout.post(cycleRunnable);
                            }
                            // 120 * 1000 ms, so the next poll comes two minutes later.
                            friendsInRoomLayout.postDelayed(pushInfoRunnable, 120 * 1000);
                        }
                    }

                    @Override
                    public void onFailure(int what, String msg, int code, Object extra) {
                    }
                });
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        SquareManger.getInstance().addCallback(this);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square, container, false);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SquareManger.getInstance().removeCallback(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter leaves getAdapter() null, so loadTabConfig rebuilds the tabs once
        // the view is recreated.
        viewPager.setAdapter(null);
    }


    @Override
    public final void onUserVisibleChanged(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
        if (visibleToUser) {
            // Banners are fetched only while the adapter is empty, so showing the screen again
            // does not reload them.
            if (bannerAdapter.getListSize() <= 0) {
                HttpsUtils.postWithCallback(ApiUtils.Activity.getBannerList(8), new OnHttpsListener<BaseRes<List<BannerInfo>>>() {
                    @Override
                    public void onResult(int what, BaseRes<List<BannerInfo>> ret, int code, Object extra) {
                        if (ret != null && ret.isSuccess() && ret.response_data != null) {
                            // An empty banner list hides the carousel; a failed request leaves it
                            // as it is.
                            bannerView.setVisibility(ret.response_data.size() > 0 ? View.VISIBLE : View.GONE);
                            bannerAdapter.replaceData(ret.response_data);
                        }
                    }

                    @Override
                    public void onFailure(int what, String msg, int code, Object extra) {
                    }
                });
            }
            loadTabConfig();
            HashMap<String, Object> params = ApiUtils.createRequestMap("room.getPushInfoList");
            params.put("start", 0);
            HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<CallInRoomFrineds>>() {
                @Override
                public void onResult(int what, BaseRes<CallInRoomFrineds> ret, int code, Object extra) {
                    // The method parameter shadows the field, so SquareFragment.this reads the
                    // field's value when the reply arrives, not the value at call time.
                    if (ret != null && ret.isSuccess() && ret.response_data != null && SquareFragment.this.visibleToUser) {
                        if (friendsStub.getParent() != null) {
                            View view = friendsStub.inflate();
                            friendsInRoomLayout = view.findViewById(R.id.rl_friends_in_room);
                            friendsInRoomLayout.setVisibility(View.GONE);
                            usersLayout = view.findViewById(R.id.rl_users);
                            focusUserView = view.findViewById(R.id.tv_focus_user);
                            inRoomView =  view.findViewById(R.id.tv_in_room);

                        }
                        List<CallInRoomFrineds.ListBean> list = ret.response_data.getList();
                        if (list == null || list.size() == 0) {
                            friendsInRoomLayout.setVisibility(View.GONE);
                            return;
                        }
                        friendsInRoomLayout.setVisibility(View.VISIBLE);

                        List<CallInRoomFrineds.ListBean> partyList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).pushType == 1)
                                partyList.add(list.get(i));
                        }

                        final boolean isParty = partyList.size() > 0;

                        friendsInRoomLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FriendsInRoomDialogFragment fragment =
                                        new FriendsInRoomDialogFragment();
                                fragment.show(getFragmentManager(), "");
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        CharSequence text = "";
                        if (isParty)
                            text = partyList.size() == 1 ? partyList.get(0).getNick() : Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.focus_user), ret.response_data.getCallFansCnt()));
                        else
                            text = list.size() == 1 ? list.get(0).getNick() : Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.focus_user), ret.response_data.getCount()));

                        focusUserView.setText(text);
                        friendsInRoomLayout.setSelected(isParty);
                        inRoomView.setText(isParty ? ArbChatApplication.getResString(R.string.conveneing) : ArbChatApplication.getResString(R.string.in_room));

                        usersLayout.removeAllViews();
                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.placeholderRes = R.drawable.room_ol_users_avatar;
                        builder.errorRes = R.drawable.room_ol_users_avatar;
                        builder.circleCrop = true;
                        int borderWidth = ViewUtil.dpToPx(0.67F);
                        builder.circleCrop = true;
                        builder.overrideHeight = borderWidth;
                        builder.sizeLimit = -1;
                        final ImageOptions options = new ImageOptions(builder);
                        for (int i = 0; i < (isParty ? partyList.size() : list.size()); i++) {
                            View view2 = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.party_wave, usersLayout, false);
                            view2.setVisibility(View.GONE);
                            view2.setTag(isParty);
                            ImageView imageView = view2.findViewById(R.id.image_view);

                            ImageLoader.getInstance().displayImageWithOptions((isParty ? partyList.get(i) : list.get(i)).avatar, imageView, options);
                            usersLayout.addView(view2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        }

                        Object tag = usersLayout.getTag();
                        if (tag == null) {
                            usersLayout.setTag(0);
                        }
                        if (usersLayout.getChildCount() > 0) {
                            usersLayout.removeCallbacks(cycleRunnable);
                            usersLayout.post(cycleRunnable);
                        }
                        // Starts the two-minute polling chain that pushInfoRunnable continues.
                        friendsInRoomLayout.postDelayed(pushInfoRunnable, 120 * 1000);
                    }
                }

                @Override
                public void onFailure(int what, String msg, int code, Object extra) {
                }
            });

            // Autoplay runs only while the carousel is visible, which it is once a non-empty
            // banner list has loaded.
            if (getUserVisibleHint()) {
                if (bannerView.getVisibility() == View.VISIBLE) {
                    bannerView.startAutoPlay();
                } else {
                    bannerView.stopAutoPlay();
                }
            }

            if (rankLayout != null) {
                // Removes the pending scroll runnable and any what=1 message on the strip's
                // handler before reposting after 5000 ms, so repeated shows do not stack scroll
                // loops.
                Runnable scrollRunnable = rankLayout.scrollRunnable;
                rankLayout.removeCallbacks(scrollRunnable);
                Handler handler = rankLayout.scrollHandler;
                if (handler != null) {
                    handler.removeMessages(1);
                }
                rankLayout.postDelayed(scrollRunnable, 5000L);
            }
            SquareManger manger = SquareManger.getInstance();
            HashMap<String, Object> rankParams = new HashMap<>();
            rankParams.put("action", "room.getTop3RankData");
            rankParams.put("token", ArbChatApplication.instance.getToken());
            // GET to indexUrl with request code 1305; the manager is passed as the listener, not
            // this fragment.
            HttpsUtils.request(Constants.indexUrl, "room.getTop3RankData", HttpsUtils.HttpMethod.GET, rankParams, manger, 1305, null);
        } else {
            if (rankLayout != null) {
                // Stops the rank strip by setting its paused flag and clearing the content
                // animation.
                rankLayout.paused = true;
                View contentLayout = rankLayout.contentLayout;
                if (contentLayout != null) {
                    contentLayout.clearAnimation();
                }
            }
            if (bannerView != null) {
                bannerView.stopAutoPlay();
            }
            // Both fields stay null until the stub is inflated, so before the first successful
            // push-info reply there is nothing to cancel.
            if (friendsInRoomLayout != null && usersLayout != null) {
                usersLayout.removeCallbacks(cycleRunnable);
                friendsInRoomLayout.removeCallbacks(pushInfoRunnable);
                friendsInRoomLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (visibleToUser) {
            //banner start
            if (getUserVisibleHint()) {
                if (bannerView.getVisibility() == View.VISIBLE) {
                    bannerView.startAutoPlay();
                } else {
                    bannerView.stopAutoPlay();
                }
            }

            HashMap<String, Object> params = ApiUtils.createRequestMap("room.getPushInfoList");
            params.put("start", 0);
            HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<CallInRoomFrineds>>() {
                @Override
                public void onResult(int what, BaseRes<CallInRoomFrineds> ret, int code, Object extra) {
                    // Same handling as pushInfoRunnable, and it starts a new two-minute chain,
                    // since onStop cancelled the previous one.
                    if (ret != null && ret.isSuccess() && ret.response_data != null && visibleToUser) {
                        if (friendsStub.getParent() != null) {
                            View view = friendsStub.inflate();
                            friendsInRoomLayout = view.findViewById(R.id.rl_friends_in_room);
                            friendsInRoomLayout.setVisibility(View.GONE);
                            usersLayout = view.findViewById(R.id.rl_users);
                            focusUserView = view.findViewById(R.id.tv_focus_user);
                            inRoomView =  view.findViewById(R.id.tv_in_room);
                        }
                        List<CallInRoomFrineds.ListBean> list = ret.response_data.getList();
                        if (list == null || list.size() == 0) {
                            friendsInRoomLayout.setVisibility(View.GONE);
                            return;
                        }
                        friendsInRoomLayout.setVisibility(View.VISIBLE);
                        List<CallInRoomFrineds.ListBean> partyList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).pushType == 1)
                                partyList.add(list.get(i));
                        }

                        final boolean isParty = partyList.size() > 0;
                        friendsInRoomLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FriendsInRoomDialogFragment fragment =
                                        new FriendsInRoomDialogFragment();
                                fragment.show(getFragmentManager(), "");
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                        CharSequence text = "";
                        if (isParty)
                            text = partyList.size() == 1 ? partyList.get(0).getNick() : Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.focus_user), ret.response_data.getCallFansCnt()));
                        else
                            text = list.size() == 1 ? list.get(0).getNick() : Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.focus_user), ret.response_data.getCount()));

                        focusUserView.setText(text);
                        friendsInRoomLayout.setSelected(isParty);
                        inRoomView.setText(isParty ? ArbChatApplication.getResString(R.string.conveneing) : ArbChatApplication.getResString(R.string.in_room));

                        usersLayout.removeAllViews();
                        ImageOptions.Builder builder = new ImageOptions.Builder();
                        builder.placeholderRes = R.drawable.room_ol_users_avatar;
                        builder.errorRes = R.drawable.room_ol_users_avatar;
                        builder.circleCrop = true;
                        int borderWidth = ViewUtil.dpToPx(0.67F);
                        builder.circleCrop = true;
                        builder.overrideHeight = borderWidth;
                        builder.sizeLimit = -1;
                        final ImageOptions options = new ImageOptions(builder);
                        for (int i = 0; i < (isParty ? partyList.size() : list.size()); i++) {
                            View view2 = LayoutInflater.from(ArbChatApplication.instance).inflate(R.layout.party_wave, usersLayout, false);
                            view2.setVisibility(View.GONE);
                            view2.setTag(isParty);
                            ImageView imageView = view2.findViewById(R.id.image_view);
                            ImageLoader.getInstance().displayImageWithOptions((isParty ? partyList.get(i) : list.get(i)).avatar, imageView, options);
                            usersLayout.addView(view2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        }
                        Object tag = usersLayout.getTag();
                        if (tag == null) {
                            usersLayout.setTag(0);
                        }
                        if (usersLayout.getChildCount() > 0) {
                            usersLayout.removeCallbacks(cycleRunnable);
                            usersLayout.post(cycleRunnable);
                        }
                        friendsInRoomLayout.postDelayed(pushInfoRunnable, 120 * 1000);
                    }
                }

                @Override
                public void onFailure(int what, String msg, int code, Object extra) {
                }
            });

            if (rankLayout != null) {
                Runnable scrollRunnable = rankLayout.scrollRunnable;
                rankLayout.removeCallbacks(scrollRunnable);
                Handler handler = rankLayout.scrollHandler;
                if (handler != null) {
                    handler.removeMessages(1);
                }
                rankLayout.postDelayed(scrollRunnable, 5000L);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        bannerView.stopAutoPlay();
        if (friendsInRoomLayout != null && usersLayout != null) {
            usersLayout.removeCallbacks(cycleRunnable);
            friendsInRoomLayout.removeCallbacks(pushInfoRunnable);
            // The strip is hidden as well, so after restart it reappears only when a fresh reply
            // has a non-empty list.
            friendsInRoomLayout.setVisibility(View.GONE);
        }

        if (rankLayout != null) {
            rankLayout.paused = true;
            View contentLayout = rankLayout.contentLayout;
            if (contentLayout != null) {
                contentLayout.clearAnimation();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        friendsStub = view.findViewById(R.id.viewStubFriendsInRoom);
        refreshLayout = view.findViewById(R.id.swiperefreshlayout);
        // Allows refresh only when the current page's first item is fully visible. A page whose
        // recyclerView is still null counts as position 0 and is allowed; any exception, such as
        // no fragment at that index yet, leaves the answer false.
        refreshLayout.setAllowRefreshCallBack(new HSingSwipeRefreshLayout.AllowRefreshCallBack() {
            @Override
            public boolean allowRefresh() {
                boolean allow = false;
                try {
                    RecyclerView recyclerView = ((RoomTypeFragment) roomFragments.get(viewPager.getCurrentItem())).recyclerView;
                    if ((recyclerView != null ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() : 0) == 0) {
                        allow = true;
                    }
                } catch (Exception ex) {
                }
                return allow;
            }
        });
        refreshLayout.setOnRefreshListener(this);

        AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Refresh is enabled only at offset 0, the fully expanded app bar; the comparison
                // skips redundant setEnabled calls while the bar scrolls.
                if (refreshLayout.isEnabled() != (i == 0)) {
                    refreshLayout.setEnabled(i == 0);
                }
            }
        });

        LinearLayout fastJoinLayout = view.findViewById(R.id.ll_fast_join_game);

        //banner
        bannerView = view.findViewById(R.id.bannerView);
        // Height is width times 110/360; a 360 px wide banner is 110 px tall.
        bannerView.setHeightRatio(110 / 360f);
        bannerAdapter = new SquareBannerAdatper();
        bannerView.setAdatper(bannerAdapter);
        bannerAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter adapter, View rootView, int position) {
                BannerInfo bannerInfo = bannerAdapter.getItem(position);
                ActivityUtil.handleBannerClick(getActivity(), bannerInfo);
                SensorsReport.Builder b = new SensorsReport.Builder("app_banner_click");
                // The label string is passed as is; the order is reported 1-based, so position 0
                // sends "1".
                b.put("banner_position", "\u9996\u9875\u63a8\u8350");
                b.put("banner_order", (position + 1) + "");
                b.build().track2();

            }
        });

        tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.setOnTabClickListener(new SpaceTabLayout2.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Only the first four positions send a topic report with a fixed label; any
                // further tab sends none.
                switch (position) {
                    //推荐
                    case 0: {
                        EventReporter.report("app_roomTopic_click", "room_topic", "\u63a8\u8350");
                        break;
                    }
                    //交友
                    case 1: {
                        EventReporter.report("app_roomTopic_click", "room_topic", "\u4ea4\u53cb");
                        break;
                    }
                    //抢麦
                    case 2: {
                        EventReporter.report("app_roomTopic_click", "room_topic", "\u62a2\u9ea6");
                        break;
                    }
                    //玩法
                    case 3: {
                        EventReporter.report("app_roomTopic_click", "room_topic", "\u73a9\u6cd5");
                        break;
                    }
                }
                // Works out to "enabled or list at top". If it was enabled it stays enabled; if it
                // was disabled it becomes enabled only when the current page is at its top. The
                // page checked is the one shown before setCurrentItem below.
                boolean enabled = refreshLayout.isEnabled();
                RecyclerView recyclerView = ((RoomTypeFragment) roomFragments.get(viewPager.getCurrentItem())).recyclerView;
                if (enabled != ((recyclerView != null ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() : 0) == 0)) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(enabled);
                }
                viewPager.setCurrentItem(position);
            }
        });
        tabLayout.setStyle(4);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset2, int positionOffset) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes.
                tabLayout.setCurrentItem(position);
                tabConfigs.get(position).getEventId();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //找朋友 组局
        RatioRelativeLayout findFriendsLayout = view.findViewById(R.id.ll_find_friends);
        findFriendsLayout.setOnClickListener(this);
        TextView findFriendsTv = view.findViewById(R.id.tv_find_friends);
        // Sets the find-friends label, whose click reaches onClick and quickStart.
        findFriendsTv.setText(R.string.find_friends);

        rankLayout = (ScrollLinearLayout) view.findViewById(R.id.rankLayout);
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must already hold an Integer, which start4 receives; without one the
                // click only records tracking.
                if (rankLayout.getTag() != null && rankLayout.getTag() instanceof Integer)
                    RankingActivity.start4(getContext(), (Integer) rankLayout.getTag());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Asks room.quickStartV1 for a room of the given type. If no room is returned (rid 0), it
     * offers a dialog whose positive button retries with random 1; otherwise it posts event 6601
     * carrying the room id and reports the entrance. showLoading runs first, and both the result
     * and failure paths call hideKeyboard.
     */
    public final void quickStart(int type, int random) {
        showLoading();
        HashMap<String, Object> params = ApiUtils.createRequestMap("room.quickStartV1");
        params.put("type", type);
        params.put("random", random);

        HttpsUtils.postWithCallback(params, new OnHttpsListener<BaseRes<QuickMatchInfo>>() {
            @Override
            public void onResult(int what, BaseRes<QuickMatchInfo> ret, int code, Object extra) {
                hideKeyboard();
                // A null, unsuccessful or empty reply shows the no_net tip and goes no further.
                if (ret == null || !ret.isSuccess() || ret.response_data == null) {
                    showTip(ArbChatApplication.getResString(R.string.no_net));
                } else {
                    ret.response_data.getEventId();
                    if (ret.response_data.getRid() == 0) {
                        // The dialog is built only while isActive() holds; otherwise the result is
                        // dropped.
                        if (!isActive()) return;
                        if (confirmDialog == null) {
                            confirmDialog = new RcConfirmDialog(getActivity());
                            // centered message text
                            confirmDialog.messageGravity = 17;
                            confirmDialog.message = ArbChatApplication.getResString(R.string.match_room_fail);
                            confirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                            confirmDialog.negativeListener = new GTDialogInterface.OnClickListener() {
                                @Override
                                public void onButtonClick(RcDialog dialog, int options) {
                                    dialog.dismiss();
                                }
                            };
                        }
                        // Replaced on every failure so the retry uses this call's type.
                        confirmDialog.positiveText = ArbChatApplication.getResString(R.string.stroll);
                        confirmDialog.positiveListener = new GTDialogInterface.OnClickListener() {
                            @Override
                            public void onButtonClick(RcDialog dialog, int options) {
                                // A retry keeps the type and sets random to 1; for example,
                                // quickStart(0, 0) with no match leads to quickStart(0, 1) when
                                // the positive button is tapped.
                                quickStart(type, 1);
                            }
                        };
                        confirmDialog.show();
                        return;
                    } else {
                        // 进入房间
                        Bundle bundle = new Bundle();
                        // The room id travels in a Bundle under "extra_kroom_id" as payload2 of
                        // event 6601.
                        bundle.putInt("extra_kroom_id", ret.response_data.getRid());
                        EventBus.Event event = new EventBus.Event(6601);
                        event.payload2 = bundle;
                        EventBus.getInstance().post(event);

                        SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                        builder.put("room_entrance", "\u6d3e\u5bf9\u63a8\u8350-\u627e\u670b\u53cb");
                        builder.build().track2();
                    }
                }
            }

            @Override
            public void onFailure(int what, String msg, int code, Object extra) {
                hideKeyboard();
            }
        });
    }

    @Override
    public final void onClick(View v) {
        // Only the find-friends view is handled, as quickStart(0, 0); tracking is recorded for any
        // click routed here.
        switch (v.getId()) {
            case R.id.ll_find_friends:
                // 找朋友
                quickStart(0, 0);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onMyRoomsLoaded() {
    }

    @Override
    public final void onMyRoomIdLoaded(int roomId, boolean success) {
    }

    @Override
    public final void onRoomTypesLoaded(ArrayList<RoomTypeItem> roomTypes, boolean success) {
    }

    @Override
    public final void onRoomConfigLoaded() {
    }

    @Override
    public final void onRecommendRoomsLoaded(boolean refresh, ArrayList result, int roomType, int page) {
        // Any recommend-room result ends the spinner started by pull-to-refresh, whatever its room
        // type or page.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public final void onHotUsersLoaded() {
    }

    @Override
    public final void onHallOfFameLoaded() {
    }

    @Override
    public final void onCharmRanksLoaded(ArrayList<KTVCharmItem> rankInfos) {
        // Before onViewCreated there is no rank strip; after it, the strip gets the data and then
        // redraws its name and all three rank slots.
        if (rankLayout != null) {
            rankLayout.setData(rankInfos);
            rankLayout.refreshCharmName();
            rankLayout.refreshFirstRank();
            rankLayout.refreshSecondRank();
            rankLayout.refreshThirdRank();
        }
    }


    @Override
    public final void onRefresh() {
        try {
            if (bannerAdapter.getListSize() <= 0) {
                HttpsUtils.postWithCallback(ApiUtils.Activity.getBannerList(8), new OnHttpsListener<BaseRes<List<BannerInfo>>>() {
                    @Override
                    public void onResult(int what, BaseRes<List<BannerInfo>> ret, int code, Object extra) {
                        if (ret != null && ret.isSuccess() && ret.response_data != null) {
                            bannerView.setVisibility(ret.response_data.size() > 0 ? View.VISIBLE : View.GONE);
                            bannerAdapter.replaceData(ret.response_data);
                        }
                    }

                    @Override
                    public void onFailure(int what, String msg, int code, Object extra) {
                    }
                });
            }
            // A size of one, as the fallback tab leaves, triggers another fetch; loadTabConfig
            // with two or more configs does no fetch.
            if (this.tabConfigs == null || tabConfigs.size() == 1) {
                this.loadTabConfig();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        try {
            // Guards against tabs that are not built yet, where the pager's current item has no
            // matching fragment.
            if (this.roomFragments.size() > viewPager.getCurrentItem()) {
                RoomTypeFragment roomTypeFragment = (RoomTypeFragment) this.roomFragments.get(viewPager.getCurrentItem());
                // The page is reset before it is read, so the request is always for page 0 of the
                // current room type.
                roomTypeFragment.page = 0;
                int roomType = roomTypeFragment.roomType;
                int page = roomTypeFragment.page;
                SquareManger.getInstance().loadRecommendRooms(roomType, page);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
