/*
 * Renders one feed post in a details screen, plus an activity card that is used for posts of type
 * 100. onFinishInflate inflates the layout into this view and assigns the child-view and adapter
 * fields, so it must run before bindItem or bindActInfo, which use them. bindItem stores the post
 * in dynamicItem and fills the author, text, photos, topic and action buttons. For type 100 it
 * binds the activity either from the post's embedded ActInfo or from a network lookup keyed by ids
 * parsed out of the description. bindActInfo fills the card and sends a join request when its
 * button is tapped, and an empty lookup result is reported through OnControlLisent.
 */
package com.telletor.dynamic.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.api.RoomActApi;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.image.ImageLoader;
import com.telletor.kroom.KRoomCore;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.DynamicBigPictureActivity;
import com.quavovo.hsing.activity.PrivateChatActivity;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.adapter.DynamicListTopicAdapter;
import com.quavovo.hsing.adapter.DynamicPicAdapter;
import com.quavovo.hsing.model.ActInfo;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DateUtil;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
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
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetailsView extends FrameLayout {
    /**
     * Post most recently passed to bindItem. The like-animation load callback reads it, and the
     * activity lookup callback compares against it to drop responses for a post that is no longer
     * shown.
     */
    public DynamicItem dynamicItem;

    public DynamicDetailsView(@NonNull Context context) {
        super(context);
    }

    public DynamicDetailsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicDetailsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeLayout birthdayLayout;
    public RoundImageView1 avatarView;
    public TextView nickText;
    public TextView dateText;
    public TextView statusText;
    public TextView bulletinText;
    public RoundImageView userAvatar1;
    public RoundImageView userAvatar2;
    public RoundImageView userAvatar3;
    public TextView usersNumText;
    public TextView joinButton;
    public static final int DEFAULT_INDEX = 0;

    public ImageView commentIcon;
    public TextView chatButton;
    public TextView followButton;
    public ImageView inRoomIcon;
    public ImageView onlineIcon;

    public RecyclerView topicRecycler;
    public DynamicListTopicAdapter topicAdapter;

    public GiftSenderView giftSenderView;
    public NickLayout nickLayout;
    public TextView timeText;
    public RecyclerView picRecycler;
    public DynamicPicAdapter picAdapter;
    public FoldTextView contentText;
    public LinearLayout infoLayout;
    public SqSvgaImageView likeAnimView;

    /**
     * Inflates dynamic_layout_dynamic_detalis with this view as parent, so the children attach
     * directly to it. Every view and adapter field is assigned here and stays null until then.
     */
    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View rootView = View.inflate(getContext(), R.layout.dynamic_layout_dynamic_detalis, this);
        birthdayLayout = (RelativeLayout) rootView.findViewById(R.id.rl_birthday);
        ConstraintLayout top = (ConstraintLayout) rootView.findViewById(R.id.cl_top);
        avatarView = (RoundImageView1) rootView.findViewById(R.id.riv_avatar);
        // The tag and join-button labels are fixed once here, not on each bind.
        TextView tag = (TextView) rootView.findViewById(R.id.tv_tag);
        tag.setText(R.string.exclusive_birthday_party);
        nickText = (TextView) rootView.findViewById(R.id.tv_nick);
        dateText = (TextView) rootView.findViewById(R.id.tv_date);
        statusText = (TextView) rootView.findViewById(R.id.tv_statu);
        bulletinText = (TextView) rootView.findViewById(R.id.tv_content);
        userAvatar1 = (RoundImageView) rootView.findViewById(R.id.riv_user_avatar_1);
        userAvatar2 = (RoundImageView) rootView.findViewById(R.id.riv_user_avatar_2);
        userAvatar3 = (RoundImageView) rootView.findViewById(R.id.riv_user_avatar_3);
        usersNumText = (TextView) rootView.findViewById(R.id.tv_users_num);
        joinButton = (TextView) rootView.findViewById(R.id.tv_join);
        joinButton.setText(R.string.reservation);


        likeAnimView = rootView.findViewById(R.id.svga_like);
        // The animation plays once, does not start on its own and keeps its last frame after
        // stopping, so stepToPercentage can show the liked (1) or unliked (0) state as a still
        // image.
        likeAnimView.setLoops(1);
        likeAnimView.setAutoPlay(false);
        likeAnimView.setClearsAfterStop(false);
        likeAnimView.setFromAssets("svga/dynamic/moment_like.svga");
        // The asset loads through a callback, so a bindItem that runs before loading ends could be
        // missed. This callback reapplies the like state of whatever post is bound when the file
        // is ready.
        likeAnimView.setLoadFileCallBack(new SqSvgaImageView.LoadFileCallBack() {
            @Override
            public void onComplete() {
                if (dynamicItem != null) {
                    likeAnimView.stepToPercentage(dynamicItem.getLike_flag() == 1 ? 1 : 0, false);
                }
                // Clearing the callback makes it run only for the first load.
                likeAnimView.setLoadFileCallBack(null);
            }
        });
        infoLayout = rootView.findViewById(R.id.ll_dynamic_info);
        commentIcon = rootView.findViewById(R.id.iv_dynamic_info_comment);
        chatButton = rootView.findViewById(R.id.tvChat);
        chatButton.setText(R.string.private_message);
        inRoomIcon = rootView.findViewById(R.id.iv_in_the_room);
        onlineIcon = rootView.findViewById(R.id.tv_on_line);
        followButton = rootView.findViewById(R.id.tvFollow);
        followButton.setText(R.string.focus);
        topicRecycler = rootView.findViewById(R.id.rv_dynamic_topic);
        // Topics sit in one horizontal row, and bindItem gives it at most one entry.
        topicRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topicAdapter = new DynamicListTopicAdapter();
        topicRecycler.setAdapter(topicAdapter);

//gsv_user_avatar
        giftSenderView = rootView.findViewById(R.id.gsv_user_avatar);
        nickLayout = rootView.findViewById(R.id.nl_user_nick);
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        nickLayout.getNickTextView().setTextColor(Color.parseColor("#333333"));

        nickLayout.getNickTextView().setIncludeFontPadding(false);
        timeText = rootView.findViewById(R.id.tvTimes);
        picRecycler = rootView.findViewById(R.id.rv_pic);
        // The grid starts at three columns. bindItem casts this manager to GridLayoutManager to
        // switch to one column for a single photo.
        picRecycler.setLayoutManager(new WrapContentGridLayoutManager(getContext(), 3));
        picAdapter = new DynamicPicAdapter();
        picRecycler.setAdapter(picAdapter);
        // Adds side gaps to every photo and a top gap from the second row on; see
        // PicItemDecoration.
        picRecycler.addItemDecoration(new PicItemDecoration());

        contentText = (FoldTextView) rootView.findViewById(R.id.ftv_dynamic_text);
        contentText.setCanExp(false);
        contentText.setLineSpacingExtr(8);
    }

    /**
     * Fills the activity card from actInfo. rid is passed unchanged to the join request built in
     * the click handler. bindItem calls this with the post's embedded activity, or the lookup
     * callback calls it later with the fetched one.
     */
    public void bindActInfo(ActInfo actInfo, int rid) {
        ImageLoader.getInstance().displayImage(actInfo.getImage(), avatarView);
        this.nickText.setText(actInfo.getTopic());
        dateText.setText(actInfo.getBeginTimeStr() + " - " + actInfo.getEndTimeStr());
        statusText.setText(actInfo.getStatusText());
        bulletinText.setText(actInfo.getBulletin());
        // Each of the three avatar slots shows only when the join count reaches its slot number
        // and the user list has an entry at that index. For example, joinUser 5 with a two-entry
        // list shows slots 1 and 2 and hides slot 3, while the count text still reads 5.
        if (actInfo.getJoinUser() >= 1 && actInfo.getUserList() != null && actInfo.getUserList().size() > 0) {
            userAvatar1.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(actInfo.getUserList().get(0).getAvatar(), userAvatar1);
        } else {
            userAvatar1.setVisibility(GONE);
        }


        if (actInfo.getJoinUser() >= 2 && actInfo.getUserList() != null && actInfo.getUserList().size() > 1) {
            userAvatar2.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(actInfo.getUserList().get(1).getAvatar(), userAvatar2);
        } else {
            userAvatar2.setVisibility(GONE);

        }

        if (actInfo.getJoinUser() >= 3 && actInfo.getUserList() != null && actInfo.getUserList().size() > 2) {
            userAvatar3.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(actInfo.getUserList().get(2).getAvatar(), userAvatar3);
        } else {
            userAvatar3.setVisibility(GONE);
        }
        usersNumText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.party_join_users), actInfo.getJoinUser()));

        // The join button appears only when the user has not joined and status is 0 or 1. For
        // example, status 2 hides it even for a user who has not joined.
        boolean hasJoin = !actInfo.isIsJoin() && (actInfo.getStatus() == 0 || actInfo.getStatus() == 1);
        joinButton.setVisibility(hasJoin ? VISIBLE : GONE);
        // Each bind replaces the previous listener, so the handler captures the actInfo and rid of
        // the latest call.
        joinButton.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(final View v) {
                                              SensorsReport.Builder builder = new SensorsReport.Builder("app_subscribe_activity");
                                              builder.put("position", "分享动态");
                                              builder.put("type", String.valueOf(actInfo.getThemeType()));
                                              builder.build().track2();
                                              // The progress dialog is shown over the top activity
                                              // and hidden in both onResult and onFailure, so it
                                              // is dismissed whichever way the request ends.
                                              RcProgressDialog.showProgress(ActivityUtil.getTopActivity());
                                              String actId = actInfo.getActId() + "";
                                              HashMap<String, Object> requestMap = RoomActApi.buildJoinActRequest(rid, actId);
                                              HttpsUtils.getWithCallback(Constants.indexUrl, requestMap, new OnHttpsListener<BaseRes<JSONObject>>() {
                                                  @Override
                                                  public void onResult(int code, BaseRes<JSONObject> result, int act, Object obj) {
                                                      RcProgressDialog.hideProgress();
                                                      // On success only the tapped button is hidden. The
                                                      // other card fields, including the join count, are
                                                      // not refreshed.
                                                      if (result.isSuccess()) {
                                                          v.setVisibility(GONE);
                                                          RCToast.showToast(v.getContext(), null, null,
                                                                  ArbChatApplication.getResString(R.string.join_activity_success));
                                                      }

                                                  }

                                                  @Override
                                                  public void onFailure(int resCode, String resData, int requestCode, Object tag) {
                                                      RcProgressDialog.hideProgress();
                                                  }
                                              });
                                          }
                                      }
        );
    }

    /**
     * Rebinds each part of the view for item and replaces earlier listeners, so a reused view can
     * be bound again. item must be non-null because its fields are read at once.
     */
    public void bindItem(DynamicItem item) {
        this.dynamicItem = item;
        // Shows the last frame for a liked post (flag 1) and the first frame otherwise. If the
        // asset is still loading, the load callback applies the same rule.
        likeAnimView.stepToPercentage(item.getLike_flag() == 1 ? 1 : 0, false);
        likeAnimView.setSelected(item.getLike_flag() == 1);
        chatButton.setVisibility(VISIBLE);
        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateChatActivity.startChat(getContext(), item.getUid());
            }
        });
        int currentUid = ArbChatApplication.instance.getUid();
        // Author actions are hidden on the viewer's own post, and the follow button is also hidden
        // for it further down.
        infoLayout.setVisibility(item.getUid() == currentUid ? GONE : VISIBLE);
        inRoomIcon.setVisibility(GONE);
        onlineIcon.setVisibility(GONE);

        // Both status icons are reset first so a reused view drops the previous post's state. A
        // non-zero in_room shows the in-room icon and takes priority. Otherwise the online icon
        // shows only when the first online entry is 0, and a null or empty array leaves both
        // hidden.
        if (item.getIn_room() != 0) {
            // in room
            inRoomIcon.setVisibility(VISIBLE);

        } else if (item.getOnline() != null && item.getOnline().length > 0) {
            onlineIcon.setVisibility(item.getOnline()[0] == 0 ? VISIBLE : GONE);
        }
        giftSenderView.setAvatarUrl(item.getAvatar());
        giftSenderView.setAvatarFrameUrl(item.getAvatar_frame());
        giftSenderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar enters the room given by a non-zero in_room and reports a
                // room-entrance event. Otherwise it opens the author's space on the photo page.
                if (item != null && item.getIn_room() != 0) {
                    KRoom room = new KRoom();
                    room.setRid(item.getIn_room() + "");
                    KRoomCore.getInstance().enterRoom(item.getUid(), room);
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_room_entrance");
                    builder.put("room_entrance", "在房用户头像");
                    builder.put("room_order", "");
                    builder.build().track2();

                } else if (item != null) {
                    UserSpaceActivity.openSpaceAtPhotoPage(getContext(), item.getUid());
                }
            }
        });
        nickLayout.setNick(item.getNick());
        // us_addtime is multiplied by 1000 before formatting. The long literal makes the product a
        // long, so large values do not overflow int.
        timeText.setText(DateUtil.formatRelativeDateTime(item.getUs_addtime() * 1000L));

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewFocusFansUtil.getInstance().follow(item.getUid());
            }
        });
        // The text is always set, even when empty, and is then hidden when the description is null
        // or empty. Type 100 posts hide it again below.
        contentText.setText(EmojiUtil.expandEmojiTags(15, getContext(), item.getDesc()));
        contentText.setVisibility(TextUtils.isEmpty(item.getDesc()) ? GONE : View.VISIBLE);
        // One photo gets a one-column grid and more get three; for example, four photos fill a row
        // of three plus one. With no photos the grid is hidden, but the adapter keeps its old
        // data.
        if (item.getPhoto() != null && item.getPhoto().size() > 0) {
            picAdapter.replaceData(item.getPhoto());
            GridLayoutManager manager = (GridLayoutManager) picRecycler.getLayoutManager();
            manager.setSpanCount(item.getPhoto().size() == 1 ? 1 : 3);
            picAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyAdapter adapter, View view, int position) {

                    // The whole post and the tapped index go to the picture viewer.
                    DynamicBigPictureActivity.start5(getContext(), item, position);
                }
            });
            picRecycler.setVisibility(VISIBLE);
        } else {
            picRecycler.setVisibility(GONE);
        }

        // The list holds the post's single topic, or stays empty when there is none. Either way it
        // replaces any topic left from a previous bind.
        List<DynamicItem.TpinfoBean> tops = new ArrayList<>();
        DynamicItem.TpinfoBean topik = item.getTpinfo();
        if (topik != null) {
            tops.add(topik);
        }
        topicAdapter.replaceData(tops);

        int is_subcribe = item.getIs_subcribe();
        // Follow shows when is_subcribe is not 1, and is then forced hidden on the viewer's own
        // post.
        followButton.setVisibility(is_subcribe == 1 ? GONE : VISIBLE);

        if (currentUid == item.getUid()) {
            followButton.setVisibility(GONE);
        }
        // birthday party activity post
        if (item.getType() == 100) {
            // Type 100 shows the activity card in place of the text. When no actInfo is embedded,
            // the description is read as JSON holding the activity ids.
            this.birthdayLayout.setVisibility(VISIBLE);
            this.contentText.setVisibility(GONE);
            // An embedded actInfo binds right away with item.rid. Otherwise actId and rid come
            // from the description JSON, where optInt gives 0 for a missing key, and the activity
            // is fetched by actId.
            if (item.actInfo != null) {
                bindActInfo(item.actInfo, item.rid);
            } else {
                try {
                    final int actId = new JSONObject(item.getDesc()).optInt("actId");
                    final int rid = new JSONObject(item.getDesc()).optInt("rid");
                    HashMap<String, Object> requestMap = ApiUtils.createRequestMap("Action/RoomAct.getActInfoById");
                    requestMap.put("actId", actId);
                    HttpsUtils.getWithListener(requestMap, new OnHttpsListener<BaseRes<ActInfo>>() {
                        @Override
                        public void onResult(int code, BaseRes<ActInfo> result, int actionCode, Object obj) {
                            // The view may have been rebound to another post while the request
                            // ran, so the result is applied only if dynamicItem is still this
                            // item. A successful but empty response calls onEmpty when a listener
                            // is set.
                            if (result.isSuccess() && dynamicItem == item) {
                                ActInfo actInfo = result.response_data;
                                if (actInfo != null) {
                                    bindActInfo(actInfo, rid);
                                } else if (controlListener != null) {
                                    controlListener.onEmpty();
                                }

                            }

                        }

                        @Override
                        public void onFailure(int resCode, String resData, int requestCode, Object tag) {

                        }

                    });
                } catch (JSONException e) {
                    // Invalid JSON only logs the stack trace. The card stays visible with whatever
                    // it showed before, and the text stays hidden.
                    e.printStackTrace();
                }
            }
        } else {
            // Other types hide the activity card without clearing its contents.
            this.birthdayLayout.setVisibility(GONE);
        }


    }

    /**
     * Spacing for the photo grid: 3 dp on the left and right of every cell, and 6 dp above cells
     * at adapter position 3 and later. In the three-column layout that means the second row
     * onward, so positions 0 to 2 get no top gap.
     */
    public class PicItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.left = ViewUtil.dp2px(3);
            outRect.right = ViewUtil.dp2px(3);
            if (position > 2) {
                outRect.top = ViewUtil.dp2px(6);
            }
        }
    }

    /**
     * Optional. When it is unset, an empty activity lookup result is ignored.
     */
    public void setOnControlLisent(OnControlLisent controlListener) {
        this.controlListener = controlListener;
    }

    public OnControlLisent controlListener;

    /**
     * Called for a type 100 post whose activity lookup succeeded but returned no data, while that
     * post is still bound.
     */
    public interface OnControlLisent {
        void onEmpty();
    }
}
