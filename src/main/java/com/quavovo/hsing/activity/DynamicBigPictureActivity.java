/*
 * Shows one post's pictures full screen in a swipeable pager, with the author's details, the post
 * text and topic, and like, comment, gift, follow and save-to-gallery actions. start5 packs the
 * post and a start index into the intent; onCreate reads them back, fills the picUrls list that
 * the pager adapter draws from, and binds each view from that post. The page callback keeps the
 * counter, the download button and the last-page flag in step, and a drag on the final picture
 * opens the author's space once per resume. Like and comment requests go through SongActionCore,
 * whose callbacks write results back into the post, while the follow state comes from a
 * subscription query and from EventBus event 3103. Saving loads the bitmap, stamps a watermark and
 * writes a JPEG on a pool thread, then updates the button back on the UI thread.
 */
package com.quavovo.hsing.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.telletor.ar.R;
import com.telletor.dynamic.SongActionCore;
import com.telletor.dynamic.entity.CommentAddRes;
import com.telletor.dynamic.ui.CommentInputPopup;
import com.telletor.dynamic.ui.DynamicGiftPopWindow;
import com.telletor.image.ImageLoader;
import com.telletor.image.LoadListener;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.adapter.DynamicBigPicTopicAdapter;
import com.quavovo.hsing.adapter.MomentImagePagerAdapter;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.DynamicItem;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ApiUtils;
import com.quavovo.hsing.utils.EmojiUtil;
import com.quavovo.hsing.utils.ImageUtil;
import com.quavovo.hsing.utils.NewFocusFansUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.BaseRes;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.OnHttpsListener;
import com.quavovo.hsing.views.FoldTextView;
import com.quavovo.hsing.views.GiftSenderView;
import com.quavovo.hsing.views.NickLayout;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcProgressDialog;
import com.quavovo.hsing.views.WrapContentLinearLayoutManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态大图模式
 */
public class DynamicBigPictureActivity extends BasicActivity implements View.OnClickListener, EventBus.EventSubscriber, SongActionCore.SongActionListener {

    /**
     * Intent extra keys written by start5 and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String PARAM_INFO = "param_info";
    private static final String EXTRA_PIC_INDEX = "extra_pic_index";
    /**
     * Zero baseline for the scroll animations in showBars and hideBars.
     */
    private static final int DEFAULT_VALUE = 0;
    private RelativeLayout bottomLayout;

    /**
     * Launches the screen for a post; picIndexFrom5 is the zero-based picture to open on, and the
     * post travels as a serializable extra because onCreate reads it with getSerializableExtra.
     */
    public static void start5(Context context, DynamicItem dynamicItem, int picIndexFrom5) {
        Intent intent = new Intent(context, DynamicBigPictureActivity.class);
        intent.putExtra(PARAM_INFO, dynamicItem);
        intent.putExtra(EXTRA_PIC_INDEX, picIndexFrom5);
        context.startActivity(intent);
    }

    private LinearLayout toolBar;
    private TextView titleText;
    private ViewPager2 viewPager;
    /**
     * Zero-based index of the picture on screen; seeded from the intent and updated on every page
     * selection.
     */
    private int currentPosition;
    private MomentImagePagerAdapter pagerAdapter;
    /**
     * The same list object is handed to the pager adapter at construction, so filling it and
     * calling notifyDataSetChanged is how pictures reach the pager.
     */
    private final ArrayList<String> picUrls = new ArrayList<>();
    private ImageView downloadButton;
    private GiftSenderView avatarView;
    private NickLayout nickLayout;
    private TextView sexView;
    private TextView areaView;
    private ImageView inRoomIcon;
    private ImageView onlineIcon;
    private TextView followButton;
    private FoldTextView descriptionView;
    private RecyclerView topicRecycler;
    private TextView commentEntry;
    private SqSvgaImageView likeButton;

