/*
 * A singleton presenter that opens, reuses and closes the dialogs, fragments and popups shown over
 * a room, keeping each in a public field so later calls can replace, reconfigure or dismiss it. It
 * reaches the screen only through callback: getHostActivity returns callback.getActivity2(), and
 * isActivityInvalid turns a null, destroyed or finishing activity into an early return. Button
 * choices in these windows become calls on KRoomJNI, KRoomManager or KRoomCore, while close, exit
 * and password events go back through the callback. Until callback is set the show methods return
 * without showing anything. onDestroy runs dismissAll and then clears both callback and the static
 * instance.
 */
package com.telletor.kroom;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.km.kroom.ui.fragment.CalulatorDialogFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ait.AitUser;
import com.telletor.base.ui.BaseView;
import com.telletor.base.ui.BottomItemFragment;
import com.telletor.base.ui.fragment.BaseBottomWebFragment;
import com.telletor.base.ui.fragment.HorizontalConFirmFragment;
import com.telletor.kroom.compose.MemberShipFragment;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.game.HeartbeatCore;
import com.telletor.kroom.game.IGame;
import com.telletor.kroom.ui.GiftPopWindowKRoom;
import com.telletor.kroom.ui.IKoomView;
import com.telletor.kroom.ui.dialog.ReConnectDialog;
import com.telletor.kroom.ui.fragment.ActRuleFragment;
import com.telletor.kroom.ui.fragment.BgmPlayFragment;
import com.telletor.kroom.ui.fragment.CharmDialogFragment;
import com.telletor.kroom.ui.fragment.GameToolsFragment;
import com.telletor.kroom.ui.fragment.GatherFragment;
import com.telletor.kroom.ui.fragment.GroupSettingFragment;
import com.telletor.kroom.ui.fragment.HeartbeatChoosingPeopleFragment;
import com.telletor.kroom.ui.fragment.HeartbeatResFragment;
import com.telletor.kroom.ui.fragment.HideAnimFragment;
import com.telletor.kroom.ui.fragment.InvitedToMicFragment;
import com.telletor.kroom.ui.fragment.KRoomPassWordDialog;
import com.telletor.kroom.ui.fragment.KTVEffectsFragment;
import com.telletor.kroom.ui.fragment.KtvSongListDialogFragment;
import com.telletor.kroom.ui.fragment.ModeSelectFragment;
import com.telletor.kroom.ui.fragment.MoreSettingFragment;
import com.telletor.kroom.ui.fragment.RoomExitFragment;
import com.telletor.kroom.ui.fragment.RoomInviteUsersFragment;
import com.telletor.kroom.ui.fragment.RoomRankDialogFragment;
import com.telletor.kroom.ui.fragment.RoomUserListFragment;
import com.telletor.kroom.ui.fragment.SongTableDialogFragment;
import com.telletor.kroom.ui.fragment.SuperTreasureResFragment;
import com.telletor.kroom.ui.fragment.TopicEditFragment;
import com.telletor.kroom.ui.fragment.UserInfoCradFragment;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.activity.BasicActivity;
import com.quavovo.hsing.dialog.CashBackTipDialog;
import com.quavovo.hsing.dialog.CollectionRoomDialog;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.dialog.RoomChatDialogFragment;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.LuckyNumDialogFragment;
import com.quavovo.hsing.fragment.WalletCheckFragment;
import com.quavovo.hsing.interfaces.IFinishSetPwd;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomInfo;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.ui.face.FaceDialogFragment;
import com.quavovo.hsing.ui.gift.GiftPopWindow;
import com.quavovo.hsing.ui.gift.TabPageInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.KRoomManager;
import com.quavovo.hsing.utils.KRoomShareHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ValuesUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.GameRulePopWindow;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;
import com.quavovo.hsing.views.popwindow.RoomBulletinPop;
import com.quavovo.hsing.views.popwindow.SharePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KRoomPresenter implements IFinishSetPwd, KRoomPassWordDialog.OnPassWordTextListener {
    /**
     * Link to the hosting screen; every activity lookup and every onClosed, onExited and onMessage
     * report goes through it, and onDestroy sets it back to null.
     */
    public IKRoomPresenterCallback callback;
    /**
     * Set lazily by getInstance and cleared by onDestroy; the constructor is public, so other
     * instances can exist, but only the one stored here is torn down by onDestroy.
     */
    public static KRoomPresenter instance;

    /**
     * Reused by showTipDialog, whose only button reports onClosed; most window fields below follow
     * the same pattern of being closed and set to null by dismissAll.
     */
    public RcConfirmDialog tipDialog;
    public ReConnectDialog reConnectDialog; //重连用
    public MoreSettingFragment moreSettingFragment;
    public GameRulePopWindow gameRulePopWindow; //玩法和注意事项的

    public ModeSelectFragment modeSelectFragment; // 模式选择
    public RoomBulletinPop bulletinPopWindow; //房间公告
    public SharePopupWindow sharePopupWindow;
    /**
     * Created together with sharePopupWindow in showSharePopup, bound to the room from ensureRoom
     * and an event with id -530.
     */
    public KRoomShareHandler shareHandler;
    public GroupSettingFragment groupSettingFragment; //群设置
    public RoomUserListFragment userListFragment; // 房间用户列表框

    public RoomInviteUsersFragment inviteUsersFragment; // 麦序邀请
    public RcConfirmDialog micApplyDialog; // 申请上麦弹框
    public FaceDialogFragment faceDialogFragment; // 房间内发送表情对话框
    public InvitedToMicFragment invitedToMicFragment; // 被邀请上麦

    public KRoomPassWordDialog passwordDialog; //房间加密的
    public CollectionRoomDialog collectionDialog; //收藏房间
    public RoomRankDialogFragment roomRankFragment; //房间排行榜
    public BgmPlayFragment bgmPlayFragment; //bgm
    public HideAnimFragment hideAnimFragment; // 切换清静屏弹框
    public GameToolsFragment gameToolsFragment; // 游戏列表
    public BaseBottomWebFragment webFragment;
    public SuperTreasureResFragment superTreasureFragment; //神秘宝箱
    public KTVEffectsFragment ktvEffectsFragment;
    public KtvSongListDialogFragment ktvSongListFragment; // 演唱者点歌列表
    public SongTableDialogFragment songTableFragment; // 选歌列表
    public BaseDialog seatMenuDialog; // 点击麦位的菜单
    public RcConfirmDialog gameDialog;
    public RcConfirmDialog closeGameDialog; // 关闭小游戏

    public GatherFragment gatherFragment; //面基对话框

    public GiftPopWindowKRoom giftPopWindow;
    public UserInfoCradFragment userInfoFragment; // 用户名片
    public RcConfirmDialog changeMicModeDialog; //修改麦序模式
    public RcConfirmDialog heartbeatModeDialog; //心动模式
    public HeartbeatChoosingPeopleFragment heartbeatChoosingFragment; //心动模式选人
    public HeartbeatResFragment heartbeatResFragment; //心动模式结果
    /**
     * Shared by showConfirm, which rebuilds it when it is still showing and otherwise reuses it
     * with fresh text and listeners.
     */
    public RcConfirmDialog commonConfirmDialog;
    public RoomChatDialogFragment roomChatFragment; //聊天弹框
    public LuckyNumDialogFragment luckyNumFragment; //幸运号码
    public CalulatorDialogFragment calculatorFragment; //计算器
    public CharmDialogFragment charmFragment; //魅力
    public HorizontalConFirmFragment horizontalConfirmFragment; //横向确定框
    public ActRuleFragment actRuleFragment; //活动规则
    public CashBackTipDialog cashBackDialog;
    public RcConfirmDialog modeConfirmDialog; //更改模式
    public RcConfirmDialog seatConfirmDialog;
    public RcConfirmDialog songTableConfirmDialog;
    public RcConfirmDialog ktvModeDialog; //更改房间ktv房间
    public BottomItemFragment bottomItemFragment; //歌唱时候点麦位的菜单
    public TopicEditFragment topicEditFragment; // 话题编辑
    public MemberShipFragment memberShipFragment; // 会员入口
    public RoomExitFragment roomExitFragment; // 房间的离开
    
    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a presenter.
     */
    public static KRoomPresenter getInstance() {
        if (null == instance) {
            synchronized (KRoomPresenter.class) {
                if (null == instance) {
                    instance = new KRoomPresenter();
                }
            }
        }
        return instance;
    }
    public KRoomPresenter(){
    }

    /**
     * Opens the wallet check only when the host is a BasicActivity, passing type,
     * Integer.MAX_VALUE and a lambda that ignores its two arguments and returns null.
     */
    public final void showWalletCheck(int type) {
        FragmentActivity activity = getHostActivity();
        if (null != activity && activity instanceof BasicActivity) {
            WalletCheckFragment.Companion.newInstance((BasicActivity) activity, type, Integer.MAX_VALUE, (aBoolean, integer) -> null);
        }
    }

    /**
     * Confirms a mic request: a negative seatIndex leads to joinMic for the local uid at position,
     * any other value to switchPos, the same split showSeatMenu makes on the user's own seat.
     */
    public final void showApplyMicDialog(int seatIndex, int position, int micType) {
        FragmentActivity activity = getHostActivity();
        if (null == activity || isActivityInvalid()) {
            return;
        }
        // The dialog and its cancel button are built once and reused; message and positive
        // listener are set on every call because they capture this call's arguments.
        if (null == micApplyDialog) {
            micApplyDialog = new RcConfirmDialog(activity);
            micApplyDialog.gravity = Gravity.CENTER;
            micApplyDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            micApplyDialog.negativeListener = (dialog, which) -> dialog.cancel();
        }
        // The shown seat number is 1-based, so position 2 appears as 3.
        String msg = Utils.formatArgs(ArbChatApplication.getResString(R.string.confirm_apply_to_mic), position + 1);
        micApplyDialog.positiveText = ArbChatApplication.getResString(R.string.confirm1);
        // The dialog is cancelled before any mic request, so it is already closed if the heartbeat
        // confirm opens next.
        micApplyDialog.positiveListener = (dialog, which) -> {
            dialog.cancel();
            if(seatIndex < 0){
                KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), position, 0,micType);
            } else {
                IGame game = KRoomCore.getInstance().game;
                // Game type 8 is the value showHeartbeatModeDialog sends when turning heartbeat
                // mode on; with state 3 the game is cast to HeartbeatCore, and seats map two to
                // one link entry, so seat 5 reads entry 2 and seat 4 also reads entry 2.
                if (game.getGameType() == 8 && game.getGameState() == 3) {
                    List<Integer> list = ((HeartbeatCore) game).getRoomLinkList();
                    // The size check keeps get in range when the link list is shorter than
                    // seatIndex / 2 + 1; an entry of 1 puts the move behind a second confirm whose
                    // cancel does nothing.
                    boolean isHide = list.size() > seatIndex / 2 && list.get(seatIndex / 2) == 1;
                    if (isHide) {
                        String tip = ArbChatApplication.getResString(R.string.heart_relationship_will_be_lifted);
                        showConfirm(tip, (dialogOK, whichOK) -> KRoomJNI.switchPos(position, micType), (d, w) -> {

                        });
                    } else {
                        KRoomJNI.switchPos(position,micType);
                    }
                } else {
                    KRoomJNI.switchPos(position, micType);
                }
            }

        };
        // Position -1 replaces the numbered text built above, which would otherwise read seat 0,
        // with a general tip.
        if(position == -1){
            msg = ArbChatApplication.getResString(R.string.confirm_apply_to_mic_tip);
        }
        micApplyDialog.message = msg;
        micApplyDialog.show();
    }

    /**
     * Any open list is closed and a new fragment is built so the type argument always matches this
     * call.
     */
    public final void showUserList(int type) {
        if (isActivityInvalid()) {
            return;
        }
        if (null != userListFragment) {
            userListFragment.dismissAllowingStateLoss();
            userListFragment = null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        RoomUserListFragment fragment = new RoomUserListFragment();
        fragment.setArguments(bundle);
        userListFragment = fragment;
        fragment.show(((AppCompatActivity) getHostActivity()).getSupportFragmentManager(), "");
    }
    /**
     * Seat menu: the old menu is closed even if the method then returns. Uids of everyone on a
     * fixed seat or in the floating mic list are collected and the local user is located; when
     * isMicOpen holds for the seat only the lock toggle is offered, otherwise invite, lock toggle
     * and join or move.
     */
    public final void showSeatMenu(int position, boolean isFloat) {
        // 麦对应的菜单
        if (null != seatMenuDialog) {
            seatMenuDialog.dismiss();
            seatMenuDialog = null;
        }
        if(isActivityInvalid()){
            return;
        }
        ArrayList<Long> uidList = new ArrayList<>();
        int selfPos = -1;
        boolean isAlreadyInMic = false;

        // A match on a fixed seat records its array index as the user's own seat.
        KRoomUserInfo[] uinfos = KRoomCore.getInstance().micUsers;
        for(int i=0; i < uinfos.length;i++){
            KRoomUserInfo uinfo = uinfos[i];
            if (null == uinfo) {
                continue;
            }
            uidList.add((long) uinfo.getUid());
            if(uinfo.getUid() == ArbChatApplication.instance.getUid()){
                selfPos = i;
                isAlreadyInMic = true;
            }
        }

        // The floating list is copied so the loop runs over a snapshot; a match here sets selfPos
        // back to -1, since such a user has no fixed seat index, so being in both lists counts as
        // floating.
        ArrayList<KRoomUserInfo>microUserList = new ArrayList<>(KRoomCore.getInstance().micUserList);
        for(KRoomUserInfo uinfo : microUserList){
            if (null == uinfo) {
                continue;
            }
            uidList.add((long) uinfo.getUid());
            if(uinfo.getUid() == ArbChatApplication.instance.getUid()){
                selfPos = -1;
                isAlreadyInMic = true;
            }
        }

        // The ids 0, 1 and 2 given as third ListItem argument line up with the cases in the click
        // switch below; the join item's text depends on whether the user is already on a mic.
        ArrayList<DialogFactory.ListItem> items = new ArrayList<>();
        if(KRoomCore.getInstance().isMicOpen(position, isFloat)){
            items.add(new DialogFactory.ListItem(R.string.kroom_unlock_seat, 2, 1));
        } else {
            items.add(new DialogFactory.ListItem(R.string.invite_to_mic_manage, 2, 0));
            items.add(new DialogFactory.ListItem(R.string.kroom_lock_seat, 2, 1));
            items.add(new DialogFactory.ListItem(isAlreadyInMic ? R.string.kroom_move_to_position : R.string.oneself_to_mic, 2, 2));
        }

        // Final copies so the click lambda can capture the values found above.
        final int finalmainMicPos = selfPos;
        final boolean finalIsAlreadyInMic = isAlreadyInMic;


        // The handler clears seatMenuDialog first, so the menu is not dismissed twice and a later
        // showSeatMenu opens a fresh one.
        seatMenuDialog = DialogFactory.createListDialog(getHostActivity(), items, (adapterView, view, i, l) -> {
            if (null != seatMenuDialog) {
                seatMenuDialog.dismiss();
                seatMenuDialog = null;
            }
            switch ((int) l) {
                // Invite: any open invite list is replaced; nothing opens when native room info is
                // null.
                case 0:
                    if (!isActivityInvalid()) {
                        if (null != inviteUsersFragment) {
                            inviteUsersFragment.dismissAllowingStateLoss();
                            inviteUsersFragment = null;
                        }
                        // The new list gets the room id, every uid collected above, the seat and
                        // mic type 1 for a floating seat or 0 otherwise, and clears
                        // inviteUsersFragment itself when dismissed.
                        KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
                        if (roomInfo != null) {
                            long roomId = roomInfo.getRoomId();
                            DialogInterface.OnDismissListener dismissListener = (dialog) -> {
                                if (null != inviteUsersFragment) {
                                    inviteUsersFragment.dismissAllowingStateLoss();
                                    inviteUsersFragment = null;
                                }
                            };
                            Bundle bundle = new Bundle();
                            bundle.putLong("param_room_id", roomId);
                            bundle.putSerializable("param_room_uids", uidList);
                            bundle.putInt("param_room_position", position);
                            bundle.putInt("param_room_micType", isFloat ? 1 : 0);
                            RoomInviteUsersFragment fragment = new RoomInviteUsersFragment();
                            fragment.setArguments(bundle);
                            fragment.dismissListener = dismissListener;
                            inviteUsersFragment = fragment;
                            fragment.show(((AppCompatActivity) getHostActivity()).getSupportFragmentManager(), "");
                        }
                    }
                    String eventData_manage = ReportUtil.appName;
                    break;
                // Sends the opposite of the current state: 0 when isMicOpen is true, 1 when it is
                // false; the third argument is 1 for a floating seat.
                case 1:
                    // 上锁解锁
                    if (KRoomCore.getInstance().isMicOpen(position, isFloat)) {
                        KRoomJNI.lockMic(position, 0, isFloat ? 1 : 0);
                    }else{
                        KRoomJNI.lockMic(position, 1, isFloat ? 1 : 0);
                    }
                    String eventData = ReportUtil.appName;
                    break;
                // Users already on a mic move with switchPos, and only those on a fixed seat
                // (finalmainMicPos 0 or more) go through the heartbeat check; anyone else joins
                // with joinMic.
                case 2:
                    // 加入到麦上
                    if(finalIsAlreadyInMic){
                        //如果是移动位置
                        if(finalmainMicPos >= 0){
                            // Same pair-link check as in showApplyMicDialog, but keyed on the
                            // user's current seat rather than the tapped one.
                            IGame game = KRoomCore.getInstance().game;
                            if (game.getGameType() == 8 && game.getGameState() == 3) {
                                List<Integer> list = ((HeartbeatCore) game).getRoomLinkList();
                                boolean isHide = list.size() > finalmainMicPos/2 && list.get(finalmainMicPos / 2) == 1;
                                if (isHide) {
                                    String tip = ArbChatApplication.getResString(R.string.heart_relationship_will_be_lifted);
                                    KRoomPresenter.getInstance().showConfirm(tip, (dialog, which) -> KRoomJNI.switchPos(position, isFloat ? 1 : 0), (d, w) -> {});
                                } else {
                                    KRoomJNI.switchPos(position, isFloat ? 1 : 0);
                                }
                            } else {
                                KRoomJNI.switchPos(position, isFloat ? 1 : 0);
                            }
                        }else{
                            KRoomJNI.switchPos(position, isFloat ? 1 : 0);
                        }
                    } else {
                        //非麦上用户 直接请求上麦
                        KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), position, 0,isFloat ? 1 : 0);
                    }
                    break;
            }
            // The row click is reported to the Sensors analytics helper after it has been handled.
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
        });
        seatMenuDialog.show();
    }
    /**
     * The popup and its handler are built once and reused; they are rebuilt only after dismissAll
     * has set both to null.
     */
    public final void showSharePopup(View view) {
        if (isActivityInvalid()) {
            return;
        }
        if (null == sharePopupWindow) {
            String title = ValuesUtil.getInstance().getString(R.string.invite_friends_play);
            if (null != getHostActivity()) {
                sharePopupWindow = new SharePopupWindow(getHostActivity(), title, 0);
                shareHandler = new KRoomShareHandler(getHostActivity(), KRoomCore.getInstance().ensureRoom(),
                        sharePopupWindow, new EventBus.Event(-530));
            }
        }
        sharePopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Shows a reused notice whose only button closes it and reports onClosed; a call while it is
     * visible sets the new message without calling show again.
     */
    public final void showTipDialog(String msg) {
        if (isActivityInvalid()) {
            return;
        }
        if (tipDialog == null && getHostActivity() != null && !getHostActivity().isFinishing()) {
            tipDialog = new RcConfirmDialog(getHostActivity());
            tipDialog.gravity = Gravity.CENTER;
            tipDialog.fullWidth = true;
            // Back press and outside taps are disabled, so the user leaves it only through the
            // confirm button.
            tipDialog.setCancelable(false);
            tipDialog.setCanceledOnTouchOutside(false);
        }
        tipDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
        tipDialog.positiveListener = (dialog, which) -> {
            dialog.cancel();
            if (callback != null) {
                callback.onClosed();
            }
        };
        tipDialog.message = msg;
        if (!tipDialog.isShowing()){
            tipDialog.show();
        }
    }

    /**
     * Two-button confirm: each button first runs the caller's listener, when not null, and then
     * dismisses the dialog; a dialog still showing from an earlier call is dismissed and rebuilt,
     * a hidden one is reused.
     */
    public final void showConfirm(String message, GTDialogInterface.OnClickListener listener, GTDialogInterface.OnClickListener negativeListener) {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (null != commonConfirmDialog && commonConfirmDialog.isShowing()) {
            commonConfirmDialog.dismiss();
            commonConfirmDialog = null;
        }
        if (null == commonConfirmDialog && null != activity) {
            commonConfirmDialog = new RcConfirmDialog(activity);
            commonConfirmDialog.gravity = Gravity.CENTER;
        }
        commonConfirmDialog.message = message;
        commonConfirmDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
        commonConfirmDialog.positiveListener = (dialog, which) -> {
            if (null != listener) {
                listener.onButtonClick(dialog, which);
            }
            dialog.dismiss();
        };
        commonConfirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
        commonConfirmDialog.negativeListener = (dialog, which) -> {
            if (null != negativeListener) {
                negativeListener.onButtonClick(dialog, which);
            }
            dialog.dismiss();
        };
        commonConfirmDialog.show();
    }

    /**
     * Besides a valid host, the host must be a BaseView whose isActive is true; a visible editor
     * is dismissed, while a hidden one is simply replaced in the field.
     */
    public final void showTopicEdit() {
        if (isActivityInvalid()) {
            return;
        }
        FragmentActivity activity = getHostActivity();
        if (activity == null || !(activity instanceof BaseView) || !((BaseView) getHostActivity()).isActive()) {
            return;
        }
        if (null != topicEditFragment && topicEditFragment.isVisible()) {
            topicEditFragment.dismissAllowingStateLoss();
            topicEditFragment = null;
        }
        Bundle bundle = new Bundle();
        TopicEditFragment fragment = new TopicEditFragment();
        fragment.setArguments(bundle);
        topicEditFragment = fragment;
        topicEditFragment.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Replaces any open card with a new one for uid, shown under the tag usercard; its listener
     * talks to the room view through callback.
     */
    public final void showUserInfoCard(int uid) {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (!isActivityInvalid()) {
            if (null != userInfoFragment) {
                userInfoFragment.dismissAllowingStateLoss();
            }
            userInfoFragment = null;
        }
        UserInfoCradFragment.OnUserInfoCradListener listener = new UserInfoCradFragment.OnUserInfoCradListener() {

            @Override
            public void onSendGift(NewUserInfo userInfo) {
                // A card without a user passes 0 to setOnlineCount; nothing happens when callback
                // is null.
                int atUid = userInfo != null ? userInfo.getUid() : 0;
                if (callback != null) {
                    callback.getKoomView().setOnlineCount(atUid);
                    String eventData = ReportUtil.appName;
                }
            }

            @Override
            public void onAtUser(AitUser aitUser) {
                if (callback != null) {
                    callback.getKoomView().showAtUser(aitUser, 0);
                }
            }
        };

        Bundle bundle = new Bundle();
        bundle.putInt("uid", uid);
        UserInfoCradFragment fragment = new UserInfoCradFragment();
        fragment.setArguments(bundle);
        fragment.listener = listener;
        userInfoFragment = fragment;
        userInfoFragment.show(activity.getSupportFragmentManager(), "usercard");
    }

    /**
     * Cancelling the password step is reported as onClosed; does nothing without a callback.
     */
    @Override
    public final void onCancelled() {
        if (callback != null) {
            callback.onClosed();
        }
    }

    /**
     * Forwards the entered password text unchanged to the screen through onMessage.
     */
    @Override
    public final void onPasswordEntered(String text) {
        if (callback != null) {
            callback.onMessage(text);
        }
    }

    /**
     * True when there is no callback, no activity, or the activity is destroyed or finishing; each
     * check fetches the host again through the callback.
     */
    public final boolean isActivityInvalid() {
        return getHostActivity() == null
                || getHostActivity().isDestroyed()
                || getHostActivity().isFinishing();
    }
    /**
     * Removes any pending enableFaceTask before posting it once, so repeated calls leave a single
     * pending run.
     */
    public final void stopFaceAnimation() {
        if(faceDialogFragment != null){
            View faceLayout  = faceDialogFragment.faceLayout;
            if (faceLayout != null) {
                Runnable enableFaceTask = faceDialogFragment.enableFaceTask;
                faceLayout.removeCallbacks(enableFaceTask);
                faceDialogFragment.faceLayout.post(enableFaceTask);
            }
        }
    }
    /**
     * Null whenever callback is null, which includes every time after onDestroy.
     */
    public final FragmentActivity getHostActivity() {
        return callback != null ? callback.getActivity2() : null;
    }
    /**
     * The field is cleared even when the dialog was not showing, so the next showCloseGameDialog
     * builds a new one.
     */
    public final void dismissGameToolsDialog(){
        if(null != closeGameDialog && closeGameDialog.isShowing()){
            closeGameDialog.dismiss();
        }
        closeGameDialog = null;
    }
    /**
     * ktvModeDialog is dropped only while showing, so a hidden one stays for reuse by
     * showKtvModeDialog; modeConfirmDialog and songTableConfirmDialog are dismissed and cleared in
     * every case.
     */
    public final void dismissDialogs() {
        if (null != ktvModeDialog && ktvModeDialog.isShowing()) {
            ktvModeDialog.dismiss();
            ktvModeDialog = null;
        }

        if(null != bottomItemFragment){
            bottomItemFragment.dismissAllowingStateLoss();
            bottomItemFragment = null;
        }
        dismissSeatConfirm();

        if (null != ktvEffectsFragment) {
            ktvEffectsFragment.dismissAllowingStateLoss();
            ktvEffectsFragment = null;
        }
        if(null != ktvSongListFragment){
            ktvSongListFragment.dismissAllowingStateLoss();
            ktvSongListFragment = null;
        }
        if(null != songTableFragment){
            songTableFragment.dismissAllowingStateLoss();
            songTableFragment = null;
        }
        if(null != modeConfirmDialog){
            modeConfirmDialog.dismiss();
            modeConfirmDialog = null;
        }
        if(null != songTableConfirmDialog){
            songTableConfirmDialog.dismiss();
            songTableConfirmDialog = null;
        }
    }

    /**
     * A seat confirm that is not showing stays in the field.
     */
    public final void dismissSeatConfirm() {
        if (null != seatConfirmDialog && seatConfirmDialog.isShowing()) {
            seatConfirmDialog.dismiss();
            seatConfirmDialog = null;
        }
    }
    /**
     * Only the shared instance is torn down; on any other instance this only writes the log line.
     */
    public final void onDestroy(){
        if(this == instance){
            // Runs while callback is still set, because dismissAll's isActivityInvalid guards need
            // the host; clearing callback first would skip those windows.
            dismissAll();
            if (giftPopWindow != null) {
                BasePopupWindow childPopupWindow = giftPopWindow.countPopup;
                if (childPopupWindow != null) {
                    childPopupWindow.dismiss();
                }
            }
            callback = null;
            instance = null;
        }
        LogUtil.error("KRoomPresenter:", "onDestroy");
    }
    /**
     * All closing runs inside one try block, so an exception stops the remaining steps and is only
     * printed.
     */
    public final void dismissAll() {
        try {
            // Windows guarded by isActivityInvalid, like this one, moreSettingFragment and
            // userInfoFragment, stay in their fields when the host is already gone.
            if (!isActivityInvalid() && null != roomExitFragment) {
                roomExitFragment.dismissAllowingStateLoss();
                roomExitFragment = null;
            }

            if (tipDialog != null) {
                tipDialog.dismiss();
            }
            tipDialog = null;
            // Dismissed only while getActivity returns non-null, but the field is cleared either
            // way.
            if(reConnectDialog != null && reConnectDialog.getActivity() != null){
                reConnectDialog.dismiss();
            }
            reConnectDialog = null;
            if (!isActivityInvalid()) {
                if (null != moreSettingFragment) {
                    moreSettingFragment.dismiss();
                }
                moreSettingFragment = null;
            }
            if (null != gameRulePopWindow) {
                gameRulePopWindow.dismiss();
            }
            gameRulePopWindow = null;
            if (null != modeSelectFragment) {
                modeSelectFragment.dismissAllowingStateLoss();
                modeSelectFragment = null;
            }
            if (null != bulletinPopWindow) {
                bulletinPopWindow.dismiss();
                bulletinPopWindow = null;
            }
            if (null != sharePopupWindow) {
                sharePopupWindow.dismiss();
                sharePopupWindow = null;
            }
            // The share activity is detached before the handler is dropped.
            if (null != shareHandler) {
                shareHandler.shareUtil.activity = null;
                shareHandler = null;
            }

            if (null != userListFragment) {
                userListFragment.dismissAllowingStateLoss();
                userListFragment = null;
            }

            if (null != inviteUsersFragment) {
                inviteUsersFragment.dismissAllowingStateLoss();
                inviteUsersFragment = null;
            }
            if (null != micApplyDialog) {
                micApplyDialog.dismiss();
                micApplyDialog = null;
            }
            // The pending enableFaceTask is removed so it cannot run after the panel is closed.
            if (null != faceDialogFragment) {
                faceDialogFragment.dismissAllowingStateLoss();
                View faceLayout = faceDialogFragment.faceLayout;
                if (faceLayout != null) {
                    faceLayout.removeCallbacks(faceDialogFragment.enableFaceTask);
                }
                faceDialogFragment = null;
            }
            if (null != passwordDialog) {
                passwordDialog.dismissAllowingStateLoss();
                passwordDialog = null;
            }
            if (null != collectionDialog) {
                collectionDialog.dismiss();
                collectionDialog = null;
            }
            if (null != roomRankFragment) {
                roomRankFragment.dismissAllowingStateLoss();
                roomRankFragment = null;
            }
            if (null != groupSettingFragment) {
                groupSettingFragment.dismissAllowingStateLoss();
                groupSettingFragment = null;
            }

            if (null != seatMenuDialog) {
                seatMenuDialog.dismiss();
                seatMenuDialog = null;
            }
            if (null != bgmPlayFragment) {
                bgmPlayFragment.dismissAllowingStateLoss();
                bgmPlayFragment = null;
            }
            if (null != hideAnimFragment) {
                hideAnimFragment.dismissAllowingStateLoss();
                hideAnimFragment = null;
            }
            // Only a visible topic editor is dismissed and cleared; a hidden one stays in the
            // field.
            if (null != topicEditFragment && topicEditFragment.isVisible()) {
                topicEditFragment.dismissAllowingStateLoss();
                topicEditFragment = null;
            }
            // KTV, song and seat-confirm windows are closed through dismissDialogs.
            dismissDialogs();
            if (null != webFragment) {
                webFragment.dismissAllowingStateLoss();
                webFragment = null;
            }
            if(null != gameToolsFragment){
                gameToolsFragment.dismissAllowingStateLoss();
                gameToolsFragment = null;
            }
            dismissGameToolsDialog();
            if(null != gameDialog && gameDialog.isShowing()){
                gameDialog.dismiss();
            }
            gameDialog = null;
            if(null != invitedToMicFragment){
                invitedToMicFragment.dismissAllowingStateLoss();
                invitedToMicFragment = null;
            }
            // The gift window is dismissed but kept in the field, so showGiftPopup reuses the same
            // window.
            if(!isActivityInvalid() && null != giftPopWindow){
                giftPopWindow.dismiss();
            }
            if(!isActivityInvalid()){
                if (null != userInfoFragment) {
                    userInfoFragment.dismissAllowingStateLoss();
                }
                userInfoFragment = null;
            }

            // This dialog and commonConfirmDialog are dropped only while showing, matching how
            // their show methods reuse a hidden instance.
            if (heartbeatModeDialog != null && heartbeatModeDialog.isShowing()) {
                heartbeatModeDialog.dismiss();
                heartbeatModeDialog = null;
            }
            if (null != heartbeatChoosingFragment) {
                heartbeatChoosingFragment.dismissAllowingStateLoss();
                heartbeatChoosingFragment = null;
            }
            if (null != heartbeatResFragment) {
                heartbeatResFragment.dismissAllowingStateLoss();
                heartbeatResFragment = null;
            }
            if (null != commonConfirmDialog && commonConfirmDialog.isShowing()) {
                commonConfirmDialog.dismiss();
                commonConfirmDialog = null;
            }

            if (null != roomChatFragment) {
                roomChatFragment.dismissAllowingStateLoss();
                roomChatFragment = null;
            }

            if (null != superTreasureFragment) {
                superTreasureFragment.dismissAllowingStateLoss();
                superTreasureFragment = null;
            }

            // cashBackDialog is dismissed but not cleared.
            if(cashBackDialog != null){
                cashBackDialog.dismiss();
            }
            if (null != luckyNumFragment) {
                luckyNumFragment.dismissAllowingStateLoss();
                luckyNumFragment = null;
            }
            if (null != calculatorFragment) {
                calculatorFragment.dismissAllowingStateLoss();
                calculatorFragment = null;
            }
            if (null != charmFragment) {
                charmFragment.dismissAllowingStateLoss();
                charmFragment = null;
            }
            if (null != horizontalConfirmFragment) {
                horizontalConfirmFragment.dismiss();
                horizontalConfirmFragment = null;
            }
            if (actRuleFragment != null) {
                actRuleFragment.dismissAllowingStateLoss();
                actRuleFragment = null;
            }
            if(memberShipFragment != null){
                memberShipFragment.dismissAllowingStateLoss();
                memberShipFragment = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Any open panel is closed; a new one opens only when native room info exists and reports
     * bgmAvailable.
     */
    public final void showBgmPlay() {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (null != bgmPlayFragment) {
            bgmPlayFragment.dismissAllowingStateLoss();
            bgmPlayFragment = null;
        }
        KRoomInfo info = KRoomJNI.getRoomInfo();
        if (null != info && info.bgmAvailable()) {
            Bundle bundle = new Bundle();
            bgmPlayFragment = new BgmPlayFragment();
            bgmPlayFragment.setArguments(bundle);
            bgmPlayFragment.show(activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * The height_width_ration extra picks the window: 0, missing or negative opens
     * BaseWebViewActivity with the whole bundle, while a positive ratio such as 0.6 shows a bottom
     * web fragment, replacing any open one.
     */
    public final void showWebDialog(Bundle bundle) {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        float ration = bundle.getFloat("height_width_ration", 0);
        if (ration <= 0) {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            intent.putExtras(bundle);
            ActivityUtil.startActivitySafely(activity, intent);
        } else {
            if (null != webFragment) {
                webFragment.dismissAllowingStateLoss();
                webFragment = null;
            }
            webFragment = BaseBottomWebFragment.newInstance(bundle);
            webFragment.show(activity.getSupportFragmentManager(), "");
        }
    }
    /**
     * Replaces any open charm panel with one whose param_uid argument is uid, shown under the tag
     * res.
     */
    public final void showCharmDialog(int uid) {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (null != charmFragment) {
            charmFragment.dismissAllowingStateLoss();
            charmFragment = null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("param_uid", uid);
        CharmDialogFragment fragment = new CharmDialogFragment();
        fragment.setArguments(bundle);
        charmFragment = fragment;
        charmFragment.show(activity.getSupportFragmentManager(), "res");
    }

    /**
     * A fresh confirm naming gmName is built each call after the old one is closed.
     */
    public final void showCloseGameDialog(String gmName) {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        dismissGameToolsDialog();
        closeGameDialog = new RcConfirmDialog(activity);
        closeGameDialog.gravity = Gravity.CENTER;
        closeGameDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
        // Both buttons close through dismissGameToolsDialog; confirm also asks KRoomManager to set
        // the room's game tool to 0, 0.
        closeGameDialog.positiveListener = (dialog, which) -> {
            dismissGameToolsDialog();
            KRoomManager.getInstance().updateGameTool(KRoomCore.getInstance().getRoomId(), 0, 0);
        };
        closeGameDialog.message = Utils.formatArgs(ArbChatApplication.getResString(R.string.close_kroom_game_tools), gmName);
        closeGameDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
        closeGameDialog.negativeListener = (dialog, which) -> dismissGameToolsDialog();
        closeGameDialog.show();
    }
    /**
     * Exit finishes the host when it is still valid and then reports onExited; close only reports
     * onClosed.
     */
    public final void showExitDialog() {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        RoomExitFragment.OnRooExitListener listener = new RoomExitFragment.OnRooExitListener(){
            @Override
            public void onExit() {
                String eventData = ReportUtil.appName;
                // The cast happens before the validity check, and onExited is sent even when the
                // activity was already invalid.
                BasicActivity baseActivity = (BasicActivity) getHostActivity();
                if (!isActivityInvalid()) {
                    baseActivity.finish();
                }
                if (callback != null) {
                    callback.onExited();
                }
            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onClosed();
                }
                String eventData = ReportUtil.appName;

            }
        };

        Bundle bundle = new Bundle();
        RoomExitFragment fragment = new RoomExitFragment();
        fragment.exitListener = listener;
        fragment.setArguments(bundle);
        roomExitFragment = fragment;
        roomExitFragment.show(activity.getSupportFragmentManager(), "exit");
    }
    /**
     * The room banner holds the room activity; a tap shows the activity's rules.
     */
    public final void clickBanner(int position) {
        // Any open rules panel is dismissed and a new ActRuleFragment is shown under the tag
        // act_rule.
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (null != actRuleFragment) {
            actRuleFragment.dismissAllowingStateLoss();
        }
        actRuleFragment = new ActRuleFragment();
        actRuleFragment.show(activity.getSupportFragmentManager(), "act_rule");
    }

    /**
     * Replaces any open gather panel with a new one tagged gather.
     */
    public final void showGather() {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (null != gatherFragment) {
            gatherFragment.dismissAllowingStateLoss();
        }
        gatherFragment = null;
        gatherFragment = new GatherFragment();
        gatherFragment.show(activity.getSupportFragmentManager(), "gather");
    }

    /**
     * Shows the gift window for the current room with recipients from getMicUsers(uid); giftId -1
     * keeps the default tab.
     */
    public final void showGiftPopup(int uid, int giftId) {

        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        // A showing window is closed first, so the isShowing check below reopens it with the new
        // room and users.
        if (null != giftPopWindow && giftPopWindow.isShowing()) {
            giftPopWindow.dismiss();
        }
        KRoom kRoom = KRoomCore.getInstance().ensureRoom();
        // The window is created once, and only when ensureRoom returns a room; with no room
        // nothing is shown.
        if(null == giftPopWindow && kRoom != null){
            giftPopWindow = new GiftPopWindowKRoom(activity);
        }
        if(null != giftPopWindow && kRoom != null){
            giftPopWindow.setDialogType(kRoom.getRid(), 0);
            giftPopWindow.setUserList(KRoomCore.getInstance().getMicUsers(uid));
            if (!giftPopWindow.isShowing()) {
                giftPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                if (giftId != -1) {
                    GiftPopWindow gift = giftPopWindow;
                    // Every tab whose TabPageInfo type equals giftId is selected, so with
                    // duplicates the last match stays selected.
                    for (int i = 0; i < gift.tabAdapter.getItemCount(); i++) {
                        if (((TabPageInfo) gift.tabAdapter.items.get(i)).type == giftId) {
                            gift.tabLayout.getTabAt(i).select();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reused confirm for entering or leaving heartbeat mode; both cases share the same cancel
     * button.
     */
    public final void showHeartbeatModeDialog(boolean isOpen) {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (heartbeatModeDialog == null && activity != null) {
            heartbeatModeDialog = new RcConfirmDialog(activity);
            heartbeatModeDialog.gravity = Gravity.CENTER;
        }
        heartbeatModeDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
        // Confirm sends little game type 8 when isOpen and 0 otherwise, and is skipped when native
        // room info is null; the dialog closes in both cases.
        heartbeatModeDialog.positiveListener = (dialog, which) -> {
            KRoomInfo kRoomInfo = KRoomJNI.getRoomInfo();
            if (null != kRoomInfo) {
                KRoomManager.getInstance().updateLittleGameType(kRoomInfo.getRoomId(), isOpen ? 8 : 0);
            }
            dialog.dismiss();
        };

        if (isOpen) {
            heartbeatModeDialog.message = ArbChatApplication.getResString(R.string.switch_to_heartbeat_mode);
            heartbeatModeDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            heartbeatModeDialog.negativeListener = (dialog, which) -> dialog.dismiss();
        } else {
            heartbeatModeDialog.message = ArbChatApplication.getResString(R.string.close_heartbeat_mode);
            heartbeatModeDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            heartbeatModeDialog.negativeListener = (dialog, which) -> dialog.dismiss();
        }
        heartbeatModeDialog.show();

    }
    /**
     * Reused confirm for switching KTV mode on or off; closing uses its own message and the
     * i_think cancel label.
     */
    public final void showKtvModeDialog(boolean isOpen) {
        if (isActivityInvalid()) {
            return;
        }
        if (ktvModeDialog == null && getHostActivity() != null) {
            ktvModeDialog = new RcConfirmDialog(getHostActivity());
            ktvModeDialog.gravity = Gravity.CENTER;
        }
        ktvModeDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
        // Sends room.updateRoomInfo by HTTPS GET with little_game_type 3 when opening, 0 when
        // closing, game_type 2 and the user token, passing KRoomManager and 1028 to sendRequest;
        // without room info or properties no request is sent, yet the dialog still closes.
        ktvModeDialog.positiveListener = (dialog, which) -> {
            KRoomInfo kRoomInfo = KRoomJNI.getRoomInfo();
            if (null != kRoomInfo && kRoomInfo.getPropers() != null) {
                KRoomManager manager = KRoomManager.getInstance();
                int roomId = kRoomInfo.getRoomId();
                HashMap<String, Object> params = new HashMap<>();
                params.put("action", "room.updateRoomInfo");
                params.put("rid", roomId);
                params.put("little_game_type", isOpen ? 3 : 0);
                params.put("game_type", 2);
                params.put("token", ArbChatApplication.instance.getToken());
                HttpsUtils.sendRequest(Constants.KROOM_API_URL, "room.updateRoomInfo", HttpsUtils.HttpMethod.GET, params, manager, 1028, null);
            }
            String eventData = ReportUtil.appName;
            dialog.dismiss();
        };
        if (isOpen) {
            ktvModeDialog.message = ArbChatApplication.getResString(R.string.switch_to_ktv_mode);
            ktvModeDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
            ktvModeDialog.negativeListener = (dialog, which) -> dialog.dismiss();
        }
        else {
            ktvModeDialog.message = ArbChatApplication.getResString(R.string.close_black_jack_tips);
            ktvModeDialog.negativeText = ArbChatApplication.getResString(R.string.i_think);
            ktvModeDialog.negativeListener = (dialog, which) -> dialog.dismiss();
        }
        ktvModeDialog.show();
    }
    /**
     * Two-item bottom menu for the KTV mic model; the item matching the current model gets the
     * blue background.
     */
    public final void showSingMicMenu() {
        FragmentActivity activity = (AppCompatActivity)getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if(null != bottomItemFragment){
            bottomItemFragment.dismissAllowingStateLoss();
            bottomItemFragment = null;
        }
        ArrayList<BottomItemFragment.ItemInfo> items = new ArrayList<>();
        KRoomInfo micRoomInfo = KRoomJNI.getRoomInfo();
        // Without room info or properties the old menu has been closed and no new one opens.
        if (null == micRoomInfo || null == micRoomInfo.getPropers()) {
            return;
        }
        // Read once when the menu opens, so both items and their click checks use the model at
        // that moment.
        int ktv_mic_model = micRoomInfo.getPropers().getKtv_mic_model();
        items.add(new BottomItemFragment.ItemInfo(ArbChatApplication.getResString(R.string.sing_in_seat), (ktv_mic_model == 1) ? R.drawable.shape_bg_blue_r42 : R.drawable.shape_bg_white_a30_r42, () -> {
            // Moving to seat singing needs a confirm whose outside taps are disabled and whose
            // cancel does nothing; confirm sets the model to 1.
            if(ktv_mic_model != 1){
                if (!isActivityInvalid()) {
                    modeConfirmDialog = new RcConfirmDialog(getHostActivity());
                    modeConfirmDialog.gravity = Gravity.CENTER;
                    modeConfirmDialog.message = ArbChatApplication.getResString(R.string.ktv_mic_model_tip);
                    modeConfirmDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
                    modeConfirmDialog.positiveListener = (dialog, which) -> KRoomManager.getInstance().updateKtvMicMode(KRoomJNI.getRoomInfo().getRoomId(), 1);
                    modeConfirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                    modeConfirmDialog.negativeListener = (dialog, which) -> {
                    };
                    modeConfirmDialog.setCanceledOnTouchOutside(false);
                    modeConfirmDialog.show();
                }
            }
        }));
        items.add(new BottomItemFragment.ItemInfo(ArbChatApplication.getResString(R.string.sing_all), (ktv_mic_model == 1) ? R.drawable.shape_bg_white_a30_r42 : R.drawable.shape_bg_blue_r42, () -> {
            // Sing-all switches the model to 0 directly, without a confirm.
            if(ktv_mic_model != 0){
                KRoomManager.getInstance().updateKtvMicMode(KRoomJNI.getRoomInfo().getRoomId(), 0);
            }
        }));
        Bundle bundle = new Bundle();
        BottomItemFragment fragment = new BottomItemFragment();
        fragment.setArguments(bundle);
        fragment.items = items;
        fragment.setBackgroundRes(R.drawable.shape_room_bottom_item);
        bottomItemFragment = fragment;
        bottomItemFragment.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Each call ends with a newly created SongTableDialogFragment, since any old one is closed and
     * cleared first.
     */
    public final void showSongTable() {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (null != songTableFragment) {
            songTableFragment.dismissAllowingStateLoss();
            songTableFragment = null;
        }
        if (null == songTableFragment) {
            songTableFragment = new SongTableDialogFragment();
        }
        songTableFragment.show(activity.getSupportFragmentManager(), "");
    }
    /**
     * Same replace pattern as showSongTable, shown under the tag member.
     */
    public final void showMemberShip() {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (null != memberShipFragment) {
            memberShipFragment.dismissAllowingStateLoss();
            memberShipFragment = null;
        }
        if (null == memberShipFragment) {
            memberShipFragment = new MemberShipFragment();
        }
        memberShipFragment.show(activity.getSupportFragmentManager(), "member");
    }
    /**
     * Toggles mic mode: when properties show mode 0 the message and confirm aim at mode 1,
     * otherwise, including missing properties, at 0.
     */
    public final void showChangeMicModeDialog() {
        FragmentActivity activity = getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        // A new dialog is stored in the field on each call, even when room info turns out null and
        // nothing is shown.
        changeMicModeDialog = new RcConfirmDialog(activity);
        changeMicModeDialog.gravity = Gravity.CENTER;
        changeMicModeDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
        changeMicModeDialog.negativeListener = (dialog, which) -> dialog.dismiss();
        KRoomInfo kRoomInfo = KRoomJNI.getRoomInfo();
        if (null == kRoomInfo) {
            return;
        }
        changeMicModeDialog.message = ArbChatApplication.getResString((kRoomInfo.getPropers() != null && kRoomInfo.getPropers().getMic_mode() == 0) ? R.string.change_mic_mode_free : R.string.change_mic_mode_apply);
        changeMicModeDialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
        // Room info is read again at confirm time, so the toggle uses the mode current at the
        // click.
        changeMicModeDialog.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            KRoomInfo roomInfo = KRoomJNI.getRoomInfo();
            if (null == roomInfo) {
                return;
            }
            if (roomInfo.getPropers() != null && roomInfo.getPropers().getMic_mode() == 0) {
                KRoomManager.getInstance().updateMicMode(roomInfo.getRoomId(), 1);
            } else {
                KRoomManager.getInstance().updateMicMode(roomInfo.getRoomId(), 0);
            }
        };
        changeMicModeDialog.show();
    }

    /**
     * Unlike most show methods, the same fragment instance is kept and shown again under the tag
     * mode on every call.
     */
    public final void showModeSelect() {
        FragmentActivity activity = (AppCompatActivity)getHostActivity();
        if (isActivityInvalid()) {
            return;
        }
        if (null == modeSelectFragment) {
            Bundle bundle = new Bundle();
            ModeSelectFragment fragment = new ModeSelectFragment();
            fragment.setArguments(bundle);
            modeSelectFragment = fragment;
        }
        modeSelectFragment.show(activity.getSupportFragmentManager(), "mode");
    }
    /**
     * Implemented by the hosting screen: it supplies the activity and the room view, and receives
     * exit, close and password text events.
     */
    public interface IKRoomPresenterCallback {
        void onExited();
        void onClosed();
        IKoomView getKoomView();
        FragmentActivity getActivity2();
        void onMessage(String msg);
        void onRoomChanged();
    }
}
