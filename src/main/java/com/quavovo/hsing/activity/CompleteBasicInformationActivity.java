/*
 * Collects a first-time user's nickname, birthday, gender and avatar, then submits them and
 * uploads the avatar. onCreate builds the form and prefills it from stored Google or Facebook
 * sign-in data, falling back to a generated nickname and a bundled default avatar. The submit
 * click runs two sensitive-word checks and then posts user.updateUInfo, handing UserInfoManager
 * the response; this activity sits in that manager's listener list, and onUserInfoSet starts
 * SetPortraitTask. EventBus type 108 delivers a picked image for request 13765, and type 104
 * carries the upload outcome that leads to BasicInfoUserProtocolsActivity. The bus subscription
 * and the listener entry are added in onCreate and removed in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.config.GlobalSpUtil;
import com.telletor.image.ImageLoader;
import com.telletor.image.LoadListener;
import com.telletor.utils.WordsUtils;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.EditBirthdayDialogFragment;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.SetPortraitTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.DeviceUtil;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.SensorsReport;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.GenderSelectDialogFragment;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 首次注册弹出的页面
 */
public class CompleteBasicInformationActivity extends BasicUmengReportActivity implements View.OnClickListener, EventBus.EventSubscriber, UserInfoManager.ISetUserInfo {

    /**
     * Value sent as "sex" for the boy row; the girl row writes the literal 1 into gender instead.
     */
    public static final int SEX_MALE = 0;
    public LinearLayout boyLayout;
    public ImageView boyIcon;
    public TextView boyLabel;
    public LinearLayout girlLayout;
    public ImageView girlIcon;
    public TextView genderTipsView;
    public TextView girlLabel;
    public TextView submitButton;
    public GenderSelectDialogFragment genderDialog;
    @Override
    public final void pauseReport() {
        
    }

    @Override
    public final void resumeReport() {

    }

    public RoundImageView avatarView;
    public TextInputEditText nickInput;
    public TextView birthdayView;
    public TextView nickTipsView;
    /**
     * Stays at -1 until a gender row is clicked; the submit click tests for -1 and opens the
     * gender dialog instead of submitting.
     */
    public int gender = -1;
    /**
     * This default is shown in the birthday view and sent unchanged unless the picker returns a
     * different date. Because it is non-empty, only the avatar condition in updateSubmitState can
     * keep submit disabled.
     */
    public String birthday = "1996-1-1";
    /**
     * Trimmed mirror of the nickname input, but prefills assign it before the input text is
     * posted, so the two can briefly differ.
     */
    public String nickname;
    /**
     * Any non-null file enables submit; it may be crop_portrait.jpg, the cached Facebook avatar,
     * or the file delivered by event 108.
     */
    public File avatarFile;

    /**
     * Nickname and gender are not checked here: an empty nickname is replaced at submit time, and
     * a missing gender is handled by the dialog path in onClick.
     */
    public final void updateSubmitState() {
        boolean enable = !TextUtils.isEmpty(birthday) && avatarFile != null;
        submitButton.setEnabled(enable);
    }

    /**
     * Every call overwrites the same crop_portrait.jpg, then decodes it back, so the preview shows
     * the file that will be uploaded rather than the in-memory bitmap.
     */
    public final void setAvatarBitmap(Bitmap bitmap) {
        File file = new File(FileUtil.photoPath(), "crop_portrait.jpg");
        avatarFile = file;
        FileUtil.saveBitmapToFile(file, bitmap);
        Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        avatarView.setImageBitmap(myBitmap);
        updateSubmitState();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_complete_basic_information);
        // Only types 108 and 104 are handled in onEvent; this subscription must be undone in
        // onDestroy.
        EventBus.getInstance().subscribe(this, 108, 104);
        // The contains check stops a second registration, which would make the manager notify this
        // activity twice.
        ArrayList<UserInfoManager.ISetUserInfo> list = UserInfoManager.getInstance().listeners;
        if (!list.contains(this)) {
            list.add(this);
        }
        ToolBarUtil.setBackButton(getToolbar(), this, "", navigationListener);

