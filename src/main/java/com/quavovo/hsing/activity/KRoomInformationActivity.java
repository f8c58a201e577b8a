/*
 * Hosts the room information editor: it embeds KRoomInfoFragment under a fixed tag, builds a
 * toolbar collect button in a separate ActionMenuView, and closes itself on event -627. The
 * collect state lives in two fields that the setters update whether or not the button exists yet,
 * and onCreateOptionsMenu replays them once it does. Activity results go on to the fragment, and
 * camera and storage permission results go to PhotoUtil.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telletor.ar.R;
import com.telletor.kroom.core.KRoomJNI;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.KRoomInfoFragment;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ViewUtil;

import unnamed.UiHelpersKt;

/**
 * 房间信息设置界面
 */
public class KRoomInformationActivity extends BasicActivity implements EventBus.EventSubscriber {
    public TextView collectView;
    public boolean collectVisible = false;
    public boolean collected;

    public ActionMenuView actionMenuView;

    /**
     * Stores the flag first so a call made before the menu is inflated is not lost;
     * onCreateOptionsMenu applies it later.
     */
    public final void setCollectVisible(boolean visible) {
        collectVisible = visible;
        if (collectView == null) {
            return;
        }
        if (visible) {
            collectView.setVisibility(View.VISIBLE);
        } else {
            collectView.setVisibility(View.GONE);
        }
    }

    public final void setCollected(boolean collected) {
        this.collected = collected;
        if (collectView == null) {
            return;
        }
        // Collected shows the "collected" text with no icon; otherwise the "collects" text gets
        // the room_collect_selected drawable at its start edge.
        if (collected) {
            collectView.setText(ArbChatApplication.getResString(R.string.collected));
            collectView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            collectView.setText(ArbChatApplication.getResString(R.string.collects));
            collectView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.room_collect_selected, 0, 0, 0);
        }
    }

    public KRoomInfoFragment infoFragment;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded by hand to the fragment; infoFragment is only assigned in onCreate, so this
        // relies on onCreate having run.
        infoFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kroom_infomation);
        actionMenuView = (ActionMenuView) findViewById(R.id.action);
        setupToolbar(R.string.edit_room_info);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment already restored under this tag is reused but removed and re-added in the
        // same transaction, so it gets fresh arguments and sits in frame_layout once.
        Fragment fragment = fm.findFragmentByTag("KRoomInfoFragment");
        if (fragment == null) {
            infoFragment = new KRoomInfoFragment();
        } else {
            infoFragment = (KRoomInfoFragment) fragment;
            ft.remove(fragment);
        }

        // The extra wins; without it the room id comes from the current native room info, or 0
        // when there is none.
        int roomId = getIntent().getIntExtra("extra_room_id",
                KRoomJNI.getRoomInfo() != null ? KRoomJNI.getRoomInfo().getRoomId() : 0);

        infoFragment.setArguments(UiHelpersKt.createIntBundle("extra_room_id", roomId));
        ft.add(R.id.frame_layout, infoFragment, "KRoomInfoFragment");
        // Allowing state loss means a commit after state is saved does not throw, but the change
        // may be lost.
        ft.commitAllowingStateLoss();
        EventBus.getInstance().subscribe(this, -627);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflates into the ActionMenuView's own menu, not the menu passed in, so actionMenuView
        // must already have been found in onCreate.
        getMenuInflater().inflate(R.menu.menu_edit_info, actionMenuView.getMenu());

        MenuItem item = actionMenuView.getMenu().findItem(R.id.menu_edit_info);
        collectView = (TextView) item.getActionView();

        collectView.setTextColor(ArbChatApplication.getResColor(R.color.gray));
        collectView.setCompoundDrawablePadding(ViewUtil.dpToPx(5.0F));
        collectView.setOnClickListener(new KRoomInformationActivity$1(this));

        // Replays state that the setters stored while collectView was still null.
        setCollectVisible(collectVisible);
        setCollected(collected);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unsubscribe(this);
    }

    /**
     * -627: a room theme was applied from the theme screen; this screen closes too, back to the room.
     */
    @Override
    public final void onEvent(EventBus.Event event) {
        if (event.type == -627) {
            finish();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 101 routes to the camera handler and 202 to the storage one; any other code
        // is handled only by super.
        switch (requestCode) {
            case 101:
                PhotoUtil.onCameraPermissionResult(grantResults, this);
                break;
            case 202:
                PhotoUtil.onStoragePermissionResult(grantResults, this);
                break;
        }
    }
}
