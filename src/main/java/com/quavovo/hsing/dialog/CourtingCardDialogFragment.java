/*
 * Dialog fragment that shows an incoming courting card and lets the user accept or refuse it.
 * showCourting stores the sender, ring and text in fields and shows the fragment. onViewCreated
 * reads those fields, plays an opening animation before revealing the card, and wires up the
 * buttons. Holding the accept button for 3 seconds near the press point sends op type 1, and
 * confirming the refuse dialog sends op type 3. Both answers go through answerCouple, whose
 * response handler reports the server's verdict to the callback.
 */
package com.quavovo.hsing.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseDialogFragment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.util.HashMap;

public class CourtingCardDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public SqSvgaImageView courtingSvga;
    public RoundImageView avatarView;
    public ImageView ringView;
    public TextView refuseView;
    public ImageView acceptView;
    public LinearLayout cardLayout;
    public SqSvgaImageView openCardSvga;
    /**
     * Sender uid, sent as from_uid in the answer request.
     */
    public int fromUid;
    /**
     * A value of 1 shows the ring flash view; any other value makes it invisible while keeping its
     * space.
     */
    public int ringType;
    public String avatarUrl;
    public String ringUrl;
    public String description;
    /**
     * Holds the gameIndex passed to showCourting and is sent as ring_id.
     */
    public int ringId;
    /**
     * Built on the first refuse click and reused on later ones.
     */
    public RcConfirmDialog confirmDialog;
    /**
     * Told the op type and the server's verdict after a 200 response.
     */
    public OnCourtingCallback callback;

    /**
     * Latest touch position on the accept button, updated by its touch handler on every event.
     */
    public int touchX;
    public int touchY;
    /**
     * Position of the press that started the current hold.
     */
    public int downX;
    public int downY;

    // accepts the courting after a long press that stayed near its starting point
    public final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            float distanceX = Math.abs(touchX - downX);
            float distanceY = Math.abs(touchY - downY);
            // Both offsets must be at most 100 pixels. For example, a press at (50, 50) that is at
            // (140, 60) after 3 s accepts, while one at (160, 60) does nothing.
            if (distanceX <= 100 && distanceY <= 100) {
                // The runnable only runs when no up or cancel arrived within 3000 ms, so the
                // pressed state set on touch down is cleared here.
                acceptView.setSelected(false);
                answerCouple(fromUid, ringId, 1);
            }
        }
    };

    public void showCourting(int clickedFromUid, int gameIndex, int type, String clickedAvatarUrl, String clickedRingUrl, String desc,
                             OnCourtingCallback onCourtingCallback,
                             FragmentManager fragmentManager) {
        // All fields are stored before showing, because the view is built later and onViewCreated
        // reads them.
        fromUid = clickedFromUid;
        ringType = type;
        avatarUrl = clickedAvatarUrl;
        ringUrl = clickedRingUrl;
        description = desc;
        callback = onCourtingCallback;
        ringId = gameIndex;
        String source = ReportUtil.source;
        super.show(fragmentManager,"");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_courting_card, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        courtingSvga = view.findViewById(R.id.svga_courting);
        // Each start plays the animation once.
        courtingSvga.setLoops(1);
        courtingSvga.setFromAssets("svga/cp/agree_courting.svga");
        acceptView = view.findViewById(R.id.iv_accept);
        // The accept button has no click listener; accepting happens only through the hold handled
        // by this touch listener.
        acceptView.setOnTouchListener(new CourtingCardDialogFragment$3(this));

        SqSvgaImageView ringFlashView = view.findViewById(R.id.iv_ring_flash);
        ringFlashView.setVisibility(ringType == 1 ? View.VISIBLE : View.INVISIBLE);
        cardLayout = view.findViewById(R.id.ll_card);
        cardLayout.setBackgroundResource(R.drawable.courting_card_bg);
        openCardSvga = view.findViewById(R.id.svga_open_card);
        openCardSvga.setLoops(1);
        openCardSvga.setFromAssets("svga/cp/courting.svga");
        openCardSvga.setCallback(new CourtingCardDialogFragment$4(this));
        // The card becomes visible only through the animation callback, so while it is hidden the
        // opening animation is shown and started.
        if (cardLayout.getVisibility()!=View.VISIBLE){
            openCardSvga.setVisibility(View.VISIBLE);
            openCardSvga.startAnimation();
        }
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(R.string.courting_title);
        avatarView = view.findViewById(R.id.riv_user_avater);
        ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
        ringView = view.findViewById(R.id.iv_ring);
        ImageLoader.getInstance().displayImage(ringUrl, ringView);
        ImageView ringIconView = view.findViewById(R.id.iv_ring_icon);
        TextView desTipView = view.findViewById(R.id.tv_des);
        desTipView.setText(R.string.courting_des);
        TextView desView = view.findViewById(R.id.tv_text);
        desView.setText(description);
        refuseView = view.findViewById(R.id.tv_refuse);
        refuseView.setOnClickListener(this);
        refuseView.setText(R.string.refuse_courting);
        TextView acceptTip = view.findViewById(R.id.tv_accept);
        acceptTip.setText(R.string.accept_courting);
        ImageView closeView = view.findViewById(R.id.iv_close);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_refuse:
                // The confirmation is created once, so repeated refuse taps show the same dialog.
                if (confirmDialog==null){
                    confirmDialog = new RcConfirmDialog(this.getContext());
                    confirmDialog.dialogStyle = 1;
                    confirmDialog.message = ArbChatApplication.getResString(R.string.courting_refuse_confirm_text);
                    confirmDialog.yesText = ArbChatApplication.getResString(R.string.refuse_courting);
                    // Confirming sends op type 3, the refusal.
                    confirmDialog.yesListener = new CourtingCardDialogFragment$5(this);
                    confirmDialog.noText = ArbChatApplication.getResString(R.string.think);
                    // Cancelling only closes the confirmation.
                    confirmDialog.noListener = new CourtingCardDialogFragment$6();
                }
                confirmDialog.show();
                break;
        }
        // Runs for every click, including a close that has just dismissed the fragment.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Shows the progress dialog, then sends the answer as a GET to the index URL with method
     * couple.onAnswerCouple. The response handler hides the progress and reports to the callback.
     * Callers here pass op type 1 to accept and 3 to refuse.
     */
    public void answerCouple(int fromUid, int gameIndex, final int opType) {
        RcProgressDialog.showProgress(getActivity());
        String url = Constants.indexUrl;
        HashMap<String, Object> hashMap = ApiUtils.createRequestMap("couple.onAnswerCouple");
        hashMap.put("from_uid", fromUid);
        hashMap.put("ring_id", gameIndex);
        hashMap.put("op_type", opType);
        HttpsUtils.getWithCallback(url, hashMap, new CourtingCardDialogFragment$2(this, opType));
    }


    /**
     * answerOp is the op type that was sent; isAgree is true only when the server returned is_ok
     * equal to 1.
     */
    public interface OnCourtingCallback {
        void onCoupleAnswered(int answerOp, boolean isAgree);
    }
}
