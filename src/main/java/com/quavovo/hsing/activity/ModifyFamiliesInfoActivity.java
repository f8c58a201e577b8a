package com.quavovo.hsing.activity;

import android.os.Bundle;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.fragment.EditFamilyTextDialogFragment;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import java.util.HashMap;

/**
 * Family settings (extra "familyId"): edits the family slogan and notice; each is saved through
 * Action/Family.updateSlogan / updateNotice and the editor closes once the server took it.
 */
public class ModifyFamiliesInfoActivity extends BasicActivity {
    public int familyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_families_info);
        ToolBarUtil.setBackButton(getToolbar(), this, ArbChatApplication.getResString(R.string.setting_family), navigationListener);
        familyId = getIntent().getIntExtra("familyId", 0);
        findViewById(R.id.tv_update_slogan).setOnClickListener(v -> edit("Action/Family.updateSlogan", "slogan",
                R.string.update_slogan, R.string.update_slogan_hint, R.integer.family_slogan_max_length));
        findViewById(R.id.tv_update_notice).setOnClickListener(v -> edit("Action/Family.updateNotice", "notice",
                R.string.update_notice, R.string.update_notice_hint, R.integer.family_notice_max_length));
    }

    public final void edit(String action, String key, int title, int hint, int maxLength) {
        EditFamilyTextDialogFragment editor = new EditFamilyTextDialogFragment();
        editor.showDialog(getSupportFragmentManager(), ArbChatApplication.getResString(title), "",
                ArbChatApplication.getResString(hint), getResources().getInteger(maxLength), text -> {
                    RcProgressDialog.showProgress(this);
                    HashMap<String, Object> params = ApiUtils.createRequestMap(action);
                    params.put(key, text);
                    params.put("id", familyId);
                    HttpsUtils.postWithCode(Constants.indexUrl, params, 0, new OnHttpsListener<BaseRes<Boolean>>() {
                        @Override
                        public void onFailure(int code, String msg, int requestCode, Object tag) {
                            RcProgressDialog.dismissProgress();
                        }

                        @Override
                        public void onResult(int code, BaseRes<Boolean> res, int requestCode, Object tag) {
                            RcProgressDialog.dismissProgress();
                            if (res.isSuccess() && Boolean.TRUE.equals(res.response_data)) {
                                RCToast.showMessageRes(ModifyFamiliesInfoActivity.this, R.string.save_success);
                                editor.dismiss();
                            }
                        }
                    });
                });
    }
}
