/*
 * Handles taps on the little-game panel's controls. The game description button builds a confirm
 * dialog and the switch-game button opens GameToolsFragment. The close button hands off to the
 * presenter's close-game prompt. The dialog and the fragment are both stored on the KRoomPresenter
 * singleton, and each is dismissed and replaced before a new one is shown, so the presenter holds
 * at most one of each. Whatever the id, the click ends with a SensorsData click report.
 */
package com.telletor.kroom.game.internal;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.kroom.KRoomPresenter;
import com.telletor.kroom.ui.IKoomView;
import com.telletor.kroom.ui.fragment.GameToolsFragment;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcDialog;

/**
 * Game-type view for the little-game mode that also listens for clicks and list item clicks
 * itself.
 */
public class LittleGameViewDelegate extends BaseGameTypeView implements ILittleGameView, View.OnClickListener, BaseRecyAdapter.OnItemClickListener {

    /**
     * Only the room view and the game frame are supplied; the third base-class argument is passed
     * as null.
     */
    public LittleGameViewDelegate(IKoomView roomView, FrameLayout flGameView) {
        super(roomView, flGameView, null);
    }


    /**
     * 刷新管理员模式
     */
    @Override
    public void refreshAdminState(int admin) {
        if (KRoomUserInfo.isAdmin(admin)) {
            throw null;
        }
        throw null;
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
    public void reset() {
        throw null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an unmatched id does nothing here but still reaches
        // the tracking call after the switch.
        switch (v.getId()) {
            case R.id.ivGameDesc: {
                KRoomPresenter presenter = KRoomPresenter.getInstance();
                FragmentActivity activity = presenter.getHostActivity();
                // When the host activity is invalid, no dialog is built; only the report tag is
                // read.
                if (!presenter.isActivityInvalid()) {
                    // A description dialog that is still open is dismissed and the reference
                    // cleared before a new one is created, so two dialogs never stack on the
                    // presenter.
                    Dialog oldDialog = presenter.gameDialog;
                    if (oldDialog != null && oldDialog.isShowing()) {
                        presenter.gameDialog.dismiss();
                    }
                    presenter.gameDialog = null;
                    RcConfirmDialog dialog = new RcConfirmDialog(activity);
                    presenter.gameDialog = dialog;
                    dialog.setTitle(ArbChatApplication.getResString(R.string.game_desc));

                    // Each style property below is first written to a dialog field and then
                    // applied to the matching view only if that view already exists. The setting
                    // therefore holds whether or not the dialog has created its views yet.
                    RcDialog baseDialog = dialog;
                    baseDialog.titleTextSize = 18.0F;
                    TextView titleView = baseDialog.titleView;
                    if (titleView != null) {
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
                    }

                    dialog.contentGravity = Gravity.START;
                    // Bold is derived from the title's current typeface, so its family is kept and
                    // only the style changes.
                    dialog.titleTypefaceStyle = Typeface.BOLD;
                    TextView boldTitleView = dialog.titleView;
                    if (boldTitleView != null) {
                        boldTitleView.setTypeface(Typeface.create(boldTitleView.getTypeface(), dialog.titleTypefaceStyle));
                    }

                    dialog.messageText = "";
                    dialog.messageTextSize = 14;
                    TextView messageView = dialog.messageView;
                    if (messageView != null) {
                        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    }

                    dialog.messageLineSpacing = 0;
                    TextView spacingView = dialog.messageView;
                    if (spacingView != null) {
                        spacingView.setLineSpacing(0, 1.0F);
                    }

                    // The color is applied to the view only when nonzero, so a 0 result leaves the
                    // view's existing color.
                    int textColor = ArbChatApplication.getResColor(R.color.gray);
                    dialog.messageTextColor = textColor;
                    TextView colorView = dialog.messageView;
                    if (colorView != null && textColor != 0) {
                        colorView.setTextColor(textColor);
                    }

                    // Fixed height for the content area
                    int contentHeight = ViewUtil.dp2px(350.0F);
                    dialog.contentHeight = contentHeight;
                    View contentView = dialog.contentView;
                    // A non-positive height is stored in the field but never applied. The cast
                    // requires the content view to sit in a LinearLayout, and weight 0 makes that
                    // layout honour the fixed 350dp height instead of sharing out spare space.
                    if (contentView != null && contentHeight > 0) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                        layoutParams.height = dialog.contentHeight;
                        layoutParams.weight = 0.0F;
                        dialog.contentView.setLayoutParams(layoutParams);
                    }

                    // presenter.gameDialog is the dialog built above. Setting the optional view to
                    // GONE removes it from layout, not just from sight.
                    RcDialog hideDialog = presenter.gameDialog;
                    hideDialog.optionalViewHidden = true;
                    View optionalView = hideDialog.optionalView;
                    if (optionalView != null) {
                        optionalView.setVisibility(View.GONE);
                    }
                    presenter.gameDialog.show();
                }
                String tag = ReportUtil.TAG;
            }
            break;
            case R.id.tvSwitchGame: {
                KRoomPresenter presenter = KRoomPresenter.getInstance();
                FragmentActivity activity = presenter.getHostActivity();
                if (!presenter.isActivityInvalid()) {
                    // dismissAllowingStateLoss lets an old tools fragment close even after the
                    // activity has saved its state, where a plain dismiss would throw.
                    BaseDialogFragment oldFragment = presenter.gameToolsFragment;
                    if (oldFragment != null) {
                        oldFragment.dismissAllowingStateLoss();
                        presenter.gameToolsFragment = null;
                    }
                    // The new fragment gets an empty argument bundle and is shown under an empty
                    // tag.
                    Bundle args = new Bundle();
                    GameToolsFragment fragment = new GameToolsFragment();
                    fragment.setArguments(args);
                    presenter.gameToolsFragment = fragment;
                    fragment.show(activity.getSupportFragmentManager(), "");
                }
                String tag = ReportUtil.TAG;
            }
            break;
            case R.id.ivClose: {
                // Closing is left to the presenter's confirmation dialog, called with an empty
                // string.
                KRoomPresenter.getInstance().showCloseGameDialog("");
                String tag = ReportUtil.TAG;
            }
            break;
            case R.id.ivEvaluate: {
                String tag = ReportUtil.TAG;
            }
            break;
            default:
                break;
        }

        // Runs for every click, including ids that matched no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        throw null;
    }
}