        ((TextView) findViewById(R.id.tv_hi)).setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.hi), ArbChatApplication.getResString(R.string.app_name)));
        ((TextView) findViewById(R.id.tv_phone_login)).setText(ArbChatApplication.getResString(R.string.complete_info_text));
        ConstraintLayout avatarLayout = findViewById(R.id.cl_avatar);
        ((TextView) findViewById(R.id.tv_avatar)).setText(ArbChatApplication.getResString(R.string.avatar));
        avatarView = findViewById(R.id.riv_avatar);
        avatarView.setOnClickListener(this);

        ConstraintLayout nickLayout = findViewById(R.id.cl_nick);
        ((TextInputLayout) findViewById(R.id.textinputlayout)).setHint(ArbChatApplication.getResString(R.string.nick));
        nickInput = findViewById(R.id.activity_nick);
        // nickTipsView is only assigned further down, so the watcher depends on no text change
        // happening before then. The prefill setText calls below are posted, so they run after
        // onCreate returns, by which point the view exists.
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence c, int p1, int p2, int p3) {

            }

            @Override
            public void onTextChanged(CharSequence c, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                nickname = editable.toString().trim();
                // Fires a tracking event on every edit that leaves non-empty text, not once per
                // session.
                if (nickname.length() > 0) {
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_register_click");
                    builder.put("register_event", "昵称输入");
                    builder.put("register_source", getRegisterSource());
                    builder.build().track2();
                }
                // An empty or whitespace-only entry shows the tip and reports a tip display;
                // typing text hides the tip again.
                if (TextUtils.isEmpty(nickname)) {
                    nickTipsView.setVisibility(View.VISIBLE);
                    nickTipsView.setText(ArbChatApplication.getResString(R.string.basic_info_nick_tips));
                    
                    SensorsReport.Builder builder = new SensorsReport.Builder("app_registerTips_display");
                    builder.put("tip_type", "输入昵称");
                    builder.build().track2();
                    
                } else {
                    nickTipsView.setVisibility(View.GONE);
                }
            }
        });
        nickTipsView = findViewById(R.id.tv_input_tips);
        nickTipsView.setText(ArbChatApplication.getResString(R.string.basic_info_nick_tips));

        ConstraintLayout birthdayLayout = findViewById(R.id.cl_birthday);
        ((TextView) findViewById(R.id.tv_birthday)).setText(ArbChatApplication.getResString(R.string.birthday));
        birthdayView = findViewById(R.id.tv_birthday_date);
        birthdayView.setOnClickListener(this);
        birthdayView.setText(birthday);

        ConstraintLayout genderLayout = findViewById(R.id.cl_gender);
        ((TextView) findViewById(R.id.tv_gender)).setText(ArbChatApplication.getResString(R.string.gender));
        boyLayout = findViewById(R.id.ll_boy);
        boyLayout.setOnClickListener(this);
        girlLayout = findViewById(R.id.ll_girl);
        girlLayout.setOnClickListener(this);
        boyLabel = findViewById(R.id.tv_gender_boy);
        boyLabel.setText(ArbChatApplication.getResString(R.string.man));
        boyIcon = findViewById(R.id.iv_gender_boy);
        girlLabel = findViewById(R.id.tv_gender_girl);
        girlLabel.setText(ArbChatApplication.getResString(R.string.woman));
        girlIcon = findViewById(R.id.iv_gender_girl);
        genderTipsView = findViewById(R.id.tv_gender_tips);
        genderTipsView.setText(ArbChatApplication.getResString(R.string.gender_tip));
        submitButton = findViewById(R.id.tv_login);
        submitButton.setOnClickListener(this);
        submitButton.setText(ArbChatApplication.getResString(R.string.submit));
        // Starts disabled; it is re-evaluated each time an avatar file or birthday is set.
        submitButton.setEnabled(false);

        // Google data is checked before Facebook here, whereas getRegisterSource checks Facebook
        // first. If both flags hold, the prefill comes from Google while the tracking events
        // report facebook.
        if (LoginedSPUtil.getInstance().isGoogleBaseInfoSet()) {
            String displayName = LoginedSPUtil.getInstance().getString("bind_google_name", null);
            if (!TextUtils.isEmpty(displayName)) {
                // Assigning nickname directly means the "User" fallback below is skipped even
                // though the input text is only posted.
                nickname = displayName;
                nickInput.post(new Runnable() {
                    @Override
                    public void run() {
                        nickInput.setText(displayName.trim());
                    }
                });
            }
            String photoUrl = LoginedSPUtil.getInstance().getString("bind_google_image", null);
            if (!TextUtils.isEmpty(photoUrl)) {
                // The image arrives asynchronously, so avatarFile is still null at the
                // default-avatar step and the asset is written first. When the load finishes,
                // setAvatarBitmap overwrites the same crop_portrait.jpg with the Google picture.
                ImageLoader.getInstance().loadWithListener(photoUrl, new LoadListener<Bitmap>() {
                    @Override
                    public void onLoaded(Bitmap result) {
                        setAvatarBitmap(result);
                    }
                });
            }
        } else if (LoginedSPUtil.getInstance().isFbBaseInfoSet()) {
            String nick = LoginedSPUtil.getInstance().getString("bind_facebook_name", null);
            if (!TextUtils.isEmpty(nick)) {
                nickname = nick;
                nickInput.post(new Runnable() {
                    @Override
                    public void run() {
                        nickInput.setText(nick.trim());
                    }
                });
            }

            GlobalSpUtil globalSpUtil = GlobalSpUtil.getInstance();
            GTAccount account = globalSpUtil.getLatestAccount();
            if (account != null) {
                // The cached Facebook avatar is used in place from fbPath under a name built from
                // the account number; it is not copied to crop_portrait.jpg.
                File file = new File(FileUtil.fbPath(), "avatar2md5_" + account.number);
                if (file.exists()) {
                    avatarFile = file;
                    Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    avatarView.setImageBitmap(myBitmap);
                    updateSubmitState();
                }
            }

        }

        // Example: with uid 12345 the fallback nickname becomes "User12345", and the posted
        // setText then runs the watcher, which stores the same trimmed value.
        if (TextUtils.isEmpty(nickname)) {
            nickname = "User" + ArbChatApplication.instance.getUid();
            nickInput.post(new Runnable() {
                @Override
                public void run() {
                    nickInput.setText(nickname);
                }
            });
        }
        // The bundled asset gives avatarFile a value so submit can become enabled. If opening or
        // decoding fails, the exception is only printed, avatarFile stays null, and submit stays
        // disabled.
        if (avatarFile == null) {
            try (InputStream open = getAssets().open("default_avatar.png")) {
                Bitmap decodeStream = BitmapFactory.decodeStream(open);
                setAvatarBitmap(decodeStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Label attached to registration tracking events: Facebook wins over Google, and phone
     * registration is the default when neither flag is set.
     */
    public static String getRegisterSource() {
        String regSource = "手机注册";
        if (LoginedSPUtil.getInstance().isFbBaseInfoSet()) {
            regSource = "facebook注册";
        } else if (LoginedSPUtil.getInstance().isGoogleBaseInfoSet()) {
            regSource = "谷歌注册";
        }
        return regSource;
    }
    

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Mirrors the two registrations made in onCreate, so a finished activity receives no more
        // bus events or user-info callbacks.
        EventBus.getInstance().unsubscribe(this);
        UserInfoManager.getInstance().listeners.remove(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 101 and 202 are forwarded, to the camera and storage handlers of PhotoUtil
        // respectively; any other code is left to the superclass.
        switch (requestCode) {
            case 101: {
                PhotoUtil.onCameraPermissionResult(grantResults, this);
                break;
            }
            case 202: {
                PhotoUtil.onStoragePermissionResult(grantResults, this);
                break;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13765 is the request code given to openImageSelectorWithRatio, and it is passed to
        // PhotoUtil both as the expected code and as the received one.
        if (requestCode == 13765) {
            //刚刚请求的是头像
            PhotoUtil.onActivityResult(13765, requestCode, resultCode, data);
        }
    }

    @Override
    public final void onEvent(EventBus.Event event) {
        switch (event.type) {
            // Hides the progress dialog shown by onUserInfoSet. Both failure branches show the
            // upload-avatar-failed message. A sticky event is treated as success: it opens the
            // protocols screen and posts user.registerFinish with the device id, ignoring the
            // response.
            case 104: {
                RcProgressDialog.hide();
                if (event.showErrorToast()) {
                    RCToast.showMessageRes(this, R.string.upload_avatar_fail);
                    return;
                }
                if (event.sticky) {
                    Intent intent = new Intent(this, BasicInfoUserProtocolsActivity.class);
                    startActivity(intent);
                    java.util.HashMap<String, Object> params = ApiUtils.createRequestMap("user.registerFinish");
                    params.put("deviceId", DeviceUtil.getDeviceId(ArbChatApplication.instance));
                    HttpsUtils.postWithCallback(params, null);
                } else {
                    RCToast.showMessageRes(this, R.string.upload_avatar_fail);
                }
                break;
            }
            case 108: {
                // Ignores picker results that belong to other requests; only image picks made from
                // this screen's avatar view use 13765.
                if ((Integer) event.payload4 != 13765) {
                    return;
                }
                // A null file leaves the current avatar and the submit state untouched.
                if (event.payload3 != null) {
                    avatarFile = (File) event.payload3;
                    updateSubmitState();
                    if (avatarFile != null) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                        avatarView.setImageBitmap(myBitmap);
                    }
                }
                break;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_avatar: {
                SensorsReport.Builder builder = new SensorsReport.Builder("app_register_click");
                builder.put("register_event", "上传头像");
                builder.put("register_source", getRegisterSource());
                builder.build().track2();
                // Requests a 4:3 crop; the result returns through onActivityResult and then as a
                // type 108 event.
                PhotoUtil.openImageSelectorWithRatio(4.0f / 3.0f, 13765, this);
                break;
            }
            case R.id.tv_birthday_date: {
                SensorsReport.Builder builder = new SensorsReport.Builder("app_register_click");
                builder.put("register_event", "生日选择");
                builder.put("register_source", getRegisterSource());
                builder.build().track2();

                final EditBirthdayDialogFragment fragment = new EditBirthdayDialogFragment();
                // The dialog opens on the current birthday. callBack is set after show, which is
                // fine because it is only invoked when the user confirms.
                String birthday = this.birthday;
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragment.birthday = birthday;
                fragment.show(fragmentManager, "");
                fragment.callBack = new EditBirthdayDialogFragment.EditBirthdayCallBack() {
                    @Override
                    public void onBirthdayConfirmed(String birthdayText) {
                        fragment.dismiss();
                        // Picking the same date only dismisses the dialog, so the view and the
                        // submit state are left untouched.
                        if (birthdayText.equals(CompleteBasicInformationActivity.this.birthday)) {
                            return;
                        }
                        CompleteBasicInformationActivity.this.birthday = birthdayText;
                        birthdayView.setText(birthdayText);
                        updateSubmitState();
                    }
                };

                break;
            }
            case R.id.ll_boy: {

                SensorsReport.Builder builder = new SensorsReport.Builder("app_register_click");
                builder.put("register_event", "性别选择");
                builder.put("register_source", getRegisterSource());
                builder.build().track2();

                // Each gender click sets both sides explicitly, so exactly one row shows as
                // selected. The tip switches to the text saying gender cannot be changed later.
                gender = SEX_MALE;
                boyLabel.setSelected(true);
                boyIcon.setSelected(true);
                boyLayout.setSelected(true);
                girlLabel.setSelected(false);
                girlIcon.setSelected(false);
                girlLayout.setSelected(false);
                genderTipsView.setText(ArbChatApplication.getResString(R.string.gender_cannot_be_changed));

                SensorsReport.Builder builder1 = new SensorsReport.Builder("app_registerTips_display");
                builder1.put("tip_type", "选择性别");
                builder1.build().track2();
                break;
            }
            case R.id.ll_girl: {

                SensorsReport.Builder builder = new SensorsReport.Builder("app_register_click");
                builder.put("register_event", "性别选择");
                builder.put("register_source", getRegisterSource());
                builder.build().track2();

                gender = 1;
                boyLabel.setSelected(false);
                boyIcon.setSelected(false);
                boyLayout.setSelected(false);
                girlLabel.setSelected(true);
                girlIcon.setSelected(true);
                girlLayout.setSelected(true);
                genderTipsView.setText(ArbChatApplication.getResString(R.string.gender_cannot_be_changed));

                SensorsReport.Builder builder1 = new SensorsReport.Builder("app_registerTips_display");
                builder1.put("tip_type", "选择性别");
                builder1.build().track2();
                
                
                break;
            }
            case R.id.tv_login: {
                // The fallback is applied again at submit, because the user may have cleared the
                // field after onCreate.
                if (TextUtils.isEmpty(nickname)) {
                    nickname = "User" + ArbChatApplication.instance.getUid();
                    nickInput.setText(nickname);
                }
                // With no gender, the dialog is created once and reused. Picking in it clicks the
                // matching row, and onConfirm clicks submit again, so the whole flow restarts with
                // gender set. This path returns early, so it records the click tracking itself.
                if ((gender == -1)) {
                    if (genderDialog == null) {
                        genderDialog = new GenderSelectDialogFragment();
                        genderDialog.callBack = new GenderSelectDialogFragment.CallBack() {
                            @Override
                            public void onGenderSelected(int gender) {
                                if (gender == 1) {
                                    girlLayout.callOnClick();
                                } else {
                                    boyLayout.callOnClick();
                                }
                            }

                            @Override
                            public void onConfirm() {
                                submitButton.callOnClick();
                            }
                        };
                    }
                    genderDialog.show(getSupportFragmentManager(), "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                SensorsReport.Builder builder = new SensorsReport.Builder("app_register_click");
                builder.put("register_event", "提交");
                builder.put("register_source", getRegisterSource());
                builder.build().track2();

                // The first check decides whether the nickname contains blocked words. Only when
                // it does not, fetchWordsText supplies the nickname that replaces the field, and
                // its own flag is ignored. A flagged nickname just shows the sensitive-word tip
                // and sends nothing.
                WordsUtils.fetchWordsList(nickname, new Function2<String, Boolean, Unit>() {
                    @Override
                    public Unit invoke(String nick, Boolean hasWord) {
                        if (!hasWord) {
                            WordsUtils.fetchWordsText(nick, new Function2<String, Boolean, Unit>() {
                                @Override
                                public Unit invoke(String nick, Boolean hasWord) {
                                    nickname = nick;
                                    RcProgressDialog.show(CompleteBasicInformationActivity.this);
                                    UserInfoManager manager = UserInfoManager.getInstance();
                                    // The same nick, sex and birthday are also written to the
                                    // locally cached user info, asynchronously and before the
                                    // server replies, so the cache is updated even if the request
                                    // fails.
                                    HashMap map = new HashMap<>();
                                    map.put("token", ArbChatApplication.instance.getToken());
                                    map.put("action", "user.updateUInfo");
                                    map.put("nick", nickname);
                                    map.put("sex", gender);
                                    map.put("birthday", birthday);
                                    NewUserInfo info = NewUserInfoUtil.getInstance().getUserInfo();
                                    info.nick = nickname;
                                    info.setSex(gender);
                                    info.birthday = birthday;
                                    NewUserInfoUtil.getInstance().saveUserInfoAsync(info);
                                    // UserInfoManager handles the response; its listener list is
                                    // how onUserInfoSet gets called on this activity.
                                    HttpsUtils.request(Constants.API_URL, "user.updateUInfo", HttpsUtils.HttpMethod.POST, map, manager, 1, null);
                                    return null;
                                }
                            });
                        } else {
                            nickTipsView.setVisibility(View.VISIBLE);
                            nickTipsView.setText(ArbChatApplication.getResString(R.string.nick_name_has_sensitive_tips));
                            
                            SensorsReport.Builder builder = new SensorsReport.Builder("app_registerTips_display");
                            builder.put("tip_type", "违禁词");
                            builder.build().track2();
                        }
                        return null;
                    }
                });
                break;
            }
        }
        // Every click except the gender-dialog early return is recorded here, including submits
        // whose word check fails later.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Closes the dialog from submit. On success it records gender on the application and opens a
     * new dialog that stays up until event type 104 arrives, then runs the avatar upload on the
     * long-task pool. On failure it shows a toast using the application context, and no upload
     * happens.
     */
    @Override
    public final void onUserInfoSet(boolean success) {
        RcProgressDialog.hide();
        if (success) {
            ArbChatApplication.instance.sex = gender;
            // The task keeps this file reference, so a later change to the field does not change
            // what gets uploaded.
            final File avatarFile = this.avatarFile;
            RcProgressDialog.show(this);
            SetPortraitTask task = new SetPortraitTask(avatarFile);
            ThreadPool.getInstance().executeLong(task);
        } else {
            RCToast.showMessageRes(ArbChatApplication.instance, R.string.save_artwork_fail);
        }
    }
}
