/*
 * Shows one category of notice messages in a list and lets the user reply to an entry. The message
 * type comes from the arguments set by newInstance and is read by both createPresenter and
 * createAdapter, so the presenter and adapter are built for the same type. Once the view exists,
 * it swaps in a type-specific empty-state view, subscribes to the event bus and registers with
 * SongActionCore, and onDestroy undoes both registrations. A reply opens a CommentInputPopup and
 * sends through SongActionCore.addComment. The later onCommentAdded callback shows a success toast
 * only when its reply target matches the recorded replyId.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.IPresenter;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.base.ui.fragment.BaseLoadMoreFragment;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;
import com.telletor.dynamic.ui.CommentInputPopup;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.adapter.NoticeMsgAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Notice;
import com.quavovo.hsing.presenter.NoticeMsgPresenter;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.views.RCToast;

public class NoticeMsgFragment extends BaseLoadMoreFragment<Notice, NoticeMsgPresenter> implements EventBus
        .EventSubscriber, NoticeMsgAdapter.OnReplyListener, SongActionCore.SongActionListener {
    public NoticeMsgAdapter noticeAdapter;
    /**
     * Message category read from the arguments; 2, 4 and 5 get their own empty-state text and hide
     * the go-to-see link, and any other value keeps the comment defaults.
     */
    public int msgType;
    public TextView noDataTextView;
    public TextView goToSeeView;
    /**
     * Only one input popup is kept; a new reply dismisses the previous one before replacing this
     * reference.
     */
    public CommentInputPopup commentPopup;
    /**
     * Uid of the last reply sent from the popup; onCommentAdded compares its replyToUser argument
     * against it to decide whether to toast.
     */
    public int replyId;


    /**
     * The type goes into the arguments bundle, which a fragment keeps across recreation, and is
     * read back later under the same key.
     */
    public static NoticeMsgFragment newInstance(int msgType) {
        NoticeMsgFragment fragment = new NoticeMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_msg_type", msgType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public IPresenter createPresenter() {
        // Assigned here as well as in createAdapter, so msgType is set whichever of the two the
        // base class calls first.
        msgType = getArguments().getInt("bundle_msg_type");
        return new NoticeMsgPresenter(msgType);
    }

    @Override
    public BaseRecyAdapter createAdapter() {
        msgType = getArguments().getInt("bundle_msg_type");
        noticeAdapter = new NoticeMsgAdapter(getActivity(), msgType);
        // The adapter calls back into onReply through this listener when the user replies to an
        // entry.
        noticeAdapter.replyListener = this;
        return noticeAdapter;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the two registrations made in onViewCreated, so the SongActionCore singleton and
        // the event bus stop calling this fragment.
        SongActionCore.instance.removeListener(this);
        EventBus.getInstance().unsubscribe(this);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated with the base class's noDataView container for layout params but not attached;
        // it is added by hand further down, after the container is cleared.
        View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.view_comment_msg_list_no_data, this
                .noDataView, false);
        noDataTextView = noDataView.findViewById(R.id.tv_no_data);
        goToSeeView = noDataView.findViewById(R.id.tv_go_to_see);
        // Defaults are the comment empty text with the link shown; types 5, 2 and 4 override both.
        // For example, msgType 2 ends with like_no_data and the link hidden.
        int resId = R.string.comment_no_data;
        goToSeeView.setVisibility(View.VISIBLE);
        switch (msgType) {
            case 5: //礼物
                goToSeeView.setVisibility(View.GONE);
                resId = R.string.notice_gift_no_data;
                break;
            case 2: //点赞
                goToSeeView.setVisibility(View.GONE);
                resId = R.string.like_no_data;
                break;
            case 4: //互动
                goToSeeView.setVisibility(View.GONE);
                resId = R.string.notice_nodata_interactive;
                break;
        }
        noDataTextView.setText(ArbChatApplication.getResString(resId));
        goToSeeView.setText(ArbChatApplication.getResString(R.string.go_to_see));
        goToSeeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with jump 2 and child_jump 1 extras, then finishes the host
                // activity.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("jump", 2);
                bundle.putInt("child_jump", 1);
                intent.putExtras(bundle);
                ActivityUtil.startActivitySafely(getActivity(), intent);
                getActivity().finish();
                // Reports the click to the Sensors Data auto-tracking helper.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout linearLayout = noDataView.findViewById(R.id.ll_no_data);
        // Clearing first leaves only one empty-state view in the container if the view is created
        // again.
        this.noDataView.removeAllViews();
        this.noDataView.addView(noDataView);
        noticeAdapter.setEnableLoadMore(false);
        // Subscribes for event id -210; onEvent has an empty body, so delivered events have no
        // effect.
        EventBus.getInstance().subscribe(this, -210);
        SongActionCore.instance.addListener(this);
    }


    @Override
    public void onEvent(EventBus.Event event) {
    }

    @Override
    public void onReply(int position, int targetUid, String targetName, int type) {
        // Dismissing allowing state loss avoids an exception if the state has already been saved.
        if (commentPopup != null) {
            commentPopup.dismissAllowingStateLoss();
        }
        CommentInputPopup.CommentAction action = new CommentInputPopup.CommentAction(position, targetUid, targetName);
        Bundle bundle = new Bundle();
        commentPopup = new CommentInputPopup();
        commentPopup.setArguments(bundle);
        commentPopup.sendListener = new CommentInputPopup.OnSendListener() {
            @Override
            public void onSend(CommentInputPopup.CommentAction commentAction) {
                // Records the replied-to uid before sending, so the asynchronous onCommentAdded
                // result can be matched to this reply; the ids are cast to int.
                replyId = (int) commentAction.uid;
                SongActionCore.instance.addComment(type, (int) commentAction.replyId, commentAction
                        .content, (int) commentAction.uid);
            }
        };
        commentPopup.bindAction(action);
        commentPopup.show(getFragmentManager(), "");
    }

    /**
     * The bottle and comment like, praise and delete callbacks are required by SongActionListener
     * but do nothing here.
     */
    @Override
    public void onBottleLiked(int id, int value, boolean success) {

    }

    @Override
    public void onBottleUnliked(int id, int value, boolean success) {

    }

    @Override
    public void onCommentPraised(int id, int value, boolean success) {

    }

    @Override
    public void onCommentUnpraised(int id, int value, boolean success) {

    }

    @Override
    public void onCommentDeleted(int id, int value, boolean success) {

    }

    @Override
    public void onCommentAdded(boolean success, int replyToUser, CommentAddRes data) {
        // Toasts only for a successful add aimed at replyId. For example, after replying to uid
        // 42, a success with replyToUser 42 shows the toast, while one with 7 is ignored.
        if (success && replyToUser == replyId) {
            RCToast.showToast(getActivity(), null, null, ArbChatApplication.getResString(R.string.recovery_success));
        }
    }
}
