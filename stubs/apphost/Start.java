package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * The host's part of a start (stand-in for Android's launcher and activity manager, not app code): with the app's
 * server stand-in running, it launches the manifest's launcher activity through the manifest's Application as
 * Android would, runs the main looper, opens each activity that the app starts, and for each screen writes a PNG
 * under target/start/ and prints its view tree with the texts shown.
 * Run by the README's start command: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    static final String LAUNCHER = "com.telletor.StartActivity";
    static final int MAX_SCREENS = Integer.getInteger("start.screens", 6);
    static final Duration STEP = Duration.ofMillis(500);
    static final int STEPS_PER_SCREEN = Integer.getInteger("start.steps", 20);

    @Test
    public void start() throws Exception {
        AppServer.start(AppServer.PORT);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName("com.telletor.ar", LAUNCHER));
            List<ActivityController<?>> open = new ArrayList<>();
            for (int screen = 1; screen <= MAX_SCREENS && intent != null; screen++) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
                open.add(controller);
                Activity activity = controller.get();
                intent = null;
                for (int step = 0; step < STEPS_PER_SCREEN && intent == null && !activity.isFinishing(); step++) {
                    shadowOf(Looper.getMainLooper()).idleFor(STEP);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                show(screen, activity);
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("[start] the app asked for " + intent + " (no activity of this app): stop");
                    intent = null;
                }
            }
        } finally {
            AppServer.stop();
        }
    }

    static void show(int screen, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        File png = new File(dir, screen + "-" + name + ".png");
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println("[start] screen " + screen + ": " + activity.getClass().getName() + " -> " + png);
        tree(decor, "  ");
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
