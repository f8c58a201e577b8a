/*
 * Shows the user's own avatar next to a list of friends fetched from couple.pushCPList, with
 * need_filter set to 1, so one can be chosen for a confession. CpChooseActivity$1 handles the
 * response and writes the result back into the public cpAdapter, notCpUsers and noDataLayout
 * fields, which is why onCreate must assign them before the request is sent. Picking a friend
 * forwards the ring extras this page received, together with that friend's uid and avatar, to
 * CourtingActivity and closes this page. The empty-state button opens MainActivity instead.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletor.ar.R;
import com.telletor.base.ui.adapter.BaseRecyAdapter;
import com.telletor.cp.entity.NotCPUserRes;
import com.telletor.image.ImageLoader;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.CpSelectListAdapter;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.NoDataView2;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.util.HashMap;

public class CpChooseActivity extends BasicActivity implements View.OnClickListener, BaseRecyAdapter.OnItemClickListener {
    public static final int defaultIndex = 0;
    public RoundImageView meAvatarView;
    public SqSvgaImageView lineSvga;
    public NoDataView2 noDataView;
    public LinearLayout noDataLayout;
    public TextView goNowButton;
    public TextView descView;
    public RecyclerView cpListView;
    /**
     * Filled by CpChooseActivity$1; onItemClick reads the clicked row back from its data.
     */
    public CpSelectListAdapter cpAdapter;
    /**
     * Last successful list response, also used for the empty-state text limit.
     */
    public NotCPUserRes notCpUsers;

    @Override
    public final boolean isStatusBarLight() {
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cp_choose);

        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.confession, navigationListener);
        ToolBarUtil.setActionBarColor(this, Color.TRANSPARENT);
        ToolBarUtil.setLightStyle(getToolbar());

        meAvatarView = findViewById(R.id.riv_me);
        lineSvga = findViewById(R.id.svga_line);
        lineSvga.setAutoPlay(true);
        lineSvga.setFromAssets("svga/cp/cp_line.svga");
        noDataView = findViewById(R.id.no_data);
        noDataLayout = findViewById(R.id.ll_no_data);
        goNowButton = findViewById(R.id.tv_go_now);
        goNowButton.setText(ArbChatApplication.getResString(R.string.now_go));
        goNowButton.setOnClickListener(this);

        NewUserInfo user = NewUserInfoUtil.getInstance().getMyUserInfo();
        ImageLoader.getInstance().displayImage(user.avatar, meAvatarView);
        RoundImageView heAvatarView = findViewById(R.id.riv_she);
        heAvatarView.setSelected(true);
        descView = findViewById(R.id.tv_cp_des);
        RelativeLayout headerView = findViewById(R.id.rl_head);

        TextView selectView = findViewById(R.id.tv_select_cp);
        selectView.setText(ArbChatApplication.getResString(R.string.choose_good_friends));
        descView.setText(ArbChatApplication.getResString(R.string.not_cp_desc));
        cpListView = findViewById(R.id.rv_cp_list);
        cpListView.setLayoutManager(new WrapContentLinearLayoutManager());
        cpAdapter = new CpSelectListAdapter();
        // The list is shown in one page, since the load-more footer is finished up front.
        cpAdapter.finishLoadMore(false);
        cpAdapter.setOnItemClickListener(this);
        cpListView.setAdapter(cpAdapter);
        // This dialog is closed by CpChooseActivity$1 on either the result or the failure.
        RcProgressDialog.show(this);
        final HashMap<String, Object> requestParams = ApiUtils.createRequestMap("couple.pushCPList");
        requestParams.put("need_filter", 1);
        HttpsUtils.postWithCallback(requestParams, new CpChooseActivity$1(this));
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Opens MainActivity with jump=2 and child_jump=1, then finishes this page so that back
        // does not return to the empty picker.
        if (id == R.id.tv_go_now) {
            Intent intent = new Intent(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("jump", 2);
            bundle.putInt("child_jump", 1);
            intent.putExtras(bundle);
            ActivityUtil.startActivitySafely(this, intent);
            finish();
        }
    }

    @Override
    public final void onItemClick(BaseRecyAdapter adapter, View view, int position) {
        // The position indexes the adapter's current data, which CpChooseActivity$1 last replaced
        // with friendList.
        NotCPUserRes.UserInfo userInfo = (NotCPUserRes.UserInfo) cpAdapter.getData().get(position);

        // Ring extras are relayed unchanged under the same keys, so missing values arrive in
        // CourtingActivity as 0 or null.
        int ringId = getIntent().getIntExtra("extra_courting_ring_id", 0);
        int ringFlash = getIntent().getIntExtra("extra_courting_ring_flash", 0);
        int ringCharmValue = getIntent().getIntExtra("extra_courting_charm_value", 0);
        int ringLoveValue = getIntent().getIntExtra("extra_courting_love_value", 0);
        String ringUrl = getIntent().getStringExtra("extra_courting_ring_url");
        // The friend's fuid becomes CourtingActivity's target uid for both the ask request and the
        // IM message.
        int uid = userInfo.fuid;
        String avatar = userInfo.avatar;

        Intent intent = new Intent(this, CourtingActivity.class);
        intent.putExtra("extra_courting_uid", uid);
        intent.putExtra("extra_courting_ring_id", ringId);
        intent.putExtra("extra_courting_ring_url", ringUrl);
        intent.putExtra("extra_courting_ring_flash", ringFlash);
        intent.putExtra("extra_courting_avatar", avatar);
        intent.putExtra("extra_courting_charm_value", ringCharmValue);
        intent.putExtra("extra_courting_love_value", ringLoveValue);
        startActivity(intent);
        // Finishing here means that backing out of the confession screen does not return to this
        // picker.
        finish();
    }
}
