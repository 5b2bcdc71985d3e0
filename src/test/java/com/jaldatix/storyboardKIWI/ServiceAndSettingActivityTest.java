/*
 * Walks the account and settings menus of a one-pane phone layout. In that layout each menu row
 * starts a screen whose content fragment is placed in R.id.settingsContainer. open() taps an item,
 * either in the hub's More panel or on an open menu screen, and then opens the activity that tap
 * started. detail() waits and then returns the fragment in that container. One test logs in,
 * watches the account menu change, visits the account information, subscription and account
 * screens, and logs out; the other checks the restore-purchases screen.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;

import host.Launch;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceAndSettingActivityTest {

    // a build with the account and settings menus (phone layout: one pane)
    @Rule
    public final TestRule build = KiwiHub.build("loginShow", "showAllServicesAndSetting", "showAccountInfoMenu",
            "showMyDownloadsAccountMenu", "showMySubscriptionAccountMenu", "moreSettingsBottomMenuKIWI", "showRestorePurchasesSettingMenu");

    private CoreKIWIActivity hub;

    @Before
    public void start() {
        hub = KiwiHub.start("kiwi-account-device");
    }

    /** Taps an item of the hub's "More" panel or of a menu screen and follows the screen it starts. */
    private Activity open(Activity from, int item) {
        // The hub's items sit in its More panel, which KiwiHub.more opens. On any other screen the
        // item is tapped directly and given 2 s.
        if (from == hub) {
            KiwiHub.more(hub, item);
        } else {
            from.findViewById(item).performClick();
            Launch.settle(2000);
        }
        // Follows the next activity that `from` started.
        return Launch.open(shadowOf(from).getNextStartedActivity());
    }

    private static Fragment detail(Activity option) {
        // Waits 3 s so the container holds its fragment before it is looked up; returns null if it
        // is still empty.
        Launch.settle(3000);
        return ((FragmentActivity) option).getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
    }

    @Test
    public void theAccountMenuLogsInShowsTheAccountAndItsSubscriptionAndLogsOut() {
        Activity menu = open(hub, R.id.ll_login);
        List<String> loggedOut = Launch.visibleText(menu.getWindow().getDecorView());
        // Logged out, the menu offers login and hides My downloads. The list is the assertion
        // message.
        assertTrue(loggedOut.toString(), loggedOut.contains(hub.getString(R.string.login_acc)));
        assertFalse(loggedOut.contains(hub.getString(R.string.menu_my_downloads)));

        Fragment login = detail(open(menu, R.id.ll_login_account));
        assertTrue(login instanceof Login_Dailog_fragment);
        ((EditText) login.getView().findViewById(R.id.login_email)).setText("lezer@kiwi.example");
        ((EditText) login.getView().findViewById(R.id.login_password)).setText("kiwi-lezer-1");
        login.getView().findViewById(R.id.login_button).performClick();
        // Success is the login screen's activity being gone or finishing.
        assertTrue(Launch.until(10000, () -> login.getActivity() == null || login.getActivity().isFinishing()));

        // The menu is opened again from the hub, so its items reflect the logged-in state.
        menu = open(hub, R.id.ll_login);
        List<String> loggedIn = Launch.visibleText(menu.getWindow().getDecorView());
        assertTrue(loggedIn.toString(), loggedIn.contains(hub.getString(R.string.log_out)) && loggedIn.contains(hub.getString(R.string.menu_my_downloads)));

        Fragment info = detail(open(menu, R.id.ll_account_information));
        // Waits up to 10 s for the account data to arrive and show the subscription name.
        assertTrue(Launch.until(10000, () -> Launch.visibleText(info.getView()).contains("Kiwi Reizen jaar")));
        Fragment subscription = detail(open(menu, R.id.ll_my_sub));
        assertTrue(subscription instanceof Subscribe_Dailog);
        assertTrue(Launch.until(10000, () -> Launch.visibleText(subscription.getView()).contains(hub.getString(R.string.actief))));

        // Logged in, the same row now opens the account screen instead of the login form.
        Fragment account = detail(open(menu, R.id.ll_login_account));
        assertTrue(account instanceof Login_FullScreenFragement);
        account.getView().findViewById(R.id.btn_logout).performClick();
        Launch.settle(2000);
        assertFalse(SharedPreferenceManager.loggedIn(hub));
    }

    @Test
    public void restorePurchasesIsAStaticScreenOfTheSettingsMenu() {
        Activity screen = open(open(hub, R.id.ll_settings), R.id.ll_repair_purchases);

        assertTrue(detail(screen) instanceof RestorePurchasesFragment);
        // The screen's only visible text is its title.
        assertEquals(List.of(hub.getString(R.string.menu_restore_purchases)), Launch.visibleText(screen.getWindow().getDecorView()));
        screen.findViewById(R.id.btn_back_restore).performClick();
        assertTrue(screen.isFinishing());
    }
}
