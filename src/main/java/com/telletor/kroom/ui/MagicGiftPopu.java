/*
 * Shows a small, undimmed popup with a pointer arrow that describes a magic gift and the user
 * linked to it. The constructor inflates the layout, sizes and paints the arrow, styles the label
 * and card backgrounds, and wires the user row to open that user's space. showAtView measures the
 * content and places it centred on the anchor but inside the screen margins. It slides the arrow
 * to point at the anchor and schedules a dismiss after five seconds. dismissPopup and the window's
 * dismiss listener both cancel the shared countDownTimer and the pending auto-dismiss task.
 */
package com.telletor.kroom.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telletor.TriangleDrawable;
import com.telletor.ar.R;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.utils.BGUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.views.popwindow.BasePopupWindow;

import de.hdodenhof.circleimageview.CircleImageView;

public class MagicGiftPopu {
    public static final int SCREEN_MARGIN = ViewUtil.dp2px(14f);


    public final BasePopupWindow popupWindow;
    /**
     * 尖角
     */
    public final ImageView arrowView;
    /**
     * Arrow width in pixels. showAtView subtracts half of it, so the arrow's centre, not its left
     * edge, lines up with the anchor centre.
     */
    public final int arrowWidth = ViewUtil.dp2px(20f);

    public final View contentView;
    public final CircleImageView avatarView;
    public final TextView userNameView;
    public final TextView nameView;
    public final TextView timeView;
    public final View magicLayout;
    public final View userInfoLayout;

    /**
     * Not created here: whoever starts a countdown must store it in this field so dismissPopup and
     * the dismiss listener can cancel it, and both reset it to null afterwards.
     */
    public CountDownTimer countDownTimer;

    public MagicGiftPopu(FragmentActivity activity){
        popupWindow = new BasePopupWindow(activity);
        popupWindow.setTouchable(true);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.dimBehind = false;
        popupWindow.setAnimationStyle(0);

        final LayoutInflater inflater = activity.getLayoutInflater();
        contentView = inflater.inflate(R.layout.kroom_layout_seat_magic_popu,null);

        arrowView = contentView.findViewById(R.id.ivTriangle);
        int arrowHeight = ViewUtil.dp2px(8.67f);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
        layoutParams.width = arrowWidth;
        layoutParams.height = arrowHeight;
        arrowView.setLayoutParams(layoutParams);
        TriangleDrawable arrowDrawable = new TriangleDrawable(arrowWidth,
                arrowHeight, ArbChatApplication.getResColor(R.color.pure_black_80),1);
        arrowView.setImageDrawable(arrowDrawable);

        nameView = contentView.findViewById(R.id.tvMagicName);
        TextView tvMagicDesc = contentView.findViewById(R.id.tvMagicDesc);

        tvMagicDesc.setText(ArbChatApplication.getResString(R.string.magic));

        BGUtil.Companion.create(tvMagicDesc)
                .applyGradientBackground(new int[]{Color.parseColor("#FF22F0"), Color.parseColor("#8766FF")},
                GradientDrawable.Orientation.TOP_BOTTOM, 0,
                ViewUtil.dp2px(8f), 0, 0);

        timeView = contentView.findViewById(R.id.tvMagicTime);
        avatarView = contentView.findViewById(R.id.ivAvatar);
        userNameView = contentView.findViewById(R.id.tvUser);
        magicLayout = contentView.findViewById(R.id.llMagic);
        userInfoLayout = contentView.findViewById(R.id.userInfoLayout);

        // The user id is read from the row's tag at click time, so the caller must set an Integer
        // tag before showing. With no tag or a non-Integer tag the click does nothing and the
        // popup stays open.
        userInfoLayout.setOnClickListener(v -> {
            Object tag = userInfoLayout.getTag();
            if (tag != null && tag instanceof Integer) {
                int userId = (int) tag;
                UserSpaceActivity.openSpace(activity, userId);
                dismissPopup();
            }
        });

        BGUtil.Companion.create(magicLayout)
                .applySolidBackground(ArbChatApplication.getResColor(R.color.pure_black_80), ViewUtil.dp2px(10f), 0,
                0);

        popupWindow.setContentView(contentView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Runs the same cleanup as dismissPopup when the window is dismissed through its own path.
        popupWindow.dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                UIHandler.cancel(autoDismissTask);
            }
        };
    }

    public final Runnable autoDismissTask = new Runnable() {
        @Override
        public final void run() {
            dismissPopup();
        }
    };


    public final void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        UIHandler.cancel(autoDismissTask);
    }

    public final void showAtView(View view) {
        try{
            int[] location = new int[2];

            view.getLocationInWindow(location);
            final int centerX = location[0] + view.getWidth() / 2;
            final int centerY = location[1] + view.getHeight() / 2;
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int width = contentView.getMeasuredWidth();
            int halfWidth = width / 2;
            int screenWidth = ViewUtil.getScreenWidth();
            int popX;

            // Example with screenWidth 1080, width 400 and a 42 px margin: centerX 100 fails the
            // first test (242 > 100), so popX is pinned at 42. centerX 1000 passes it, but
            // 1000+200+42 exceeds 1080, so popX is 1080-42-400 = 638. centerX 540 gives 540-200 =
            // 340, exactly centred.
            if (halfWidth + SCREEN_MARGIN <= centerX) {
                if (centerX + halfWidth + SCREEN_MARGIN > screenWidth) {
                    popX = screenWidth - SCREEN_MARGIN - width;
                } else {
                    popX = centerX - halfWidth;
                }
            } else {
                popX = SCREEN_MARGIN;
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) arrowView.getLayoutParams();
            // The start margin is the anchor centre's offset inside the popup minus half the
            // arrow. With popX 42, centerX 100 and a 60 px arrow it is 100-42-30 = 28. In RTL the
            // start side is the right edge, so for a 400 px popup it becomes 400-(58+30) = 312.
            layoutParams.setMarginStart(Utils.isRtlLayout() ? (width - (centerX - popX + arrowWidth / 2)) :
                    (centerX - popX - arrowWidth / 2));
            arrowView.setLayoutParams(layoutParams);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popX, centerY);
        }catch(Exception e){
            // Showing failed, so the auto-dismiss is not scheduled.
            return;
        }
        try{
            // Cancelling first restarts the five-second window on every call instead of stacking
            // dismiss tasks.
            UIHandler.cancel(autoDismissTask);
            UIHandler.postDelayed(autoDismissTask, 5 * 1000);
        }catch(Exception e){
        }
    }
}
