package com.quavovo.hsing.ui.session;

import android.content.Context;

import com.quavovo.hsing.model.SessionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation rows of the in-room chat list, read from the list the fragment keeps
 * (sessionItems): the conversations with one's CP partner come first.
 */
public class MsgListAdapter extends MsgListLoadMoreAdapter {
    public final List<SessionItem> sessionItems;

    public MsgListAdapter(Context context, List<SessionItem> sessionItems) {
        super(context);
        this.sessionItems = sessionItems;
        moveCpSessionToTop();
    }

    /** Shows sessionItems again, CP conversations first, each group in its list order. */
    public final void moveCpSessionToTop() {
        ArrayList<SessionItem> sorted = new ArrayList<>();
        for (SessionItem item : sessionItems) {
            if (item.hasCp) {
                sorted.add(item);
            }
        }
        for (SessionItem item : sessionItems) {
            if (!item.hasCp) {
                sorted.add(item);
            }
        }
        replaceData(sorted);
    }
}
