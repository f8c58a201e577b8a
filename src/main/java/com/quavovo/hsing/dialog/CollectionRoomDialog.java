/*
 * Reminder dialog that builds its content entirely in its constructor. A tap anywhere on the
 * content uncollects the current room and closes the dialog. Otherwise, a runnable posted on the
 * content view closes the dialog after 5000 ms.
 */
package com.quavovo.hsing.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.views.BaseDialog;

/**
 * desc   :收藏房间提醒对话框
 */
public class CollectionRoomDialog extends BaseDialog {

    public final View contentView;

    public CollectionRoomDialog(FragmentActivity activity) {
        super(activity, R.style.myDialog);
        // The view is inflated without a parent because it becomes the dialog's whole content on
        // the next line.
        contentView = View.inflate(activity, R.layout.dialog_collection_room, null);
        setContentView(contentView);
        TextView collectionBg = contentView.findViewById(R.id.tv_collection_bg);
        collectionBg.setText(ArbChatApplication.getResString(R.string.collection_tip));
        // Tapping the content does more than close the reminder: it also uncollects the current
        // room.
        contentView.setOnClickListener(new CollectionRoomDialog$1(this));
        //5s后消失
        contentView.postDelayed(new CollectionRoomDialog$2(this), 5000);
    }
}
