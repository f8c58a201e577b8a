package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.telletor.ar.R;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.BaseDialog;
import com.quavovo.hsing.views.DialogFactory;
import com.quavovo.hsing.views.RcConfirmDialog;

import java.util.ArrayList;

/**
 * The private chat screen with one user (extra "opposite_uid"); PrivateChatFragment holds the
 * conversation. The toolbar's more menu (PrivateChatMoreClickListener) opens the user's profile,
 * reports them, or adds them to or removes them from the block list.
 */
public class PrivateChatActivity extends BasicActivity implements EventBus.EventSubscriber {
    public int targetUid;
    /** 1 while the user is not on the block list, so that the more menu offers to add them. */
    public int blackStatus = 1;
    public DialogFactory.ListItem addBlackItem, removeBlackItem;
    public BaseDialog moreDialog;
    public RcConfirmDialog addBlackConfirmDialog;

    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("opposite_uid", uid);
        // Started from a service, a web page or the application: a new task is needed then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startChat(Context context, int uid) {
        start(context, uid);
    }

    public static void openPrivateChat(Context context, int uid) {
        start(context, uid);
    }

    /**
     * After a message to uid was sent from outside the chat, moves that user's stored session to the
     * top of the message list (event -636, which MsgListFragment handles).
     */
    public static void refreshSession(Context context, int uid) {
        SessionItem item = SessionDbHelper.getInstance(context).findByUid(uid);
        if (item == null) {
            return;
        }
        ArrayList<SessionItem> items = new ArrayList<>();
        items.add(item);
        EventBus.Event event = new EventBus.Event(-636);
        event.payload5 = items;
        EventBus.getInstance().post(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ToolBarUtil.setBackButton(this.getToolbar(), this, "", navigationListener);
        targetUid = getIntent().getIntExtra("opposite_uid", 0);
        ImageView more = new ImageView(this);
        more.setImageResource(R.drawable.black_icon_more_70);
        getToolbar().addView(more, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        more.setOnClickListener(new PrivateChatMoreClickListener(this));
        // The ring store, to buy a ring for this user.
        ImageView ringStore = new ImageView(this);
        ringStore.setImageResource(R.drawable.store_ring);
        getToolbar().addView(ringStore, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        ringStore.setOnClickListener(new PrivateChatRingStoreClickListener(this));
        // PrivateChatFragment asks whether targetUid is blocked (-180); the menu's own actions
        // answer with 3301 (added) and 3302 (removed).
        EventBus.getInstance().subscribe(this, -180, 3301, 3302);
        if (savedInstanceState == null) {
            PrivateChatFragment fragment = new PrivateChatFragment();
            Bundle args = new Bundle();
            args.putInt("opposite_uid", getIntent().getIntExtra("opposite_uid", 0));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
        }
    }

    @Override
    public void onEvent(EventBus.Event event) {
        if (event.type == -180 && Integer.valueOf(targetUid).equals(event.payload4)) {
            blackStatus = Boolean.TRUE.equals(event.payload3) ? 0 : 1;
        } else if (event.type == 3301) {
            blackStatus = 0;
        } else if (event.type == 3302) {
            blackStatus = 1;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }
}
