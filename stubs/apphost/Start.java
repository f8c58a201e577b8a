package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inspector.WindowInspector;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import appserver.AppServer;

/**
 * The host's part of a start (stand-in for Android's launcher and activity manager, not app code): with the app's
 * server stand-in running, it launches the manifest's launcher activity through the manifest's Application as
 * Android would, runs the main looper, opens each activity that the app starts, and for each screen writes a PNG
 * under target/start/ and prints its view tree with the texts shown. The user's steps: A registers a phone account,
 * creates a room from the Party tab, takes its host seat, leaves it and sees it on My rooms, then logs out; B registers,
 * enters A's room from the Party list (A has left his seat) and leaves it, finds A by his nick in the Messages tab's
 * user search and follows him there, sees the follow on the Me tab and in the follow list,
 * then logs out; A's typed login is refused with a wrong password (the client's toast) and accepted with the right
 * one (1 fan, the room on My rooms); a second start logs A in silently.
 * Run by the README's start command: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    static final String LAUNCHER = "com.telletor.StartActivity";
    static final Duration STEP = Duration.ofMillis(500);
    static final Duration WAIT = Duration.ofMillis(100);
    /** Steps without a new or finished screen after which the screen counts as settled. */
    static final int SETTLE_STEPS = 10;
    static final int MAX_STEPS = Integer.getInteger("start.steps", 2000);
    static final String PHONE = "5551234";
    static final String PASSWORD = "secret1";
    static final String PHONE_B = "5555678";

    /** One step of the user: on a settled screen of this activity class, what a user does through its views. */
    public interface Action {
        void act(Activity activity) throws Exception;
    }

    static final class Step {
        final String screen;
        final Action action;

        Step(String screen, Action action) {
            this.screen = screen;
            this.action = action;
        }
    }

    /** An activity the host has created, with the request that started it (-1: no result asked). */
    static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        boolean shown;
        /** Activities started in the same pass before this one: Android creates each only when it comes on top. */
        final Deque<ShadowActivity.IntentForResult> beneath = new ArrayDeque<>();

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    final Deque<Screen> stack = new ArrayDeque<>();
    int shots;
    int toastsShown;

    @Test
    public void start() throws Exception {
        // This run's screens only: an earlier run's (or a test's) PNGs go.
        File[] earlier = new File(System.getProperty("start.dir", "target/start")).listFiles();
        for (File png : earlier == null ? new File[0] : earlier) {
            png.delete();
        }
        AppServer.start(AppServer.PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            bootDevice(app);
            // A device's process has a pid whose /proc entry names it, and the activity manager lists the app's
            // process under it (Robolectric's pid is 0). BasicActivity's kill of its own pid runs only on a screen
            // opened before any StartActivity, which this host never does.
            int pid = (int) ProcessHandle.current().pid();
            ShadowProcess.setPid(pid);
            ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses().get(0).pid = pid;
            System.out.println("[start] first start: no saved account; user A registers a phone account and creates a room");
            List<Step> steps = new ArrayList<>(registration());
            steps.addAll(createRoom());
            steps.add(new Step("MainActivity", a -> tab(a, 1)));
            steps.add(new Step("MainActivity", a -> tab(a, 2)));
            steps.addAll(logout());
            System.out.println("[start] then user B registers, finds A's room and follows A");
            steps.addAll(signUp(PHONE_B, PASSWORD, "Lina", "ll_girl"));
            steps.addAll(followRoomOwner());
            steps.addAll(logout());
            steps.addAll(logIn(PHONE, "wrong-" + PASSWORD));
            steps.addAll(logIn(PHONE, PASSWORD));
            steps.add(new Step("MainActivity", a -> tab(a, 3)));
            steps.add(new Step("MainActivity", a -> tab(a, 0)));
            steps.add(new Step("MainActivity", a -> clickText(a, "My")));
            run(steps);
            System.out.println("[start] second start: the saved account logs in silently");
            run(Arrays.asList());
        } finally {
            AppServer.stop();
        }
    }

    /** The user's steps of a first start with no saved account: the guide's login, a country, then a new phone account. */
    static List<Step> registration() {
        List<Step> steps = new ArrayList<>(Arrays.asList(
                new Step("GuidesActivity", a -> click(a, "activity_guide_login_btn")),
                new Step("AccountLoginActivity", a -> clickInDialog("Middle East")),
                new Step("AccountLoginActivity", a -> click(a, "country_and_zone_rlayout")),
                new Step("CountryCodeAct", a -> clickRow(a, "listview", 0, "item_country_total_layout"))));
        steps.addAll(signUp(PHONE, PASSWORD, "Sami", "ll_boy"));
        return steps;
    }

    /** On the login screen: a new phone number, its SMS check, a password, then the new user's profile. */
    static List<Step> signUp(String phone, String password, String nick, String gender) {
        return Arrays.asList(
                new Step("AccountLoginActivity", a -> {
                    // The page offers the last account's number with its password field: the user erases it first.
                    type(a, "activity_account_login_phone_number", "");
                    type(a, "activity_account_login_phone_number", phone);
                    click(a, "tv_next");
                }),
                new Step("AccountLoginActivity", a -> click(a, "activity_account_login_register_tv")),
                new Step("BaseWebViewActivity", Start::playPage),
                new Step("RegisterActivity2", a -> {
                    type(a, "activity_register2_et", password);
                    click(a, "activity_register2_finish");
                }),
                new Step("BindingCountryActivity", a -> clickRow(a, "rv_select_country", 0, null)),
                new Step("BindingCountryActivity", a -> click(a, "tv_next_step")),
                new Step("CompleteBasicInformationActivity", a -> {
                    type(a, "activity_nick", nick);
                    click(a, gender);
                    click(a, "tv_birthday_date");
                }),
                new Step("CompleteBasicInformationActivity", a -> dragInDialog("wheelview1", 3)),
                new Step("CompleteBasicInformationActivity", a -> clickInDialog("tv_next_step")),
                new Step("CompleteBasicInformationActivity", a -> click(a, "tv_login")),
                new Step("BasicInfoUserProtocolsActivity", a -> click(a, "iv_user_protocol_submit")));
    }

    /** On the login screen: a phone number that has an account, then its password. */
    static List<Step> logIn(String phone, String password) {
        return Arrays.asList(
                new Step("AccountLoginActivity", a -> {
                    // The page offers the last account's number with its password field: the user erases it first.
                    type(a, "activity_account_login_phone_number", "");
                    type(a, "activity_account_login_phone_number", phone);
                    click(a, "tv_next");
                }),
                new Step("AccountLoginActivity", a -> {
                    type(a, "activity_account_login_password", password);
                    click(a, "activity_account_login_btn_login");
                }));
    }

    /**
     * On MainActivity's Party tab: the create entry, a mode and a random topic; in the room that opens the owner
     * takes the host seat, then leaves through the room's exit sheet; then the Party tab's My page.
     */
    static List<Step> createRoom() {
        return Arrays.asList(
                new Step("MainActivity", a -> click(a, "iv_add")),
                new Step("RoomModeChooseActivity", a -> click(a, "tv_random_room_topic")),
                new Step("RoomModeChooseActivity", a -> click(a, "tv_create_room")),
                new Step("KRoomWrapperActivity", a -> click(a, "briv_user_avater")),
                new Step("KRoomWrapperActivity", a -> clickInDialog("Oneself to mic")),
                new Step("KRoomWrapperActivity", a -> click(a, "iv_room_exit")),
                new Step("KRoomWrapperActivity", a -> clickInDialog("ivClose")),
                new Step("MainActivity", a -> clickText(a, "My")));
    }

    /**
     * On MainActivity's Party tab: the room that the list shows, entered and left (its owner left it, so his seat is
     * free); the Messages tab's user search finds the owner by his nick, and the row's follow; the Me tab's follows.
     */
    static List<Step> followRoomOwner() {
        return Arrays.asList(
                new Step("MainActivity", a -> clickText(a, "Party")),
                new Step("MainActivity", a -> clickRow(a, "fragment_square_recycler_view", 0, null)),
                new Step("KRoomWrapperActivity", a -> click(a, "iv_room_exit")),
                new Step("KRoomWrapperActivity", a -> clickInDialog("ivClose")),
                new Step("MainActivity", a -> tab(a, 2)),
                new Step("MainActivity", a -> {
                    System.out.println("[start] tap the Messages page's iv_serach");
                    for (Fragment page : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                        if (page.getClass().getSimpleName().equals("MsgFragment")) {
                            tap(page.requireView().findViewById(
                                    a.getResources().getIdentifier("iv_serach", "id", a.getPackageName())));
                        }
                    }
                }),
                new Step("SearchUsersActivity", a -> {
                    type(a, "editText", "Sami");
                    ((TextView) view(a, "editText")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                }),
                new Step("SearchUsersActivity", a -> clickRow(a, "search_rv", 0, "user_item_action_tv")),
                new Step("SearchUsersActivity", Activity::onBackPressed),
                new Step("MainActivity", a -> tab(a, 3)),
                new Step("MainActivity", a -> click(a, "fragment_me_focus_ll")),
                new Step("FansListActivity", Activity::onBackPressed));
    }

    /** From MainActivity: the Me tab's settings, logout, confirmed. */
    static List<Step> logout() {
        return Arrays.asList(
                new Step("MainActivity", a -> tab(a, 3)),
                new Step("MainActivity", a -> click(a, "fragment_me_setting_ll")),
                new Step("SettingActivity", a -> click(a, "activity_setting_exit_tv")),
                new Step("SettingActivity", a -> clickInDialog("rc_dialog_positive")));
    }

    /**
     * Launches the launcher activity as Android would and plays the activity manager: it runs the main looper,
     * creates each activity that the app starts (of several started at once, the newest; each older one when it
     * comes on top), finishes and destroys the ones that finish, hands results back,
     * and on each settled screen shows it and does the user's next step for it. The run ends on a settled screen
     * with no step left for it, which is then closed with all others.
     */
    void run(List<Step> steps) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app.getPackageName(), LAUNCHER));
        open(launch, -1);
        int next = 0;
        int quiet = 0;
        Activity last = null;
        for (int step = 0; step < MAX_STEPS; step++) {
            last = stack.isEmpty() ? last : stack.peek().controller.get();
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            drawWindows();
            Thread.sleep(WAIT.toMillis()); // the app's requests run on threads of their own, against the real clock
            // the activities that the app has asked for, in order (Robolectric keeps one list for the whole app)
            ShadowActivity.IntentForResult started = shadowOf(last).getNextStartedActivityForResult();
            if (started == null && stack.isEmpty()) {
                break;
            }
            if (started != null) {
                Intent intent = started.intent;
                if (intent.getComponent() == null) {
                    System.out.println("[start] the app asked for " + intent + " (no activity of this app)");
                    continue;
                }
                // Several started in one pass come newest first: the newest opens on top, the others wait beneath it.
                List<ShadowActivity.IntentForResult> older = new ArrayList<>();
                for (ShadowActivity.IntentForResult earlier; (earlier = shadowOf(last).getNextStartedActivityForResult()) != null; ) {
                    if (earlier.intent.getComponent() == null) {
                        System.out.println("[start] the app asked for " + earlier.intent + " (no activity of this app)");
                    } else {
                        older.add(earlier);
                    }
                }
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    // A new task that replaces the old one: Android destroys the old task's screens.
                    older.clear();
                    while (!stack.isEmpty()) {
                        Screen old = stack.pop();
                        old.controller.get().finish();
                        System.out.println("[start] " + old.controller.get().getClass().getSimpleName() + " cleared with its task");
                        destroy(old);
                    }
                }
                Screen below = stack.peek();
                if (below != null && !below.shown) {
                    show(below);
                }
                open(intent, started.requestCode);
                stack.peek().beneath.addAll(older);
                if (below != null && !below.controller.get().isFinishing()) {
                    below.controller.pause().stop();
                }
                quiet = 0;
                continue;
            }
            if (closeFinished()) {
                quiet = 0;
                continue;
            }
            if (++quiet < SETTLE_STEPS) {
                continue;
            }
            Screen top = stack.peek();
            show(top);
            quiet = 0;
            if (next < steps.size() && steps.get(next).screen.equals(top.controller.get().getClass().getSimpleName())) {
                steps.get(next++).action.act(top.controller.get());
            } else {
                break;
            }
        }
        while (!stack.isEmpty()) {
            Screen screen = stack.pop();
            screen.controller.get().finish();
            destroy(screen);
        }
        if (next < steps.size()) {
            throw new AssertionError("the run ended before the user's step on " + steps.get(next).screen);
        }
    }

    void open(Intent intent, int requestCode) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
    }

    /**
     * Destroys the finishing activities; for the top one, opens the activity that waits beneath it, if any, else hands
     * its result to the activity below it and resumes that.
     */
    boolean closeFinished() throws ClassNotFoundException {
        boolean closed = false;
        for (Screen screen : new ArrayList<>(stack)) {
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            boolean wasTop = stack.peek() == screen;
            stack.remove(screen);
            System.out.println("[start] " + activity.getClass().getSimpleName() + " finished");
            destroy(screen);
            closed = true;
            Screen below = stack.peek();
            if (wasTop && !screen.beneath.isEmpty()) {
                ShadowActivity.IntentForResult next = screen.beneath.poll();
                open(next.intent, next.requestCode);
                stack.peek().beneath.addAll(screen.beneath);
            } else if (wasTop && below != null) {
                if (screen.requestCode >= 0) {
                    shadowOf(below.controller.get()).receiveResult(screen.intent, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                if (!below.controller.get().isFinishing()) {
                    below.controller.restart().resume();
                }
            }
        }
        return closed;
    }

    static void destroy(Screen screen) {
        ActivityController<? extends Activity> controller = screen.controller;
        controller.pause().stop().destroy();
    }

    static View view(Activity activity, String id) {
        int res = activity.getResources().getIdentifier(id, "id", activity.getPackageName());
        View view = activity.findViewById(res);
        if (view == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows no view " + id);
        }
        return view;
    }

    static void click(Activity activity, String id) {
        System.out.println("[start] tap " + id);
        tap(view(activity, id));
    }

    static void type(Activity activity, String id, String text) {
        System.out.println("[start] type \"" + text + "\" into " + id);
        type((TextView) view(activity, id), text);
    }

    /**
     * Taps as a finger does: the view is scrolled into sight as a user would, then a touch (down, up) goes to its window
     * (activity, dialog or popup) at the centre of its visible part; the main looper then runs what the tap posted. The
     * view that takes the touch must be the view, one inside it or the clickable one that holds it: a view of 0 px,
     * off the screen or under another view is one that no finger reaches. Tests call it.
     */
    public static void tap(View view) {
        Rect seen = reach(view);
        tapAt(view, seen.exactCenterX(), seen.exactCenterY());
    }

    /**
     * A finger's touch at this point of the view's window (a Compose node's centre, in the window's coordinates): the
     * view, or one inside it, must take it. Tests call it.
     */
    public static void tapAt(View view, float x, float y) {
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        down.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        boolean taken = root.dispatchTouchEvent(down);
        View taker = root;
        for (Object target; taker instanceof ViewGroup && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
            taker = ReflectionHelpers.getField(target, "child");
        }
        boolean reached = false;
        for (View v = taker; v != null && !reached; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            reached = v == view;
        }
        // A view that takes clicks itself gets them; one that does not leaves the tap to the view that holds it.
        for (View v = view; v != null && !reached && !view.isClickable(); v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            reached = v == taker;
        }
        reached &= taken;
        MotionEvent up = MotionEvent.obtain(now, now + 50, reached ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0);
        up.setSource(android.view.InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(up);
        if (!reached) {
            throw new AssertionError("a finger can't tap " + name(view) + ": " + (taken ? name(taker) : "nothing")
                    + " takes the touch at " + (int) x + "," + (int) y);
        }
        // A list's row is clicked once its pressed state has been shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
    }

    /** Types as a user does: only into a field that is shown on the screen with a size. Tests call it. */
    public static void type(TextView field, String text) {
        reach(field);
        field.setText(text);
    }

    /** The part of the view that the screen shows, in its window's coordinates, after scrolling it into sight. */
    static Rect reach(View view) {
        // A finger comes after the frame that shows what came before it (a view just shown is laid out by then).
        laidOut(view);
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a finger can't reach " + name(view) + ": it is " + (view.isShown()
                    ? view.getWidth() + "x" + view.getHeight() + " px" : "not shown"));
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // A list under a collapsing header scrolls on its next layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        laidOut(view);
        Rect seen = new Rect();
        if (!view.getGlobalVisibleRect(seen) || seen.isEmpty()) {
            throw new AssertionError("a finger can't reach " + name(view) + ": it lies off the screen");
        }
        return seen;
    }

    static void laidOut(View view) {
        for (int i = 0; i < 10 && view.getRootView().isLayoutRequested(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    static String name(View view) {
        String name = view.getClass().getSimpleName();
        try {
            name += view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException ignored) {
            // an id made in code has no resource name
        }
        return view instanceof TextView ? name + " \"" + ((TextView) view).getText() + "\"" : name;
    }

    /** Taps a view (by id, else by its text) of the dialog on top. */
    static void clickInDialog(String idOrText) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        View view = decor.findViewById(decor.getResources().getIdentifier(idOrText, "id", decor.getContext().getPackageName()));
        view = view != null ? view : withText(decor, idOrText);
        if (view == null || !dialog.isShowing()) {
            throw new AssertionError("the dialog shows no " + idOrText);
        }
        System.out.println("[start] tap " + idOrText + " in " + dialog.getClass().getSimpleName());
        tap(view);
    }

    /** Drags a view of the dialog on top up by this many of its rows (a wheel picker), as a finger would. */
    static void dragInDialog(String id, int rows) {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewGroup wheel = decor.findViewById(decor.getResources().getIdentifier(id, "id", decor.getContext().getPackageName()));
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float x = at[0] + wheel.getWidth() / 2f;
        float y = at[1] + wheel.getHeight() - 1;
        View root = wheel.getRootView();
        float dy = rows * wheel.getChildAt(0).getHeight() / (float) ((ViewGroup) wheel.getChildAt(0)).getChildCount();
        System.out.println("[start] drag " + id + " up by " + rows + " rows");
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
    }

    /** Taps the first shown view with this text. */
    static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " shows no \"" + text + "\"");
        }
        System.out.println("[start] tap \"" + text + "\"");
        // A finger's tap goes to the clickable view under it: the text itself, or the row or tab that holds it.
        tap(view);
    }

    static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a row's view (or the row) of a list. */
    static void clickRow(Activity activity, String list, int position, String id) {
        View row = ((ViewGroup) view(activity, list)).getChildAt(position);
        View target = id == null ? null
                : row.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        System.out.println("[start] tap row " + position + " of " + list);
        tap(target != null ? target : row);
    }

    /** Taps MainActivity's bottom tab. */
    static void tab(Activity activity, int index) {
        ViewGroup tabs = (ViewGroup) view(activity, "activity_main_bottom_tab").findViewById(
                activity.getResources().getIdentifier("tab_layout_id", "id", activity.getPackageName()));
        System.out.println("[start] tap tab " + index);
        tap(tabs.getChildAt(index));
    }

    /**
     * A WebView runs no page script here, so the host plays the page as the user would see it: it loads the
     * page that the WebView was given from the server, and does the JSInterface call that the page's button makes
     * on the object that the app registered under that name.
     */
    static void playPage(Activity activity) throws Exception {
        WebView webView = find(activity.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(webView).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("JSInterface\\.(\\w+)\\(([^)]*)\\)").matcher(page);
        if (!call.find()) {
            throw new AssertionError("the page " + url + " calls no JSInterface method");
        }
        List<String> args = new ArrayList<>();
        Matcher arg = Pattern.compile("'([^']*)'").matcher(call.group(2));
        while (arg.find()) {
            args.add(arg.group(1));
        }
        Object jsInterface = shadowOf(webView).getJavascriptInterface("JSInterface");
        System.out.println("[start] the page " + url + " calls JSInterface." + call.group(1) + args);
        for (Method method : jsInterface.getClass().getMethods()) {
            if (method.getName().equals(call.group(1)) && method.getParameterCount() == args.size()) {
                method.invoke(jsInterface, args.toArray());
                return;
            }
        }
        throw new AssertionError("JSInterface has no " + call.group(1));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Compose's main-thread dispatcher runs its queued work once a dispatch that it posts to the main looper runs.
     * Robolectric keeps the dispatcher that an earlier run in this JVM created, and drops the main looper's queue after
     * each run: a dispatch that was queued there never runs, and the dispatcher, waiting for it, would not run the
     * app's recompositions and effects again (nor Compose's own snapshot notices). It posts its dispatch anew. Tests
     * call it.
     */
    public static void freshUiDispatcher() {
        Object dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Companion.getMain()
                .get(kotlin.coroutines.ContinuationInterceptor.Key);
        if (ReflectionHelpers.getField(dispatcher, "scheduledTrampolineDispatch")) {
            ReflectionHelpers.setField(dispatcher, "scheduledTrampolineDispatch", false);
            ReflectionHelpers.setField(dispatcher, "scheduledFrameDispatch", false);
            ((kotlinx.coroutines.CoroutineDispatcher) dispatcher).dispatch(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, () -> { });
        }
    }

    /**
     * A new app process holds no settings in memory from an earlier run in this JVM: neither the app's (the language
     * chosen, the room's follow tips already shown) nor the user's (their own room's id). Settings that this app already opened stay: a second store on the
     * same file would fail its writes. Tests call it.
     */
    public static void forgetEarlierSettings(Application app) {
        com.telletor.config.GlobalSpUtil settings = com.telletor.config.GlobalSpUtil.instance;
        if (settings != null && ReflectionHelpers.getField(settings, "context") != app.getApplicationContext()) {
            com.telletor.config.GlobalSpUtil.instance = null;
        }
        com.quavovo.hsing.utils.LoginedSPUtil userSettings = com.quavovo.hsing.utils.LoginedSPUtil.instance;
        if (userSettings != null && ReflectionHelpers.getField(userSettings, "context") != app.getApplicationContext()) {
            com.quavovo.hsing.utils.LoginedSPUtil.instance = null;
        }
        com.quavovo.hsing.utils.PublicSPUtil appSettings = com.quavovo.hsing.utils.PublicSPUtil.instance;
        if (appSettings != null && ReflectionHelpers.getField(appSettings, "context") != app.getApplicationContext()) {
            com.quavovo.hsing.utils.PublicSPUtil.instance = null;
        }
    }

    /**
     * What a device gives the app and Robolectric lacks; tests call it too. Android creates a bound service and
     * hands its binder to the connection; Robolectric creates none, so the host creates the app's service and
     * registers the binder that its onBind returns. A phone's shared storage is mounted (Robolectric's is not).
     * A display's vsync paces the frames (Robolectric runs each posted frame at once, so an endless animation, such
     * as a family page's looping badge, would never let the main looper settle).
     */
    public static void bootDevice(Application app) throws ClassNotFoundException {
        ShadowChoreographer.setPaused(true);
        freshUiDispatcher();
        // A booted device's app process is new: it holds no area or own room in memory from an earlier run in this JVM.
        forgetEarlierSettings(app);
        com.telletor.config.EnvConfig.info = null;
        com.quavovo.hsing.utils.SquareManger.instance = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Class<? extends Service> type = Class.forName("com.quavovo.hsing.service.MufishService")
                .asSubclass(Service.class);
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.onBind(new Intent(app, type)));
    }

    /**
     * A display draws each window whose views have changed (activities, dialogs, popups). Robolectric's windows have
     * no surface to draw on, so the host draws them: a Compose view lays out content that changed after its first
     * layout (a sheet's answer from the server) only when it is drawn.
     */
    static void drawWindows() {
        for (View root : WindowInspector.getGlobalWindowViews()) {
            if (root.isDirty() && root.isAttachedToWindow() && root.getWidth() > 0 && root.getHeight() > 0) {
                if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
                    frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                }
                frameTime(root);
                root.draw(new Canvas(frame));
            }
        }
    }

    /** As a display's frame sets it (ViewRootImpl.draw): the time that the views' animations are drawn at. */
    public static void frameTime(View root) {
        Object info = ReflectionHelpers.getField(root, "mAttachInfo");
        if (info != null) {
            ReflectionHelpers.setField(info, "mDrawingTime", SystemClock.uptimeMillis());
        }
    }

    static Bitmap frame;

    void show(Screen screen) throws Exception {
        if (screen == null) {
            return;
        }
        screen.shown = true;
        Activity activity = screen.controller.get();
        // The app's task as ActivityManager.getRunningTasks reports it (ActivityUtil.getTopActivity): this screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(java.util.List.of(task));
        View decor = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            frameTime(decor);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("[start] screen " + shots + ": " + activity.getClass().getName() + " -> " + png);
        tree(decor, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            System.out.println("  dialog " + dialog.getClass().getSimpleName());
            tree(dialog.getWindow().getDecorView(), "    ");
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView().getContext() == activity) {
            System.out.println("  popup " + popup.getClass().getSimpleName());
            tree(popup.getContentView(), "    ");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            System.out.println("  toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        }
    }

    static void tree(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
