package com.jaldatix.storyboardKIWI;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.shadows.ShadowAlertDialog;

/** KIWI's hub as the account tests use it: started on a device of its own, its "More" panel, the kiosk. */
public final class KiwiHub {

    /**
     * Only static helpers, so there are no instances.
     */
    private KiwiHub() {
    }

    /**
     * A white-label build of KIWI: the rule turns the named KIWIConstants flags on for each test (before the hub
     * starts) and back afterwards, since the flags are static and the tests share them.
     */
    public static TestRule build(String... flags) {
        return (test, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                for (String flag : flags) {
                    // Each name must be a public static boolean of KIWIConstants: a wrong name
                    // throws here, before the test runs.
                    KIWIConstants.class.getField(flag).setBoolean(null, true);
                }
                try {
                    test.evaluate();
                } finally {
                    for (String flag : flags) {
                        // Always back to false, whatever the flag held before the test.
                        KIWIConstants.class.getField(flag).setBoolean(null, false);
                    }
                }
            }
        };
    }

    /**
     * Starts KIWI and then acts as the given device: the kiosk keeps logins, codes and vouchers per device for the
     * whole run, so a test that changes them keeps them to itself.
     */
    public static CoreKIWIActivity start(String device) {
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        // Set after the launch, so any requests the start itself makes still carry the earlier ID.
        Settings.Secure.putString(hub.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        return hub;
    }

    /** Opens the "More" panel, unless it is open, and taps one of its items. */
    public static void more(CoreKIWIActivity hub, int item) {
        // ll_meer is tapped only while the panel isn't shown.
        if (!hub.findViewById(R.id.layout_meer).isShown()) {
            CoreKIWIActivity.ll_meer.performClick();
        }
        hub.findViewById(item).performClick();
        Launch.settle(2000);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The message of the alert shown last. */
    public static String alert() {
        // A dialog without a message gives the text "null".
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** What the kiosk answers to a request, as a page or the app would send it (pathAndQuery after the API base). */
    public static String kiosk(String pathAndQuery) throws Exception {
        // The property kiosk.api must be set; pathAndQuery is appended to it exactly as given.
        try (InputStream in = new URL(System.getProperty("kiosk.api") + pathAndQuery).openStream()) {
            // The stream is closed by the try, also when the read fails.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
