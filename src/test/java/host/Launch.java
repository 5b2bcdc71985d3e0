package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.utility.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts a program under Robolectric the way Android would: the launcher activity of the manifest, then every
 * activity that one starts, each brought up and made visible, while the main looper and the app's own
 * background work run until the screen settles (bounded in time).
 */
public final class Launch {

    /** A worker thread for each IntentService, as Android gives it, which handles its intents one after the other. */
    private static final Map<String, ExecutorService> WORKERS = new HashMap<>();
    /** The DownloadService intents the app started, until a test runs them. */
    private static final List<Intent> HELD = new ArrayList<>();

    private Launch() {
    }

    /**
     * Launches the manifest's launcher activity and, while the top activity hands on and finishes (a start
     * screen), the activity it starts; returns the first screen that stays.
     */
    public static Activity launcher() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(intent);
    }

    /**
     * Starts a program from this intent: the activity of this intent and, while it finishes itself, the activity it
     * starts; returns the last.
     */
    public static Activity follow(Intent intent) {
        // a program starts in a process of its own: no setup left by a program started before, nor the action bar
        // turned off by one of its screens that was left open (they turn it on again when paused), nor its last tab
        Core.newInstance();
        CoreChildActivity.loadActionbar = true;
        CoreChildActivity.lastSelectedTab = 0;
        // a device always has an id; Robolectric leaves it unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "kiwi-test-device");
        // an installed app is always signed (sign-in SDKs check the certificate); Robolectric's package has none
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("4b495749")};
        HELD.clear();
        return open(intent);
    }

    /**
     * Starts the activity of this intent in the running program and, while it finishes itself, the activity it
     * starts; returns the last.
     */
    public static Activity open(Intent intent) {
        Activity top = null;
        for (int i = 0; intent != null && i < 10 && (top == null || top.isFinishing()); i++) {
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
                top = controller.setup().visible().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle(10000);
            // what a screen that stays starts later (e.g. KIWI's help slides) is left for the test
            intent = top.isFinishing() ? shadowOf(top).getNextStartedActivity() : null;
        }
        return top;
    }

    /** The intent of this type the app started last (null if none); those it started after it are dropped. */
    public static Intent started(Class<? extends Activity> type) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * The fragment the system makes again of this one after a rotation or a restore: a new one of its class, from
     * the activity's fragment factory, with its arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T remade(FragmentActivity activity, T fragment) {
        T remade = (T) activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), fragment.getClass().getName());
        remade.setArguments(fragment.getArguments());
        return remade;
    }

    /** Runs the main looper as until() does until the app has started an activity of this type; its intent, or null. */
    public static Intent awaitStarted(long maxMillis, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        until(maxMillis, () -> found[0] != null || (found[0] = started(type)) != null);
        return found[0];
    }

    /**
     * Runs the main looper, its clock going with the real one (the app and its libraries post with delays, and
     * background threads post to it), until nothing has been due on it for half a second, for at most maxMillis.
     */
    public static void settle(long maxMillis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long i = 0, quiet = 0; i < maxMillis / 50 && quiet < 10; i++) {
            quiet = main.isIdle() ? quiet + 1 : 0;
            tick(main);
        }
    }

    /** Runs the main looper as above until the condition holds, for at most maxMillis; returns whether it holds. */
    public static boolean until(long maxMillis, BooleanSupplier condition) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long i = 0; i < maxMillis / 50 && !condition.getAsBoolean(); i++) {
            tick(main);
        }
        return condition.getAsBoolean();
    }

    private static void tick(ShadowLooper main) {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        runStartedServices();
        main.idleFor(Duration.ofMillis(50));
    }

    /**
     * Robolectric only records a started service; Android hands each intent to the IntentService's worker thread.
     * DownloadService's work is an endless loop over the download queue whose sleeps Robolectric's clock makes
     * instant: it is held until a test runs it with startDownloadService().
     */
    private static void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent started = app.getNextStartedService(); started != null; started = app.getNextStartedService()) {
            Intent intent = started;
            if (intent.getComponent() == null) {
                continue;
            }
            if (intent.getComponent().getClassName().equals(DownloadService.class.getName())) {
                HELD.add(intent);
                continue;
            }
            handle(intent);
        }
    }

    /** Hands the intent to its IntentService's worker thread, as Android does. */
    private static void handle(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(type)) {
                IntentService service = Robolectric.buildIntentService(type.asSubclass(IntentService.class), intent).create().get();
                WORKERS.computeIfAbsent(type.getName(), name -> Executors.newSingleThreadExecutor(work -> {
                    Thread worker = new Thread(work, name);
                    worker.setDaemon(true);
                    return worker;
                })).execute(() -> ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                        ReflectionHelpers.ClassParameter.from(Intent.class, intent)));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the DownloadService the app has started (held back by the runner above) as Android does; its endless
     * loop needs the test to run with ShadowSleepingSystemClock.
     */
    public static void startDownloadService() {
        runStartedServices();
        while (!HELD.isEmpty()) {
            handle(HELD.remove(0));
        }
    }

    /** The texts shown in the view tree, in drawing order. */
    public static List<String> visibleText(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }

    /** Whether the user sees the view: it and its parents are visible and it is laid out with a height. */
    public static boolean shown(View view) {
        return view.isShown() && view.getHeight() > 0;
    }

    /**
     * Draws the activity's window as the screen does each frame (what moves as it is drawn, such as a drawer
     * sliding open, moves on); returns the picture.
     */
    public static Bitmap draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Prints the activity's visible text and writes its window as a PNG under target/. */
    public static void print(Activity activity, String pngName) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + ", window " + decor.getWidth() + "x"
                + decor.getHeight() + "; visible text:");
        for (String text : visibleText(decor)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = draw(activity);
        File png = new File("target", pngName);
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }
}
