/*
 * Covers the email-and-password login of the hub: logging in from the More panel and out from My
 * account, a refused wrong password, and whether the next start logs in again depending on the
 * remember box. Each test starts a hub on the fixed device id "kiwi-login-device", and
 * kioskLoggedIn asks the kiosk directly whether that device is logged in. logIn fills in the
 * dialog and waits until the dialog is gone or its alert no longer shows the loading text.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.alert;
import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static com.jaldatix.storyboardKIWI.KiwiHub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KiwiHub;

import host.Launch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Login_Dailog_fragmentTest {

    // a build that logs in with email and password
    @Rule
    public final TestRule build = KiwiHub.build("loginShow");

    /**
     * The kiosk's isloggedin call for the kiwidemo store, with the device id still to be appended.
     */
    static final String LOGGED_IN = "Articles.ashx?StoreKey=kiwidemo&Call=isloggedin&device=";
    private CoreKIWIActivity hub;

    @Before
    public void start() {
        // A fixed device id lets the test query and change the kiosk's own login state for this
        // device.
        hub = KiwiHub.start("kiwi-login-device");
    }

    /** The hub's "More" panel, its Login item, the login dialog filled in and sent. */
    private void logIn(String password, boolean remember) {
        KiwiHub.more(hub, R.id.ll_login);
        Login_Dailog_fragment dialog = (Login_Dailog_fragment) hub.getSupportFragmentManager().findFragmentByTag("login_dialog");
        ((EditText) dialog.getView().findViewById(R.id.login_email)).setText("lezer@kiwi.example");
        ((EditText) dialog.getView().findViewById(R.id.login_password)).setText(password);
        ((CheckBox) dialog.getView().findViewById(R.id.login_remember)).setChecked(remember);
        dialog.getView().findViewById(R.id.login_button).performClick();
        // Waits until the dialog's view is gone or its alert shows something other than the
        // loading text. The result of until is ignored; the tests assert afterwards.
        Launch.until(10000, () -> dialog.getView() == null || !hub.getString(R.string.loading).equals(alert()));
    }

    private boolean kioskLoggedIn() {
        try {
            // The kiosk's reply counts as logged in when it contains "1" in quotes.
            return kiosk(LOGGED_IN + "kiwi-login-device").contains("\"1\"");
        } catch (Exception e) {
            // The checked exception is wrapped so the method can be passed as this::kioskLoggedIn.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void logsInFromTheMorePanelAndOutFromMyAccount() throws Exception {
        logIn("kiwi-lezer-1", true);

        assertEquals(hub.getString(R.string.my_account), text(hub, R.id.login_text));
        assertTrue(kioskLoggedIn());
        // the user's details (getloggedin) are kept for the screens that read the subscription
        String detailUrl = CoreApiConstants.getLoggedinUrl("kiwidemo", "kiwi-login-device");
        // The details are fetched after the login, so the test waits for them to be stored.
        assertTrue(Launch.until(10000, () -> FileUtility.getUserDetailHashmap(hub) != null));
        assertEquals("Kiwi Reizen jaar", FileUtility.getUserDetailHashmap(hub).get(detailUrl).subscription.subscriptionTitle);

        // "My account" shows the kiosk's user; its logout leaves the app logged out
        KiwiHub.more(hub, R.id.ll_login);
        Login_FullScreenFragement account = (Login_FullScreenFragement) hub.getSupportFragmentManager().findFragmentByTag("login_full_dialog");
        assertTrue(Launch.until(10000, () -> Launch.visibleText(account.getView()).contains("lezer@kiwi.example")));
        account.getView().findViewById(R.id.logout).performClick();
        Launch.settle(2000);
        // After the account screen's logout, the app's stored login state is cleared and the More
        // panel offers Login again.
        assertFalse(SharedPreferenceManager.loggedIn(hub));
        assertEquals(hub.getString(R.string.login), text(hub, R.id.login_text));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        logIn("kiwi-lezer-2", true);

        // A refused password shows the failure text in the alert and leaves the login label
        // unchanged.
        assertEquals(hub.getString(R.string.login_fail_description), alert());
        assertFalse(SharedPreferenceManager.loggedIn(hub));
        assertEquals(hub.getString(R.string.login), text(hub, R.id.login_text));
    }

    /** The next start: a new process (no setup left, as Launch.follow starts one) on this test's device. */
    private CoreKIWIActivity restart() {
        // Core.newInstance drops the setup held in memory, so the launch intent starts the hub as
        // a new process would.
        Core.newInstance();
        return (CoreKIWIActivity) Launch.open(hub.getPackageManager().getLaunchIntentForPackage(hub.getPackageName()));
    }

    @Test
    public void theNextStartLogsInAgainOnlyWhenRememberWasSet() throws Exception {
        logIn("kiwi-lezer-1", false);
        // Without remember, the restart leaves the hub logged out.
        hub = restart();
        assertFalse(SharedPreferenceManager.loggedIn(hub));
        assertEquals(hub.getString(R.string.login), text(hub, R.id.login_text));

        logIn("kiwi-lezer-1", true);
        kiosk("Articles.ashx?StoreKey=kiwidemo&Call=logout&device=kiwi-login-device"); // the kiosk's session ends
        hub = restart();
        // With remember set, the restart logs in again at the kiosk even though its session was
        // ended, so the kiosk must report this device logged in.
        assertTrue(Launch.until(10000, this::kioskLoggedIn));
        assertEquals(hub.getString(R.string.my_account), text(hub, R.id.login_text));
    }
}
