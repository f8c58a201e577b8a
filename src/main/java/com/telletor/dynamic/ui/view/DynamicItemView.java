/*
 * Inflates one feed-entry layout into this frame and fills it from a DynamicItem: author avatar
 * and badges, nick, age, area, publish time, text, photo grid, top gifts with charm, comment and
 * like counts, a topic chip, and, for type 100, an activity card. Every constructor runs
 * initViews, which looks up the child views and sets up adapters, the photo decoration and the
 * like animation once; bind then rewrites text, visibility and click listeners for each item.
 * Several parts of bind read the current visibility of child views, so setFromPage and
 * showCompactLayout only take effect if they are called before bind. The listeners share the item
 * field and fromPage, and their taps open detail, picture, user-space or ranking screens, or send
 * follow, like and join requests.
 */
package com.telletor.dynamic.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.SVGACallback;
import com.telletor.api.RoomActApi;
import com.telletor.ar.R;
import com.telletor.base.ui.RecyEmptyClickListener;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;
import com.telletor.dynamic.ui.activity.GiftRankingActivity;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.DynamicBigPictureActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.DynamicGiftAdapter;
import com.quavovo.hsing.adapter.DynamicListTopicAdapter;
import com.quavovo.hsing.adapter.DynamicPicAdapter;
import com.quavovo.hsing.model.ActInfo;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.RoundImageView1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Child views are public fields, so code outside the view can reach them directly after
 * construction.
 */
public class DynamicItemView extends FrameLayout {


    /**
     * Gets taps on the more icon together with the bound item. It is read at click time, so a
     * listener set after bind still works, and while it is null those taps do nothing.
     */
    public OnControlLisent controlListener;
    /**
     * The item from the last bind call, which may be null. Several click listeners read this field
     * when tapped instead of the value captured at bind time.
     */
    public DynamicItem item;
    /**
     * Page code set through setFromPage. Code 0 hides the rank image, 5 shows the second
     * publish-time line, and 1 sends gift taps on the user's own entry to the ranking screen.
     */
    public int fromPage = 0;
    /**
     * Like animation. Its selected state mirrors the liked state, and onFinished uses it to choose
     * the frame to rest on.
     */
    public SqSvgaImageView likeSvga;

    /**
     * Activity card, shown only when the bound item has type 100.
     */
    public RelativeLayout birthdayLayout;
    public RoundImageView1 avatarView;
    public TextView nickText;
    public TextView dateText;
    public TextView statusText;
    public TextView contentText;
    /**
     * Up to three participant avatars. bindActInfo shows slot n only when both the join count and
     * the user list reach n.
     */
    public RoundImageView userAvatar1;
    public RoundImageView userAvatar2;
    public RoundImageView userAvatar3;
    public TextView usersNumText;
    public TextView joinText;
    public TextView followText;
    public TextView publishTimeText;
    public TextView publishTime2Text;
    /**
     * Author avatar. bind shows the in-room and online badges only while this view is visible.
     */
    public GiftSenderView giftSender;
    public NickLayout nickLayout;
    public TextView sexText;
    public TextView areaText;
    public ImageView moreImage;
    public FoldTextView dynamicText;
    public RecyclerView picRecycler;
    public DynamicPicAdapter picAdapter;
    public LinearLayout giftLayout;
    public RecyclerView giftRecycler;
    public DynamicGiftAdapter giftAdapter;
    public TextView charmText;
    public TextView commentText;
    public TextView likeText;
    public DynamicListTopicAdapter topicAdapter;

    public LinearLayout infoLayout;
    /**
     * While this row is visible, bind makes the avatar open the author's space.
     */
    public View userLayout;

    public ImageView onlineImage;
    public ImageView inRoomImage;
    public ImageView rankImage;

    public View userInfoView;
    public RecyclerView topicRecycler;

