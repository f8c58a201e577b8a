/*
 * Shows a room's message feed in a RecyclerView by turning each MsgItem's subType into a row
 * layout, filling it and passing clicks to one listener. getItemViewType returns the item's
 * subType. onCreateViewHolder builds the matching holder once and sets its fixed parts: layout,
 * icons, backgrounds and constant text. onBindViewHolder fills the per-item parts. Holders that
 * extend KroomMsgBaseHolder bind themselves, and all others are filled by the subType chain in
 * onBindViewHolder. Row clicks and action-icon clicks both go to onItemClickListener with the
 * holder's position at click time, so the listener tells them apart by the View it receives.
 */
package com.telletor.kroom.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.entity.MsgConfigItemInfo;
import com.telletor.kroom.ui.holder.ActiveStatusHolder;
import com.telletor.kroom.ui.holder.AitMsgHolder;
import com.telletor.kroom.ui.holder.ChatMsgHolder;
import com.telletor.kroom.ui.holder.CollectHolder;
import com.telletor.kroom.ui.holder.CollectOwerHolder;
import com.telletor.kroom.ui.holder.ConfigMsgHolder;
import com.telletor.kroom.ui.holder.EnergyBallHolder;
import com.telletor.kroom.ui.holder.FaceMsgHolder;
import com.telletor.kroom.ui.holder.FollowUserHolder;
import com.telletor.kroom.ui.holder.GiftMsgHolder;
import com.telletor.kroom.ui.holder.KroomMsgBaseHolder;
import com.telletor.kroom.ui.holder.LuckyBagHolder;
import com.telletor.kroom.ui.holder.LuckyBagTksMsgBirthdayHolder;
import com.telletor.kroom.ui.holder.LuckyBagTksMsgHolder;
import com.telletor.kroom.ui.holder.LuckyNumberMsgHolder;
import com.telletor.kroom.ui.holder.MembershipHolder;
import com.telletor.kroom.ui.holder.NewUserGiftHolder;
import com.telletor.kroom.ui.holder.PKResHolder;
import com.telletor.kroom.ui.holder.SuperTreasureHolder;
import com.telletor.kroom.ui.holder.XiaoyinHolder;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.util.Objects;

/**
 * The list is diffed with the callback in the constructor whenever submitList is called, and
 * getCurrentList backs getMsgItem, which all lookups in this adapter go through.
 */
public class KroomMsgAdapter extends ListAdapter<MsgItem, BaseViewHolder> {

    /**
     * This field is public and may be null. Every click handler checks it before calling, so rows
     * work without a listener, but their clicks then only reach the analytics tracking call.
     */
    public OnItemClickListener onItemClickListener;

    static {
        ViewUtil.dp2px(19.33F);
    }

