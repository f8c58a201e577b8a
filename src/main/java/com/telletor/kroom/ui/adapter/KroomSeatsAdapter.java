/*
 * RecyclerView adapter that draws voice-room seats from seatUsers. Each position is bound as
 * locked (nonzero seatFlags entry), occupied or empty, which sets the name, avatar, charm counter,
 * mic state, voice-wave SVGA and avatar frame. Bound holders are indexed by uid, so
 * playFaceAnimation can reach a user's seat. The adapter intercepts observer registration: its own
 * RecyclerViewDataObserver is the only observer registered with the base class, and it forwards
 * events to the RecyclerView. On a full change it rebinds the attached holders in place unless a
 * first refresh is pending or the child count differs. An optional ISeatAdapter is called before
 * and after each bind.
 */
package com.telletor.kroom.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.telletor.ar.R;
import com.telletor.compat.UICompat;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.entity.CharmInfo;
import com.telletor.kroom.entity.MagicGiftInfo;
import com.telletor.view.CenterAlignImageSpan;
import com.telletor.view.SqSvgaImageView;
import com.telletor.view.animplay.AnimPlayView;
import com.telletor.view.animplay.IAnimPlayView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.ui.face.Face;
import com.quavovo.hsing.ui.face.FaceManager;
import com.quavovo.hsing.ui.face.UriScheme;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

