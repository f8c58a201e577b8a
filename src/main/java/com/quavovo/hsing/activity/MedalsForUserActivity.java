/*
 * Shows another user's medals in a two-column grid, with their avatar and nickname in the toolbar.
 * The uid comes from the "extra_uid" extra. User info either comes back at once from
 * NewUserInfoUtil or arrives later through onUserInfoResult, and both paths run the same avatar
 * and toolbar updates. The medal list is requested separately, and MedalsForUserActivity$1 fills
 * the grid from the response.
 */
package com.quavovo.hsing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.MedalForUserAdapter;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.WrapContentGridLayoutManager;

import java.util.HashMap;

public class MedalsForUserActivity extends BasicActivity implements NewUserInfoUtil.OnGetUserInfoCallback {
    public RecyclerView medalRecyclerView;
    public TextView medalCountView;
    public TextView emptyView;
    public RoundImageView avatarView;

    public MedalForUserAdapter adapter;
    public int uid;

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medals_for_user);
        avatarView = findViewById(R.id.riv_uasr_avatar);
        avatarView.setBorder(1.0F, Color.WHITE);

        medalCountView = findViewById(R.id.tv_medal_count);
        emptyView = findViewById(R.id.tv_no_data);
        emptyView.setText(ArbChatApplication.getResString(R.string.no_medal));

        medalRecyclerView = findViewById(R.id.rv_medal);
        medalRecyclerView.setLayoutManager(new WrapContentGridLayoutManager(2));
        adapter = new MedalForUserAdapter(this);
        medalRecyclerView.setAdapter(adapter);

        // A missing extra gives uid 0, which is still sent as "touid".
        uid = getIntent().getIntExtra("extra_uid", 0);
        // A non-null return is drawn at once; this activity is also passed as the callback, so any
        // later onUserInfoResult call repeats the same updates.
        NewUserInfo userInfo = NewUserInfoUtil.getInstance().getUserInfoIfStale(uid, this, null);
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView);
            ToolBarUtil.setBackButton(getToolbar(), this, Utils.formatArgs(ArbChatApplication.getResString(R.string.medal_for_user), userInfo.getNick()), navigationListener);
            ToolBarUtil.setActionBarColor(this, 0);
            ToolBarUtil.setLightStyle(getToolbar());
        }
        // MedalsForUserActivity$1 calls hideKeyboard on both success and failure of this request.
        showLoading();
        HashMap map = ApiUtils.createRequestMap("medal.getUserMedalListAll");
        map.put("touid", uid);
        HttpsUtils.getWithListener(map, new MedalsForUserActivity$1(this));
    }

    @Override
    public final void onUserInfoResult(boolean success, NewUserInfo userInfo) {
        // The success flag is not read; only a non-null userInfo updates the screen, so a null one
        // leaves the avatar and toolbar as they are.
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView);
            ToolBarUtil.setBackButton(getToolbar(), this, Utils.formatArgs(ArbChatApplication.getResString(R.string.medal_for_user), userInfo.getNick()), navigationListener);
            ToolBarUtil.setActionBarColor(this, 0);
            ToolBarUtil.setLightStyle(getToolbar());
        }
    }
}
