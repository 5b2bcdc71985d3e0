/*
 * Checks the push filter screen from the services menu. Each kiosk category is listed with a
 * switch, and whatever is switched, one category or all at once, is kept by the kiosk and shown on
 * the next opening. The second test takes the dialog route instead: it opens the service dialog
 * over the hub and, from it, the push filters as a dialog of their own. filters turns the screen
 * into one line per category for the comparisons.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import host.Launch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushFilterFragmentServicesTest {

    @Rule
    public final TestRule build = ServiceMenu.build("service_push_filter");

    /** The categories shown, each with its switch: "Lifestyle on", ... */
    private static List<String> filters(View screen) {
        RecyclerView rows = screen.findViewById(R.id.rv_push_filters);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Each row reads as its category name plus on or off from its switch, for example
            // Reizen off.
            shown.add(((TextView) row.findViewById(R.id.textView7)).getText() + (((Switch) row.findViewById(R.id.switch2)).isChecked() ? " on" : " off"));
        }
        return shown;
    }

    @Test
    public void aSwitchedFilterAndTheAllOffSwitchAreKeptByTheKioskForTheNextOpening() {
        ServiceAndSettingActivity menu = ServiceMenu.open();
        // Set before the first opening, so the kiosk files this test's choices under its own
        // device id.
        Settings.Secure.putString(menu.getContentResolver(), Settings.Secure.ANDROID_ID, "kiwi-push-device");
        View screen = ServiceMenu.row(menu, R.id.ll_setup_push_noti).getWindow().getDecorView();
        assertEquals(List.of("Lifestyle on", "Reizen on", "Verhalen on"), filters(screen));
        ((RecyclerView) screen.findViewById(R.id.rv_push_filters)).getChildAt(1).findViewById(R.id.switch2).performClick();
        // Settled before reopening, since the next opening reads the state back from the kiosk.
        Launch.settle(1000);

        // A fresh opening: Reizen off here can only come from what was stored, not from the
        // previous screen.
        screen = ServiceMenu.row(menu, R.id.ll_setup_push_noti).getWindow().getDecorView();
        assertEquals(List.of("Lifestyle on", "Reizen off", "Verhalen on"), filters(screen));
        screen.findViewById(R.id.switch_select_all).performClick(); // all on
        screen.findViewById(R.id.switch_select_all).performClick(); // all off
        Launch.settle(1000);

        screen = ServiceMenu.row(menu, R.id.ll_setup_push_noti).getWindow().getDecorView();
        // The first tap turned everything on and the second turned it off; the reopening shows the
        // result of the second.
        assertEquals(List.of("Lifestyle off", "Reizen off", "Verhalen off"), filters(screen));
    }

    @Test
    public void theServiceDialogOpensThePushSettingsAsADialog() {
        KIWIConstants.showAllServicesAndSetting = false; // the other service UI: a dialog over the hub
        CoreKIWIActivity hub = (CoreKIWIActivity) Launch.launcher();
        KiwiHub.more(hub, R.id.ll_service);

        DialogFragment service = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("service_dialog");
        View item = service.getDialog().findViewById(R.id.service_push_filter);
        assertTrue(item.isShown()); // once the kiosk's categories are there
        item.performClick();
        Launch.settle(3000);
        // The push filters open as their own dialog fragment, tagged push_filter_dialog, with
        // every category on.
        DialogFragment push = (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("push_filter_dialog");
        assertEquals(List.of("Lifestyle on", "Reizen on", "Verhalen on"), filters(push.getDialog().getWindow().getDecorView()));
    }
}
