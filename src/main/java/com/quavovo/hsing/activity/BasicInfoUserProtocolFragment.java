/*
 * Shows the final registration step: the complete-registration text, a user-agreement line that
 * opens the privacy page in a web view, and a join button that starts the main screen in a fresh
 * task. The layout is inflated in onCreateView and filled in onActivityCreated, once the view
 * exists.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.BasicFragment;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.Utils;

import unnamed.ComposeUtilsKt;

public class BasicInfoUserProtocolFragment extends BasicFragment {
    public TextView tvUserProtocol;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the layout from onCreateView, which has already run by this point.
        View rootView = getView();

        initUserProtocolFragmentView(rootView);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to the container.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_basic_info_user_protocol, container, false);
    }

    private void initUserProtocolFragmentView(View rootView) {
        TextView tvCompleteRegistration = rootView.findViewById(R.id.tv_complete_registration);
        // 完成註冊
        tvUserProtocol = (TextView) ComposeUtilsKt.setTextAndFindView(R.string.complete_registration, tvCompleteRegistration, rootView, R.id.tv_user_protocol);
        // The agreement tip gets the app name filled in and is then parsed as HTML, so its markup
        // shows as styled text.
        tvUserProtocol.setText(Html.fromHtml(Utils.formatArgs(ArbChatApplication.getResString(R.string.user_protocol_tips), ArbChatApplication.getResString(R.string.app))));
        tvUserProtocol.setOnClickListener(v -> {
            // The web view gets a title built from the privacy title and the app name, the privacy
            // URL, and isJump2FirstPage set to true; it opens in a new task.
            Intent openUserProtocolIntent = new Intent(getActivity(), BaseWebViewActivity.class);
            String jumpPageTitle = Utils.formatArgs(ArbChatApplication.getResString(R.string.privacy_title), ArbChatApplication.getResString(R.string.app_name));
            openUserProtocolIntent.putExtra("actionbar_title", jumpPageTitle);
            openUserProtocolIntent.putExtra("base_webview_url", Constants.privacyUrl);
            openUserProtocolIntent.putExtra("isJump2FirstPage", true);
            openUserProtocolIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openUserProtocolIntent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // 加入
        TextView submitUserProtocol = rootView.findViewById(R.id.iv_user_protocol_submit);
        // The join button's text includes the app name.
        submitUserProtocol.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.join_app), ArbChatApplication.getResString(R.string.app)));
        RelativeLayout rlBottom = rootView.findViewById(R.id.rl_bottom);
        ((TextView) rootView.findViewById(R.id.iv_user_protocol_submit)).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Together with NEW_TASK, CLEAR_TASK removes the current task's activities, so
            // MainActivity becomes the root and Back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }
}