public class KroomSeatsAdapter<T extends KroomSeatsAdapter.RadioSeatsViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * The constructor sets this to 4. The code branches on 4 and 8 to choose the layout, texts and
     * voice-wave asset.
     */
    public final int seatStyle;

    /**
     * One entry per seat; a null entry is an empty seat. The array length is the item count.
     */
    public KRoomUserInfo[] seatUsers;

    public OnItemClickListener itemClickListener;

    /**
     * Makes the first full change go to the RecyclerView as a normal notification. It is cleared
     * only once a delegate has received it.
     */
    public boolean pendingFullRefresh = true;

    public RecyclerView recyclerView;

    public final RecyclerViewDataObserver dataObserver = new RecyclerViewDataObserver();

    /**
     * Value 1 shows the charm counter on style-4 seats and makes bind read charmInfos.
     */
    public int counterMode = 0;

    /**
     * Filled during bind and emptied on every full change, so it only lists holders bound since
     * the last onChanged.
     */
    public final SparseArray<RadioSeatsViewHolder> holdersByUid = new SparseArray<RadioSeatsViewHolder>();

    /**
     * A template only. Each bind draws a new drawable from its constant state, so holders never
     * share bounds.
     */
    public Drawable counterIcon = ArbChatApplication.instance.getDrawable(R.drawable.kroom_counter_icon);

    public ISeatAdapter seatAdapter;

    public int defaultCounterBg = R.drawable.shape_bg_white_a20_r20;

    public int levelTwoCounterBg = R.drawable.shape_s_18d0fd_e_1e65ff_f_white_r20;

    public int levelThreeCounterBg = R.drawable.kroom_counter_bg_top;

    public int sofaIcon = R.drawable.radio_sofa;

    public int hostIcon = R.drawable.room_host;

    public int lockIcon = R.drawable.kroom_seat_lock;

    /**
     * Per-position lock flags. An array shorter than the seat count leaves the later seats
     * unlocked.
     */
    public int[] seatFlags;

    /**
     * CharmInfo keyed by uid. It is read whenever counterMode is 1 and the seat is occupied, so it
     * must be set by then.
     */
    public SparseArray charmInfos;

    public final int emptyBorderColor = ArbChatApplication.getResColor(R.color.pure_white_30);

    public final int occupiedBorderColor = ArbChatApplication.getResColor(R.color.pure_white);

    public final LayoutInflater inflater;

    /**
     * Uses the base class register because the overridden registerAdapterDataObserver only stores
     * a delegate.
     */
    public KroomSeatsAdapter(Context context) {
        this.seatStyle = 4;
        inflater = LayoutInflater.from(context);
        super.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public final int getItemCount() {
        return seatUsers == null ? 0 : seatUsers.length;
    }

    @Override
    public int getItemViewType(final int position) {
        return seatStyle;
    }

    public ImageOptions faceOptions = null;

    public ImageOptions charmOptions = null;

    @Override
    public void onBindViewHolder(final T holder, final int position) {
        // holdersByUid is updated before any view work. A holder rebound to another user keeps its
        // old uid entry until the next onChanged.
        KRoomUserInfo user = seatUsers == null ? null : seatUsers[position];
        if (user != null) {
            holdersByUid.put(user.getUid(), holder);
        }

        // The seat hook gets a chance to recycle custom content. Without one, any custom item left
        // from the previous bind is destroyed here.
        if (seatAdapter != null) {
            seatAdapter.onRecycleSeat(holder);
        } else if (holder.customItem != null) {
            holder.customItem.destroy();
            holder.customItem = null;
        }
        // These are hidden by default; the branches below show them again where needed.
        holder.hostText.setVisibility(View.GONE);
        holder.micStatusView.setVisibility(View.GONE);
        holder.readyText.setVisibility(View.GONE);
        user = seatUsers[position];

        // The single "x" is only a slot for the icon span. Later " 0" or " <charm>" is appended,
        // so the text reads as icon, space, number.
        final SpannableStringBuilder builder = SpannableStringBuilder.valueOf("x");
        Drawable d = counterIcon.getConstantState().newDrawable();
        d.setBounds(0, 0, counterIcon.getIntrinsicWidth(), counterIcon.getMinimumHeight());
        builder.setSpan(new CenterAlignImageSpan(d), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final ImageView counterIconView = holder.counterIcon;
        final TextView counterText = holder.counterText;
        // The counter is visible only for style 4 with counterMode 1. In that case bindCharm
        // decides whether the icon shows.
        if (seatStyle == 4) {
            if (counterMode == 1) {
                counterText.setVisibility(View.VISIBLE);
            } else {
                counterText.setVisibility(View.GONE);
                counterIconView.setVisibility(View.GONE);
            }
        } else {
            counterText.setVisibility(View.GONE);
            counterIconView.setVisibility(View.GONE);
        }
        // For example, seatFlags {0,1} locks position 1, while position 2 is past the array and
        // stays unlocked.
        final boolean isSeatLimit = seatFlags != null && position < seatFlags.length && seatFlags[position] != 0;
        final int borderColor = emptyBorderColor;
        final CircleImageView avatarView = holder.avatarView;
        final TextView nameText = holder.nameText;
        final TextView identityText = holder.identityText;
        // Locked seat: every animation is stopped and the lock icon shown. The name is the host
        // label at position 0, otherwise "No." plus the 1-based number, e.g. position 2 gives
        // "No.3".
        if (isSeatLimit) {
            if (seatStyle == 4) {
                if (position == 0) {
                    nameText.setText(ArbChatApplication.getResString(R.string.host_seat));
                } else {
                    nameText.setText("No." + (position + 1));
                }
                counterText.setBackgroundResource(R.drawable.shape_bg_white_a20_r20);
                identityText.setVisibility(View.GONE);
                holder.setNobleLevel(0);
            } else if (seatStyle == 8) {
                nameText.setText(String.valueOf(0));
            }
            builder.append(" ").append(String.valueOf(0));
            counterText.setText(builder);
            counterIconView.setVisibility(View.GONE);
            ImageLoader.getInstance().clear2(avatarView);
            holder.clearAvatarAnim();
            holder.resetFaceAnim();
            holder.resetYinbo();
            ImageLoader.getInstance().displayResource(lockIcon, avatarView);
            avatarView.setBorderColor(borderColor);
        } else if (user != null) {
            if (counterMode == 1) {
                // A uid missing from charmInfos gives null, which bindCharm shows as 0.
                final CharmInfo charm = (CharmInfo) charmInfos.get(user.getUid());
                bindCharm(holder, builder, charm);
            }
            avatarView.setBorderColor(occupiedBorderColor);
            ImageLoader.getInstance().displayImage(user.getPropers().getAvatar(), avatarView);
            if (seatStyle == 4) {
                nameText.setText(user.getNick(), TextView.BufferType.SPANNABLE);
                identityText.setVisibility(View.VISIBLE);
                int identifyIcon;
                // Role 500 gets the houseowner badge and role 200 the admin badge, both with empty
                // text. Any other role shows the 1-based seat number on a badge chosen by sex,
                // where 1 selects the female shape.
                if (user.getRole() == 500) {
                    identityText.setText("");
                    identifyIcon = R.drawable.houseowner;
                } else if (user.getRole() == 200) {
                    identityText.setText("");
                    identifyIcon = R.drawable.room_admin;
                } else {
                    identityText.setText((position + 1) + "");
                    identifyIcon = user.getPropers().getSex() == 1 ? R.drawable.shape_room_identity_female : R.drawable.shape_room_identity_male;
                }
                ImageLoader.getInstance().displayInto(identityText, identifyIcon);
                holder.playSeatFrame(user);
                holder.setNobleLevel(user.getPropers().getNoble_level());
            } else if (seatStyle == 8) {
                nameText.setText(String.valueOf(0));
                holder.clearAvatarAnim();
            }
            // The host seat shows its mute state on hostText; other seats use micStatusView. In
            // both cases mic_mute_op_admin == 1 takes precedence over getMicMuteOp() == 1.
            if (position == 0 && seatStyle == 4) {
                final int forbiddenState = user.getPropers().mic_mute_op_admin;
                final TextView hostTextView = holder.hostText;
                if (forbiddenState == 1) {
                    hostTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.mike_ban, 0, 0, 0);
                    hostTextView.setBackgroundResource(R.drawable.shape_bg_room_host);
                    hostTextView.setVisibility(View.VISIBLE);
                } else if (user.getPropers().getMicMuteOp() == 1) {
                    hostTextView.setVisibility(View.VISIBLE);
                    hostTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.mike_close, 0, 0, 0);
                    hostTextView.setBackgroundResource(R.drawable.shape_bg_room_host_selected);
                } else {
                    hostTextView.setVisibility(View.INVISIBLE);
                }
                // The selected state follows only getMicMuteOp, even when the admin-mute branch
                // chose the drawable.
                hostTextView.setSelected(user.getPropers().getMicMuteOp() == 1);
            } else {
                final int micState = user.getPropers().getMicMuteOp();
                if (user.getPropers().mic_mute_op_admin == 1) {
                    holder.micStatusView.setVisibility(View.VISIBLE);
                    holder.micStatusView.setImageResource(R.drawable.mike_ban);
                } else if (micState == 1) {
                    holder.micStatusView.setVisibility(View.VISIBLE);
                    holder.micStatusView.setImageResource(R.drawable.mike_close);
                } else {
                    holder.micStatusView.setVisibility(View.INVISIBLE);
                }
            }
            // Any nonzero mute value stops the voice wave.
            if (user.getPropers().getMicMuteOp() != 0) {
                holder.resetYinbo();
            }
            // holder.user is still the previous user here, because it is only replaced after this
            // comparison. With no previous user, or a different uid, the wave and face are reset
            // and the wave asset reloaded. With the same uid, a running face is kept, and the wave
            // reloads only if sex changed.
            final KRoomUserInfo avatarUser = holder.user;
            final SqSvgaImageView yinboView = holder.yinboView;
            if (avatarUser == null) {
                holder.resetYinbo();
                holder.resetFaceAnim();
                setYinboSvga(yinboView, user.getPropers().getSex());
            } else if (avatarUser.getUid() == user.getUid()) {
                if (holder.user.getPropers().getSex() != user.getPropers().getSex()) {
                    holder.resetYinbo();
                    setYinboSvga(yinboView, user.getPropers().getSex());
                }
            } else {
                holder.resetYinbo();
                setYinboSvga(yinboView, user.getPropers().getSex());
                holder.resetFaceAnim();
            }
        } else {
            // Empty seat: the same labels as a locked seat, but the avatar shows the host icon at
            // position 0 and the sofa icon elsewhere.
            if (seatStyle == 4) {
                identityText.setVisibility(View.GONE);
                if (position == 0) {
                    nameText.setText(ArbChatApplication.getResString(R.string.host_seat));
                } else {
                    nameText.setText("No." + (position + 1));
                }
                counterText.setBackgroundResource(defaultCounterBg);
                builder.append(" ").append(String.valueOf(0));
                counterText.setText(builder);
                holder.setNobleLevel(0);
            } else if (seatStyle == 8) {
                nameText.setText(String.valueOf(0));
            }
            counterIconView.setVisibility(View.GONE);
            ImageLoader.getInstance().clear2(avatarView);
            ImageLoader.getInstance().displayResource(position == 0 ? hostIcon : sofaIcon, avatarView);
            avatarView.setBorderColor(borderColor);
            holder.resetFaceAnim();
            holder.resetYinbo();
            holder.clearAvatarAnim();
        }
        // Stored last, so the next bind, refreshRunnable and the play callbacks see the user just
        // drawn, or null for an empty seat.
        holder.user = user;
        // Called after the default setup, so the hook can override any of it.
        if (seatAdapter != null)
            seatAdapter.onBindSeat(holder, position);
    }

    public RadioSeatsViewHolder inflateSeatHolder(final ViewGroup parent) {
        // Style 8 uses the alternate seat layout. Every other style uses the standard one.
        final int resId = seatStyle == 8
                ? R.layout.item_kroom_radio_seats_8 : R.layout.item_kroom_radio_seats;
        final View itemView = inflater.inflate(resId, parent, false);
        return new RadioSeatsViewHolder(itemView);
    }

    /**
     * Views of one seat plus per-seat animation state. user is the last user bound, and customItem
     * is owned by the seat hook or destroyed on rebind.
     */
    public static class RadioSeatsViewHolder extends RecyclerView.ViewHolder {

        public KRoomUserInfo user;

        /**
         * Created the first time playSvga runs with isRandom true, then reused. Only its random
         * flag changes on later plays.
         */
        public IAnimPlayView.PlayDynamicInfo dynamicInfo = null;

        public final View contentView;

        public final CircleImageView avatarView;

        public final TextView hostText;

        public final ImageView micStatusView;

        public final TextView identityText;

        public final AnimPlayView faceView;

        public final AnimPlayView avatarAnimView;

        public final SqSvgaImageView yinboView;

        public final TextView nameText;

        public final ShimmerFrameLayout shimmerLayout;

        public final TextView counterText;

        public final ImageView counterIcon;

        public final TextView readyText;

        public ISeatAdapter.CustomItem customItem;

        /**
         * Posted on faceView by the face image listener. It also stops the presenter's face
         * animation when the seat belongs to the app's own uid.
         */
        public final Runnable refreshRunnable = () -> {
            resetFaceAnim();
            if (user != null && user.getUid() == ArbChatApplication.instance.getUid()) {
                KRoomPresenter.getInstance().stopFaceAnimation();
            }
        };

        public final Runnable stopYinboRunnable = () -> resetYinbo();

        public RadioSeatsViewHolder(final View itemView) {
            super(itemView);
            // Lets seat animations draw outside the item's child bounds. onCreateViewHolder does
            // the same for the parent.
            if (itemView instanceof ViewGroup) {
                ((ViewGroup) itemView).setClipChildren(false);
            }
            contentView = itemView.findViewById(R.id.rlContent);
            readyText = itemView.findViewById(R.id.tv_ready);
            readyText.setText(R.string.to_be_confirmed);
            faceView = itemView.findViewById(R.id.svgaFace);
            yinboView = itemView.findViewById(R.id.lav_yinbo);
            yinboView.setVisibility(View.INVISIBLE);
            avatarView = itemView.findViewById(R.id.briv_user_avater);
            hostText = itemView.findViewById(R.id.tv_room_host);
            hostText.setText(R.string.room_host);
            micStatusView = itemView.findViewById(R.id.iv_mike_statu);
            identityText = itemView.findViewById(R.id.tv_room_identity);
            nameText = itemView.findViewById(R.id.tv_my_name);
            avatarAnimView = itemView.findViewById(R.id.aminUserAvater);
            counterText = itemView.findViewById(R.id.tvCounterCount);
            counterIcon = itemView.findViewById(R.id.ivCounter);
            // This container may be absent from a layout, which is why setNobleLevel checks it for
            // null.
            shimmerLayout = (ShimmerFrameLayout) itemView.findViewById(R.id.shimmerViewContainer);
        }

        public final void resetFaceAnim() {
            ImageLoader.getInstance().clear2(faceView);
            // Drops a pending delayed clear, so it cannot remove a face started later.
            faceView.removeCallbacks(refreshRunnable);
            // Detaching the callback first stops clear() from reaching a completion handler.
            faceView.setPlayCallBack(null);
            faceView.clearAnimation();
            faceView.clear();
            faceView.setVisibility(View.GONE);
        }

        public final void resetYinbo() {
            yinboView.setVisibility(View.INVISIBLE);
            yinboView.removeCallbacks(stopYinboRunnable);
            yinboView.stopPlay();
        }

        public final void clearAvatarAnim() {
            avatarAnimView.setPlayCallBack(null);
            avatarAnimView.clear();
            avatarAnimView.setVisibility(View.GONE);
        }

        /**
         * Applies shimmer for the level and colors the name. Level 7 and above uses one color, 6
         * another, and anything lower, including 0 for empty seats, white at 60%. With no shimmer
         * container, nothing changes.
         */
        public final void setNobleLevel(int nobleLevel) {
            if (shimmerLayout != null) {
                UICompat.applyShimmer(nobleLevel, shimmerLayout);
                if (nobleLevel >= 7) {
                    nameText.setTextColor(ArbChatApplication.getResColor(R.color.color_eb196f));
                } else if (nobleLevel == 6) {
                    nameText.setTextColor(ArbChatApplication.getResColor(R.color.color_e23e00_90));
                } else {
                    nameText.setTextColor(ArbChatApplication.getResColor(R.color.pure_white_60));
                }
            }

        }

        /**
         * Picks one avatar animation in priority order: sweetheart asset, then an available magic
         * gift, then the user's avatarFrame; an empty avatarFrame clears the animation. A
         * whole-seat gift plays with loop 1, so when it ends,
         * KroomSeatsAdapter$RadioSeatsViewHolder$1 calls this again to choose what follows. A null
         * user does nothing, and exceptions are swallowed.
         */
        public final void playSeatFrame(KRoomUserInfo user) {
            try {
                if (user != null) {
                    String urlString;
                    String data = user.getPropers().avatarFrame;
                    MagicGiftInfo giftInfo = KRoomCore.getInstance().getMagicGift(user.getUid());
                    boolean isSweetheart = KRoomCore.getInstance().sweetheart.isSweetheart(user.getUid());
                    if (isSweetheart) {
                        urlString = UriScheme.ASSETS.wrap("svga/kroom/voice_sweetheart.svga");
                        playSvga(-1, urlString, false);
                    } else if (MagicGiftInfo.checkMagicAvailable(giftInfo)) {
                        urlString = giftInfo.gift.getSvga_url();
                        playSvga(giftInfo.wholeSeat ? 1 : -1, urlString, giftInfo.wholeSeat);
                    } else {
                        if (TextUtils.isEmpty(data)) {
                            clearAvatarAnim();
                        } else {
                            playSvga(-1, data, false);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        /**
         * The completion callback is attached only for loop 1, so other loop values never re-run
         * playSeatFrame.
         */
        public final void playSvga(int loop, String url, boolean isRandom) {
            if (isRandom && dynamicInfo == null) {
                dynamicInfo = new IAnimPlayView.PlayDynamicInfo(new IAnimPlayView.ShowInfo(null, null, false));
            }
            if (loop == 1) {
                avatarAnimView.setPlayCallBack(new KroomSeatsAdapter$RadioSeatsViewHolder$1(this));
            } else {
                avatarAnimView.setPlayCallBack(null);
            }
            if (dynamicInfo != null) {
                dynamicInfo.getShowInfo().setRandom(isRandom);
            }
            avatarAnimView.setLoops(loop);
            avatarAnimView.play(url, dynamicInfo);
        }
    }

    /**
     * Style 4 picks the wave asset by sex, with 1 selecting the red one. Other styles use a single
     * shared asset.
     */
    public final void setYinboSvga(SqSvgaImageView svgaImageView, int sex) {
        if (seatStyle == 4) {
            svgaImageView.setFromAssets(sex == 1 ? "svga/yinbo/hongyinbo.svga" : "svga/yinbo/baiyinbo.svga");
        } else {
            svgaImageView.setFromAssets("svga/yinbo/yu_yin_zhong.svga");
        }
    }

    /**
     * Starting checks visibility and isPlaying first, so repeated true calls do not restart the
     * wave. In style 8 the mic icon is hidden while the wave runs. It comes back when the wave
     * stops only if both mute values are 1.
     */
    public final void updateYinbo(RadioSeatsViewHolder holder, boolean animated) {
        ImageView micStatusView = holder.micStatusView;
        SqSvgaImageView yinboView = holder.yinboView;
        try {
            if (animated) {
                if (yinboView.getVisibility() != View.VISIBLE || !yinboView.isPlaying()) {
                    yinboView.setVisibility(View.VISIBLE);
                    yinboView.startPlay();
                    if (seatStyle == 8) {
                        micStatusView.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (yinboView.getVisibility() != View.INVISIBLE) {
                holder.resetYinbo();
                if (seatStyle == 8) {
                    if (holder.user != null
                            && holder.user.getPropers().mic_mute_op_admin == 1
                            && holder.user.getPropers().getMicMuteOp() == 1)
                        micStatusView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Finds the seat by uid; an unknown uid gives null and returns. The previous face is reset
     * before face or its URLs are checked. position picks an action URL and falls back to the
     * first when out of range: with 3 URLs, position 5 uses index 0. A negative position throws
     * inside get, and the catch logs it.
     */
    public final void playFaceAnimation(final int uid, final Face face, final int position) {
        RadioSeatsViewHolder itemHolder = null;
        try {
            itemHolder = holdersByUid.get(uid);
            if (!(itemHolder instanceof RadioSeatsViewHolder)) {
                return;
            }
            final RadioSeatsViewHolder holder = itemHolder;
            holder.resetFaceAnim();
            final AnimPlayView faceView = holder.faceView;
            if (face == null) return;

            if (face.actionUrls == null || face.actionUrls.isEmpty()) {
                return;
            }
            final String firstUrl = face.actionUrls.get(0);
            final String url = position < face.actionUrls.size() ? face.actionUrls.get(position) : firstUrl;
            if (TextUtils.isEmpty(url)) return;
            faceView.setVisibility(View.VISIBLE);
            // The callback takes over when the animation ends. See KroomSeatsAdapter$4 for the
            // result image and chat message.
            faceView.setPlayCallBack(new KroomSeatsAdapter$4(this, holder, face, position, holder, uid));
            FaceManager.playFaceAnimation(faceView, face, url);
            return;
        } catch (final Exception e) {
            LogUtil.errorWithThrowableNoMessage("KroomSeatsAdapter", e);
            return;
        }
    }

    @Override
    public final T onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Lets seat animations spill past the item bounds.
        parent.setClipChildren(false);
        final RadioSeatsViewHolder holder = inflateSeatHolder(parent);
        // Each listener reads the position at click time, so these stay valid when the holder is
        // rebound.
        holder.contentView.setOnClickListener(new KroomSeatsAdapter$1(this, holder));

        holder.avatarView.setOnClickListener(new KroomSeatsAdapter$2(this, holder));

        holder.counterText.setOnClickListener(new KroomSeatsAdapter$3(this, holder));
        return (T) holder;
    }

    @Override
    public final void onDetachedFromRecyclerView(final RecyclerView parent) {
        super.onDetachedFromRecyclerView(parent);
        recyclerView = null;
    }

    /**
     * The RecyclerView registers through here, so it becomes the delegate and only hears what
     * RecyclerViewDataObserver forwards. A second registration replaces the first.
     */
    @Override
    public final void registerAdapterDataObserver(final RecyclerView.AdapterDataObserver observer) {
        dataObserver.delegate = observer;
    }

    @Override
    public final void unregisterAdapterDataObserver(final RecyclerView.AdapterDataObserver observer) {
        // Clears the delegate whichever observer is passed.
        dataObserver.delegate = null;
    }

    public static interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Only full changes and range changes are forwarded. Insert, remove and move events reach the
     * base class's empty methods, so the RecyclerView is not told about them.
     */
    public class RecyclerViewDataObserver extends RecyclerView.AdapterDataObserver {
        public RecyclerView.AdapterDataObserver delegate;

        @Override
        public final void onChanged() {
            // full view refresh
            holdersByUid.clear();
            // The first change, or a change with no attached RecyclerView, goes to the delegate as
            // a normal notification.
            if (recyclerView == null || pendingFullRefresh) {
                if (delegate != null) {
                    delegate.onChanged();
                    pendingFullRefresh = false;
                }
            } else {
                final int childCount = recyclerView.getChildCount();
                // If the attached children do not match the item count, for example 6 children for
                // 8 seats, a normal notification lets the RecyclerView lay out again. With no
                // delegate, the loop below runs anyway.
                if (childCount != getItemCount() && delegate != null) {
                    delegate.onChanged();
                    return;
                }
                // Rebinds the attached holders directly. Children whose adapter position is negative are
                // skipped.
                for (int i = 0; i < childCount; i++) {
                    final View view = recyclerView.getChildAt(i);
                    final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    if (viewHolder != null && viewHolder.getBindingAdapterPosition() >= 0) {
                        onBindViewHolder((T) viewHolder, viewHolder.getBindingAdapterPosition());
                    }
                }
            }
        }

        @Override
        public final void onItemRangeChanged(final int positionStart, final int itemCount) {
            if (delegate != null) {
                delegate.onItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public final void onItemRangeChanged(final int positionStart, final int itemCount, final Object payload) {
            if (delegate != null) {
                delegate.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }
    }

    /**
     * A null charm shows 0 with the default background and no icon. Level 2 and level 3 get their
     * own backgrounds, and level 3 also pads the text. For example, "x 120" becomes "   x 120
     * "; inserting at index 0 leaves the icon span on its own character. The icon shows only when
     * max is 1, url is non-empty and the uid has no available magic gift.
     */
    public final void bindCharm(RadioSeatsViewHolder holder, SpannableStringBuilder builder, CharmInfo charm) {
        if (charm == null) {
            builder.append(" ").append(String.valueOf(0));
            holder.counterText.setText(builder);
            holder.counterText.setBackgroundResource(defaultCounterBg);
            holder.counterIcon.setVisibility(View.GONE);
        } else {
            builder.append(" ").append(String.valueOf(charm.charm));
            holder.counterText.setText(builder);
            if (charm.level == 2) {
                holder.counterText.setBackgroundResource(levelTwoCounterBg);
            } else if (charm.level == 3) {
                builder.insert(0, "   ").append("    ");
                holder.counterText.setText(builder);
                holder.counterText.setBackgroundResource(levelThreeCounterBg);
            } else {
                holder.counterText.setBackgroundResource(defaultCounterBg);
            }
            MagicGiftInfo giftInfo = KRoomCore.getInstance().getMagicGift(charm.uid);
            if (charm.max == 1 && !TextUtils.isEmpty(charm.url) && !MagicGiftInfo.checkMagicAvailable(giftInfo)) {
                holder.counterIcon.setVisibility(View.VISIBLE);
                if (charmOptions == null) {
                    ImageOptions.Builder charmBuilder = new ImageOptions.Builder();
                    // Built once and shared: the memory cache is skipped unless the layout is
                    // right-to-left.
                    charmBuilder.skipMemory = !Utils.isRtlLayout();
                    charmOptions = new ImageOptions(charmBuilder);
                }
                ImageLoader.getInstance().displayImageWithOptions(charm.url, holder.counterIcon, charmOptions);
            } else {
                holder.counterIcon.setVisibility(View.GONE);
            }
        }
    }
}
