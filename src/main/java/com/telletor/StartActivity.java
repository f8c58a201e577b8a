/*
 * Launch screen that plays a rotating intro image and then an SVGA animation. Meanwhile,
 * background tasks start crash reporting, analytics and sounds, load the area config and log in
 * again with the last saved account. The login result arrives in onLoginResult, which reposts it
 * as EventBus event 5001. onEvent handles that event at once if the SVGA has finished; otherwise
 * it parks the event in pendingEvent, and onFinished replays it 925 ms after the animation ends. A
 * successful result shows a cached ad banner with a seconds countdown, or moves on to
 * BindingCountryActivity or MainActivity; a failed one resets the config and opens GuidesActivity.
 */
package com.telletor;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.opensource.svgaplayer.SVGACallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.telletor.ar.R;
import com.telletor.config.EnvConfig;
import com.telletor.config.GlobalSpUtil;
import com.telletor.image.ImageLoader;
import com.telletor.login.GoogleLoginHolder;
import com.telletor.utils.BgHandler;
import com.telletor.utils.UIHandler;
import com.telletor.view.SqSvgaImageView;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.activity.AccountLoginActivity;
import com.quavovo.hsing.activity.BindingCountryActivity;
import com.quavovo.hsing.activity.GuidesActivity;
import com.quavovo.hsing.activity.MainActivity;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.ILoginEvent;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.model.BannerInfo;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.task.ThreadPool;
import com.quavovo.hsing.utils.ActivityUtil;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.FileUtil;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.MediaUtil;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.ViewUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class StartActivity extends AppCompatActivity implements View.OnClickListener, EventBus.EventSubscriber, ILoginEvent {

    /**
     * Shows the cached banner image; tapping it opens MainActivity with the banner attached.
     */
    public ImageView adImage;

    /**
     * Skip button that also shows the remaining ad seconds; tapping it cancels the countdown.
     */
    public TextView jumpText;

    /**
     * Banner read from the per-user ad file; it gives the image, the countdown length and the
     * extra passed on an ad tap.
     */
    public BannerInfo bannerInfo;

    /**
     * Ticks the ad countdown once a second on jumpText's handler and navigates when it reaches
     * zero. Example: with countdownSeconds 3, the ticks show 2, 1, then 0 and navigate, about
     * three seconds after the banner appears.
     */
    public final Runnable countdownRunnable = new Runnable() {

        @Override
        public final void run() {
            // A null jumpText makes the tick do nothing, so no repost and no navigation happen.
            if (StartActivity.this.jumpText != null) {
                // The value is decremented before it is shown, because the starting number was
                // already displayed when the countdown was scheduled.
                StartActivity.this.countdownSeconds--;
                StartActivity.this.jumpText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.show_ad_tip), StartActivity.this.countdownSeconds));
                if (StartActivity.this.countdownSeconds > 0) {
                    StartActivity.this.jumpText.postDelayed(this, 1000L);
                    return;
                }
                // Saved Facebook, phone or Google base info sends the user to
                // BindingCountryActivity first. Otherwise MainActivity opens, and sex is
                // always copied from the user's sex value.
                Intent intent = LoginedSPUtil.getInstance().isFbBaseInfoSet() || LoginedSPUtil.getInstance().isPhoneBaseInfoSet() || LoginedSPUtil.getInstance().isGoogleBaseInfoSet() ? new Intent(StartActivity.this, BindingCountryActivity.class) : null;
                // This branch is taken only when none of the three base-info flags is set.
                if (intent == null) {
                    NewUserInfo myInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
                    ArbChatApplication.instance.sex = myInfo.getSex();
                    intent = new Intent(StartActivity.this, MainActivity.class);
                }
                // The splash screen finishes right after launching, so it does not stay in the
                // back stack.
                ActivityUtil.startActivitySafely(StartActivity.this, intent);
                StartActivity.this.finish();
            }
        }
    };

    /**
     * Intro image that is rotated in onStart and hidden when that rotation ends.
     */
    public ImageView startImage;
    public RelativeLayout adLayout;
    /**
     * Plays the SVGA intro once; its finish callback gates handling of the login result.
     */
    public SqSvgaImageView svgaImage;
    public ImageView welcomeImage;
    /**
     * Seconds left on the ad. It is set from bannerInfo.second, or 4 when that is zero or
     * negative.
     */
    public int countdownSeconds;
    /**
     * Set in onStop when the app is not in the foreground, and cleared again in onRestart.
     */
    public boolean needsRefresh = false;
    /**
     * Login event that arrived before the SVGA finished. A later event overwrites an earlier one,
     * and it is cleared once replayed.
     */
    public EventBus.Event pendingEvent;
    /**
     * Becomes true in onFinished; from then on onEvent handles event 5001 directly instead of
     * parking it.
     */
    public boolean svgaFinished;

    /**
     * Created lazily the first time a login-type-7 account is restored, then reused.
     */
    public GoogleLoginHolder googleLoginHolder;

    @Override
    public final void finish() {
        super.finish();
    }

    /**
     * Either tap stops the pending countdown first, so the timer cannot start a second activity
     * after this one.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (this.jumpText != null) {
            this.jumpText.removeCallbacks(this.countdownRunnable);
        }
        Intent mainIntent = new Intent(this, MainActivity.class);
        switch (view.getId()) {
            // The ad tap forwards the banner under "extra_banner_info". Neither tap checks the
            // base-info flags that the timer path uses.
            case R.id.iv_ad:
                mainIntent.putExtra("extra_banner_info", this.bannerInfo);
                ActivityUtil.startActivitySafely(this, mainIntent);
                finish();
                break;
            case R.id.tv_jump:
                ActivityUtil.startActivitySafely(this, mainIntent);
                finish();
                break;
        }
        // Reports the click to Sensors analytics after the navigation has been triggered.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The setup here must run in order. Views are bound before the EventBus subscription, and both
     * happen before the background login can post a result.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // When the launcher starts this screen into a task that already has other activities, it
        // finishes at once so the existing task is brought forward instead of the splash running
        // again.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }
        KRoomHandler.getInstance();

        this.setContentView(R.layout.start);
        this.welcomeImage = findViewById(R.id.iv_app_start_welcome);
        this.adImage = findViewById(R.id.iv_ad);
        this.adImage.setOnClickListener(this);
        this.jumpText = findViewById(R.id.tv_jump);
        this.jumpText.setOnClickListener(this);
        this.adLayout = findViewById(R.id.rl_ad);
        // Counts every launch that gets past the task-root check.
        ArbChatApplication.launchCount++;
        // Subscribes only to event type 5001, the type that onLoginResult posts and onEvent
        // handles.
        EventBus.getInstance().subscribe(this, 5001);

        // SDK and media initialisation runs on a pool thread so it does not delay the first frame.
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public final void run() {
                // Bugly crash reporting starts with the build's id, then tags reports with the
                // current uid and device model.
                CrashReport.initCrashReport(getApplicationContext(), Constants.buglyId, false);
                CrashReport.setUserId(String.valueOf(ArbChatApplication.instance.getUid()));
                CrashReport.setDeviceModel(ArbChatApplication.instance, Build.MODEL);
                AppEventsLogger.activateApp(ArbChatApplication.instance);

                // EventBus dispatch starts only here, so events posted earlier depend on how
                // EventBus buffers them.
                EventBus.getInstance().startDispatching();

                // Force the animator duration scale back to 1 so animations always play
                float pre = -1.0F;
                // Reads ValueAnimator's static duration scale by reflection. If this fails, pre
                // stays -1, which still differs from 1 and triggers the write below.
                try {
                    Field durationScaleField = ValueAnimator.class.getDeclaredField("sDurationScale");
                    durationScaleField.setAccessible(true);
                    pre = durationScaleField.getFloat(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (pre != 1.0F) {
                    try {
                        Field durationScaleField = ValueAnimator.class.getDeclaredField("sDurationScale");
                        durationScaleField.setAccessible(true);
                        durationScaleField.setFloat(null, 1.0F);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Preloads app sounds on this same background thread.
                MediaUtil.loadSounds();

                // Disable the Google measurement receiver without killing the app
                Context context = ArbChatApplication.instance;
                context.getApplicationContext().getPackageManager().setComponentEnabledSetting(new ComponentName(context.getPackageName(), "com.google.android.gms.measurement.AppMeasurementReceiver"), 2, 1);

            }
        });
        // A second pool task clears the activity stack and then runs the config and auto-login
        // flow.
        ThreadPool.getInstance().executeShort(new Runnable() {
            @Override
            public void run() {
                if (null != ActivityUtil.activityStack) {
                    ActivityUtil.activityStack.clear();
                }
                // The callback checks the activity's state before touching it, because it can
                // arrive after this screen has been closed.
                EnvConfig.loadAreaConfig(new EnvConfig.OnAreaConfigCallBack() {
                    @Override
                    public void onAreaConfig(boolean success, List confs, Object obj) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Sensors analytics starts only after the area config responds, with or
                        // without success, and is bound to the current uid.
                        com.quavovo.hsing.utils.ReportUtil.initSensors();
                        com.quavovo.hsing.utils.ReportUtil.updateSensorsUser(ArbChatApplication
                                .instance.getUid());
                        // Without an area config no login is attempted. After 2 s the screen
                        // routes to AccountLoginActivity for a login-type-1 account, otherwise to
                        // GuidesActivity.
                        if (!success) {
                            UIHandler.postDelayed(new Runnable() {

                                @Override
                                public final void run() {
                                    Intent intent = new Intent();
                                    GTAccount account = GlobalSpUtil.getInstance().getLatestAccount();
                                    if (account != null && account.loginType == 1) {
                                        intent.setClass(StartActivity.this, AccountLoginActivity.class);
                                    } else {
                                        intent.setClass(StartActivity.this, GuidesActivity.class);
                                    }
                                    ActivityUtil.startActivitySafely(StartActivity.this, intent);
                                    StartActivity.this.finish();
                                }
                            }, 2000L);
                        } else {
                            GTAccount account = GlobalSpUtil.getInstance().getLatestAccount();
                            // A single-pass block: break skips the fallback routing once a login
                            // path has been taken.
                            do {
                                // Auto-login needs both a saved account and a non-empty password.
                                // Otherwise control falls through to the delayed fallback.
                                if (account != null && !TextUtils.isEmpty(account.password)) {
                                    int loginType = account.loginType;
                                    // A stored login type of 0 is treated as type 1.
                                    if (loginType == 0) {
                                        loginType = 1;
                                    }
                                    LogUtil.info(StartActivity.class.getSimpleName(),
                                            "prepare login " + account.toString());
                                    // For type 7, a Google sign-in runs first. Success logs in
                                    // with the returned id and token as type 7. Failure retries
                                    // type 7 with the saved number and password. onAccountMissing
                                    // starts nothing.
                                    if (loginType == 7) {
                                        if (StartActivity.this.googleLoginHolder == null) {
                                            StartActivity.this.googleLoginHolder =
                                                    new GoogleLoginHolder(StartActivity.this);
                                        }
                                        StartActivity.this.googleLoginHolder.signIn(
                                                new GoogleLoginHolder.GoogleLoginListener() {
                                                    @Override
                                                    public void onLoginSuccess(String gid,
                                                                               String token) {
                                                        LoginLogoutUtil.login(null,
                                                                StartActivity.this,
                                                                7,
                                                                gid, token);
                                                    }

                                                    @Override
                                                    public void onLoginFailed() {
                                                        String password;
                                                        String number = account.number;
                                                        password = account.password;
                                                        LoginLogoutUtil.login(null,
                                                                StartActivity.this,
                                                                7,
                                                                number, password);
                                                    }

                                                    @Override
                                                    public void onAccountMissing() {
                                                    }
                                                });
                                    } else if (account.loginType == 3) {
                                        // This branch tests the stored account.loginType and not
                                        // the adjusted local value. Any current Facebook session
                                        // is logged out, then the screen routes as in the
                                        // config-failure case after 2 s.
                                        if (AccessToken.getCurrentAccessToken() != null) {
                                            LoginManager.getInstance().logOut();
                                        }
                                        UIHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent();
                                                GTAccount account =
                                                        GlobalSpUtil.getInstance()
                                                                .getLatestAccount();
                                                if (account != null
                                                        && account.loginType == 1) {
                                                    intent.setClass(StartActivity.this,
                                                            AccountLoginActivity.class);
                                                } else {
                                                    intent.setClass(StartActivity.this,
                                                            GuidesActivity.class);
                                                }
                                                ActivityUtil.startActivitySafely(StartActivity.this
                                                        , intent);
                                                StartActivity.this.finish();
                                            }
                                        }, 2000L);
                                    } else {
                                        // Every other type logs in directly with the stored number
                                        // and password. The result comes back through
                                        // onLoginResult.
                                        LoginLogoutUtil
                                                .login(null, StartActivity.this, loginType, account
                                                                .number,
                                                        account.password);
                                    }
                                    break;
                                }
                                // A null account is only logged here; routing below is the same as
                                // for an account without a password.
                                if (null == account) {
                                    LogUtil.info(StartActivity.class.getSimpleName(),
                                            "account" + "=" + account);
                                }
                                // Fallback routing after 2 s: AccountLoginActivity for a
                                // login-type-1 account, otherwise GuidesActivity.
                                UIHandler.postDelayed(new Runnable() {

                                    @Override
                                    public final void run() {
                                        Intent intent = new Intent();
                                        GTAccount account =
                                                GlobalSpUtil.getInstance().getLatestAccount();
                                        if (account != null
                                                && account.loginType == 1) {
                                            intent.setClass(StartActivity.this,
                                                    AccountLoginActivity.class);
                                        } else {
                                            intent.setClass(StartActivity.this,
                                                    GuidesActivity.class);
                                        }
                                        ActivityUtil.startActivitySafely(StartActivity.this, intent);
                                        StartActivity.this.finish();
                                    }
                                }, 2000L);
                            }
                            while (false);
                        }
                    }
                });
            }
        });
        this.startImage = this.findViewById(R.id.rl_start);
        this.svgaImage = this.findViewById(R.id.svga_start);
        // Only onFinished matters here. It releases a login result that was held back while the
        // intro played.
        this.svgaImage.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {
            }

            @Override
            public final void onFinished() {
                StartActivity.this.svgaFinished = true;
                // Jumps to the last frame without playing, so the animation stays on its final
                // image during the 925 ms wait.
                StartActivity.this.svgaImage.stepToPercentage(100.0, false);
                StartActivity.this.svgaImage.postDelayed(new Runnable() {

                    @Override
                    public final void run() {
                        // The event is taken and cleared before it is handled, so a replay cannot
                        // happen twice. If no login result has arrived yet, onEvent will handle it
                        // directly because svgaFinished is now true.
                        EventBus.Event event = StartActivity.this.pendingEvent;
                        StartActivity.this.pendingEvent = null;
                        if (event != null) {
                            // Same handling as in onEvent. It runs on the background handler
                            // because it reads the ad file from disk.
                            BgHandler.postNow(new Runnable() {

                                @Override
                                public final void run() {
                                    // payload3 carries the login type and payload4 the error code,
                                    // as packed by onLoginResult.
                                    int result = ((Integer) event.payload3).intValue();
                                    int ext = ((Integer) event.payload4).intValue();
                                    if (result == 1 || LoginEventDispatcher
                                            .shouldAllowLogin(ext)) {
                                        // The cached banner is an object serialised at "<app
                                        // files>/ad<uid>". Anything that is not a BannerInfo means
                                        // no ad is shown.
                                        Object obj = FileUtil
                                                .getObjectFromFile(new File(FileUtil.getAppFilePath() + "/ad" + ArbChatApplication.instance.getUid()));
                                        if (obj != null && obj instanceof BannerInfo) {
                                            bannerInfo = (BannerInfo) obj;
                                            // Both view updates are posted to the UI thread in
                                            // order: first the image load, then showing the layout
                                            // and starting the countdown.
                                            UIHandler.post(new Runnable() {

                                                @Override
                                                public final void run() {
                                                    ImageLoader loader = ImageLoader.getInstance();
                                                    loader.displayImage(StartActivity.this.bannerInfo.image, adImage);
                                                }
                                            });
                                            UIHandler.post(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    adLayout.setVisibility(View.VISIBLE);
                                                    StartActivity.this.countdownSeconds = StartActivity.this.bannerInfo.second;
                                                    // A banner with zero or negative seconds still shows
                                                    // for 4 ticks. The first decrement happens one
                                                    // second after this.
                                                    if (StartActivity.this.countdownSeconds <= 0) {
                                                        StartActivity.this.countdownSeconds = 4;
                                                    }

                                                    jumpText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.show_ad_tip), StartActivity.this.countdownSeconds));
                                                    jumpText.postDelayed(countdownRunnable, 1000L);
                                                }
                                            });
                                        } else {
                                            // With no banner, routing matches countdownRunnable:
                                            // any saved base info leads to BindingCountryActivity,
                                            // otherwise to MainActivity.
                                            Intent intent = null;

                                            if (LoginedSPUtil.getInstance().isFbBaseInfoSet()
                                                    || LoginedSPUtil.getInstance()
                                                    .isPhoneBaseInfoSet()
                                                    || LoginedSPUtil.getInstance()
                                                    .isGoogleBaseInfoSet()) {
                                                intent = new Intent(StartActivity.this,
                                                        BindingCountryActivity.class);
                                            }
                                            if (intent == null) {
                                                NewUserInfo userInfo =
                                                        NewUserInfoUtil.getInstance()
                                                                .getMyUserInfo();
                                                // sex is only set when shouldAllowLogin(ext)
                                                // holds, so result 1 alone leaves it unchanged.
                                                if (LoginEventDispatcher.shouldAllowLogin(ext)) {
                                                    ArbChatApplication.instance.sex =
                                                            userInfo.getSex();
                                                }
                                                intent = new Intent(StartActivity.this,
                                                        MainActivity.class);
                                            }
                                            ActivityUtil.startActivitySafely(StartActivity.this, intent);
                                            StartActivity.this.finish();
                                        }
                                    } else {
                                        // On login failure the environment config is reset before
                                        // the user is sent to the guide screen.
                                        EnvConfig.resetConfig();
                                        ActivityUtil.startActivitySafely(StartActivity.this, new Intent(StartActivity.this, GuidesActivity.class));
                                        StartActivity.this.finish();
                                    }
                                }
                            });
                        }
                    }
                }, 925L);

            }
        });
    }

    @Override
    public final void onDestroy() {
        // Detaches from login results and EventBus first, so a late result cannot post or navigate
        // for a destroyed screen.
        LoginEventDispatcher.INSTANCE.removeListener(this);
        EventBus.getInstance().unsubscribe(this);
        // Stops the countdown so the timer cannot open MainActivity after this screen is
        // destroyed.
        if (this.jumpText != null) this.jumpText.removeCallbacks(countdownRunnable);

        super.onDestroy();
    }


    /**
     * The empty body means the back key cannot leave the splash screen.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (needsRefresh) {
            needsRefresh = false;
        }
    }


    /**
     * Each start replays the intro. The image rotates 0→34 degrees in 500 ms about an absolute
     * pivot, and after 1200 ms the SVGA plays once and the welcome image appears.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // The pivot is in absolute pixels: half the screen width, and the status bar height plus
        // 657 dp, a point below the image.
        float pointx = (float) (ViewUtil.getScreenWidth() / 2);
        int status = ViewUtil.getStatusBarHeight();
        float height = (float) status + ViewUtil.dp2px(657.0f);
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 34.0f, 0, pointx, 0, height);
        rotateAnimation.setDuration(500L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the rotated pose until onAnimationEnd hides the image.
        animationSet.setFillAfter(true);
        this.startImage.startAnimation(animationSet);
        this.svgaImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                StartActivity.this.svgaImage.setFromAssets(
                        "svga/home/app_start.svga");
                // One loop only, so onFinished fires once per start and can release the pending
                // login event.
                StartActivity.this.svgaImage.setLoops(1);
                svgaImage.startAnimation();
                StartActivity.this.welcomeImage.setVisibility(View.VISIBLE);
            }
        }, 1200L);
        // The listener is attached after startAnimation but before the animation's first frame, so
        // onAnimationStart still fires and marks the image selected.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                StartActivity.this.startImage.setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                StartActivity.this.startImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    public final void onStop() {
        super.onStop();
        // Becoming background-only while on this screen flags needsRefresh.
        if (!ArbChatApplication.instance.foreground) {
            this.needsRefresh = true;
        }

    }

    /**
     * Login callback. It stops listening after the first result and reposts the result as event
     * 5001 so it flows through the same path as onEvent.
     */
    @Override
    public final void onLoginResult(int type, int errorCode, String config) {
        LoginEventDispatcher.INSTANCE.removeListener(this);
        LogUtil.info(StartActivity.class.getSimpleName(),
                "onLoginEvent:sub_type=" + type + ",reason=" + errorCode);
        // Nothing is posted once the activity is destroyed; it has already unsubscribed by then.
        if (!this.isDestroyed()) {
            // The login type goes in payload3 and the error code in payload4, which is the order
            // the handlers read them back.
            EventBus.Event event = new EventBus.Event(5001);
            event.payload3 = Integer.valueOf(type);
            event.payload4 = Integer.valueOf(errorCode);
            EventBus.getInstance().post(event);
        }

    }

    @Override
    public final void onEvent(final EventBus.Event event) {
        // Events that arrive while finishing are dropped, so navigation is never started twice.
        if (!this.isFinishing()) {
            if (event.type == 5001) {
                // Handled now only after the SVGA has finished. Earlier events wait in
                // pendingEvent, and only the latest is kept.
                if (this.svgaFinished) {
                    BgHandler.postNow(new Runnable() {

                        @Override
                        public final void run() {
                            int result = ((Integer) event.payload3).intValue();
                            int ext = ((Integer) event.payload4).intValue();
                            if (result == 1 || LoginEventDispatcher.shouldAllowLogin(ext)) {
                                // The disk read of the per-user banner happens on the background
                                // handler.
                                Object obj = FileUtil.getObjectFromFile(new File(FileUtil.getAppFilePath() + "/ad" + ArbChatApplication.instance.getUid()));
                                if (obj != null && obj instanceof BannerInfo) {
                                    bannerInfo = (BannerInfo) obj;
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader.getInstance().displayImage(bannerInfo.image, adImage);
                                        }
                                    });
                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            adLayout.setVisibility(View.VISIBLE);
                                            StartActivity.this.countdownSeconds = StartActivity.this.bannerInfo.second;
                                            if (StartActivity.this.countdownSeconds <= 0) {
                                                StartActivity.this.countdownSeconds = 4;
                                            }

                                            jumpText.setText(Utils.formatArgs(ArbChatApplication.getResString(R.string.show_ad_tip), StartActivity.this.countdownSeconds));
                                            jumpText.postDelayed(countdownRunnable, 1000L);
                                        }
                                    });
                                    // Returns here because the ad countdown or an ad tap will do
                                    // the navigation later.
                                    return;
                                }

                                Intent intent = null;

                                if (LoginedSPUtil.getInstance().isFbBaseInfoSet() || LoginedSPUtil.getInstance().isPhoneBaseInfoSet() || LoginedSPUtil.getInstance().isGoogleBaseInfoSet()) {
                                    intent = new Intent(StartActivity.this, BindingCountryActivity.class);
                                }
                                if (intent == null) {
                                    NewUserInfo userInfo = NewUserInfoUtil.getInstance().getMyUserInfo();
                                    // Sex is copied only when shouldAllowLogin(ext) holds; a
                                    // result of 1 alone leaves it unchanged.
                                    if (LoginEventDispatcher.shouldAllowLogin(ext)) {
                                        ArbChatApplication.instance.sex = userInfo.getSex();
                                    }


                                    intent = new Intent(StartActivity.this, MainActivity.class);
                                }
                                ActivityUtil.startActivitySafely(StartActivity.this, intent);
                                StartActivity.this.finish();
                            } else {
                                // Any other result resets the environment config and sends the
                                // user to the guide screen.
                                EnvConfig.resetConfig();
                                ActivityUtil.startActivitySafely(StartActivity.this, new Intent(StartActivity.this, GuidesActivity.class));
                                StartActivity.this.finish();
                            }
                        }
                    });
                } else {
                    // The SVGA is still playing, so the event is kept for onFinished to replay.
                    this.pendingEvent = event;
                }
            }
        }
    }
}
