/*
 * Base screen for the app's activities. When the launch count is zero, onCreate broadcasts a
 * restart action and kills its own process. Otherwise it registers a receiver that turns logout,
 * kick and quit broadcasts into messages for a weak-referenced handler, and that handler finishes
 * the screen. Content is laid out under a transparent status bar, and the toolbar is padded to
 * match. The class also wraps a lazily made PlayerManager that playSound feeds from a cached sound
 * file or from a download; the player is paused on pause and stopped once the screen is finishing
 * or destroyed. isForeground is true only between onResume and the next pause, and playSound uses
 * it to refuse playback in the background.
 */
package com.quavovo.hsing.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.telletor.ar.R;
import com.telletor.base.ui.BaseView;
import com.telletor.kroom.KRoomCore;
import com.telletor.kroom.game.KTVCore;
import com.telletor.kroom.ui.activity.KRoomWrapperActivity;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.InputMethodUtils;
import com.quavovo.hsing.utils.LocalUtil;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.PlayerManager;
import com.quavovo.hsing.utils.ToolBarUtil;
import com.quavovo.hsing.utils.ViewUtil;
import com.quavovo.hsing.utils.WorksPlayCache;
import com.quavovo.hsing.utils.net.Downloader;
import com.quavovo.hsing.views.LoadingDialog;
import com.quavovo.hsing.views.RCToast;
import com.quavovo.hsing.views.RcConfirmDialog;
import com.quavovo.hsing.views.RcProgressDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BasicActivity extends AppCompatActivity implements BaseView, PlayerManager.OnPlayerListener {
    /**
     * Registered in onCreate only when the launch count is nonzero; set back to null once
     * unregistered, so a second unregister does nothing.
     */
    public CloseRCReceiver closeReceiver;
    public Toolbar toolbar;

    /**
     * Created in onCreate and handed to ToolBarUtil by setupToolbar; stays null if onCreate took
     * the restart branch.
     */
    public BasicActivity.OnNavigationClickListener navigationListener;
    /**
     * Stays null when onCreate kills the process; every user of it checks for null before posting.
     */
    public BasicActivity.MyHandler handler = null;
    /**
     * One-shot target for the soft keyboard: when window focus returns, the handler opens the
     * keyboard on this field and then resets it to null.
     */
    public EditText inputEditText = null;
    /**
     * True only from onResume until the next onPause, onStop or onDestroy; playSound refuses to
     * play while it is false unless told to ignore it.
     */
    public boolean isForeground = false;

    public LoadingDialog loadingDialog;

    /**
     * Only one confirm dialog is tracked; confirmExitRoom dismisses the old one before building a
     * new one.
     */
    public RcConfirmDialog confirmDialog;
    /**
     * Null until initPlayerManager runs, directly or through playSound; set to null again in
     * onDestroy.
     */
    public PlayerManager playerManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isForeground = false;
        // The status bar stays translucent until onResume, where setupStatusBar swaps it for a
        // transparent bar drawn by the app.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A zero launch count means the app was not started normally: the screen asks for a
        // restart, kills its own process and skips all setup below.
        if (ArbChatApplication.launchCount == 0) {
            sendBroadcast(new Intent("com.mufish.restart"));
            try {
                // Sends SIGKILL to this process; if the shell call fails, the stack trace is
                // printed and finish still runs.
                Runtime.getRuntime().exec("kill -9 " + android.os.Process.myPid());
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        } else {
            navigationListener = new BasicActivity.OnNavigationClickListener();
            handler = new BasicActivity.MyHandler(this);
            // Any of these three actions makes CloseRCReceiver post a message that finishes this
            // screen. Because the receiver is not exported, only broadcasts from this app reach
            // it.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.mufish.android.action.LOGOUT");
            filter.addAction("com.mufish.android.action.KICKED");
            filter.addAction("com.mufish.android.action.QUIT");
            closeReceiver = new CloseRCReceiver();
            ContextCompat.registerReceiver(this, closeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public void onStop() {
        isForeground = false;
        super.onStop();
        // The player is stopped only when the activity is finishing or destroyed; a screen that is
        // merely hidden keeps its paused player.
        if (!isActive()) {
            releasePlayer();
        }
        if (isFinishing())
            LogUtil.info("BasicActivity","----------" + getClass().getCanonicalName() + "----Finishing--onStop---------");
    }
    @Override
    public void onStart() {
        super.onStart();
        isForeground = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        isForeground = true;
        setupStatusBar();
    }
    @Override
    public void onPause() {
        isForeground = false;
        // Every pause silences audio, and playSound can later resume the same user's track from
        // where it paused.
        pausePlayer();
        super.onPause();
        if (isFinishing()) {
            LogUtil.info("BasicActivity","----------" + getClass().getCanonicalName() + "----Finishing--onPause---------");
            // Unregistered early when finishing, so no close broadcast reaches a screen that is
            // already leaving; the repeat call in onDestroy then does nothing.
            unregisterCloseReceiver();
        }
    }

    @Override
    public void finish() {
        // hideKeyboard dismisses the loading dialog, so both the loading and confirm dialogs are
        // closed before the window goes away.
        hideKeyboard();
        dismissConfirmDialog();
        clearConfirmDialog();
        super.finish();
    }

    @Override
    public void onDestroy() {
        isForeground = false;
        hideKeyboard();
        dismissConfirmDialog();
        clearConfirmDialog();

        // Stops playback and drops the manager, so a later call builds a fresh one.
        releasePlayer();
        playerManager = null;
        super.onDestroy();
        unregisterCloseReceiver();

        // Removes queued or delayed close and keyboard messages and clears the weak reference, so
        // nothing runs against the destroyed screen.
        if (handler != null && handler.activityRef != null) {
            handler.removeCallbacksAndMessages(null);
            handler.activityRef.clear();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.info("BasicActivity","----------" + getClass().getCanonicalName() + "------onRestart---------");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.info("BasicActivity","----------" + getClass().getCanonicalName() + "------onNewIntent---------");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow acts like Back; every item, handled or not, is tracked and
        // reported as consumed.
        if (id == android.R.id.home){
            this.onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this,item);
        return true;
    }

    public static boolean isActivityAlive(BasicActivity activity) {
        // Alive means top-level, not destroyed and not finishing; the handler finishes only alive
        // screens.
        return !activity.isChild() && !activity.isDestroyed()
                && !activity.isFinishing();
    }

    /**
     * Subclasses return true so that a touch outside the focused text field hides the keyboard in
     * dispatchTouchEvent.
     */
    public boolean shouldHideSoftInputOnTouch() {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent and then passed to the View overload, so both paths get the
        // same full-size params and toolbar adjustment.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View contentView) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView, lp);
        Toolbar myToolbar = getToolbar();
        if(myToolbar != null){
            // The content draws under the status bar, so the outer bar loses the part of its top
            // padding not taken up by the status bar, and the toolbar is pushed down by the status
            // bar height. Example: a top padding of 100 px and a 60 px status bar shrink tool_bar
            // by 40 px and give the toolbar 60 px of top padding.
            float toolBarPaddingTopHeight = getResources().getDimension(R.dimen.action_bar_padding_top) - ViewUtil.getStatusBarHeight(getApplicationContext());
            View toolBar = findViewById(R.id.tool_bar);
            // Layouts with a real toolbar but no tool_bar wrapper keep their sizes and padding.
            if (toolBar == null) return;
            ViewGroup.LayoutParams layoutParams = toolBar.getLayoutParams();
            // The float difference is truncated toward zero; if the status bar is taller than the
            // padding, the height grows instead of shrinking.
            layoutParams.height -= (int) toolBarPaddingTopHeight;
            toolBar.setLayoutParams(layoutParams);
            myToolbar.setPaddingRelative(0,ViewUtil.getStatusBarHeight(getApplicationContext()),0,0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.info("BasicActivity","----------" + getClass().getCanonicalName() + "------ Focus=" + hasFocus + " ---------");
        if(hasFocus && this.inputEditText != null && this.handler != null) {
            // Posted 50 ms after focus arrives; the handler then clears inputEditText, so the
            // keyboard opens once for each field that is assigned.
            handler.sendEmptyMessageDelayed(MyHandler.ACTION_OPEN_SOFT_INPUT, 50);
        }
    }

    public boolean isTouchOutsideEditText(@NonNull View nowFocusView, @NonNull MotionEvent ev) {
        // Only an EditText counts; for any other focused view the touch is never treated as
        // outside.
        if(nowFocusView instanceof EditText) {
            int[] leftTop = {0, 0};
            // Window coordinates are compared with the event's x and y, which in the activity's
            // dispatch are relative to the window content.
            nowFocusView.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + nowFocusView.getHeight();
            int right = left + nowFocusView.getWidth();
            // Points on the edge count as outside. Example: a field with left 10 and width 100 has
            // right 110, so a touch at x 110 is outside and a touch at x 50 is inside if y is
            // within range.
            return ev.getX() <= (float) left || ev.getX() >= (float) right || ev.getY() <= (float) top || ev.getY() >= (float) bottom;
        }
        return false;
    }

    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        try {
            // Acts only on a finger going down, and only if the subclass opts in.
            if (shouldHideSoftInputOnTouch()) {
                int masked = ev.getActionMasked();
                switch (masked) {
                    case MotionEvent.ACTION_DOWN:
                        View nowFocusView = getCurrentFocus();
                        if (nowFocusView != null) {
                            if (isTouchOutsideEditText(nowFocusView, ev)) {
                                // The event is consumed whether or not a window token exists, so
                                // the touch that hides the keyboard never reaches the views
                                // beneath it.
                                IBinder token = nowFocusView.getWindowToken();
                                if (token != null) {
                                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);

                                }
                                return true;
                            }
                        }
                    break;
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            LogUtil.errorWithThrowableNoMessage("BasicActivity", e);
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void setupToolbar(int titleId) {
        ToolBarUtil.setBackButtonByRes(this.getToolbar(), this, titleId, navigationListener);
    }

    /**
     * 返回 Activity 中的 Toolbar
     *
     * @return {@link #toolbar}
     */
    public final Toolbar getToolbar() {
        if (toolbar == null) {
            // Looked up once and cached; if the layout has no real_tool_bar it stays null and is
            // looked up again on the next call.
            toolbar = findViewById(R.id.real_tool_bar);
        }
        return toolbar;
    }

    /**
     * 控制 Toolbar 的显示
     */
    public final void setToolbarVisible(boolean isVisible) {
        // Reads the toolbar field directly, so getToolbar or setContentView must already have
        // found the toolbar. Hiding sets the height to zero rather than changing visibility.
        if (isVisible) {
            int actionBarHeight = (int) getResources().getDimension(R.dimen.action_bar_height_outer);
            toolbar.getLayoutParams().height = actionBarHeight;
        } else {
            toolbar.getLayoutParams().height = 0;
        }
        toolbar.requestLayout();
    }

    @Override
    public final void showLoading() {
        // One dialog per activity, created on first use.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public final void hideKeyboard() {
        // Closes the loading dialog if it is showing, and does nothing else.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public final boolean isLoadingShown() {
        return isForeground;
    }

    /**
     * 顯示提示訊息
     */
    @Override
    public final void showStatus(@StringRes int msg) {
        // The toast uses the application context, so it is not tied to this window.
        RCToast.showToast(this.getApplication(), null,null, ArbChatApplication.getResString(msg));
    }

    @Override
    public final void showTip(CharSequence msg) {
        RCToast.showToast(this.getApplication(), null, null, msg);
    }

    @Override
    public void showErrorTip(String msg) {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void hideLoading2() {
    }

    @Override
    public void showNetworkError() {
    }

    /**
     * 釋放播放器
     */
    public void releasePlayer() {
        // Stops playback and marks the PCM state stopped, not paused; the manager itself is kept
        // for reuse.
        if(playerManager != null) {
            playerManager.stop();
            playerManager.pcmPaused = false;
            playerManager.pcmStopped = true;
        }
    }

    @Override
    public final boolean isActive() {
        // Unlike isActivityAlive, this check ignores whether the activity is a child.
        return !isDestroyed() && !isFinishing();
    }

    @Override
    public final FragmentActivity getActivity() {
        return this;
    }

    public void clearConfirmDialog() {
        // Drops the reference without dismissing; callers dismiss the dialog first.
        this.confirmDialog = null;
    }

    public void dismissConfirmDialog() {
        // The reference is dropped even when the dialog was not showing.
        if (this.confirmDialog != null && this.confirmDialog.isShowing()) confirmDialog.dismiss();
        this.confirmDialog = null;
    }

    /**
     * The manager is created only once. It starts with reporting enabled, and this activity receives its
     * callbacks.
     */
    public final void initPlayerManager(){
        if(playerManager == null){
            this.playerManager = new PlayerManager();
            this.playerManager.reportEnabled = true;
            this.playerManager.listener = this;
        }
    }

    /**
     * @param ignoreFg 是否忽略Activity state
     * @return if request started
     */
    public boolean playSound(String url, boolean ignoreFg, final int peerUserId, final int playUserId) {
        // Runs first, even when playback is then refused: any confirm dialog is closed and, in a
        // KTV room, the singing tip is shown.
        resetPlaybackState();
        if(playerManager == null)
            initPlayerManager();
        // Each request plays once, with no looping.
        playerManager.looping = false;
        // A background refusal returns false before the URL is looked at.
        if (!isForeground && !ignoreFg)
            return false;
        if (!TextUtils.isEmpty(url)) {
            // Resumes only when the same user's track was paused and not stopped; a user id of
            // zero or less always starts over.
            if(playerManager.paused && !playerManager.stopped && playUserId > 0 && (playUserId == playerManager.playingUserId)){
                playerManager.resume();
            }
            else {
                playerManager.stop();
                // For a new track, the old one is stopped, the play lock is taken, and position
                // and flags are reset before a source is chosen.
                playerManager.acquirePlayLock();
                playerManager.peerUserId = peerUserId;
                playerManager.playingUserId = playUserId;
                playerManager.stopped = false;
                playerManager.paused = false;
                playerManager.seekPositionMs = 0;
                // 本地檔名由 URL 中最後一個 mp3 檔名組成
                Matcher matcher = Pattern.compile("/\\w*.mp3").matcher(url);
                // Empty when the URL holds no match, which leaves just the user id plus the
                // suffix.
                String mp3Name = "";
                // Keeps the last match. Example: user 42 and a URL ending in /a/song_1.mp3 give
                // mp3Name /song_1.mp3 and the file name 42song_1.mp3.sound.
                while (matcher.find()) {
                    mp3Name = matcher.group();
                }
                String fileName = playUserId + mp3Name.replace("/", "") + ".sound";

                File file = new File(FileUtil.soundPath(), fileName);
                // An existing file of at least one byte is reused without a download.
                if (file.exists() && file.length() >= 1) {
                    // When initPlayerManager made the manager, the listener is this activity, so
                    // onFileReady here is the hook that subclasses can override.
                    if (playerManager.listener != null) {
                        playerManager.listener.onFileReady(file.getAbsolutePath());
                    }
                    final WorksPlayCache playCache = WorksPlayCache.getInstance();
                    try {
                        // A failure to record the cache entry is printed and does not stop
                        // playback.
                        playCache.addCacheFile("cache_sound", file.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //直接播
                    playerManager.startPlayback(file.getPath());
                } else {
                    // Marked as loading; the manager is then passed to the downloader together
                    // with the target file name and the sound folder.
                    playerManager.loading = true;
                    Downloader.getInstance().startDownload(url, playUserId, fileName, FileUtil.soundPath(), playerManager, true, true);
                }
            }
            // True means a resume, a playback or a download was started.
            return true;
        }
        return false;
    }

    /**
     * 暫停播放器
     */
    public void pausePlayer(){
        if(playerManager != null){
            try {
                // The play lock is released before pausing. pcmPaused is set even if pausing
                // threw.
                playerManager.releasePlayLock();
                playerManager.paused = true;
                // The media player is paused only if it exists and is playing. paused is set
                // either way, and that flag is what playSound checks before resuming.
                if(playerManager.mediaPlayer != null && playerManager.mediaPlayer.isPlaying())
                    playerManager.mediaPlayer.pause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            playerManager.pcmPaused = true;
        }
    }

    public final void seekPlayer(int progress) {
        if (playerManager != null) {
            try {
                // With no media player yet, the position is kept in seekPositionMs; playSound
                // resets it to zero for a new track.
                if (playerManager.mediaPlayer != null) {
                    playerManager.mediaPlayer.seekTo(progress);
                } else {
                    playerManager.seekPositionMs = progress;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在房间中时显示退出房间的确认对话框
     *
     * @param listener 选择确认时触发
     * @return 不在房间中时返回 true，否则返回 false
     */
    public final boolean confirmExitRoom(final BasicActivity.PlayHandleListener listener) {
        boolean result = true;

        // Leaving a room is asked about only while the user is in one; otherwise the method does
        // nothing and returns true.
        if (!KRoomCore.getInstance().notInRoom) {
            //清前置
            dismissConfirmDialog();
            resetPlaybackState();

            // An inactive screen shows no dialog but still returns false, so the caller does not
            // go ahead either.
            if (isActive()) {
                confirmDialog = new RcConfirmDialog(this);
                confirmDialog.message = ArbChatApplication.getResString(R.string.exit_room_other_tips);
                confirmDialog.setOnCancelListener(dialog -> {
                    // Cancelling by back or by a touch outside behaves like the negative button:
                    // event 6605 is posted only in debug mode and never from the room wrapper
                    // screen.
                    if (BasicActivity.this instanceof KRoomWrapperActivity) {
                        return;
                    }
                    if (ArbChatApplication.debugMode) {
                        EventBus.getInstance().post(new EventBus.Event(6605));
                    }
                });
                confirmDialog.negativeText = ArbChatApplication.getResString(R.string.cancel);
                confirmDialog.negativeListener = (dialog, which) -> {
                    dialog.dismiss();
                    if (BasicActivity.this instanceof KRoomWrapperActivity) {
                        return;
                    }
                    if (ArbChatApplication.debugMode) {
                        EventBus.getInstance().post(new EventBus.Event(6605));
                    }
                };
                confirmDialog.positiveText = ArbChatApplication.getResString(R.string.confirm1);
                confirmDialog.positiveListener = (dialog, which) -> {
                    // Confirming leaves the room, announces it with event 6602 carrying a false
                    // payload, closes the dialog, and only then calls the listener.
                    KRoomCore.getInstance().leaveRoom();
                    EventBus.Event evt = new EventBus.Event(6602);
                    evt.payload1 = false;
                    EventBus.getInstance().post(evt);
                    dialog.dismiss();
                    if (listener != null) listener.onConfirmed();
                };

                // Event 6604 is posted just before the dialog appears.
                EventBus.getInstance().post(new EventBus.Event(6604));
                confirmDialog.show();
            }

            // Returns false here even when no dialog could be shown.
            result = false;
        }

        return result;
    }

    /**
     * Callback for confirmExitRoom, run after the room has been left.
     */
    public interface PlayHandleListener {
        void onConfirmed();
    }

    /**
     * Player 的 callback
     */
    @Override
    public void onPlayError(){

    }
    /**
     * Like onPlayError above, these player callbacks do nothing here; subclasses override the ones
     * they need.
     */
    @Override
    public void onPlayStarted(int totalTimeMs){

    }
    @Override
    public void onPlayCompleted(){

    }
    @Override
    public void onProgress2(long curMs, long totalMs){

    }

    @Override
    public void onFileReady(String path) {
    }

    public final boolean isPlaying(){
        // False while no manager exists.
        return playerManager != null && playerManager.isPlaying();
    }

    /**
     * Static, and it holds the activity only weakly, so queued messages keep no screen alive; a
     * message that arrives after the activity is collected is dropped.
     */
    public static class MyHandler extends Handler {
        public static final int ACTION_LOGOUT = 1;
        public static final int ACTION_KICKED = 2;
        public static final int ACTION_QUIT = 3;
        public static final int ACTION_FINISH = 4;
        public static final int ACTION_DISMISS_PROGRESS_DIALOG = 20;
        public static final int ACTION_OPEN_SOFT_INPUT = 21;
        /**
         * Raw reference, cast back to BasicActivity in handleMessage and cleared in onDestroy.
         */
        public final WeakReference activityRef;

        public MyHandler(BasicActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            BasicActivity activity = (BasicActivity) this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case ACTION_LOGOUT:
                    case ACTION_KICKED:
                    case ACTION_QUIT:
                    case ACTION_FINISH:
                        // All four close actions finish the screen, but only while it is still
                        // alive.
                        if (BasicActivity.isActivityAlive(activity)) {
                            activity.finish();
                        }
                        break;
                    case ACTION_DISMISS_PROGRESS_DIALOG:
                        // Closes the shared progress dialog whatever state the activity is in.
                        RcProgressDialog.dismissProgress();
                        break;
                    case ACTION_OPEN_SOFT_INPUT:
                        // Opens the keyboard on the stored field and then forgets the field.
                        InputMethodUtils.showSoftInput2(activity.inputEditText);
                        activity.inputEditText = null;
                        break;
                    default:
                }
            }
        }
    }
    /**
     * The toolbar's back button acts as the Back key.
     */
    public void onNavigationClick() {
        onBackPressed();
    }

    public class OnNavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The click is handled first and then reported for tracking.
            onNavigationClick();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public class CloseRCReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Stays 0 for an unknown action, in which case nothing is posted.
            int msg = 0;
            boolean delay = false;
            String action = intent.getAction();
            if ("com.mufish.android.action.LOGOUT".equals(action)) {
                delay = false;
                msg = MyHandler.ACTION_LOGOUT;
            } else if ("com.mufish.android.action.KICKED".equals(action)) {
                delay = false;
                msg = MyHandler.ACTION_KICKED;
            } else if ("com.mufish.android.action.QUIT".equals(action)) {
                // Only quit may be delayed, and only when the close_delay extra is true. Example:
                // quit with close_delay true posts ACTION_QUIT after 2000 ms; logout and kick
                // always post with no delay.
                msg = MyHandler.ACTION_QUIT;
                if (intent.hasExtra("close_delay")) {
                    delay = intent.getBooleanExtra("close_delay", false);
                }
            }

            // The handler is null only when onCreate took the restart branch, and that branch
            // never registers this receiver.
            if (msg != 0 && BasicActivity.this.handler != null) {
                BasicActivity.this.handler.sendEmptyMessageDelayed(msg, (long)(delay ? 2000 : 0));
            }

        }
    }

    /**
     * This dismisses the confirm dialog and drops its reference, and returns early once
     * finishing or destroyed.
     */
    public final void resetPlaybackState() {
        ArbChatApplication.getResString(R.string.ktv_sing_play_tips);
        dismissConfirmDialog();
        // Nothing more is done for a finishing or destroyed screen.
        if (!isActive()) return;

        KRoomCore kroom = KRoomCore.getInstance();
        // The tip needs both a KTV game and the user being in its room.
        if (kroom.game instanceof KTVCore && !kroom.notInRoom) {
            // While the user sings in a KTV room, the singing tip is shown.
            showTip(ArbChatApplication.getResString(R.string.ktv_sing_play_tips));
        }
    }

    public final void setupStatusBar() {
        // Called on every resume: it drops the translucent flag set in onCreate and draws a
        // transparent bar itself. Content lays out under the status bar, and setContentView makes
        // room for it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // A light status bar gets the light flag, which makes the bar's icons dark.
        int flags = isStatusBarLight() ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Defaults to light; subclasses change it or override isStatusBarLight before onResume.
     */
    public boolean isLightStatusBar = true;
    public boolean isStatusBarLight() {
        return this.isLightStatusBar;
    }

    public final void unregisterCloseReceiver() {
        LogUtil.info("BasicActivity", "準備解除註冊closeRCReceiver");

        try {
            if (closeReceiver != null) {
                // Unregistering a receiver that is not registered throws; that exception is caught
                // and logged rather than crashing the lifecycle call.
                this.unregisterReceiver(closeReceiver);
                closeReceiver = null;
                LogUtil.info("BasicActivity", "成功解除註冊closeRCReceiver");
            }
        } catch (Exception ex) {
            LogUtil.info("BasicActivity", "解除註冊closeRCReceiver時異常");
            ex.printStackTrace();
        }
    }

    public boolean requestRecordPermission(int requestCode) {
        boolean granted = false;

        // Returns true only when the permission is already held. Otherwise the system prompt
        // starts and false comes back, and the answer is delivered to onRequestPermissionsResult
        // under requestCode.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        } else {
            granted = true;
        }

        return granted;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Locale locale = LocalUtil.getAppLocale();
        try {
            // A copy of the app locale is applied; if cloning fails, the original object is used.
            locale = (Locale) locale.clone();
        } catch (Exception ignored) {
        }
        super.attachBaseContext(newBase);
        // Applied to this activity once the base context is attached.
        LocalUtil.applyLocale(this, locale);
    }
}