    /**
     * All three constructors call initViews, so the child fields are filled whichever constructor
     * the layout inflater picks.
     */
    public DynamicItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public DynamicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Fills the activity card from info. position is passed as the first argument of the join
     * request; bind supplies the room id there.
     */
    public final void bindActInfo(ActInfo info, int position) {
        ImageLoader.getInstance().displayImage(info.getImage(), avatarView);
        nickText.setText(info.getTopic());
        dateText.setText(info.getBeginTimeStr() + " - " + info.getEndTimeStr());
        statusText.setText(info.getStatusText());
        contentText.setText(info.getBulletin());
        // Slot 1 needs at least one joiner and at least one listed user. For example, joinUser 5
        // with a two-entry list shows avatars 1 and 2 and hides 3.
        if (info.getJoinUser() >= 1 && info.getUserList() != null && info.getUserList().size() > 0) {
            userAvatar1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getUserList().get(0).getAvatar(), userAvatar1);
        } else {
            userAvatar1.setVisibility(View.GONE);
        }
        if (info.getJoinUser() >= 2 && info.getUserList() != null && info.getUserList().size() > 1) {
            userAvatar2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getUserList().get(1).getAvatar(), userAvatar2);
        } else {
            userAvatar2.setVisibility(View.GONE);
        }
        if (info.getJoinUser() >= 3 && info.getUserList() != null && info.getUserList().size() > 2) {
            userAvatar3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getUserList().get(2).getAvatar(), userAvatar3);
        } else {
            userAvatar3.setVisibility(View.GONE);
        }
        // The count line shows the full join number, even when fewer than three avatars are drawn.
        usersNumText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.party_join_users), info.getJoinUser()));
        // The join button shows only if the user has not joined and status is 0 or 1. Any other
        // status hides it, even for users who have not joined.
        joinText.setVisibility(!info.isIsJoin() && (info.getStatus() == 0 || info.getStatus() == 1) ? View.VISIBLE : View.GONE);
        // A tap reports a subscribe event, shows a progress dialog and sends the join request. The
        // listener captures info and position from this call.
        joinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SensorsReport.Builder builder = new SensorsReport.Builder("app_subscribe_activity");
                builder.put("position", "分享动态");
                builder.put("type", String.valueOf(info.getThemeType()));
                builder.build().track2();
                RcProgressDialog.show(ActivityUtil.getTopActivity());
                HashMap<String, Object> requestMap = RoomActApi.buildJoinActRequest(position, String.valueOf(info.getActId()));
                HttpsUtils.getWithCallback(Constants.indexUrl, requestMap, new OnHttpsListener<BaseRes<JSONObject>>() {
                    @Override
                    public void onResult(int resCode, BaseRes<JSONObject> baseRes, int requestCode, Object tag) {
                        // The dialog is dismissed before the success check, and onFailure
                        // dismisses it too, so it closes on both paths.
                        RcProgressDialog.dismiss();
                        if (baseRes.isSuccess()) {
                            // Only the tapped button is hidden. info is left as it is, so a later
                            // bindActInfo with the same object decides the button's visibility
                            // from its own fields again.
                            view.setVisibility(GONE);
                            RCToast.showToast(view.getContext(), null, null, ArbChatApplication.getResString(R.string.join_activity_success));
                        }
                    }

                    @Override
                    public void onFailure(int resCode, String resData, int requestCode, Object tag) {
                        RcProgressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Inflates the layout with this view as the parent, so its children hang directly under this
     * frame. Every field that bind uses is set here, so this has to run before bind.
     */
    public final void initViews() {
        View view = View.inflate(getContext(), R.layout.dynamic_recy_item_dynamic, this);

        likeSvga = view.findViewById(R.id.svga_like);
        // One loop, no autoplay, and the last frame kept after stopping, so the heart stays on
        // whatever frame it reached.
        likeSvga.setLoops(1);
        likeSvga.setAutoPlay(false);
        likeSvga.setClearsAfterStop(false);
        likeSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            // After the single loop, the animation parks on its last frame if selected (liked) or
            // its first frame if not, so the final look follows the liked state.
            @Override
            public void onFinished() {
                if (likeSvga.isSelected()) {
                    likeSvga.stepToPercentage(1.0f, false);
                } else {
                    likeSvga.stepToPercentage(0.0, false);
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });

        birthdayLayout = view.findViewById(R.id.rl_birthday);
        ((TextView) view.findViewById(R.id.tv_tag)).setText(ArbChatApplication.getResString(R.string.exclusive_birthday_party));
        avatarView = view.findViewById(R.id.riv_avatar);
        nickText = view.findViewById(R.id.tv_nick);
        dateText = view.findViewById(R.id.tv_date);
        statusText = view.findViewById(R.id.tv_statu);
        contentText = view.findViewById(R.id.tv_content);
        userAvatar1 = view.findViewById(R.id.riv_user_avatar_1);
        userAvatar2 = view.findViewById(R.id.riv_user_avatar_2);
        userAvatar3 = view.findViewById(R.id.riv_user_avatar_3);
        usersNumText = view.findViewById(R.id.tv_users_num);
        joinText = view.findViewById(R.id.tv_join);
        joinText.setText(ArbChatApplication.getResString(R.string.reservation));
        inRoomImage = view.findViewById(R.id.iv_in_the_room);
        onlineImage = view.findViewById(R.id.tv_on_line);
        TextView statusText = view.findViewById(R.id.tvStatus);
        rankImage = view.findViewById(R.id.ivRank);

        followText = view.findViewById(R.id.tvFollow);
        followText.setText(ArbChatApplication.getResString(R.string.focus));
        topicRecycler = view.findViewById(R.id.rv_dynamic_topic);
        // emptyClickListener is already set at this point, because field initializers run before
        // the constructor body calls initViews. Removing it first keeps it from being registered
        // twice.
        topicRecycler.removeOnItemTouchListener(emptyClickListener);
        topicRecycler.addOnItemTouchListener(emptyClickListener);
        topicRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));
        topicAdapter = new DynamicListTopicAdapter();
        topicRecycler.setAdapter(topicAdapter);

        giftSender = view.findViewById(R.id.gsv_user_avatar);
        nickLayout = view.findViewById(R.id.nl_user_nick);
        // The nick text is styled here once, at 15dp with a fixed dark grey and no font padding,
        // and bind only changes its text.
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nickLayout.getNickTextView().setTextColor(Color.parseColor("#333333"));
        nickLayout.getNickTextView().setIncludeFontPadding(false);
        sexText = view.findViewById(R.id.tvUserSex);
        areaText = view.findViewById(R.id.tv_user_area);

        picRecycler = view.findViewById(R.id.rv_pic);

        picRecycler.removeOnItemTouchListener(emptyClickListener);
        picRecycler.addOnItemTouchListener(emptyClickListener);
        // Starts with three columns; bind changes the span count for each item, and the cast in
        // bind relies on this being a GridLayoutManager.
        picRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Turning off nested scrolling lets the grid move with the outer list instead of scrolling
        // by itself.
        picRecycler.setNestedScrollingEnabled(false);

        picAdapter = new DynamicPicAdapter();
        picRecycler.setAdapter(picAdapter);
        picRecycler.addItemDecoration(new PicItemDecoration());
        moreImage = view.findViewById(R.id.iv_more);
        userInfoView = view.findViewById(R.id.rl_user_info);
        dynamicText = view.findViewById(R.id.ftv_dynamic_text);
        giftLayout = view.findViewById(R.id.ll_dynamic_info_gift);
        giftRecycler = view.findViewById(R.id.rv_dynamic_gift);
        // Horizontal with reverseLayout set to true, so the first gift sits at the end edge of the
        // row.
        giftRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, true));
        giftAdapter = new DynamicGiftAdapter();
        giftRecycler.setAdapter(giftAdapter);

        charmText = view.findViewById(R.id.tv_charm_for_gift);
        commentText = view.findViewById(R.id.tv_dynamic_info_comment);
        likeText = view.findViewById(R.id.tv_dynamic_info_like);
        infoLayout = view.findViewById(R.id.ll_dynamic_info);
        publishTimeText = view.findViewById(R.id.tvPublishTime);
        publishTime2Text = view.findViewById(R.id.tvPublishTime2);
        userLayout = view.findViewById(R.id.userLyaout);


        // Adds 8 to the line spacing of the folding text.
        dynamicText.setLineSpacingExtr(8);
    }

    /**
     * A tap on empty space in the topic or photo list opens the details of the current item with
     * DEFAULT_VALUE as the play time. Before any item is bound, the tap does nothing.
     */
    public final RecyEmptyClickListener emptyClickListener = new RecyEmptyClickListener() {
        @Override
        public final void onEmptyClick() {
            if (item != null) {
                DynamicDetailsActivity.startWithPlayTime(getContext(), item, DEFAULT_VALUE);
            }
        }
    };

    /**
     * Shows the first publish-time line and hides the avatar, badges and user row. Because bind
     * checks these visibilities, calling this before bind turns off the badges and avatar tap and
     * turns on the relative time text.
     */
    public final void showCompactLayout() {
        publishTimeText.setVisibility(View.VISIBLE);
        giftSender.setVisibility(View.GONE);
        inRoomImage.setVisibility(View.GONE);
        onlineImage.setVisibility(View.GONE);
        userLayout.setVisibility(View.GONE);
    }

    /**
     * A null item is stored and bind returns at once, so the views keep whatever the previous bind
     * put there.
     */
    public final void bind(final DynamicItem item) {

        this.item = item;
        if (item == null) {
            return;
        }

        //在线状态
        if (giftSender.getVisibility() == View.VISIBLE) {
            inRoomImage.setVisibility(View.GONE);
            onlineImage.setVisibility(View.GONE);

            if (item.getIn_room() != 0) {//在房间
                inRoomImage.setVisibility(View.VISIBLE);
            } else if (item.getOnline() != null && item.getOnline().length > 0) {//在线
                onlineImage.setVisibility((item.getOnline()[0] == 0) ? View.VISIBLE : View.GONE);
            }
        }
        // The avatar and frame URLs are set even when the avatar is hidden.
        giftSender.setAvatarUrl(item.getAvatar());
        giftSender.setAvatarFrameUrl(item.getAvatar_frame());
        if (userLayout.getVisibility() == View.VISIBLE) {
            giftSender.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserSpaceActivity.openSpaceAtPhotoPage(getContext(), item.getUid());

                    if (fromPage == 0) {
                        String appName = ReportUtil.appName;
                    } else if (fromPage == 2) {
                        String appName = ReportUtil.appName;
                    }
                }
            });
        }

        // us_addtime is multiplied by 1000 to get milliseconds and then formatted as relative time
        // into the publish_time string.
        if (publishTimeText.getVisibility() == View.VISIBLE) {
            publishTimeText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.publish_time),
                    DateUtil.formatRelativeDateTime(item.getUs_addtime() * 1000L)));
        }
        if (publishTime2Text.getVisibility() == View.VISIBLE) {
            long time = item.getUs_addtime() * 1000L;
            // a 10-digit value is taken as seconds
            if (("" + time).length() == 10) {
                time *= 1000L;
            }
            Calendar publishCalendar = Calendar.getInstance();
            publishCalendar.setTimeInMillis(time);
            Calendar nowCalendar = Calendar.getInstance();
            int publishYear = publishCalendar.get(Calendar.YEAR);
            int nowYear = nowCalendar.get(Calendar.YEAR);
            int publishMonth = publishCalendar.get(Calendar.MONTH);
            int nowMonth = nowCalendar.get(Calendar.MONTH);
            int publishDay = publishCalendar.get(Calendar.DAY_OF_MONTH);
            int nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
            String timeText;
            // On the same calendar day the text shows whole hours since publishing, with 1 as the
            // minimum. For example, 40 minutes ago gives 0, which shows as 1, and 3 h 10 min shows
            // as 3.
            if (publishYear == nowYear && publishMonth == nowMonth && publishDay == nowDay) {
                int hours = (int) ((System.currentTimeMillis() - time) / 1000L / 60L / 60L);
                timeText = Utils.formatArgs(ArbChatApplication.getResString(R.string.pair_date), hours <= 0 ? 1 : hours);
            } else {
                // Yesterday needs the same year and month and a day difference of 1. So a post
                // from the 31st viewed on the 1st of the next month shows the full date, not
                // yesterday.
                timeText = publishYear == nowYear && publishMonth == nowMonth && nowDay - publishDay == 1
                        ? ArbChatApplication.getResString(R.string.yesterday)
                        : DateUtil.dateFormat.format(new Date(time));
            }
            publishTime2Text.setText(timeText);
        }

        nickLayout.setNick(item.getNick());
        // The age number goes into the sex view, and the selected state of that view is true only
        // for sex 0.
        sexText.setText(item.getAge() + "");
        OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicDetailsActivity.startWithPlayTime(getContext(), item, DEFAULT_VALUE);
            }
        };
        dynamicText.setOnclickListener(itemClickListener);
        // This root listener is replaced further down by one that reads the item field at tap
        // time. dynamicText keeps this one, which captures the item passed to this bind.
        setOnClickListener(itemClickListener);

        sexText.setSelected(item.getSex() == 0 ? true : false);

        // An empty zone hides the area text entirely.
        areaText.setText(item.getZone());
        areaText.setVisibility(TextUtils.isEmpty(item.getZone()) ? View.GONE : View.VISIBLE);

        moreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onControl(v, item);
                }
            }
        });
        followText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a follow for the author's uid. The follow button's own text and visibility
                // are not changed here.
                NewFocusFansUtil.getInstance().follow(item.getUid());


                if (fromPage == 0) {
                    String appName = ReportUtil.appName;
                } else if (fromPage == 2) {
                    String appName = ReportUtil.appName;
                }
            }
        });

        // Emoji tags in the description are expanded at size 15, and an empty description hides
        // the text.
        dynamicText.setText(EmojiUtil.expandEmojiTags(15, getContext(), item.getDesc()));
        dynamicText.setVisibility(TextUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);

        // One photo uses a single span so it fills the row; two or more use three columns. For
        // example, four photos make two rows, and the decoration adds top spacing from the fourth
        // on. Tapping a cell opens the big-picture screen at that index.
        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            picAdapter.replaceData(item.getPhoto());
            GridLayoutManager layoutManager = (GridLayoutManager) picRecycler.getLayoutManager();
            layoutManager.setSpanCount(item.getPhoto().size() == 1 ? 1 : 3);
            picAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyAdapter baseRecyAdapter, View view, int i) {
                    DynamicBigPictureActivity.start5(getContext(), item, i);
                }
            });
            picRecycler.setVisibility(View.VISIBLE);
        } else {
            picRecycler.setVisibility(View.GONE);
        }

        // Top gifts and the charm line appear together, and both hide when the list is null or
        // empty. The charm text is the number followed by the charm_value string.
        List<DynamicItem.GiftTop3Bean> gifts = item.getGiftTop3();
        if (gifts != null && gifts.size() > 0) {
            giftRecycler.setVisibility(View.VISIBLE);
            charmText.setVisibility(View.VISIBLE);
            giftAdapter.replaceData(gifts);
            charmText.setText(item.getCharm() + ArbChatApplication.getResString(R.string.charm_value));
        } else {
            giftRecycler.setVisibility(View.GONE);
            charmText.setVisibility(View.GONE);
        }

        // Set whatever the gift list holds. When fromPage is 1 and the author is the signed-in
        // user, it opens gift ranking by usid and uid; otherwise it opens details with action 1.
        giftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DynamicItem current = DynamicItemView.this.item;
                if (current == null) {
                    return;
                }
                if (1 == fromPage && current.getUid() == ArbChatApplication.instance.getUid()) {
                    GiftRankingActivity.Companion.start(getContext(), current.getUsid(), current.getUid());
                } else {
                    DynamicDetailsActivity.startWithAction(getContext(), current, DEFAULT_VALUE, 1);
                }
            }
        });

        // A count of zero shows blank text and a 10dp right margin; a positive count shows the
        // number with a 13.33dp margin.
        commentText.setText(item.getComments() > 0 ? item.getComments()+"" : "");

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentText.getLayoutParams();
        if (item.getComments() > 0) {
            layoutParams.rightMargin = ViewUtil.dp2px(13.33F);
        } else {
            layoutParams.rightMargin = ViewUtil.dp2px(10.0F);
        }
        commentText.setLayoutParams(layoutParams);
        // Opens details with action 2, using the item field read at tap time.
        commentText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DynamicItemView.this.item == null) {
                    return;
                }
                DynamicDetailsActivity.startWithAction(getContext(), DynamicItemView.this.item, DEFAULT_VALUE, 2);

                if (fromPage == 0) {
                    String appName = ReportUtil.appName;
                } else if (fromPage == 2) {
                    String appName = ReportUtil.appName;
                } else if (fromPage == 1) {
                    String appName = ReportUtil.appName;
                }
            }
        });


        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DynamicItemView.this.item == null) {
                    return;
                }
                DynamicDetailsActivity.startWithPlayTime(getContext(), DynamicItemView.this.item, DEFAULT_VALUE);
            }
        };

        // Replaces the listener set on the root earlier in this method.
        setOnClickListener(clickListener);

        // Liked means like_flag equals 1, and a like count of zero shows as blank text.
        boolean isLike = item.getLike_flag() == 1;
        int likeCount = item.getLikes();
        likeText.setText(likeCount > 0 ? likeCount + "" : "");

        likeText.setSelected(isLike);

        // The animation asset is set again on every bind. When loading completes, it jumps to the
        // last frame if liked or the first frame if not, and sets selected to match, so onFinished
        // parks it correctly later.
        likeSvga.setFromAssets("svga/dynamic/moment_like.svga");
        likeSvga.setLoadFileCallBack(new SqSvgaImageView.LoadFileCallBack() {
            @Override
            public void onComplete() {
                likeSvga.stepToPercentage(item.getLike_flag() == 1 ? 1.0f : 0.0f, false);
                likeSvga.setSelected(item.getLike_flag() == 1);
            }
        });
        // The direction comes from like_flag at tap time. Not liked selects and plays the
        // animation, and liked deselects and resets it to frame 0. Then the matching unlike or
        // like request goes out. like_flag and likeText are read here but not written.
        final View.OnClickListener likeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean like = item.getLike_flag() != 1;
                if (like) {
                    likeSvga.setSelected(true);
                    likeSvga.startAnimation();
                } else {
                    likeSvga.setSelected(false);
                    likeSvga.stepToPercentage(0.0f, false);
                }
                if (item.getLike_flag() == 1) {
                    SongActionCore.instance.unlikeBottle(item.getUsid(), item.getUid());
                } else {
                    SongActionCore.instance.likeBottle(item.getUsid(), item.getUid());
                }

                if (fromPage == 0) {
                    String appName = ReportUtil.appName;
                } else if (fromPage == 2) {
                    String appName = ReportUtil.appName;
                } else if (fromPage == 1) {
                    String appName = ReportUtil.appName;
                }
            }
        };
        // The count text and the animation share one listener, so tapping either one toggles the
        // like.
        likeText.setOnClickListener(likeClickListener);
        likeSvga.setOnClickListener(likeClickListener);

        // The topic list holds at most one entry.
        List<DynamicItem.TpinfoBean> topicInfo = new ArrayList<>();
        if (item.getTpinfo() != null) {//如果话题信息为空不显示话题列
            topicInfo.add(item.getTpinfo());
        }
        topicAdapter.replaceData(topicInfo);
        topicRecycler.setVisibility(topicInfo.size() > 0 ? View.VISIBLE : View.GONE);

        item.getIs_subcribe();

        // For type 100 the description holds JSON with actId and rid, so the plain text is hidden
        // and the activity card is shown instead.
        if (item.getType() == 100) {
            birthdayLayout.setVisibility(VISIBLE);
            dynamicText.setVisibility(GONE);

            // Activity info that is already attached is bound at once with the item's rid;
            // otherwise it is fetched by id.
            if (item.actInfo != null) {
                bindActInfo(item.actInfo, item.rid);
            } else {
                try {
                    // optInt returns 0 when a key is missing, so a description without actId still
                    // sends a request, with actId 0.
                    int actId = new JSONObject(item.getDesc()).optInt("actId");
                    int rid = new JSONObject(item.getDesc()).optInt("rid");

                    HashMap<String, Object> requestMap = ApiUtils.createRequestMap("Action/RoomAct.getActInfoById");
                    requestMap.put("actId", actId);
                    HttpsUtils.getWithListener(requestMap, new OnHttpsListener<BaseRes<ActInfo>>() {
                        @Override
                        public void onResult(int resCode, BaseRes<ActInfo> baseRes, int requestCode, Object tag) {
                            // The result is applied only if this view still holds the same item,
                            // since a recycled view may have been bound to another entry while the
                            // request was in flight. A failed request leaves the card as it was.
                            if (baseRes.isSuccess() && DynamicItemView.this.item == item) {
                                if (baseRes.response_data != null) {
                                    ActInfo info = baseRes.response_data;
                                    bindActInfo(info, rid);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int resCode, String resData, int requestCode, Object tag) {

                        }
                    });
                } catch (JSONException e) {
                    // Invalid JSON in desc hides the birthday layout.
                    birthdayLayout.setVisibility(GONE);
                    e.printStackTrace();
                }
            }

        } else {
            // Every type other than 100 hides the activity card.
            birthdayLayout.setVisibility(GONE);
        }
    }

    /**
     * Passed as the play-time argument each time this view opens the details screen.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Puts 3dp on both sides of every photo, and 6dp above every photo from adapter position 3 on,
     * which in a three-column grid is the second row onward. A single photo at position 0 gets no
     * top space.
     */
    public class PicItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            outRect.left = ViewUtil.dp2px(3.0f);
            outRect.right = ViewUtil.dp2px(3.0f);
            if (adapterPosition > 2) {
                outRect.top = ViewUtil.dp2px(6.0f);
            }
        }
    }

    /**
     * Call this before bind, because bind reads publishTime2Text's visibility. Codes other than 0
     * and 5 only store the value and leave both views as they are.
     */
    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
        if (fromPage == 0) {
            rankImage.setVisibility(GONE);
        } else if (fromPage == 5) {
            publishTime2Text.setVisibility(View.VISIBLE);
        }
    }


    public void setOnControlLisent(OnControlLisent onControlLisent) {
        this.controlListener = onControlLisent;
    }

    /**
     * Called with the tapped more icon and the item bound at that time.
     */
    public interface OnControlLisent {
        void onControl(View view, DynamicItem item);
    }
}
