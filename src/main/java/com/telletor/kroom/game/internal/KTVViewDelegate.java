/*
 * Drives the KTV controls of the room. onClick maps button ids to song picking, the sing mic menu,
 * the ordered song list and the effects panel, then reports the click to analytics. startSinging
 * decides how the current user reaches the song table. In mic model 1, a user already seated goes
 * straight in; anyone else joins the mic first, but only when a seat is free and the room lets
 * them take it. Other models open the table directly. The dialog fragments are stored on the
 * KRoomPresenter singleton, so a later tap can dismiss the old song list before showing a new one.
 */
package com.telletor.kroom.game.internal;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.core.KRoomJNI;
import com.telletor.kroom.game.KTVCore;
import com.telletor.kroom.ui.IKoomView;
import com.telletor.kroom.ui.fragment.KTVEffectsFragment;
import com.telletor.kroom.ui.fragment.KtvSongListDialogFragment;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ReportUtil;

public class KTVViewDelegate extends BaseGameTypeView implements IKTVView, View.OnClickListener {
    /**
     * Its micModel decides whether startSinging checks seats before opening the song table.
     */
    public final KTVCore ktvCore;

    public KTVViewDelegate(IKoomView iKoomView, FrameLayout layout, KTVCore ktvCore) {
        // No seat adapter is passed, so the inherited seatAdapter is null for this view.
        super(iKoomView, layout, null);
        this.ktvCore = ktvCore;

        ValueAnimator.ofFloat(0, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSelectSong:
                startSinging();
                break;
            case R.id.ivSetting:
                KRoomPresenter.getInstance().showSingMicMenu();
                break;
            case R.id.llOrdered: {
                KRoomPresenter presenter = KRoomPresenter.getInstance();
                FragmentActivity activity = presenter.getHostActivity();
                // Fragments are shown only while the host activity is usable; otherwise nothing
                // opens, though the click is still tracked.
                if (!presenter.isActivityInvalid()) {
                    // drop a previously shown song list before showing a fresh one
                    BaseDialogFragment songListDialog = presenter.ktvSongListFragment;
                    if (songListDialog != null) {
                        songListDialog.dismissAllowingStateLoss();
                        presenter.ktvSongListFragment = null;
                    }
                    // Null here whether or not an old list existed, so each tap creates a new song
                    // list fragment.
                    if (presenter.ktvSongListFragment == null) {
                        presenter.ktvSongListFragment = new KtvSongListDialogFragment();
                    }
                    presenter.ktvSongListFragment.show(activity.getSupportFragmentManager(), "");
                }
                String appName = ReportUtil.appName;
                break;
            }
            case R.id.ivSingSetting: {
                KRoomPresenter presenter = KRoomPresenter.getInstance();
                FragmentActivity activity = presenter.getHostActivity();
                // Each tap builds a new effects fragment with empty arguments and stores it on the
                // presenter before showing it.
                if (!presenter.isActivityInvalid()) {
                    Bundle bundle = new Bundle();
                    KTVEffectsFragment effectsFragment = new KTVEffectsFragment();
                    effectsFragment.setArguments(bundle);
                    presenter.ktvEffectsFragment = effectsFragment;
                    effectsFragment.show(activity.getSupportFragmentManager(), "");
                }
                String appname = ReportUtil.appName;
                break;
            }
            case R.id.ivSingNext:
                String appname1 = ReportUtil.appName;
                throw null;
            default:
                break;
        }

        // Runs after every case except ivSingNext.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    public final void startSinging() {
        String appName = ReportUtil.appName;
        // Mic model 1 requires a seat before singing, so the seats are checked first.
        if (ktvCore.micModel == 1) {
            KRoomUserInfo[] users = KRoomCore.getInstance().micUsers;
            boolean isEmpty = false;
            // Scans every seat: it returns at the first seat holding this user and notes whether
            // any seat is null. Example: seats [A, null, me] give isEmpty=true at index 1, then
            // open the table at index 2.
            for (int i = 0; i < users.length; i++) {
                KRoomUserInfo item = users[i];
                if (item != null && item.getUid() == ArbChatApplication.instance.getUid()) {
                    KRoomPresenter.getInstance().showSongTable();
                    return;
                }
                if (item == null) {
                    isEmpty = true;
                }
            }
            KRoom room = KRoomCore.getInstance().ensureRoom();
            // Without a room nothing happens, not even the status tip.
            if (room == null) {
                return;
            }

            KRoomUserInfo myUserInfo = KRoomCore.getInstance().getCurrentUserInfo();

            // Taking a seat is allowed when the room's mic mode is 0 or the current user
            // canHandle. A null current user passes only under mode 0.
            boolean isEmptyMyHandle = (room.getMicMode() == 0 || (myUserInfo != null && myUserInfo.canHandle()));

            // Both a free seat and permission are needed. Example: mode 0 with every seat filled
            // leaves isEmpty false, so the apply-for-seat status is shown.
            if (!isEmptyMyHandle || !isEmpty) {
                koomView.showStatus(R.string.apply_for_seats_before_sing);
                return;
            }

            // Joins the mic with the user's uid, -1 and two zeros, then opens the song table as
            // soon as that call returns.
            KRoomJNI.joinMic(ArbChatApplication.instance.getUid(), -1, 0, 0);
            KRoomPresenter.getInstance().showSongTable();
        } else {
            KRoomPresenter.getInstance().showSongTable();
        }
    }

    @Override
    public void stop() {
        throw null;
    }

    @Override
    public void start3() {
        throw null;
    }

    @Override
    public void refreshAdminState(int state) {
        throw null;
    }


    @Override
    public void reset() {
        throw null;
    }
}
