/*
 * Shows and edits the signed-in user's profile page: a large cover image, five smaller photo
 * slots, nick, age and signature. Each onResume fetches the user info, and refreshPhotoViews then
 * rebuilds photoItems from the five stored paths. Tapping a slot records photoIndex and opens a
 * picker. A picked image is compressed in the background, recorded in photoItems on the UI thread
 * and sent at once by updatePhotos, whose reply writes the new paths back into userInfo and
 * refreshes the slots. Cover uploads report back through EventBus events, subscribed in onCreate
 * and dropped in onDestroy.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;

import com.google.gson.reflect.TypeToken;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.telletor.image.ImageOptions;
import com.telletor.utils.BgHandler;
import com.telletor.utils.UIHandler;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.fragment.BasicPhotoDialogFrgament;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.model.PhotoListBean;
import com.quavovo.hsing.task.SetDefaultCoverTask;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.PhotoUtil;
import com.quavovo.hsing.utils.SoundBottleUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.gson.JsonParser;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.views.DialogFactory2;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class UserInformationActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber, SoundBottleUtil.onCardRecordCallback {

    /**
     * Status badge over the cover: the auditing text is shown selected, the failed text is shown
     * unselected, and the badge is hidden otherwise.
     */
    public TextView auditAvatarView;

    /**
     * Cover image, sized in onCreate to span two slot widths plus 5dp.
     */
    public ImageView avatarView;

    /**
     * Slot views one to five match path1 to path5 of uinfo_extra in refreshPhotoViews and
     * photoIndex 0 to 4 in onClick.
     */
    public ImageView photoOneView;

    public ImageView photoTwoView;

    public ImageView photoThreeView;

    public ImageView photoFourView;

    public ImageView photoFiveView;

    /**
     * Created in onCreate; the cover tap shows it with the user's sex parsed as an int.
     */
    public BasicPhotoDialogFrgament basicPhotoDialog;

    /**
     * Editable state of the photo slots. refreshPhotoViews rebuilds it, addPhotoItem and the
     * delete option change entries, and updatePhotos sends every entry whose status is not 0.
     */
    public final ArrayList<PhotoItem> photoItems = new ArrayList<>();

    /**
     * Filled in slot order at the end of the sizing in onCreate.
     */
    public final ArrayList<ImageView> photoViews = new ArrayList<>();

    /**
     * Null until the first onResume callback runs; onClick, updatePhotos and refreshPhotoViews all
     * dereference it.
     */
    public NewUserInfo userInfo;

    public GiftSenderView giftSenderView;

    public TextView nickView;

    public TextView signatureView;

    /**
     * Slot last tapped, 0 to 4. The delete callback reads it, and so does addPhotoItem after the
     * picker result; addPhotoItem moves it when it appends.
     */
    public int photoIndex;

    /**
     * Shared by the cover and all slots: the default drawable as placeholder and on error, center
     * crop, and an override width of 7dp as converted by ViewUtil.dp2px.
     */
    public final ImageOptions imageOptions;

    public UserInformationActivity() {
        ImageOptions.Builder builder = new ImageOptions.Builder();
        builder.errorRes = R.drawable.default_diagram;
        builder.placeholderRes = R.drawable.default_diagram;
        builder.scaleType = ImageView.ScaleType.CENTER_CROP;
        builder.overrideWidth = ViewUtil.dp2px(7F);
        imageOptions = new ImageOptions(builder);
    }

    /**
     * Binds the views, sizes the cover and slots, and subscribes to event types 104, 108 and -625,
     * which onEvent handles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information);
        TextView tvSuggestOne = (TextView) findViewById(R.id.tv_suggest_one);
        tvSuggestOne.setText(ArbChatApplication.getResString(R.string.suggest_one));
        TextView tvSuggestTwo = (TextView) findViewById(R.id.tv_suggest_two);
        tvSuggestTwo.setText(ArbChatApplication.getResString(R.string.suggest_two));
        ActionMenuView actionMenuView = (ActionMenuView) findViewById(R.id.action);
        TextView tvAvater = (TextView) findViewById(R.id.tv_avatat);
        tvAvater.setText(ArbChatApplication.getResString(R.string.cover));
        auditAvatarView = findViewById(R.id.tv_audit_avatar);
        avatarView = (ImageView) findViewById(R.id.riv_user_avater);
        avatarView.setOnClickListener(this);
        // Three slots share the screen width less 30dp. Example: a 1080px screen at 3px per dp
        // gives (1080 - 90) / 3 = 330px per slot, and the cover becomes 330 * 2 + 15 = 675px
        // square.
        int photoSize = (ViewUtil.getScreenWidth() - ViewUtil.dp2px(30F)) / 3;
        // These casts require the cover and the first two slots to sit in a RelativeLayout;
        // another parent type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) avatarView.getLayoutParams();
        layoutParams.width = photoSize * 2 + ViewUtil.dp2px(5F);
        layoutParams.height = photoSize * 2 + ViewUtil.dp2px(5F);
        photoOneView = (ImageView) findViewById(R.id.riv_user_photo_one);
        photoOneView.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutPhotoParams = (RelativeLayout.LayoutParams) photoOneView.getLayoutParams();
        layoutPhotoParams.width = photoSize;
        layoutPhotoParams.height = photoSize;
        photoTwoView = (ImageView) findViewById(R.id.riv_user_photo_two);
        photoTwoView.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutPhotoTwoParams = (RelativeLayout.LayoutParams) photoTwoView.getLayoutParams();
        layoutPhotoTwoParams.width = photoSize;
        layoutPhotoTwoParams.height = photoSize;

        photoThreeView = (ImageView) findViewById(R.id.riv_user_photo_three);
        photoThreeView.setOnClickListener(this);
        // Slots three to five must sit in a LinearLayout, unlike the views above.
        LinearLayout.LayoutParams layoutPhotoThreeParams = (LinearLayout.LayoutParams) photoThreeView.getLayoutParams();
        layoutPhotoThreeParams.width = photoSize;
        layoutPhotoThreeParams.height = photoSize;
        photoFourView = (ImageView) findViewById(R.id.riv_user_photo_four);
        photoFourView.setOnClickListener(this);
        LinearLayout.LayoutParams layoutPhotoFour = (LinearLayout.LayoutParams) photoFourView.getLayoutParams();
        layoutPhotoFour.width = photoSize;
        layoutPhotoFour.height = photoSize;
        photoFiveView = (ImageView) findViewById(R.id.riv_user_photo_five);
        photoFiveView.setOnClickListener(this);
        LinearLayout.LayoutParams layoutPhotoFive = (LinearLayout.LayoutParams) photoFiveView.getLayoutParams();
        layoutPhotoFive.width = photoSize;
        layoutPhotoFive.height = photoSize;

        photoViews.add(photoOneView);
        photoViews.add(photoTwoView);
        photoViews.add(photoThreeView);
        photoViews.add(photoFourView);
        photoViews.add(photoFiveView);
        TextView basicUserInfo = (TextView) findViewById(R.id.basic_user_info);
        basicUserInfo.setText(ArbChatApplication.getResString(R.string.basic_User_Info));
        findViewById(R.id.activity_basic_user_info_layout).setOnClickListener(this);
        giftSenderView = (GiftSenderView) findViewById(R.id.gsv_user_avatar);
        nickView = (TextView) findViewById(R.id.tv_nick);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        if(basicPhotoDialog == null){
            basicPhotoDialog = new BasicPhotoDialogFrgament();
        }
        setupToolbar(R.string.personal_info);
        EventBus.getInstance().subscribe(this, 104, 108, -625);
    }

    /**
     * Drops the subscription made at the end of onCreate before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        EventBus.getInstance().unsubscribe(this);
        super.onDestroy();
    }

    /**
     * Routes request code 101 to PhotoUtil's storage handler and 202 to its camera handler; other
     * codes get only the superclass call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                PhotoUtil.onStoragePermissionResult(grantResults, this);
                break;
            case 202:
                PhotoUtil.onCameraPermissionResult(grantResults, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Each slot tap sets photoIndex before showPhotoPicker, because the picker's delete
            // callback and the later activity result both read it.
            switch (v.getId()) {

                case R.id.riv_user_avater:
                    if(basicPhotoDialog != null){
                        // userInfo is set only by the onResume callback, so a tap before it loads
                        // throws inside the try. That exception, or one from a non-numeric sex, is
                        // printed and the tap does nothing.
                        basicPhotoDialog.showWithGender(Integer.parseInt(userInfo.sex), getSupportFragmentManager());
                    }
                    break;
                case R.id.riv_user_photo_one:
                    photoIndex = 0;
                    // Delete is offered only when photoItems has an entry at this index that is
                    // not already marked deleted. Example: with two entries, slot two (index 1)
                    // offers delete but slot four (index 3) does not.
                    showPhotoPicker(photoItems.size() > photoIndex && photoItems.get(photoIndex).status != 3);
                    break;
                case R.id.riv_user_photo_two:
                    photoIndex = 1;
                    showPhotoPicker(photoItems.size() > photoIndex && photoItems.get(photoIndex).status != 3);
                    break;
                case R.id.riv_user_photo_three:
                    photoIndex = 2;
                    showPhotoPicker(photoItems.size() > photoIndex && photoItems.get(photoIndex).status != 3);
                    break;
                case R.id.riv_user_photo_four:
                    photoIndex = 3;
                    showPhotoPicker(photoItems.size() > photoIndex && photoItems.get(photoIndex).status != 3);
                    break;
                case R.id.riv_user_photo_five:
                    photoIndex = 4;
                    showPhotoPicker(photoItems.size() > photoIndex && photoItems.get(photoIndex).status != 3);
                    break;
                case R.id.activity_basic_user_info_layout:
                    startActivity(new Intent(UserInformationActivity.this, BasicUserInformationActivity.class));
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the extra menu items and opens PhotoUtil's photo options dialog with an aspect value
     * of 4F/3. The delete item carries the value 2, and the listener acts when position 2 is
     * clicked.
     */
    public final void showPhotoPicker(boolean canDelete){
        ArrayList<DialogFactory2.ListItem> items = new ArrayList<>();
        if(canDelete){
            DialogFactory2.ListItem item = new DialogFactory2.ListItem(ArbChatApplication.getResString(R.string.delete), 2);
            items.add(item);
        }
        // Set before the dialog opens; 204 is the request code that onActivityResult handles for
        // picked images.
        PhotoUtil.requestCode = 204;
        PhotoUtil.showPhotoOptionsDialog(this, ArbChatApplication.getResString(R.string.upload_bg_photo), 4F/3, 0, 1, items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A delete clears the file, marks the entry with status 3 and uploads at once. The
                // entry stays in the list until a successful reply's refreshPhotoViews rebuilds
                // it.
                if(position == 2){
                    // The bounds check makes a delete on an index with no entry do nothing.
                    if(photoIndex >= 0 && photoIndex < photoItems.size()){
                        PhotoItem item = photoItems.get(photoIndex);
                        item.photoFile = null;
                        item.status = 3;
                        updatePhotos();
                    }
                }

            }
        });
    }

    /**
     * One entry per filled or edited slot. photoFile is set for status 1 or 2 and sent as the
     * pathN file; entries built by refreshPhotoViews keep a null file and status 0.
     */
    public class PhotoItem{
        public File photoFile;
        // 0 = unchanged, 1 = added, 2 = replaced, 3 = deleted
        public int status = 0;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Request code 13765 is forwarded to PhotoUtil. Request code 204 with data takes the
        // select_result list, and super still runs for every code.
        if(requestCode == 13765){
            PhotoUtil.onActivityResult(13765, requestCode, resultCode, data);
        }else if(requestCode == 204 && data != null){
            final ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("select_result");
            if(stringArrayListExtra != null && stringArrayListExtra.size() > 0) {
                // Compression runs on BgHandler, off the UI thread; addPhotoItem is then posted
                // back to the UI thread with the resulting file.
                BgHandler.postNow(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Only the first selected path is used. Any failure while compressing
                            // shows the save-failed toast instead of adding an entry.
                            final File destFile = new File(PhotoUtil.compressImageToDir(stringArrayListExtra.get(0), FileUtil.photoPath()));

                            // The entry is added on the UI thread, where the refresh in onResume
                            // rebuilds photoItems.
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    addPhotoItem(destFile);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            RCToast.showToast(UserInformationActivity.this, null, null, ArbChatApplication.getResString(R.string.save_bg_photo_fail));
                        }
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the user info on every resume. The callback replaces userInfo and rebuilds
     * photoItems from the loaded paths, then fills the cover, nick and signature.
     */
    @Override
    public void onResume() {
        super.onResume();
        final NewUserInfoUtil userInfoUtil = NewUserInfoUtil.getInstance();
        userInfoUtil.requestMyUserInfo(new NewUserInfoUtil.IPersonalInfoCallback() {
            @Override
            public void onPersonalInfoLoaded(NewUserInfo userInfo) {
                UserInformationActivity.this.userInfo = userInfo;
                refreshPhotoViews();
                giftSenderView.setAvatarUrl(UserInformationActivity.this.userInfo.avatar);
                // Nick and age are joined with one space; for example, nick sky and age 25 show
                // sky 25.
                nickView.setText(userInfo.nick+" "+userInfo.age);
                NewUserInfo.UinfoExtraBean uinfo_extra = userInfo.uinfo_extra;
                if(uinfo_extra != null) {
                    if (!TextUtils.isEmpty(uinfo_extra.default_path)) {
                        ImageLoader.getInstance().displayImageWithOptions(userInfo.uinfo_extra.default_path, avatarView, imageOptions);
                        // Audit value 0 shows the auditing badge selected, 2 shows the failed
                        // badge unselected, and any other value hides the badge.
                        if(UserInformationActivity.this.userInfo.getAudit_avatar() == 0){
                            auditAvatarView.setVisibility(View.VISIBLE);
                            auditAvatarView.setText(ArbChatApplication.getResString(R.string.auditing));
                            auditAvatarView.setSelected(true);
                        }else if(UserInformationActivity.this.userInfo.getAudit_avatar() == 2){
                            auditAvatarView.setVisibility(View.VISIBLE);
                            auditAvatarView.setText(ArbChatApplication.getResString(R.string.audit_fail));
                            auditAvatarView.setSelected(false);
                        }else{
                            auditAvatarView.setVisibility(View.GONE);
                        }
                    }
                    // This block runs after the default_path block, so a non-empty
                    // default_path_temp overrides both the image and the badge. Example: with both
                    // paths set and audit value 2, the temp image shows with the auditing badge.
                    if (!TextUtils.isEmpty(uinfo_extra.default_path_temp)) {
                        ImageLoader.getInstance().displayImageWithOptions(userInfo.uinfo_extra.default_path_temp, avatarView, imageOptions);
                        auditAvatarView.setVisibility(View.VISIBLE);
                        auditAvatarView.setText(ArbChatApplication.getResString(R.string.auditing));
                        auditAvatarView.setSelected(true);
                    }
                }
                // An empty or null sign shows the no-sign text in the placeholder color. Otherwise
                // newlines are removed before display.
                if(TextUtils.isEmpty(userInfo.sign)){
                    signatureView.setText(ArbChatApplication.getResString(R.string.no_sign));
                    signatureView.setTextColor(Color.parseColor("#BCBBC7"));
                }else{
                    signatureView.setText(userInfo.sign.replaceAll("\n", ""));
                    signatureView.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
    }

    /**
     * Sends one POST with uid and token. For each index i of photoItems (0 to 4) it adds statusN,
     * with N = i + 1, and adds pathN too unless the status is 3; entries with status 0 are
     * skipped. Example: statuses 0, 3 and 1 send status2=3, path3 with the file, and status3=1.
     */
    public void updatePhotos(){
        // onResult dismisses this dialog once a reply arrives.
        RcProgressDialog.showDialog(UserInformationActivity.this);
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("action", "backPhoto.updatePhoto");
        parmas.put("uid", ArbChatApplication.instance.getUid()+"");
        parmas.put("token", ArbChatApplication.instance.getToken()+"");
        try{
            if(photoItems.size() > 0){
                if(photoItems.get(0).status != 0){
                    if(photoItems.get(0).status != 3) {
                        parmas.put("path1", photoItems.get(0).photoFile);
                    }
                    parmas.put("status1", photoItems.get(0).status);
                }
            }
            if(photoItems.size() > 1){
                if(photoItems.get(1).status != 0){
                    if(photoItems.get(1).status != 3) {
                        parmas.put("path2", photoItems.get(1).photoFile);
                    }
                    parmas.put("status2", photoItems.get(1).status);
                }
            }
            if(photoItems.size() > 2){
                if(photoItems.get(2).status != 0){
                    if(photoItems.get(2).status != 3) {
                        parmas.put("path3", photoItems.get(2).photoFile);
                    }
                    parmas.put("status3", photoItems.get(2).status);
                }
            }
            if(photoItems.size() > 3){
                if(photoItems.get(3).status != 0){
                    if(photoItems.get(3).status != 3) {
                        parmas.put("path4", photoItems.get(3).photoFile);
                    }
                    parmas.put("status4", photoItems.get(3).status);
                }
            }
            if(photoItems.size() > 4){
                if(photoItems.get(4).status != 0){
                    if(photoItems.get(4).status != 3) {
                        parmas.put("path5", photoItems.get(4).photoFile);
                    }
                    parmas.put("status5", photoItems.get(4).status);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        HttpsUtils.requestWithAction(Constants.indexUrl, "backPhoto.updatePhoto", HttpsUtils.HttpMethod.POST, parmas, new HttpsUtils.OnHttpsProgressListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress() {

            }

            @Override
            public void onResult(int statusCode, Object result, int requestCode, Object params) {
                // The result is read as a String and parsed as JSON. The dialog is dismissed
                // before parsing, so a JSONException is only printed, with no toast.
                String response = (String) result;
                RcProgressDialog.dismissDialog();
                try {
                    // On status 200 with a reply that JSONUtil accepts, the five paths from
                    // photo_list replace those in userInfo. refreshPhotoViews then rebuilds
                    // photoItems with every entry at status 0. Any other reply shows the
                    // save-failed toast.
                    if (statusCode == 200 && JSONUtil.hasStatusWithoutCode(new JSONObject(response))) {
                        BaseRes<PhotoListBean> baseRes = (BaseRes<PhotoListBean>) JsonParser.parseFromStringWithType(response, new TypeToken<BaseRes<PhotoListBean>>() {
                        }.getType());
                        // uinfo_extra is created when missing, because refreshPhotoViews does
                        // nothing while it is null.
                        if(userInfo.uinfo_extra == null){
                            userInfo.uinfo_extra = new NewUserInfo.UinfoExtraBean();
                        }
                        userInfo.uinfo_extra.path1 = baseRes.response_data.getPhoto_list().getPath1();
                        userInfo.uinfo_extra.path2 = baseRes.response_data.getPhoto_list().getPath2();
                        userInfo.uinfo_extra.path3 = baseRes.response_data.getPhoto_list().getPath3();
                        userInfo.uinfo_extra.path4 = baseRes.response_data.getPhoto_list().getPath4();
                        userInfo.uinfo_extra.path5 = baseRes.response_data.getPhoto_list().getPath5();
                        refreshPhotoViews();
                    } else {
                        RCToast.showToast(getApplicationContext(), null, null, ArbChatApplication.getResString(R.string.save_bg_photo_fail));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 0, null);
    }

    /**
     * Runs on the UI thread after compression. An existing index is marked replaced (2).
     * Any other index appends an added entry (1) and moves photoIndex onto it. Example: with two
     * items, tapping the fifth slot appends at index 2, which is sent as path3/status3.
     */
    public void addPhotoItem(final File destFile){
        // An index inside the list is overwritten, even if that entry is marked deleted. Example:
        // after deleting index 1, a new pick for slot two sets that entry back to status 2 with
        // the new file.
        if(photoItems.size() > photoIndex){
            PhotoItem item = photoItems.get(photoIndex);
            item.status = 2;
            item.photoFile = destFile;
        }else{
            PhotoItem item = new PhotoItem();
            item.photoFile = destFile;
            item.status = 1;
            photoItems.add(item);
            photoIndex = photoItems.size()-1;
        }
        // The upload runs at once, so that a refresh already queued cannot drop the new entry
        // before it is sent.
        updatePhotos();
    }

    /**
     * Does nothing when uinfo_extra is null, so photoItems stays as it was. Otherwise it clears
     * photoItems and appends one status-0 entry per non-empty path, in path order, so list indices
     * count filled paths only. Example: with path1 empty and path2 set, the list holds a single
     * entry, at index 0.
     */
    public void refreshPhotoViews(){
        if(userInfo.uinfo_extra != null) {
            photoItems.clear();
            if(!TextUtils.isEmpty(userInfo.uinfo_extra.getPath1())){
                ImageLoader.getInstance().displayImageWithOptions(userInfo.uinfo_extra.getPath1(), photoOneView, imageOptions);
                PhotoItem item = new PhotoItem();
                photoItems.add(item);
            }else {
                // Empty slots one and two show the add-photo drawable; empty slots three to five
                // show the background drawable.
                photoOneView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                photoOneView.setImageResource(R.drawable.user_add_photo);
            }
            if(!TextUtils.isEmpty(userInfo.uinfo_extra.getPath2())){
                ImageLoader.getInstance().displayImageWithOptions(userInfo.uinfo_extra.getPath2(), photoTwoView, imageOptions);
                PhotoItem item = new PhotoItem();
                photoItems.add(item);
            }else {
                photoTwoView.setImageResource(R.drawable.user_add_photo);
            }
            if(!TextUtils.isEmpty(userInfo.uinfo_extra.getPath3())){
                ImageLoader.getInstance().displayImageWithOptions(userInfo.uinfo_extra.getPath3(), photoThreeView, imageOptions);
                PhotoItem item = new PhotoItem();
                photoItems.add(item);
            }else {
                photoThreeView.setImageResource(R.drawable.user_bg_photo);
            }
            if(!TextUtils.isEmpty(userInfo.uinfo_extra.getPath4())){
                ImageLoader.getInstance().displayImageWithOptions(userInfo.uinfo_extra.getPath4(), photoFourView, imageOptions);
                PhotoItem item = new PhotoItem();
                photoItems.add(item);
            }else {
                photoFourView.setImageResource(R.drawable.user_bg_photo);
            }
            if(!TextUtils.isEmpty(userInfo.uinfo_extra.getPath5())){
                ImageLoader.getInstance().displayImageWithOptions(userInfo.uinfo_extra.getPath5(), photoFiveView, imageOptions);
                PhotoItem item = new PhotoItem();
                photoItems.add(item);
            }else {
                photoFiveView.setImageResource(R.drawable.user_bg_photo);
            }
        }
    }

    /**
     * Ignores every event once the activity is finishing. Otherwise it handles the three types
     * subscribed in onCreate and ignores any other type.
     */
    @Override
    public void onEvent(EventBus.Event event) {
        if(isFinishing()){
            return;
        }
        switch (event.type){
            case 108:
                // a cropped default cover is ready to be uploaded
                if(((Integer) event.payload4).intValue() == 13765 && event.payload3 != null){
                    // The -625 branch below dismisses this dialog.
                    RcProgressDialog.showDialogWithMessage(this, ArbChatApplication.getResString(R.string.saving), false);
                    ThreadPool.getInstance().execute(new SetDefaultCoverTask((File) event.payload3));
                }
                break;
            case 104:
                // A 104 event counts as failure when it asks for an error toast or is not sticky.
                // On success the avatar URL comes from NewUserInfoUtil's cached info, not from the
                // event.
                if(event.showErrorToast() || !event.sticky){
                    RCToast.showMessageRes(this,R.string.upload_portrait_fail);
                    return;
                }
                final NewUserInfoUtil avatarUserInfoUtil = NewUserInfoUtil.getInstance();
                NewUserInfo avatarUserInfo = avatarUserInfoUtil.getMyUserInfo();
                giftSenderView.setAvatarUrl(avatarUserInfo.avatar);
                break;
            case -625:
                // Dismissed first, so the dialog closes on every outcome of this branch.
                RcProgressDialog.dismissDialog();
                if(event.showErrorToast()) {
                    RCToast.showMessageRes(this, R.string.upload_cover_fail);
                    return;
                }

                // A sticky event counts as success here. The cover then shows default_path_temp
                // from the cached info with the auditing badge, as in onResume. A non-sticky event
                // shows the cover-failed toast.
                if(event.sticky) {
                    final NewUserInfoUtil userInfoUtil = NewUserInfoUtil.getInstance();
                    NewUserInfo myUserInfo = userInfoUtil.getMyUserInfo();
                    NewUserInfo.UinfoExtraBean uinfo_extra = myUserInfo.uinfo_extra;
                    if(uinfo_extra != null) {
                        if (!TextUtils.isEmpty(uinfo_extra.default_path_temp)) {
                            ImageLoader.getInstance().displayImageWithOptions(myUserInfo.uinfo_extra.default_path_temp, avatarView, imageOptions);
                            auditAvatarView.setVisibility(View.VISIBLE);
                            auditAvatarView.setText(ArbChatApplication.getResString(R.string.auditing));
                            auditAvatarView.setSelected(true);
                        }
                    }
                    RCToast.showMessageRes(this,R.string.modify_success);
                }else{
                    RCToast.showMessageRes(this, R.string.upload_cover_fail);
                }
                break;
            default:
                break;
        }
    }
}
