/*
 * Bottom dialog that shows a FaceLayout of face groups. onViewCreated posts loadFacesTask, which
 * fills the layout from FaceManager.getFaceGroups() for face type 0 and retries every 3 seconds
 * while the list is empty; onDestroy cancels that retry. Selecting group "2", "3" or "4" requires
 * VIP status, noble level 2 or more, or CP level 4 or more, and shows a prompt with a link to
 * qualify otherwise. Face clicks go to faceClickListener, and a delayEnabled face that is accepted
 * locks further clicks for 6 seconds.
 */
package com.quavovo.hsing.ui.face;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.cp.ui.activity.CPNestActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.BaseWebViewActivity;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.NewUserInfoUtil;

import java.util.ArrayList;

public class FaceDialogFragment extends BaseBottomDialogFrament {
    /**
     * Set in onViewCreated and null before that, which is why onDestroy checks it.
     */
    public FaceLayout faceLayout;
    /**
     * Supplied by the host. While null, every face click counts as not selected.
     */
    public FaceLayout.OnFaceClickListener faceClickListener;
    /**
     * Click gate shared by the click handler and enableFaceTask. It is also applied to the layout
     * when the view is created.
     */
    public boolean clickEnabled = true;
    /**
     * 0 loads groups from FaceManager; any other value yields an empty list. Read from the
     * "face_type" argument.
     */
    public int faceType = 0;
    /**
     * Runs on the UI thread through the layout's post, after onViewCreated has set faceType.
     */
    public final Runnable loadFacesTask = new Runnable() {
        @Override
        public void run() {
            ArrayList faceConfig;
            if (faceType == 0) {
                faceConfig = FaceManager.getFaceGroups();
            } else {
                faceConfig = new ArrayList<>();
            }

            faceLayout.setFaces(faceConfig);

            // For a non-zero faceType the list is always empty, so this re-posts every 3 seconds
            // until onDestroy removes it.
            if (faceConfig.isEmpty()) {
                faceLayout.postDelayed(this, 3000);
            }
        }
    };
    /**
     * Re-enables clicks; scheduled only by the face click handler, 6 s after a delayed face is
     * accepted.
     */
    public final Runnable enableFaceTask = new Runnable() {
        @Override
        public void run() {
            clickEnabled = true;
            faceLayout.setFaceEnabled(true);
        }
    };

    public FaceDialogFragment() {
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.face_fragment, container, false);
    }

    @Override
    public final void onDestroy() {
        if (faceLayout != null) {
            // Cancels the pending load retry so it stops after the fragment is destroyed.
            faceLayout.removeCallbacks(loadFacesTask);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FaceLayout faceLayout = (FaceLayout) view.findViewById(R.id.faceLayout);
        this.faceLayout = faceLayout;
        // Applies the current gate, so a view recreated while clickEnabled is false starts
        // disabled.
        faceLayout.setFaceEnabled(clickEnabled);
        if (getArguments() != null) {
            // Read before loadFacesTask is posted, so the task sees the final faceType.
            faceType = getArguments().getInt("face_type", 0);
        }
        faceLayout.post(loadFacesTask);
        faceLayout.setOnGroupListener(new FaceLayout.OnGroupSelectListener() {
            // Returns false, after filling imageView, textView and confirmtv with the matching
            // prompt, when the user does not qualify for the group; otherwise returns true.
            @Override
            public boolean onGroupSelect(String groupId, ImageView imageView, TextView textView, TextView confirmtv) {//vip、贵族、cp等级不够时弹出提示
                // A null result counts as not qualifying for any gated group.
                NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfoIfStale(ArbChatApplication.instance.getUid(), null, null);

                if (("2").equals(groupId)) {//vip
                    NewUserInfo.VipInfoBean vip_info;
                    // The assignment inside the condition keeps a null vip_info from being
                    // dereferenced; only is_vip == 1 passes.
                    if (userInfo == null || (vip_info = userInfo.vip_info) == null || vip_info.getIs_vip() != 1) {
                        imageView.setImageResource(R.drawable.face_vip_tip);
                        textView.setText(ArbChatApplication.getResString(R.string.face_vip_desc));
                        confirmtv.setText(ArbChatApplication.getResString(R.string.face_go_to_open));
                        confirmtv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the VIP page, then requests fresh user info so a later
                                // check can see a changed VIP status, and closes the dialog.
                                ActivityUtil.startActivitySafely(getContext(), new Intent(getContext(), BaseWebViewActivity.class).putExtra("base_webview_url", Constants.vipPrivilegesUrl));
                                NewUserInfoUtil.getInstance().refreshUserInfo(ArbChatApplication.instance.getUid(), null, null);
                                dismissAllowingStateLoss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        return false;
                    } else {
                        return true;
                    }
                } else if (("3").equals(groupId)) {
                    // Level 2 and above pass. For example, noble_level 1 shows the prompt, while
                    // level 2 returns true.
                    if (userInfo == null || userInfo.noble_level < 2) {
                        imageView.setImageResource(R.drawable.face_noble_tip);
                        textView.setText(ArbChatApplication.getResString(R.string.face_noble_desc));
                        confirmtv.setText(ArbChatApplication.getResString(R.string.face_go_to_upgrade));
                        confirmtv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityUtil.startActivitySafely(getContext(), new Intent(getContext(), BaseWebViewActivity.class).putExtra("base_webview_url", Constants.nobleUrl));
                                NewUserInfoUtil.getInstance().refreshUserInfo(ArbChatApplication.instance.getUid(), null, null);
                                dismissAllowingStateLoss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        return false;
                    } else {
                        return true;
                    }
                } else if (("4").equals(groupId)) {
                    // Each link of the cp_info chain is null-checked first. CP level 4 and above
                    // pass, so level 3 shows the prompt.
                    if (userInfo == null || userInfo.cp_info == null || userInfo.cp_info.getCp_lv_info() == null || userInfo.cp_info.getCp_lv_info().getLv() < 4) {
                        imageView.setImageResource(R.drawable.face_cp_tip);
                        textView.setText(ArbChatApplication.getResString(R.string.face_cp_desc));
                        confirmtv.setText(ArbChatApplication.getResString(R.string.face_go_to_upgrade));
                        confirmtv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the CP screen instead of a web page, then refreshes the
                                // user info and closes the dialog like the other prompts.
                                ActivityUtil.startActivitySafely(getContext(), new Intent(getContext(), CPNestActivity.class));
                                NewUserInfoUtil.getInstance().refreshUserInfo(ArbChatApplication.instance.getUid(), null, null);
                                dismissAllowingStateLoss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        return false;
                    } else {// >3 进入
                        return true;
                    }
                } else {
                    // Any other group id, including null, is allowed, since equals is called on
                    // the literal.
                    return true;
                }


            }
        });
        faceLayout.setOnFaceClickListener(new FaceLayout.OnFaceClickListener() {
            @Override
            public boolean onFaceClick(String grouId, Face face) {
                // While locked, a click reports not selected and never reaches faceClickListener.
                if (!clickEnabled) return false;
                // The && short-circuits, so a missing listener counts as not selected and is never
                // called.
                boolean selected = faceClickListener != null && faceClickListener.onFaceClick(grouId, face);
                // Only a delayEnabled face that the listener accepted starts the lockout. For
                // example, a click at 0 s disables faces until enableFaceTask runs at 6 s.
                if (face.delayEnabled && selected) {
                    clickEnabled = false;
                    faceLayout.setFaceEnabled(false);
                    faceLayout.postDelayed(enableFaceTask, 6000);
                }
                return selected;
            }
        });
    }
}
