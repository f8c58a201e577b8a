/*
 * Lists the comments of the item whose id arrives as the "param_usid" argument, loaded through
 * CommentPresenter. Tapping your own comment asks to confirm deletion, and tapping someone else's
 * opens the reply input in the host DynamicDetailsActivity. The like button praises or unpraises
 * through SongActionCore. The presenter's updatedComment LiveData refreshes the like state of one
 * visible row, and commentListChanged replaces the whole list. When appState is 1, a long press
 * shows a small report popup above the row that closes itself after five seconds.
 */
package com.telletor.dynamic.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.IPresenter;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.base.ui.fragment.BaseLoadMoreFragment;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.contract.CommentPresenter;
import com.telletor.dynamic.entity.CommentInfo;
import com.telletor.dynamic.ui.CommentInputPopup;
import com.telletor.dynamic.ui.activity.DynamicDetailsActivity;
import com.telletor.dynamic.ui.adapter.CommentAdapter;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.BaseViewHolder;
import com.quavovo.hsing.dialog.GTDialogInterface;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

public class CommentFragment extends BaseLoadMoreFragment<CommentInfo, CommentPresenter> implements View.OnClickListener {

    @Override
    public final IPresenter createPresenter() {
        // getArguments() must not be null here; if the key is absent, Bundle.getInt yields 0.
        int param_usid = getArguments().getInt("param_usid");
        return new CommentPresenter(param_usid);
    }

