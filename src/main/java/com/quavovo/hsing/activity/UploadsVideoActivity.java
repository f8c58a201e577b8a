/*
 * Lets the user pick a video from the media store, accepts it only if it lasts 5 to 16 seconds,
 * shows one frame as a preview, and uploads it for review. On creation it fetches the current
 * verification detail, and if a video is already pending it hides the picker and locks submit with
 * an under-review label. Picking goes from onClick through startActivityForResult with request
 * code 66 to onActivityResult, which stores videoUri only after the duration check passes. Submit
 * hands videoUri to UcloudUploadManager; its onSuccess posts the returned key to the server, and
 * every upload or server outcome dismisses the loading dialog.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.donkingliang.imageselector.utils.VersionUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telletor.ar.R;
import com.telletor.image.ImageLoader;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.VideoVerifyDetail;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.JSONUtil;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.utils.ucloud.MultiUploadResponse;
import com.quavovo.hsing.utils.ucloud.UcloudUploadManager;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.RoundImageView1;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Implements the upload listener so UcloudUploadManager reports the file upload back here, where
 * the second, server-side step is started.
 */
public class UploadsVideoActivity extends BasicActivity implements View.OnClickListener,
        UcloudUploadManager.UcloudUploadListener {
    public TextView submitView;
    public TextView reUploadView;
    public RelativeLayout addLayout;
    public RelativeLayout coverLayout;
    public RoundImageView1 coverImageView;
    public TextView coverTextView;

    /**
     * Stays null until a picked video passes the duration check, and keeps the last accepted video
     * when a later pick is rejected.
     */
    public Uri videoUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploads_video);

        ToolBarUtil.setBackButtonByRes(getToolbar(), this,
                R.string.upload_video_cover, navigationListener);

        coverTextView = (TextView) findViewById(R.id.tv_video_cover_text);
        addLayout = (RelativeLayout) findViewById(R.id.rl_video_add);
        addLayout.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_upload_video_cover)).setText(ArbChatApplication.getResString(R.string.upload_video));
        coverLayout = (RelativeLayout) findViewById(R.id.rL_video_cover);
        coverLayout.setOnClickListener(this);
        coverImageView = (RoundImageView1) findViewById(R.id.iv_video_cover);
        reUploadView = (TextView) findViewById(R.id.tv_re_upload);
        reUploadView.setText(ArbChatApplication.getResString(R.string.re_upload));
        ((TextView)findViewById(R.id.tv_upload_video_des)).setText(ArbChatApplication.getResString(R.string.notice));
        ((TextView)findViewById(R.id.tv_upload_video_tip1)).setText(ArbChatApplication.getResString(R.string.upload_video_tip1));
        ((TextView)findViewById(R.id.tv_upload_video_tip2)).setText(ArbChatApplication.getResString(R.string.upload_video_tip2));
        ((TextView)findViewById(R.id.tv_upload_video_tip3)).setText(ArbChatApplication.getResString(R.string.upload_video_tip3));
        ((TextView)findViewById(R.id.tv_upload_video_tip4)).setText(ArbChatApplication.getResString(R.string.upload_video_tip4));
        submitView = (TextView) findViewById(R.id.tv_submit);
        submitView.setText(ArbChatApplication.getResString(R.string.submit));
        submitView.setOnClickListener(this);

        // Chooses the cover wording from the detail type: 2 selects the change-video text, any
        // other value the first-upload text.
        HttpsUtils.postWithCallback(ApiUtils.createRequestMap("Action/VideoChat" +
                ".getVideoVerifyDetail"), new OnHttpsListener<BaseRes<VideoVerifyDetail>>() {
            @Override
            public void onResult(int code, BaseRes<VideoVerifyDetail> result, int extraCode, Object extraData) {
                if (result.isSuccess()) {
                    VideoVerifyDetail detail = result.response_data;
                    int type = detail.getType();
                    if (type == 2) {
                        coverTextView.setText(ArbChatApplication.getResString(R.string.change_video_cover_text));
                    } else {
                        coverTextView.setText(ArbChatApplication.getResString(R.string.video_cover_text));
                    }
                    // Status 1 with a non-empty URL puts the screen into the pending state: the
                    // stored image is shown via ImageLoader, the cover cannot be tapped to
                    // re-pick, re-upload is hidden, and submit is disabled.
                    if (detail.getStatus() == 1 && !TextUtils.isEmpty(detail.getVideo_url())) {
                        addLayout.setVisibility(View.GONE);
                        coverLayout.setVisibility(View.VISIBLE);

                        coverLayout.setEnabled(false);
                        ImageLoader.getInstance().displayImage(detail.getVideo_url(), coverImageView);
                        reUploadView.setVisibility(View.GONE);
                        submitView.setEnabled(false);
                        submitView.setText( ArbChatApplication.getResString(R.string.under_review));
                    }
                }
            }

            // A failed detail request is ignored, leaving the screen in its initial pick state.
            @Override
            public void onFailure(int code, String message, int extraCode, Object extraData) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 66 matches the picker launched in onClick; cancelled picks or results without data
        // are ignored.
        if (requestCode == 66 && resultCode == RESULT_OK && data != null) {
            Uri currentUri = data.getData();
            String filePath;
            // The DATA column supplies the file path used later for frame extraction, and DURATION
            // is read in milliseconds.
            String[] m_akImgPathCloumns = {MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION};
            Cursor cursor = getContentResolver().query(currentUri,
                    m_akImgPathCloumns, null, null, null);
            cursor.moveToFirst();
            int m_iPathIndex = cursor.getColumnIndex(m_akImgPathCloumns[0]);
            filePath = cursor.getString(m_iPathIndex);

            int m_iDura = cursor.getColumnIndex(m_akImgPathCloumns[1]);
            long duration = cursor.getLong(m_iDura);
            // Duration is tried from up to three sources, each used only while the value is still
            // outside 5000–16000 ms: the media store column, then retriever metadata, then
            // MediaPlayer. A column value of 0 or 3000 triggers the retriever, and if it reports
            // 8000 the player step is skipped.
            if (duration < 5000 || duration > 16000) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(this, currentUri);
                    String durationMetadata =mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Any failure here sets duration to 0, which keeps it out of range so the
                    // MediaPlayer fallback runs.
                    duration = Utils.parseIntSafe(durationMetadata);
                } catch (Exception e){
                    e.printStackTrace();
                    duration = 0;
                } finally {
                    try {
                        mmr.release();
                    } catch (Exception ex) {

                    }
                }
            }

            if (duration < 5000 || duration > 16000) {
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(ArbChatApplication.instance, currentUri);
                    // prepare runs synchronously, so getDuration on the next line already holds
                    // the length in milliseconds.
                    mp.prepare();
                    duration = mp.getDuration();
                    mp.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    duration = 0;
                }

                mp.release();
            }

            // Both bounds are inclusive: 5000 and 16000 pass, 4999 and 16001 are rejected.
            // Returning here skips the videoUri assignment, and the cursor is closed on this path
            // as well.
            if (duration < 5000 || duration > 16000) {
                RCToast.showMessageRes(this, R.string.video_select_tips);
                cursor.close();
                return;
            }
            videoUri = currentUri;

            Bitmap source = null;
            // On Android Q and later a negative time asks the retriever for a representative
            // frame, which is then scaled down if large.
            if (VersionUtils.isAndroidQ()) {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(filePath);
                    source = mmr.getFrameAtTime(-1);
                } catch (RuntimeException e) {

                } finally {
                    try {
                        mmr.release();
                    } catch (Exception ex) {

                    }
                }

                if (source != null) {
                    // Caps the longer side at 512 px while keeping the aspect ratio: a 1920x1080
                    // frame gives rate 512/1920 ≈ 0.267 and becomes 512x288.
                    final int THUMBNAIL_SIZE = 512;
                    int width = source.getWidth();
                    int height = source.getHeight();

                    int maxSide = width > height ? width : height;
                    float rate = 1.0f;
                    // Frames whose longer side is already 512 or less keep their original size, as
                    // rate stays 1.
                    if (maxSide > THUMBNAIL_SIZE) {
                        rate = (float) THUMBNAIL_SIZE / (float) maxSide;

                        source = Bitmap.createScaledBitmap(source, Math.round(width * rate),
                                Math.round(height * rate),
                                true);
                    }
                }

            } else {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                try {
                    metadataRetriever.setDataSource(filePath);
                    // The SeekBar is never attached or moved, so getProgress returns its default 0
                    // and the sync frame closest to the start is requested. A missing duration
                    // makes parseInt throw a NumberFormatException, which is caught and leaves
                    // source null.
                    SeekBar seekBar = new SeekBar(this);
                    int totalDuration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    seekBar.setMax(totalDuration * 1000);
                    source = metadataRetriever.getFrameAtTime(seekBar.getProgress(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } catch (RuntimeException e) {

                }
                try {
                    metadataRetriever.release();
                } catch (Exception e) {

                }
            }
            cursor.close();
            // If no frame could be extracted the preview stays hidden, although videoUri was
            // already set above and submit will still upload it.
            if (source != null) {
                addLayout.setVisibility(View.GONE);
                coverLayout.setVisibility(View.VISIBLE);
                coverImageView.setImageBitmap(source);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The empty add area and the preview share the picker action, so tapping the preview picks
        // a different video.
        switch (view.getId()) {
            case R.id.tv_submit:
                RcProgressDialog.showLoading(this);
                // The loading dialog is dismissed only in the upload listener callbacks or in the
                // server callbacks that follow them.
                UcloudUploadManager.upload(videoUri, this);
                break;
            case R.id.rL_video_cover:
            case R.id.rl_video_add:
                try {
                    Intent md = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    md.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                    // Any exception while starting the picker, such as no app handling the intent,
                    // is swallowed and nothing happens.
                    startActivityForResult(md, 66);
                } catch (Exception e) {

                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onFailure() {
        RcProgressDialog.dismissLoading();
    }

    @Override
    public void onSuccess(MultiUploadResponse response) {
        // A null response is treated like a failure: the loading dialog closes and no server
        // request is made.
        if (response != null) {
            // The object key returned by the upload is what the server receives as video_url.
            String url = response.getKey();
            HashMap<String, Object> params = ApiUtils.createRequestMap("Action/VideoChat.uploadVideo");
            params.put("video_url", url);
            HttpsUtils.postWithCallback(params, new OnHttpsListener<String>() {
                @Override
                public void onResult(int code, String result, int extraCode, Object extraData) {
                    RcProgressDialog.dismissLoading();
                    // Success locks the screen in the same under-review state that onCreate shows
                    // for a pending video. A server error message is shown as a toast, while
                    // non-200 codes and unparsable bodies only dismiss the loading dialog.
                    if (code == 200) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String error = JSONUtil.getResponseError(jsonObject);
                            if (TextUtils.isEmpty(error)) {
                                coverLayout.setEnabled(false);
                                reUploadView.setVisibility(View.GONE);
                                submitView.setEnabled(false);
                                submitView.setText( ArbChatApplication.getResString(R.string.under_review));
                            } else {
                                RCToast.showToast(UploadsVideoActivity.this, null, null, error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String message, int extraCode, Object extraData) {
                    RcProgressDialog.dismissLoading();
                }
            });
        } else {
            RcProgressDialog.dismissLoading();
        }
    }
}
