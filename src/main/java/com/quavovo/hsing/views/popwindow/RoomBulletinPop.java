package com.quavovo.hsing.views.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telletor.ar.R;

/**
 * Shows a room's bulletin (bulletinText) under the room title; a touch outside closes it.
 */
public class RoomBulletinPop extends BasePopupWindow {

    public final TextView bulletinText;

    public RoomBulletinPop(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_room_bulletin, null);
        setContentView(view);
        bulletinText = view.findViewById(R.id.pop_room_bulletin_text);
        dimBehind = false;
    }
}
