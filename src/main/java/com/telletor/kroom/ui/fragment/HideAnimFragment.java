/*
 * Lets the user hide car, gift and room animations from a bottom dialog. Each toggle is backed by
 * a per-login boolean in LoginedSPUtil under the keys "hide_car_anim_opt", "hide_gift_anim_opt"
 * and "hide_room_anim_opt", each defaulting to false (shown). onViewCreated sets the labels and
 * binds the three image toggles. onStart copies the stored values into the toggles' selected
 * state, and onClick flips one stored value together with its view and reports the change to
 * analytics.
 */
package com.telletor.kroom.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BaseBottomDialogFrament;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.SensorsReport;

import unnamed.ComposeUtilsKt;

public class HideAnimFragment extends BaseBottomDialogFrament implements View.OnClickListener {
    public ImageView roomAnimToggle;
    public ImageView giftAnimToggle;
    public ImageView carAnimToggle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kroom_fragment_hide_anim, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each setTextAndFindView call receives a string resource, a TextView, the root view and
        // an id, and its result is cast to the view bound for that id. Nesting one call inside
        // another's TextView argument lets a single statement label one row after another before
        // returning the toggle.
        carAnimToggle = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.hide_car_anim, (TextView) view.findViewById(R.id.tv_hide_car_anim), view, R.id.iv_hide_car_anim);
        carAnimToggle.setOnClickListener(this);

        giftAnimToggle = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.hide_gift_anim, (TextView) ComposeUtilsKt.setTextAndFindView(R.string.hide_car_anim_tips, (TextView) view.findViewById(R.id.tv_hide_car_anim_tips), view, R.id.tv_hide_gift_anim), view, R.id.iv_hide_gift_anim);
        giftAnimToggle.setOnClickListener(this);

        roomAnimToggle = (ImageView) ComposeUtilsKt.setTextAndFindView(R.string.hide_room_anim, (TextView) ComposeUtilsKt.setTextAndFindView(R.string.hide_gift_anim_tips, (TextView) view.findViewById(R.id.tv_hide_gift_anim_tips), view, R.id.tv_hide_anim), view, R.id.iv_hide_anim);
        roomAnimToggle.setOnClickListener(this);

        TextView tips = view.findViewById(R.id.tv_hide_anim_tips);
        // Html.fromHtml renders markup in the tips string instead of showing it as raw text.
        tips.setText(Html.fromHtml(ArbChatApplication.getResString(R.string.hide_room_anim_tips)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reading the preferences in onStart, not once at creation, resyncs the toggles whenever
        // the dialog becomes visible again.
        carAnimToggle.setSelected(LoginedSPUtil.getInstance().getBoolean("hide_car_anim_opt", false));
        giftAnimToggle.setSelected(LoginedSPUtil.getInstance().getBoolean("hide_gift_anim_opt", false));
        roomAnimToggle.setSelected(LoginedSPUtil.getInstance().getBoolean("hide_room_anim_opt", false));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String type;
        SensorsReport.Builder builder;
        switch (id) {
            case R.id.iv_hide_gift_anim:
                // The stored value is flipped, and the view's selected state is flipped on its
                // own. The two stay equal only because onStart set both from the same preference.
                boolean shouldHide = LoginedSPUtil.getInstance().getBoolean("hide_gift_anim_opt", false);
                LoginedSPUtil.getInstance().saveBoolean("hide_gift_anim_opt", !shouldHide);
                v.setSelected(!v.isSelected());
                // The status label depends on the new value: it is the first literal when the
                // animation is now hidden and the second when it is shown again. effect_type names
                // which of the three categories changed.
                type = !shouldHide ? "关" : "开";
                builder = new SensorsReport.Builder("app_shieldEffect_state");
                builder.put("status", type);
                builder.put("effect_type", "礼物");
                builder.build().track2();
                break;
            case R.id.iv_hide_car_anim:
                shouldHide = LoginedSPUtil.getInstance().getBoolean("hide_car_anim_opt", false);
                LoginedSPUtil.getInstance().saveBoolean("hide_car_anim_opt", !shouldHide);
                v.setSelected(!v.isSelected());
                type = !shouldHide ? "关" : "开";
                builder = new SensorsReport.Builder("app_shieldEffect_state");
                builder.put("status", type);
                builder.put("effect_type", "座驾");
                builder.build().track2();
                break;
            // The room toggle writes "hide_room_anim_opt", the same key onStart reads for
            // roomAnimToggle.
            case R.id.iv_hide_anim:
                shouldHide = LoginedSPUtil.getInstance().getBoolean("hide_room_anim_opt", false);
                LoginedSPUtil.getInstance().saveBoolean("hide_room_anim_opt", !shouldHide);
                v.setSelected(!v.isSelected());
                type = !shouldHide ? "关" : "开";
                builder = new SensorsReport.Builder("app_shieldEffect_state");
                builder.put("status", type);
                builder.put("effect_type", "玩法");
                builder.build().track2();
                break;
            default:
        }

        // Every click is tracked, including ids outside the three toggles.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