    @Override
    public final BaseRecyAdapter createAdapter() {
        CommentAdapter commentAdapter = new CommentAdapter();

        commentAdapter.setOnItemClickListener(new BaseRecyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyAdapter baseRecyAdapter, View view, int position) {
                // The item is read from the fragment's adapter field, not the listener's
                // parameter; comments with no from_info are ignored.
                CommentInfo item = (CommentInfo) adapter.getItem(position);
                if (item.from_info == null) {
                    return;
                }

                // Comparing the author's uid with the signed-in uid decides between the delete
                // dialog and the reply input.
                if (item.from_info.uid == ArbChatApplication.instance.getUid()) {
                    RcConfirmDialog dialog = new RcConfirmDialog(getActivity());
                    dialog.message = ArbChatApplication.getResString(R.string.delete_comment_tips);
                    dialog.positiveText = ArbChatApplication.getResString(R.string.confirm);
                    dialog.positiveListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onButtonClick(RcDialog dialog, int which) {
                            // The presenter's usid and the comment id, narrowed to int, go to
                            // SongActionCore; this fragment does not edit the list itself.
                            SongActionCore.instance.deleteComment(((CommentPresenter) presenter).usid, (int) item.id);
                            String tag = ReportUtil.TAG;
                        }
                    };
                    dialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                    // Cancel has no action of its own.
                    dialog.negativeListener = new GTDialogInterface.OnClickListener() {
                        @Override
                        public void onButtonClick(RcDialog dialog, int which) {

                        }
                    };
                    dialog.show();
                    String tag = ReportUtil.TAG;
                } else {
                    // The host is cast to DynamicDetailsActivity, so this fragment must live in
                    // that activity or the cast throws.
                    if (!isActive()) {
                        return;
                    }
                    DynamicDetailsActivity activity = (DynamicDetailsActivity) getActivity();
                    // A reply targets the author's uid, the comment id and the author's nick, with
                    // 368 as the second argument where onReplySubmit passes 0.
                    CommentInputPopup.CommentAction action = new CommentInputPopup.CommentAction(item.from_info.uid, item.id, item.from_info.nick);
                    activity.showCommentInput(action, 368);
                    String tag = ReportUtil.TAG;
                }
            }

        });

        commentAdapter.clickListener = new CommentAdapter.ClickListener() {
            @Override
            public void onLikeClick(CommentInfo item) {
                // is_praise 0 means not yet liked, so it sends a praise; any other value sends an
                // unpraise, and the row is then redrawn through updatedComment.
                if (item.is_praise == 0) {
                    SongActionCore.instance.praiseComment(((CommentPresenter) presenter).usid, (int) item.id);
                    String tag = ReportUtil.TAG;
                } else {
                    SongActionCore.instance.unpraiseComment(((CommentPresenter) presenter).usid, (int) item.id);
                }
            }

            @Override
            public void onReplySubmit(String id, String objId, String content) {
                if (!isActive()) {
                    return;
                }
                DynamicDetailsActivity activity = (DynamicDetailsActivity) getActivity();
                // The ids arrive as strings and are parsed with parseLongSafe; here the third slot
                // carries the submitted content where the item click passes a nickname.
                CommentInputPopup.CommentAction action = new CommentInputPopup.CommentAction(Utils.parseLongSafe(objId), Utils.parseLongSafe(id), content);
                activity.showCommentInput(action, 0);
            }

            @Override
            public void onMoreClick(CommentInfo item) {
                ((CommentPresenter) presenter).loadSubComments(item);
            }
        };


        // The long-press report popup is attached only when appState equals 1.
        if (ArbChatApplication.instance.appState == 1) {
            commentAdapter.setOnItemLongClickListener(new BaseRecyAdapter.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(View v, int position) {
                    Activity activity = getActivity();
                    // Showing a popup over a finishing or destroyed activity would fail, so the
                    // long press is ignored then.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                        return false;
                    }

                    // The popup content is built in code: a 40dp-high pill with 20dp side padding,
                    // a report icon and the report label.
                    TextView textView = new TextView(v.getContext());
                    int pd = ViewUtil.dp2px(20);
                    textView.setPaddingRelative(pd, 0, pd, 0);
                    textView.setTextColor(ArbChatApplication.getResColor(R.color.pure_white));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setText(ArbChatApplication.getResString(R.string.report));
                    textView.setCompoundDrawablePadding(ViewUtil.dp2px(5));
                    textView.setGravity(Gravity.CENTER);
                    textView.setBackgroundResource(R.drawable.shape_bg_black_p100_r10);
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.moment_report, 0, 0, 0);
                    textView.setHeight(ViewUtil.dp2px(40));

                    BasePopupWindow window = new BasePopupWindow(activity);
                    window.dimBackground = false;
                    window.setAnimationStyle(0);
                    window.setContentView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping it only shows the success toast and closes the popup; this
                            // code sends no report request.
                            RCToast.showMessageRes(ArbChatApplication.instance, R.string.report_success);
                            if (window != null) {
                                window.dismiss();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    // Measuring with UNSPECIFIED specs gives the text view's natural size before
                    // it is shown, which the offsets below need.
                    textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int popupWidth = textView.getMeasuredWidth();
                    int popupHeight = textView.getMeasuredHeight();
                    //计算坐标
                    int x = location[0];
                    // The popup is centred over the row: with x 100, row width 300 and popup width
                    // 120, xOff is 100 + 150 - 60 = 190; a negative result is clamped to 0 at the
                    // left edge only.
                    int xOff = x + v.getWidth() / 2 - popupWidth / 2;
                    if (xOff <= 0) {
                        xOff = 0;
                    }
                    int y = location[1];
                    // The popup's bottom edge lands on the row's vertical middle: y 500, height
                    // 200 and popup height 120 give 480, so the bottom sits at 600.
                    int yOff = y + v.getHeight() / 2 - popupHeight;
                    window.showAtLocation(v, Gravity.TOP | Gravity.LEFT, xOff, yOff);
                    final BasePopupWindow finalWindow = window;
                    // The dismissal is posted on the row view 5000 ms later in case the popup was
                    // not tapped.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (finalWindow != null) {
                                finalWindow.dismiss();
                            }
                        }
                    }, 5000);

                    // Returning false does not mark the long press as consumed.
                    return false;
                }
            });
        }
        return commentAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Clicks are only passed to SensorsData tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((CommentPresenter) getPresenter()).updatedComment.observe(getViewLifecycleOwner(), new Observer<CommentInfo>() {
            @Override
            public void onChanged(CommentInfo dynamicItem) {
                // The row is found with indexOf, which relies on CommentInfo equality; a comment
                // not in the list is ignored.
                int position = adapter.getData().indexOf(dynamicItem);
                if (position >= 0) {
                    BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                    // Only rows with a bound holder on screen are updated; other rows show the new
                    // state when they are bound again.
                    if (viewHolder != null && viewHolder.getLayoutPosition() >= 0) {
                        // is_praise 1 plays the like animation with 100 and true; any other value
                        // resets it with 0 and false.
                        if (dynamicItem.is_praise == 1) {
                            ((CommentAdapter) adapter).setupLikeAnimation(100, true, (SqSvgaImageView) viewHolder.findView(R.id.ivLike));
                        } else {
                            ((CommentAdapter) adapter).setupLikeAnimation(0, false, (SqSvgaImageView) viewHolder.findView(R.id.ivLike));
                        }
                        viewHolder.setSelected(R.id.tvLike, dynamicItem.is_praise == 1);
                        viewHolder.setSelected(R.id.ivLike, dynamicItem.is_praise == 1);
                        int sc_praise = dynamicItem.sc_praise;
                        // A count of zero or less shows "0"; otherwise formatCountPlus gets 999 as
                        // its limit argument.
                        String likeCount = sc_praise <= 0 ? "0" : Utils.formatCountPlus(sc_praise, 999);
                        viewHolder.setText(R.id.tvLike, likeCount);
                    }
                }
            }
        });

        ((CommentPresenter) getPresenter()).commentListChanged.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean is_need) {
                // The whole adapter list is replaced with the presenter's datas, and it scrolls to
                // the top only on true; null counts as false.
                adapter.replaceData(((CommentPresenter) getPresenter()).datas.getValue());
                if (is_need != null && is_need) {
                    recyclerView.scrollToPosition(0);
                }
            }
        });

        // noDataView's layout params are cast to FrameLayout's, so its parent must be a
        // FrameLayout; the view is centred horizontally 180dp from the top.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ViewUtil.dp2px(180);
        noDataView.setLayoutParams(params);
    }


    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void showLoadMoreError() {
        super.showLoadMoreError();
        String tag = ReportUtil.TAG;
    }
}
