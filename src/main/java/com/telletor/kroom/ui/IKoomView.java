/*
 * Extends BaseView and IGameView with the room UI outside the game itself. That covers the online
 * count, vehicle and SVGA gift animations, top banners, horn notices, announcements, reward tips,
 * user cards, seat locks, seat animations and countdowns. It also covers room load, ready,
 * failure, kick-out and pause callbacks. One implementation therefore serves both the game
 * callbacks and these room-level ones.
 */
package com.telletor.kroom.ui;

import android.view.View;

import com.telletor.base.ui.BaseView;
import com.telletor.gift.SvgaGiftInfo;
import com.telletor.kroom.ui.view.GiftBanner;
import com.telletor.kroom.ui.view.VehicleView;
import com.quavovo.hsing.model.KRoomUserInfo;

/**
 * 显示room 中 游戏 以外的东西
 */
public interface IKoomView extends BaseView,IGameView {
    void playVehicleAnimation(VehicleView.SvgaInfo data);

    /**
     * 房间在线数
     */
    void setOnlineCount(int count);

    /**
     * 房间动画
     */
    void playSvgaGift(SvgaGiftInfo data, boolean isSelfInRoom);


    void setChatEnabled(boolean chatEnabled);


    /**
     * 麦位动画变化
     */
    void showSeatAnimation(int index, int state, int duration);


    void setProgressVisible(boolean progressVisible);


    void showGuide();

    void showHorn(TopHornView.HornInfo notice);


    void addOverlayView(View view);


    void showTopBanner(GiftBanner.TopBannerInfo data);

    void hideLoading();

    void showRewardTip(long rewardCoin, int lockType, long lockTime);

    /**
     * 房间公告
     */
    void showAnnouncement(String content);

    void onSeatUserChanged(int index, int start, KRoomUserInfo d);

    void updateCountdown(int second, int seatIndex);

    void showUserCard(KRoomUserInfo user);

    /**
     * 进入动画
     */
    void showEnterAnimation();

    void setSeatLocked(int index, boolean isLocked);

    /**
     * 房间空狀態
     */
    void showEmptyView();


    void onKickedOut();

    /**
     * 刷新房間
     */
    void refreshRoom();

    void dismissPanel();

    void onRoomLoadFailed();

    void onRoomReady();

    void onPaused();

    void showAlert(String title, String content);
}
