/*
 * Abstract base for room message view holders: views are set up once in initView, and bindData
 * fills them for each row.
 */
package com.telletor.kroom.ui.holder;

import android.view.ViewGroup;

import com.telletor.kroom.ui.adapter.KroomMsgAdapter;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.model.MsgItem;

public abstract class KroomMsgBaseHolder extends BaseViewHolder {

    public KroomMsgBaseHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
        // Runs inside the constructor, before any subclass constructor body, so subclass fields
        // are still unset when initView runs.
        initView();
    }

    public abstract void bindData(KroomMsgAdapter adapter, MsgItem item, int position);

    /**
     * 视图初始化
     */
    public abstract void initView();

}
