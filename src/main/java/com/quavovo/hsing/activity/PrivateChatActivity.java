package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telletor.ar.R;
import com.quavovo.hsing.db.SessionDbHelper;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.PrivateChatFragment;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.utils.ToolBarUtil;

import java.util.ArrayList;

/**
 * The private chat screen with one user (extra "opposite_uid"); PrivateChatFragment holds the
 * conversation.
 */
public class PrivateChatActivity extends BasicActivity {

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
        if (savedInstanceState == null) {
            PrivateChatFragment fragment = new PrivateChatFragment();
            Bundle args = new Bundle();
            args.putInt("opposite_uid", getIntent().getIntExtra("opposite_uid", 0));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commit();
        }
    }
}
