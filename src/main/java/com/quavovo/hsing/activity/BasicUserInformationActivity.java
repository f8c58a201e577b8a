/*
 * Shows and edits the current user's profile. onCreate loads the user record from NewUserInfoUtil
 * and fills the avatar, nick, sign, gender and birthday rows. It also registers this activity as
 * the click listener for four rows and as the EventBus subscriber for events 401, 104 and 108.
 * onClick opens an edit dialog whose callback class submits changes as an EditInfoTask, and
 * onEvent then updates the labels and shows toasts. The permission and activity-result hooks hand
 * photo handling to PhotoUtil, and a 108 event carrying a File starts SetPortraitTask on the
 * thread pool.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.EditBirthdayDialogFragment;
import com.quavovo.hsing.fragment.EditNickAndSignDialogFragment;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.SetPortraitTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.UploadAvatarPopWindow;

import java.io.File;

/*
 * 个人信息页面，包含头像，昵称等修改功能
 */
public class BasicUserInformationActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber {
    /**
     * Read once in onCreate and not refreshed afterwards; onClick uses its nick, sign and birthday
     * as the starting values of the edit dialogs.
     */
    public NewUserInfo userInfo;
    public LinearLayout portraitLayout;
    public LinearLayout nickLayout;
    public LinearLayout signLayout;
    public LinearLayout birthdayLayout;
    /**
     * Read by BasicUserInformationActivity$1 to skip an unchanged nick, and rewritten by onEvent
     * after a type 1 edit.
     */
    public TextView nickText;
    /**
     * Read by BasicUserInformationActivity$3 to skip an unchanged sign, and rewritten by onEvent
     * after a type 4 edit.
     */
    public TextView signText;
    /**
     * Read by BasicUserInformationActivity$2 to skip an unchanged date, and rewritten by onEvent
     * after a type 5 edit.
     */
    public TextView birthdayText;
    public TextView genderText;
    public ImageView avatarView;
    /**
     * Built in onCreate only when userInfo is present, so a portrait click does nothing otherwise.
     */
    public UploadAvatarPopWindow avatarPopWindow;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Any exception while setting up a dialog is printed and swallowed, so the click tracking
        // below still runs.
        try {
            switch (v.getId()) {
            case R.id.activity_user_info_portrait_layout:
                // The avatar chooser is shown only if onCreate built it; the break ends the case
                // either way.
                if (avatarPopWindow != null)
                    avatarPopWindow.showCentered();
                    break;
                case R.id.activity_user_info_nick_layout:
                    // The length cap comes from an integer resource and is handed to the shared
                    // edit dialog, which the sign row also uses with a different cap.
                    int nickLength = getResources().getInteger(R.integer.max_nick_name_count);
                    EditNickAndSignDialogFragment nickFragment = new EditNickAndSignDialogFragment();
                    String nickTitle = ArbChatApplication.getResString(R.string.edit_nick);
                    String nickContent = ArbChatApplication.getResString(R.string.nick);
                    String nick = userInfo.nick;
                    FragmentManager manager = BasicUserInformationActivity.this.getSupportFragmentManager();
                    nickFragment.maxLength = nickLength;
                    nickFragment.currentText = nick;
                    // 设置修改昵称的标题名字
                    nickFragment.title = nickTitle;
                    // 设置修改昵称的内容名字
                    nickFragment.content = nickContent;
                    // The callback keeps the fragment so it can dismiss it on confirm.
                    nickFragment.callBack = new BasicUserInformationActivity$1(this, nickFragment);
                    nickFragment.show(manager, "");
                    break;
                case R.id.activity_user_info_sign_layout:
                    // The sign length is capped by the basic_question_max_count resource.
                    int signLength = getResources().getInteger(R.integer.basic_question_max_count);
                    EditNickAndSignDialogFragment signFragment = new EditNickAndSignDialogFragment();
                    String signTitle = ArbChatApplication.getResString(R.string.edit_sign);
                    String authenticationContent = ArbChatApplication.getResString(R.string.sign);
                    String sign = userInfo.sign;
                    FragmentManager signFManager = BasicUserInformationActivity.this.getSupportFragmentManager();

                    signFragment.maxLength = signLength;
                    signFragment.currentText = sign;
                    signFragment.title = signTitle;
                    signFragment.content = authenticationContent;
                    // Same dialog class as the nick row, but BasicUserInformationActivity$3
                    // normalizes line breaks and empty text before the word check.
                    signFragment.callBack = new BasicUserInformationActivity$3(this, signFragment);
                    signFragment.show(signFManager, "");
                    break;
                case R.id.activity_user_info_birthday_layout:
                    EditBirthdayDialogFragment birthdayFragment = new EditBirthdayDialogFragment();
                    // The dialog starts from the stored birthday string, which onCreate treats as
                    // unset when it is empty or 0000-00-00.
                    String birthday = userInfo.birthday;
                    FragmentManager birthmanager = BasicUserInformationActivity.this.getSupportFragmentManager();
                    BasicUserInformationActivity$2 birthdayCallBack = new BasicUserInformationActivity$2(this, birthdayFragment);
                    birthdayFragment.birthday = birthday;
                    birthdayFragment.show(birthmanager, "");
                    birthdayFragment.callBack = birthdayCallBack;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every click, including ids that match no case and clicks whose handling failed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_user_information);

        // 顶部bar显示返回按钮
        ToolBarUtil.setBackButtonByRes(getToolbar(), this, R.string.edit_info, navigationListener);

        // May be null; each later use of userInfo in onCreate checks for that first.
        userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();

        avatarView = (ImageView) findViewById(R.id.activity_user_info_portrait_iv);

        TextView portraitChangeTextView = (TextView) findViewById(R.id.tv_portrait_change);
        portraitChangeTextView.setText(ArbChatApplication.getResString(R.string.portrait_change));

        TextView nickTextView = (TextView) findViewById(R.id.tv_nick);
        nickTextView.setText(ArbChatApplication.getResString(R.string.nick));

        TextView signTextView = (TextView) findViewById(R.id.tv_sign);
        signTextView.setText(ArbChatApplication.getResString(R.string.sign));

        TextView birthdayTextView = (TextView) findViewById(R.id.tv_birthday);
        birthdayTextView.setText(ArbChatApplication.getResString(R.string.birthday));

        TextView genderTextView = (TextView) findViewById(R.id.tv_gender);
        genderTextView.setText(ArbChatApplication.getResString(R.string.gender));

        portraitLayout = (LinearLayout) findViewById(R.id.activity_user_info_portrait_layout);

        nickLayout = (LinearLayout) findViewById(R.id.activity_user_info_nick_layout);

        birthdayLayout = (LinearLayout) findViewById(R.id.activity_user_info_birthday_layout);

        signLayout = (LinearLayout) findViewById(R.id.activity_user_info_sign_layout);

        nickText = (TextView) findViewById(R.id.activity_user_info_nick_tv);

        birthdayText = (TextView) findViewById(R.id.activity_user_info_birthday_tv);

        signText = (TextView) findViewById(R.id.activity_user_info_sign_tv);

        genderText = (TextView) findViewById(R.id.activity_user_info_gender_tv);
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.avatar, avatarView);
            nickText.setText(userInfo.nick);
            // An empty sign and the literal text "null" both show the no_fill_in label. Other
            // signs are shown with newlines removed, so "a\nb" displays as "ab".
            if (TextUtils.isEmpty(userInfo.sign)) {
                signText.setText(ArbChatApplication.getResString(R.string.no_fill_in));
            } else if (userInfo.sign.equals("null")) {
                signText.setText(ArbChatApplication.getResString(R.string.no_fill_in));
            } else {
                signText.setText(userInfo.sign.replaceAll("\n", ""));
            }
            // Sex 0 shows the boy string, and any other value shows girl.
            genderText.setText(ArbChatApplication.getResString(userInfo.getSex() == 0 ? R.string.boy : R.string.girl));
            String birthday = userInfo.birthday;
            // 0000-00-00 is treated like a missing date and shows the select-date prompt.
            if (TextUtils.isEmpty(birthday) || birthday.equals("0000-00-00")) {
                birthdayText.setText(ArbChatApplication.getResString(R.string.select_birthday_date));
            } else {
                birthdayText.setText(birthday);
            }
        }
        // 添加各点击事件
        portraitLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);

        if (avatarPopWindow == null && userInfo != null) {
            avatarPopWindow = new UploadAvatarPopWindow(this);
        }
        // Paired with the unsubscribe in onDestroy; only events of these three types reach
        // onEvent.
        EventBus.getInstance().subscribe(this, 401, 104, 108);
    }

    @Override
    public final void onDestroy() {
        // Unsubscribing before super.onDestroy stops events from reaching the views of a destroyed
        // activity.
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permission codes pass the grant results and this activity to PhotoUtil; other
        // request codes are ignored.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101://相机权限
                PhotoUtil.onCameraPermissionResult(grantResults, this);
                break;
            case 202: {// 相册权限
                PhotoUtil.onStoragePermissionResult(grantResults, this);
                break;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // PhotoUtil receives every result, with 100 as its first argument; 100 is also the
        // payload4 value the 108 branch of onEvent acts on.
        PhotoUtil.onActivityResult(100, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        // Events can still arrive while the activity is finishing; returning here avoids toasts
        // and view updates on a closing screen.
        if (isFinishing()) {
            return;
        }
        switch (event.type) {
            case 104:
                // Each result branch first closes any progress dialog shown by the edit callbacks
                // or the 108 branch.
                RcProgressDialog.dismiss();
                // Success needs a sticky event that does not ask for an error toast; payload3 is
                // then the new avatar bitmap and the pop-up is closed.
                if (event.showErrorToast() || !event.sticky) {
                    RCToast.showMessageRes(BasicUserInformationActivity.this, R.string.upload_portrait_fail);
                } else {
                    avatarPopWindow.dismiss();
                    avatarView.setImageBitmap((Bitmap) event.payload3);
                    RCToast.showMessageRes(BasicUserInformationActivity.this, R.string.modify_success);
                }
                break;
            case 401:
                RcProgressDialog.dismiss();
                // A non-sticky event is a failure. Otherwise payload4 selects the row, using the
                // same numbers the callbacks pass to EditInfoTask: 1 for nick, 4 for sign, 5 for
                // birthday.
                if (!event.sticky) {
                    RCToast.showMessageRes(BasicUserInformationActivity.this, R.string.modify_fail_retry);
                } else {
                    int type = (int) event.payload4;
                    switch (type) {
                        case 1:
                            nickText.setText(event.payload3.toString());
                            break;
                        case 4:
                            // An empty sign result shows the no_fill_in label, as onCreate does.
                            if (TextUtils.isEmpty(event.payload3.toString())) {
                                signText.setText(ArbChatApplication.getResString(R.string.no_fill_in));
                            } else {
                                signText.setText(event.payload3.toString());
                            }
                            break;
                        case 5: {
                            // Only the birthday path shows a success toast. It rereads the date
                            // from NewUserInfoUtil instead of using payload3, and the local
                            // userInfo hides the field.
                            RCToast.showMessageRes(BasicUserInformationActivity.this, R.string.modify_success);
                            NewUserInfo userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
                            String birthday = userInfo.birthday;
                            birthdayText.setText(birthday);
                        }
                        break;
                    }
                }
                break;
            case 108: {
                // Only a payload4 of 100 is handled; any other value falls through to the outer
                // break.
                int what = (int) event.payload4;
                switch (what) {
                    case 100: {
                        // A null file ends handling without showing the saving dialog.
                        if (null == event.payload3) {
                            return;
                        }
                        File file = (File) event.payload3;
                        RcProgressDialog.showWithText(BasicUserInformationActivity.this, ArbChatApplication.getResString(R.string.saving),
                                false);
                        // The upload runs through the thread pool's executeLong, and the saving
                        // dialog stays up until a dismiss call such as the one in the 104 branch.
                        ThreadPool.getInstance().executeLong(new SetPortraitTask(file));
                        break;
                    }
                }
                break;
            }
        }
    }
}