    public KroomMsgAdapter() {
        super(new DiffUtil.ItemCallback<MsgItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull MsgItem oldItem, @NonNull MsgItem newItem) {
                // Identity comparison means two MsgItem objects with equal fields still count as
                // different items. A list rebuilt from fresh copies makes the diff remove and
                // reinsert those rows instead of updating them in place.
                return oldItem == newItem;
            }

            @Override
            public boolean areContentsTheSame(@NonNull MsgItem oldItem, @NonNull MsgItem newItem) {
                // Only subType, isRead, isClick() and extra are compared, and extra uses
                // Objects.equals, so two null extras match. A change to any other field, such as
                // content, does not by itself cause the row to be rebound.
                return oldItem.subType == newItem.subType
                        && oldItem.isRead == newItem.isRead
                        && oldItem.isClick() == newItem.isClick()
                        && Objects.equals(oldItem.extra, newItem.extra);
            }
        });
        // Stable ids stay off: getItemId is based on position, and an item's id changes
        // whenever rows are inserted or removed before it.
        setHasStableIds(false);
    }

    /**
     * pos is the holder's binding position read when the click happens. It can be
     * RecyclerView.NO_POSITION (-1) if the row is no longer bound, and getMsgItem returns null for
     * that value.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    @Override
    public final long getItemId(int position) {
        // Ids equal positions, so they carry no identity for an item. That only works because
        // stable ids are turned off in the constructor.
        return position;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // viewType is the subType from getItemViewType. The fallback value 16, and any other value
        // not listed here, falls through to the default case.
        switch (viewType) {
            case 0:
                holder = new ChatMsgHolder(parent);
                break;
            case 5:
                holder = new GiftMsgHolder(parent);
                break;
            case 8:
                holder = new FollowUserHolder(parent);
                break;
            case 1:
            case 7:
            case 9:
            case 12:
            case 21:
                // Subtypes 1, 7, 9, 12 and 21 share the notify layout; their text and text color
                // are set later during binding.
                holder = new BaseViewHolder(parent, R.layout.list_item_kroom_msg_notify);
                // The background depends on whether the current game type is 10, and it is read
                // only when the holder is created. A recycled holder keeps the background chosen
                // at that moment, except for subtype 1, which sets the background again when
                // bound.
                holder.setBackgroundRes(R.id.list_item_notify_tv, KRoomCore.getInstance().game.getType() == 10 ? R.drawable.shape_new_msg_chat_bg : R.drawable.shape_kroom_msg_bg2);
                break;
            case 13:
                holder = new FaceMsgHolder(parent);
                break;
            case 10:
                // Subtype 10 gets its tick icon and background here. Binding fills in the title,
                // avatar, subtitle and the icon's selected state from isClick().
                holder = new BaseViewHolder(parent, R.layout.kroom_msg_item_icon_action);
                holder.setImageResource2(R.id.ivAction, R.drawable.kroom_msg_action_tick);
                holder.setBackgroundRes(R.id.layoutContent, R.drawable.shape_bg_apply_for_mic);
                // The ivAction click reports the same position as the row click set after the
                // switch, so the listener must check which View it got to tell the two apart.
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // holder.getBindingAdapterPosition() is evaluated when the click happens, not when the holder
                            // is created, so the listener stays tied to whatever row the holder is
                            // showing at that moment.
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 14:
                // Subtype 14's text is fixed here, so binding only toggles the action icon's
                // selected state.
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_right_action);
                holder.setImageResource2(R.id.ivAction, R.drawable.kroom_msg_room_share_bg);
                holder.setBackgroundRes(R.id.layoutContent, R.drawable.shape_bg_share_room);
                holder.setText2(R.id.tvContent, ArbChatApplication.getResString(R.string.share_room_tip));
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 15:
                holder = new AitMsgHolder(parent);
                break;
            case 17:
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_right_action);
                // Subtype 17 sets no action icon here, because binding picks the follow or
                // followed icon from isClick().
                holder.setTextColorRes(R.id.tvContent, R.color.pure_white);
                holder.setBackgroundRes(R.id.layoutContent, KRoomCore.getInstance().game.getType() == 10 ? R.drawable.shape_new_msg_chat_bg : R.drawable.shape_kroom_msg_bg2);
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 19:
                // Subtypes 19 and 20 share the guess layout and differ only in the name color. The
                // number view starts visible, and binding hides it when the sender's position is
                // negative.
                holder = new BaseViewHolder(parent, R.layout.list_item_kroom_guess);
                holder.setTextColor2(R.id.tv_user_nick_and_content, Color.parseColor("#FF6669"));
                holder.setVisibility(R.id.tv_user_number, View.VISIBLE);
                break;
            case 20:
                holder = new BaseViewHolder(parent, R.layout.list_item_kroom_guess);
                holder.setTextColor2(R.id.tv_user_nick_and_content, Color.parseColor("#01D6D7"));
                holder.setVisibility(R.id.tv_user_number, View.VISIBLE);
                break;
            case 23:
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_right_action);
                holder.setText2(R.id.tvContent, ArbChatApplication.getResString(R.string.want_to_talk));
                holder.setTextColorRes(R.id.tvContent, R.color.pure_white);
                // The bind chain has no branch for subtype 23, so this text and icon are all that
                // every row of this type shows.
                ImageLoader.getInstance().displayImage(R.drawable.kroom_msg_topic_edit, (ImageView) holder.findView(R.id.ivAction));
                holder.setBackgroundRes(R.id.layoutContent, KRoomCore.getInstance().game.getType() == 10 ? R.drawable.shape_new_msg_chat_bg : R.drawable.shape_kroom_msg_bg2);
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 27:
                holder = new BaseViewHolder(parent, R.layout.kroom_msg_item_icon_action);
                // Subtype 27 uses the icon-action layout with a fixed welcome subtitle, and
                // binding adds the sender's nick and avatar.
                holder.setBackgroundRes(R.id.layoutContent, R.drawable.shape_bg_kroom_user_join_role);
                holder.setImageResource2(R.id.ivAction, R.drawable.kroom_msg_to_mic_bg);
                holder.setText2(R.id.tvSubTitle, ArbChatApplication.getResString(R.string.welcome));
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 24:
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_cp);
                break;
            case 25: {
                // Subtype 25's text comes from the raw content field during binding, not from
                // getContent().
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_right_action);
                ImageLoader imageLoader = ImageLoader.getInstance();
                ImageView actionView = (ImageView) holder.findView(R.id.ivAction);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.fadeIn = true;
                builder.skipMemory = Utils.isRtl();
                // fadeIn loads the resource drawable without the disk cache. skipMemory follows Utils.isRtl() to
                // mirror the arrow in right-to-left layouts.
                imageLoader.displayImageWithOptions(R.drawable.kroom_msg_action_to, actionView, new ImageOptions(builder));
                holder.setBackgroundRes(R.id.layoutContent, KRoomCore.getInstance().game.getType() == 10 ? R.drawable.shape_new_msg_chat_bg : R.drawable.shape_kroom_msg_bg2);
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            }
            case 28:
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_heartbeat_success);
                break;
            case 30: {
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_right_action);
                holder.setTextColorRes(R.id.tvContent, R.color.pure_white);
                holder.setBackgroundRes(R.id.layoutContent, KRoomCore.getInstance().game.getType() == 10 ? R.drawable.shape_new_msg_chat_bg : R.drawable.shape_kroom_msg_bg2);
                ImageLoader imageLoader = ImageLoader.getInstance();
                ImageView actionView = (ImageView) holder.findView(R.id.ivAction);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.fadeIn = true;
                builder.skipMemory = Utils.isRtl();
                imageLoader.displayImageWithOptions(R.drawable.kroom_msg_gather, actionView, new ImageOptions(builder));
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            }
            case 31: {
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_right_action);
                holder.setBackgroundRes(R.id.layoutContent, KRoomCore.getInstance().game.getType() == 10 ? R.drawable.shape_new_msg_chat_bg : R.drawable.shape_kroom_msg_bg2);
                ImageLoader imageLoader = ImageLoader.getInstance();
                ImageView actionView = (ImageView) holder.findView(R.id.ivAction);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.fadeIn = true;
                builder.skipMemory = Utils.isRtl();
                imageLoader.displayImageWithOptions(R.drawable.kroom_msg_action_msg, actionView, new ImageOptions(builder));
                holder.setTextColorRes(R.id.tvContent, R.color.pure_white);
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            }
            case 26: {
                // Subtype 26 reuses subtype 25's action icon but has its own background and fixed
                // text, which is set after the click listener. The bind chain has no branch for
                // 26.
                holder = new BaseViewHolder(parent, R.layout.kroom_recy_item_msg_right_action);
                ImageLoader imageLoader = ImageLoader.getInstance();
                ImageView actionView = (ImageView) holder.findView(R.id.ivAction);
                ImageOptions.Builder builder = new ImageOptions.Builder();
                builder.fadeIn = true;
                builder.skipMemory = Utils.isRtl();
                imageLoader.displayImageWithOptions(R.drawable.kroom_msg_action_to, actionView, new ImageOptions(builder));
                holder.setOnClickListener2(R.id.ivAction, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                holder.setBackgroundRes(R.id.layoutContent, R.drawable.shape_bg_kroom_treasure_r7);
                holder.setText2(R.id.tvContent, ArbChatApplication.getResString(R.string.treasure_start_desc));
                break;
            }
            case 33:
                holder = new SuperTreasureHolder(parent);
                break;
            case 18:
                holder = new CollectHolder(parent);
                break;
            case 32:
                holder = new ActiveStatusHolder(parent);
                break;
            case 34:
                holder = new EnergyBallHolder(parent);
                break;
            case 39:
                holder = new LuckyBagHolder(parent);
                break;
            case 41:
                holder = new ConfigMsgHolder(parent);
                break;
            case 40:
                holder = new LuckyBagTksMsgHolder(parent);
                break;
            case 42:
                holder = new LuckyBagTksMsgBirthdayHolder(parent);
                break;
            case 38:
                holder = new XiaoyinHolder(parent);
                break;
            case 35:
                holder = new PKResHolder(parent);
                break;
            case 43:
                holder = new NewUserGiftHolder(parent);
                break;
            case 37:
                holder = new LuckyNumberMsgHolder(parent);
                break;
            case 44:
                holder = new CollectOwerHolder(parent);
                break;
            case 45:
                holder = new MembershipHolder(parent);
                break;
            default:
                // Unknown types get an invisible placeholder view
                View fakeView = new View(parent.getContext());
                fakeView.setVisibility(View.GONE);
                holder = new BaseViewHolder(fakeView);
                break;
        }
        // Every holder gets this row listener, including the invisible placeholder and holders
        // that also have an ivAction listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getBindingAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return holder;
    }

    @Override
    public final int getItemViewType(int position) {
        // Falls back to type 16 when the item is missing or the lookup fails
        try {
            // getMsgItem returns null out of range. For example, position 3 in a 3-item list
            // yields null, hence type 16 and the placeholder row.
            MsgItem item = getMsgItem(position);
            return item != null ? item.subType : 16;
        } catch (Exception e) {
            return 16;
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        MsgItem item = getMsgItem(position);
        if (item == null) {
            // A missing item leaves the holder showing whatever it was last bound to.
            return;
        }
        KRoomUserInfo fromUser = item.getFromUser();
        KRoomUserInfo toUser = item.getToUser();
        // Binding marks the item read before the holder dispatch, so every bound row, including
        // self-binding ones, is flagged, and isRead is one of the fields the diff compares.
        item.isRead = true;
        final int subType = item.subType;
        // Self-binding holders receive the adapter, the item and the position, and the subType
        // chain below is skipped for them.
        if (holder instanceof KroomMsgBaseHolder) {
            ((KroomMsgBaseHolder) holder).bindData(this, item, position);
            return;
        }
        if (subType == 24) {
            holder.setText2(R.id.list_item_notify_tv, item.content);
        } else if (subType == 7 || subType == 9) {
            holder.setText2(R.id.list_item_notify_tv, item.getContent());
            // Subtypes 7 and 9 take their text from getContent() and use the color_86d7dc
            // resource.
            holder.setTextColorRes(R.id.list_item_notify_tv, R.color.color_86d7dc);
        } else if (subType == 1) {
            Object extra = item.extra;
            if (extra != null && extra instanceof MsgConfigItemInfo) {
                // The instanceof check already rejects null, so configItemInfo is never null
                // inside this block.
                MsgConfigItemInfo configItemInfo = (MsgConfigItemInfo) extra;
                // When content is blank, the plain flag chooses the default background or the
                // config's own background. When content is not blank, it is passed to
                // ImageLoader.display with the text view as the target.
                if (Utils.isBlank(configItemInfo.content)) {
                    if (configItemInfo.plain) {
                        holder.setBackgroundRes(R.id.list_item_notify_tv, KRoomCore.getInstance().game.getType() == 10 ? R.drawable.shape_new_msg_chat_bg : R.drawable.shape_kroom_msg_bg2);
                    } else {
                        holder.setBackground(configItemInfo.background, R.id.list_item_notify_tv);
                    }
                } else {
                    ImageLoader.getInstance().display(configItemInfo.content, holder.findView(R.id.list_item_notify_tv), ImageOptions.defaultOptions);
                }
                // The config's defaultColor sets the text color whichever background path was
                // taken.
                holder.setTextColor2(R.id.list_item_notify_tv, configItemInfo.defaultColor);
            } else {
                // Without a config, both color and background are set again, because a recycled
                // holder may still carry a previous config's background.
                holder.setTextColorRes(R.id.list_item_notify_tv, R.color.color_86d7dc);
                holder.setBackgroundRes(R.id.list_item_notify_tv, KRoomCore.getInstance().game.getType() == 10 ? R.drawable.shape_new_msg_chat_bg : R.drawable.shape_kroom_msg_bg2);
            }
            // The text is set on every path through subtype 1, after styling.
            holder.setText2(R.id.list_item_notify_tv, item.getContent());
        } else if (subType == 21) {
            holder.setText2(R.id.list_item_notify_tv, item.getContent());
            holder.setTextColorRes(R.id.list_item_notify_tv, R.color.color_90dc86);
        } else if (subType == 12) {
            holder.setText2(R.id.list_item_notify_tv, item.content);
        } else if (subType == 19 ||
                subType == 20) {
            holder.setText2(R.id.tv_user_nick_and_content,
                    Utils.formatArgs("%s:%s", fromUser.getName(), item.content));
            // The position is zero-based, and the label adds one. Position 0 shows "1" through the
            // num_number format, and any negative position hides the label.
            int index = fromUser.getPropers().getPos();
            if (index >= 0) {
                holder.setVisibility(R.id.tv_user_number, View.VISIBLE);
                final String content = Utils.formatArgs(ArbChatApplication.getResString(R.string.num_number),
                        String.valueOf(index + 1));
                holder.setText2(R.id.tv_user_number, content);
            } else {
                holder.setVisibility(R.id.tv_user_number, View.GONE);
            }
        } else if (subType == 30) {
            holder.setText2(R.id.tvContent, item.getContent());
        } else if (subType == 27) {
            // Subtype 27 reads the sender through getFromUser() for the title and avatar. The
            // selected state of ivAction follows isClick().
            holder.setText2(R.id.tvTitle, item.getFromUser().getNick());
            ImageLoader.getInstance().displayImage(item.getFromUser().getPropers().getAvatar(),
                    (ImageView) holder.findView(R.id.ivImage));
            holder.setSelected(R.id.ivAction, item.isClick());
        } else if (subType == 10) {
            holder.setText2(R.id.tvTitle, fromUser.getNick());
            ImageLoader.getInstance().displayImage(item.getFromUser().getPropers().getAvatar(),
                    (ImageView) holder.findView(R.id.ivImage));
            holder.setText2(R.id.tvSubTitle, item.getContent());
            holder.setSelected(R.id.ivAction, item.isClick());
        } else if (subType == 14) {
            holder.setSelected(R.id.ivAction, item.isClick());
        } else if (subType == 17) {
            holder.setText2(R.id.tvContent, item.getContent());
            holder.setSelected(R.id.ivAction, item.isClick());
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The follow icon is replaced on every bind according to isClick(), so a recycled
            // holder never keeps the previous row's icon.
            int actionRes = item.isClick() ? R.drawable.kroom_msg_action_followed : R.drawable.kroom_msg_action_follow;
            ImageView actionView = (ImageView) holder.findView(R.id.ivAction);
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.fadeIn = true;
            builder.skipMemory = Utils.isRtl();
            imageLoader.displayImageWithOptions(actionRes, actionView, new ImageOptions(builder));
        } else if (subType == 25) {
            holder.setText2(R.id.tvContent, item.content);
        } else if (subType == 31) {
            holder.setText2(R.id.tvContent, item.getContent());
        } else if (subType == 28) {
            holder.setText2(R.id.tvContent, item.getContent());
            // Each avatar is loaded only if its user is present, so a missing user leaves that
            // image view as it was.
            if (fromUser != null) {
                ImageLoader.getInstance().displayImage(fromUser.getPropers().getAvatar(), (ImageView) holder.findView(R.id.ivAvatarLeft));
            }
            if (toUser != null) {
                ImageLoader.getInstance().displayImage(toUser.getPropers().getAvatar(), (ImageView) holder.findView(R.id.ivAvatarRight));
            }
        }
    }

    public final MsgItem getMsgItem(int position) {
        // Positions outside 0 to getItemCount()-1, including NO_POSITION (-1), return null instead
        // of throwing, and both the view type lookup and binding rely on this.
        return position < 0 || position >= getItemCount() ? null : getCurrentList().get(position);
    }
}