    private DynamicItem dynamicItem;
    private DynamicBigPicTopicAdapter topicAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_big_picture);

        // Without a post there is nothing to bind, so the screen closes before any view is looked
        // up; a missing index falls back to the first picture.
        dynamicItem = (DynamicItem) getIntent().getSerializableExtra(PARAM_INFO);
        currentPosition = getIntent().getIntExtra(EXTRA_PIC_INDEX, 0);
        if (dynamicItem == null) {
            finish();
            return;
        }

        inRoomIcon = findViewById(R.id.iv_in_the_room);
        onlineIcon = findViewById(R.id.tv_on_line);

        toolBar = findViewById(R.id.tool_bar);
        ImageView backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        titleText = findViewById(R.id.tv_title);

        downloadButton = findViewById(R.id.iv_download);
        downloadButton.setOnClickListener(this);
        // Stays hidden until refreshDownloadVisibility checks whether the current picture is
        // already saved.
        downloadButton.setVisibility(View.INVISIBLE);

        viewPager = findViewById(R.id.vp_pic);
        pagerAdapter = new MomentImagePagerAdapter(this, picUrls);
        pagerAdapter.itemClickListener = new MomentImagePagerAdapter.OnItemClickListener() {
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Recorded so onPageScrolled can tell a finger drag apart from a settling or idle
                // pager.
                isPageDragging = state == ViewPager2.SCROLL_STATE_DRAGGING;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.v("AAA", isLastPage + "   " + isPageDragging + "   " + positionOffsetPixels);
                // dragging past the last picture opens the author's space
                if ((isLastPage || picUrls.size() == 1) && isPageDragging && positionOffsetPixels == 0 && resumed) {
                    // Cleared before opening so the repeated scroll callbacks of one drag open the
                    // author's space only once; onResume sets it again when the user returns.
                    resumed = false;
                    UserSpaceActivity.openSpaceAtPhotoPage(DynamicBigPictureActivity.this, dynamicItem.getUid());
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The counter is one-based: position 2 of 5 pictures shows "3/5".
                titleText.setText((currentPosition + 1) + "/" + picUrls.size());
                refreshDownloadVisibility(position);
                // Feeds the drag check in onPageScrolled; with 5 pictures only position 4 counts
                // as last.
                isLastPage = position == picUrls.size() - 1;
            }
        });
        avatarView = findViewById(R.id.gsv_user_avatar);
        avatarView.setBorderEnable(false);
        nickLayout = findViewById(R.id.nl_user_nick);
        nickLayout.getNickTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nickLayout.getNickTextView().setTextColor(Color.WHITE);
        sexView = findViewById(R.id.tv_user_sex);
        areaView = findViewById(R.id.tv_user_area);
        followButton = findViewById(R.id.iv_more);
        followButton.setText(ArbChatApplication.getResString(R.string.follow));
        followButton.setOnClickListener(this);
        (findViewById(R.id.rl_user_info)).setOnClickListener(this);
        descriptionView = findViewById(R.id.ftv_dynamic_text);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(15);
        descriptionView.setLineCounts(2);
        descriptionView.setLineSpacingExtr(8);
        descriptionView.setMoreIcon(R.drawable.selector_big_pic_dynamic_text);
        topicRecycler = findViewById(R.id.rv_dynamic_topic);
        commentEntry = findViewById(R.id.edt_comment);
        commentEntry.setText(ArbChatApplication.getResString(R.string.moment_comment_tip));
        commentEntry.setOnClickListener(this);

        likeButton = findViewById(R.id.svga_like);
        likeButton.setOnClickListener(this);
        // Plays once and keeps its final frame, so after a like the button stays drawn as liked.
        likeButton.setLoops(1);
        likeButton.setAutoPlay(false);
        likeButton.setClearsAfterStop(false);
        likeButton.setFromAssets("svga/dynamic/moment_like_white.svga");
        likeButton.setLoadFileCallBack(new SqSvgaImageView.LoadFileCallBack() {
            @Override
            public void onComplete() {
                // The asset loads asynchronously, so the frame matching the like state is applied
                // again once loading completes; the callback is then removed so no later load
                // resets the frame.
                if (dynamicItem != null) {
                    likeButton.stepToPercentage(dynamicItem.getLike_flag() == 1 ? 1 : 0, false);
                }
                likeButton.setLoadFileCallBack(null);
            }
        });

        (findViewById(R.id.iv_dynamic_info_gift)).setOnClickListener(this);
        LinearLayout infoLayout = findViewById(R.id.ll_dynamic_info);

        bottomLayout = findViewById(R.id.ll_bottom);

        topicRecycler = findViewById(R.id.rv_dynamic_topic);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(false);
        topicRecycler.setLayoutManager(manager);
        topicAdapter = new DynamicBigPicTopicAdapter();
        topicRecycler.setAdapter(topicAdapter);

        // Fills the list the adapter already holds, then notifies it; setCurrentItem comes after
        // this because ViewPager2 ignores a move while its adapter has no items.
        picUrls.clear();
        picUrls.addAll(dynamicItem.getPhoto());
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(currentPosition);

        if (dynamicItem != null) {
            areaView.setText(dynamicItem.getZone());
            areaView.setVisibility(TextUtils.isEmpty(dynamicItem.getZone()) ? View.GONE : View.VISIBLE);
            inRoomIcon.setVisibility(View.GONE);
            onlineIcon.setVisibility(View.GONE);
            // Being in a room takes precedence: the online icon is only considered when in_room is
            // zero, and then shows only when the first online entry is zero.
            if (dynamicItem.getIn_room() != 0) {
                inRoomIcon.setVisibility(View.VISIBLE);
            } else if (dynamicItem.getOnline() != null && dynamicItem.getOnline().length > 0) {
                int point = dynamicItem.getOnline()[0];
                onlineIcon.setVisibility(point == 0 ? View.VISIBLE : View.GONE);
            }
            refreshDownloadVisibility(currentPosition);
            // The age is shown as text, and the selected state is set when sex equals zero.
            sexView.setText("" + dynamicItem.getAge());
            sexView.setSelected(dynamicItem.getSex() == 0);
            titleText.setText((currentPosition + 1) + "/" + picUrls.size());
            avatarView.setAvatarUrl(dynamicItem.getAvatar());
            avatarView.setAvatarFrameUrl(dynamicItem.getAvatar_frame());
            nickLayout.setNick(dynamicItem.getNick());
            // For the viewer's own post the follow button keeps the visibility the layout gives
            // it; otherwise it hides once is_subcribe is 1.
            if (dynamicItem.getUid() != ArbChatApplication.instance.getUid()) {
                followButton.setVisibility(dynamicItem.getIs_subcribe() == 1 ? View.GONE : View.VISIBLE);
            }
            if (TextUtils.isEmpty(dynamicItem.getDesc())) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(EmojiUtil.expandEmojiTags(15, this, dynamicItem.getDesc()));
            }
            // Jumps to the last frame when liked or the first when not, without playing; the
            // selected state mirrors the flag because onClick reads it to choose between like and
            // unlike.
            likeButton.stepToPercentage(dynamicItem.getLike_flag() == 1 ? 1 : 0, false);
            likeButton.setSelected(dynamicItem.getLike_flag() == 1);

            // The adapter takes a list but a post carries at most one topic, so the list holds
            // zero or one entry and the row hides when it is empty.
            List<DynamicItem.TpinfoBean> topics = new ArrayList<>();
            if (dynamicItem.getTpinfo() != null) {
                topics.add(dynamicItem.getTpinfo());
            }
            topicAdapter.replaceData(topics);
            topicRecycler.setVisibility(topics.size() == 0 ? View.GONE : View.VISIBLE);

        }

        // Registers for event 3103, handled in onEvent, and for SongActionCore callbacks;
        // onDestroy removes both registrations.
        EventBus.getInstance().subscribe(this, 3103);
        SongActionCore.instance.addListener(this);
        int pos = getIntent().getIntExtra("param_play_time", 0);

        // query whether the author is already followed
        if (dynamicItem.getUid() != ArbChatApplication.instance.getUid()) {
            final String uidText = "" + dynamicItem.getUid();
            if (!TextUtils.isEmpty(uidText)) {
                // The request takes the uid list as a bracketed string, e.g. uid 123 becomes
                // "[123]"; the reply map is then looked up by that uid to get the is_subcribe
                // value.
                String stars = "[" + uidText + "]";
                HashMap params = ApiUtils.createRequestMap("user.bashGetIsSubscribe");
                params.put("stars", stars);
                // onFailure does nothing, so after a failed query the button keeps the state set
                // from the post.
                HttpsUtils.request(params, new OnHttpsListener<BaseRes<HashMap<Integer, Integer>>>() {
                    @Override
                    public void onFailure(int code, String message, int requestId, Object tag) {
                    }

                    @Override
                    public void onResult(int code, BaseRes<HashMap<Integer, Integer>> result, int requestId, Object tag) {
                        HashMap data = (HashMap) ((BaseRes) result).response_data;
                        // An empty map leaves the follow state as the post delivered it.
                        if (data.size() > 0) {
                            dynamicItem.setIs_subcribe((Integer) data.get(Integer.parseInt(uidText)));
                            followButton.setVisibility(dynamicItem.getIs_subcribe() == 1 ? View.GONE : View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from onCreate so no bus event or action callback reaches this
        // activity after it is destroyed.
        EventBus.getInstance().unsubscribe(this);
        SongActionCore.instance.removeListener(this);
    }

    /**
     * Shows the download button only when the picture at this index has not been saved yet. The
     * path is the public Pictures folder plus the post's usid and the index run together, e.g.
     * usid 42 and index 1 give "421.jpg", the same name the save code writes; if building the path
     * throws, the button stays visible.
     */
    private void refreshDownloadVisibility(int index) {
        File file = null;
        try {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    .getAbsolutePath() + "/" + dynamicItem.getUsid() + index + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        downloadButton.setVisibility(file == null || !file.exists() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isStatusBarLight() {
        return false;
    }

    /**
     * Both flags are set by the page callback and read together in onPageScrolled to spot a drag
     * on the last picture.
     */
    private boolean isLastPage = false;
    private boolean isPageDragging = false;
    private CommentInputPopup commentPopup;
    /**
     * Value stored when a comment is sent; onCommentAdded toasts only when its commentId matches
     * it.
     */
    private int pendingCommentId;
    /**
     * Created on the first gift tap and reused afterwards.
     */
    private DynamicGiftPopWindow giftPopWindow;

    @Override
    @SuppressWarnings("deprecation")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_download:
                // usid and index are captured now because loading and saving finish later, when
                // the user may have swiped on; the index fixes both the file name and which page's
                // button may be changed.
                String picUrl = picUrls.get(viewPager.getCurrentItem());
                final int kusid = dynamicItem.getUsid();
                final int index = viewPager.getCurrentItem();
                RcProgressDialog.showProgress(this);
                ImageLoader.getInstance().loadWithListener(picUrl, new LoadListener<Bitmap>() {

                    @Override
                    public void onStart() {
                        RcProgressDialog.dismissProgress();
                        if (viewPager.getCurrentItem() == index) {
                            downloadButton.setVisibility(View.VISIBLE);
                        }
                        RCToast.showToast(DynamicBigPictureActivity.this, null, null, ArbChatApplication
                                .getResString(R.string.moment_pic_download_fail));

                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        RcProgressDialog.dismissProgress();
                        // The watermark drawing, JPEG compression and file write run on the pool
                        // rather than on the UI thread.
                        ThreadPool.getInstance().executeShort(new Runnable() {
                            @Override
                            public void run() {

                                StringBuilder stringBuilder = new StringBuilder();
                                boolean ret = false;
                                // Watermark sizes scale with the bitmap width and are truncated to
                                // ints: for a 1080 px wide picture the text size is 10, the bottom
                                // margin 14 and the right margin 12.
                                try {
                                    /* 设置水印字体大小 */
                                    int textSize = (int) (bitmap.getWidth() * 0.010167F);
                                    /* 设置水印字体距离页边距距离 */
                                    int bottomMargin = (int) (bitmap.getWidth() * 0.012967F);
                                    int rightMargin = (int) (bitmap.getWidth() * 0.011134F);
                                    // The formatted resource string carries the author's nick into
                                    // the watermark.
                                    String watermarkText = Utils.formatArgs(ArbChatApplication.
                                                    getResString(R.string.watermark),
                                            dynamicItem.getNick());
                                    Bitmap saveBitmap = ImageUtil
                                            .drawWatermarkText(
                                                    DynamicBigPictureActivity.this,
                                                    bitmap,
                                                    watermarkText,
                                                    textSize,
                                                    getResources().getColor(
                                                            R.color.pure_white_60),
                                                    bottomMargin, rightMargin);

                                    stringBuilder.append(Environment.getExternalStoragePublicDirectory(
                                                    Environment.DIRECTORY_PICTURES)
                                            .getAbsolutePath()
                                            + "/"
                                            + kusid
                                            + index + ".jpg");
                                    File file = new File(stringBuilder.toString());
                                    // An earlier copy under the same name is removed first so the
                                    // new JPEG replaces it.
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    boolean saved;
                                    try {
                                        FileOutputStream stream = new FileOutputStream(file);
                                        // JPEG at quality 90; saved becomes true only when
                                        // writing, flushing and closing all succeed.
                                        saveBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                        stream.flush();
                                        stream.close();
                                        saved = true;
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        saved = false;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        saved = false;
                                    }
                                    ret = saved;
                                    // Only a written file is passed to the media scanner, so the
                                    // picture appears in gallery apps; the scan result itself is
                                    // ignored.
                                    if (ret) {
                                        MediaScannerConnection.scanFile(ArbChatApplication.instance,
                                                new String[]{stringBuilder.toString()}, new String[]{"image/jpeg"},
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri) {
                                                    }
                                                });
                                    }
                                } catch (Exception e) {
                                    // Any other failure, for example in the watermark step, leaves
                                    // ret false and ends in the failure toast.
                                    e.printStackTrace();
                                }

                                // Copied into a final local so the UI-thread runnable can read it.
                                final boolean finalRet = ret;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The button and toast change only if the user is still on
                                        // the saved page; the progress dialog is dismissed either
                                        // way.
                                        if (viewPager.getCurrentItem() == index) {
                                            if (finalRet) {
                                                downloadButton.setVisibility(View.INVISIBLE);
                                                RCToast.showToast(DynamicBigPictureActivity.this, null, null,
                                                        ArbChatApplication.getResString(R.string.moment_pic_download_success));
                                            } else {
                                                downloadButton.setVisibility(View.VISIBLE);
                                                RCToast.showToast(DynamicBigPictureActivity.this, null, null,
                                                        ArbChatApplication.getResString(R.string.moment_pic_download_fail));
                                            }
                                        }
                                        RcProgressDialog.dismissProgress();
                                    }
                                });
                            }
                        });


                    }
                });
                break;
            case R.id.rl_user_info:
                if (dynamicItem != null) {
                    UserSpaceActivity.openSpaceAtPhotoPage(this, dynamicItem.getUid());
                }
                break;
            case R.id.iv_more:
                // Only sends the follow request; the button is hidden in onEvent, not here.
                NewFocusFansUtil.getInstance().follow(dynamicItem.getUid());
                break;
            case R.id.iv_dynamic_info_gift:
                if (dynamicItem == null) {
                    return;
                }
                if (giftPopWindow == null) {
                    giftPopWindow = new DynamicGiftPopWindow(DynamicBigPictureActivity.this);
                }
                giftPopWindow.showGiftPanel(dynamicItem.getUsid());
                break;
            case R.id.svga_like:
                // The selected flag holds the local like state: the UI flips and the animation
                // plays at once, before the server answers, and the request goes out only when a
                // post is present.
                if (!view.isSelected()) {
                    likeButton.setSelected(true);
                    likeButton.startAnimation();
                    if (dynamicItem == null) {
                        return;
                    }
                    SongActionCore.instance.likeBottle(dynamicItem.getUsid(), dynamicItem.getUid());
                } else {
                    likeButton.setSelected(false);
                    // Unliking snaps straight to the first frame instead of playing back.
                    likeButton.stepToPercentage(0, false);
                    if (dynamicItem == null) {
                        return;
                    }
                    SongActionCore.instance.unlikeBottle(dynamicItem.getUsid(), dynamicItem.getUid());
                }
                break;
            case R.id.edt_comment:
                if (dynamicItem != null) {
                    final int uid = dynamicItem.getUid();
                    final int usid = dynamicItem.getUsid();
                    String nick = dynamicItem.getNick();
                    // A popup still open is dismissed first so only one comment popup exists at a
                    // time.
                    if (commentPopup != null) {
                        commentPopup.dismissAllowingStateLoss();
                    }
                    // The popup starts with the author's uid and nick and a reply id of 0; onSend
                    // passes the action's reply id, content and uid on to addComment for this
                    // post's usid.
                    CommentInputPopup.CommentAction bean = new CommentInputPopup.CommentAction(uid, 0, nick);
                    Bundle data = new Bundle();
                    commentPopup = new CommentInputPopup();
                    commentPopup.setArguments(data);
                    commentPopup.sendListener = new CommentInputPopup.OnSendListener() {
                        @Override
                        public void onSend(CommentInputPopup.CommentAction action) {
                            // Remembered so onCommentAdded can match its callback to this send.
                            pendingCommentId = (int) action.uid;
                            SongActionCore.instance.addComment(usid, (int) action.replyId, action.content, (int) action.uid);
                        }
                    };
                    // While the popup is open the bars are moved out by showBars, and hideBars
                    // brings them back when it closes.
                    commentPopup.windowsChangeListener = new CommentInputPopup.OnWindwosChangeListener() {
                        @Override
                        public void onShow() {
                            showBars();
                        }

                        @Override
                        public void onDismiss() {
                            hideBars();
                        }
                    };
                    commentPopup.bindAction(bean);
                    commentPopup.show(getSupportFragmentManager(), "");
                }
                break;
            default:
                // A scroll offset of zero means the bars sit in place, so they are moved out; any
                // other offset brings them back.
                if (bottomLayout.getScrollY() == 0) {
                    showBars();
                } else {
                    hideBars();
                }
                break;
        }

    }

    private void showBars() {
        // Moves both bars out of their bounds: the bottom layout's content scrolls from 0 to minus
        // its height, which pushes it down, and the toolbar's from 0 to plus its height, which
        // pushes it up. With a 150 px bottom bar the offset runs from 0 to -150.
        ValueAnimator anim = ValueAnimator.ofInt(DEFAULT_VALUE, -DEFAULT_VALUE - bottomLayout.getMeasuredHeight());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                bottomLayout.scrollTo(0, currentValue);
            }
        });
        anim.start();

        ValueAnimator anim2 = ValueAnimator.ofInt(DEFAULT_VALUE, 0 + toolBar.getMeasuredHeight());
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                toolBar.scrollTo(0, currentValue);
            }
        });
        anim2.start();
    }

    private void hideBars() {
        // Runs the showBars offsets in reverse, animating both from the moved-out position back to
        // 0, which returns the bars to view.
        ValueAnimator anim = ValueAnimator.ofInt(-DEFAULT_VALUE - bottomLayout.getMeasuredHeight(),
                DEFAULT_VALUE);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                bottomLayout.scrollTo(0, currentValue);
            }
        });
        anim.start();

        ValueAnimator anim2 = ValueAnimator.ofInt(toolBar.getMeasuredHeight(), DEFAULT_VALUE);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                toolBar.scrollTo(0, currentValue);
            }
        });
        anim2.start();
    }

    /**
     * Set in onResume and cleared when the last-page drag opens the author's space, so each visit
     * opens at most one such screen.
     */
    private boolean resumed;

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    public void onEvent(EventBus.Event event) {
        switch (event.type) {
            case 3103:
                // Events of type 3103 with payload2 zero are ignored, as are those where
                // showErrorToast() returns true; only sticky events then hide the follow button
                // and show the success message.
                if ((int) event.payload2 == 0) {
                    return;
                }
                if (event.showErrorToast()) {
                    return;
                }
                if (event.sticky) {
                    followButton.setVisibility(View.GONE);
                    RCToast.showMessageRes(this, R.string.focus_success);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommentAdded(boolean success, int commentId, CommentAddRes addRes) {
        // Compares against the value saved in pendingCommentId at send time; other successful
        // comments pass without a toast.
        if (success && commentId == pendingCommentId) {
            RCToast.showToast(this, null, null, ArbChatApplication.getResString(R.string.recovery_success));
        }
    }

    @Override
    public void onCommentDeleted(int uid, int usid, boolean success) {

    }

    @Override
    public void onCommentPraised(int uid, int cmid, boolean success) {

    }

    @Override
    public void onCommentUnpraised(int uid, int cmid, boolean success) {

    }

    @Override
    public void onBottleLiked(int usid, int post_uid, boolean success) {
        if (success && dynamicItem != null) {
            // Updates the post only when the callback matches this post's usid and author; the
            // button is left alone because the click already played the animation.
            if (usid == dynamicItem.getUsid() && post_uid == dynamicItem.getUid()) {
                dynamicItem.setLike_flag(1);
                dynamicItem.setLikes(dynamicItem.getLikes() + 1);
            }
        }
    }

    @Override
    public void onBottleUnliked(int usid, int post_uid, boolean success) {
        if (success && dynamicItem != null) {
            // For a successful unlike of this post, the flag is reset, the count lowered by one,
            // and the animation snapped to its first frame.
            if (usid == dynamicItem.getUsid() && post_uid == dynamicItem.getUid()) {
                dynamicItem.setLike_flag(0);
                dynamicItem.setLikes(dynamicItem.getLikes() - 1);
                likeButton.stepToPercentage(dynamicItem.getLike_flag() == 1 ? 1 : 0, false);
            }
        }
    }
}
