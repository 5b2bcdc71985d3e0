/*
 * Drives the account screen behind the subscriber tag against the kiosk. Open registers the test's
 * own address with password oud-wachtwoord, starts the hub, routes it to the screen and fills the
 * username; every helper then works on that screen. The first test logs in and changes the
 * password four times: a mismatched repeat, two accepted changes, and an old current password,
 * each checked with a separate kiosk login. The second test covers forgotten passwords: an empty
 * field, an unknown address, and a known one whose old password then fails.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.alert;
import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.KiwiHub;
import com.jaldatix.storyboardKIWI.listener.OnLayoutUpdateListener;

import host.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscribeFragmentTest {

    private CoreKIWIActivity hub;
    /**
     * The root view of the fragment in the hub's content layout; open must run before type, tap or
     * changePassword use it.
     */
    private View screen;

    /** The account screen the side menu's "subscriber" item opens (through the hub's tag router), for a kiosk account of the test's own. */
    private void open(String email) throws Exception {
        // Each test registers a different address, so password changes in one test do not meet the
        // other's account.
        kiosk("Articles.ashx?StoreKey=kiwidemo&Call=register&Email=" + email + "&Pass=oud-wachtwoord");
        hub = KiwiHub.start("kiwi-password-device");
        new OnLayoutUpdateListener().onLayoutUpdateListner(hub,
                CoreKIWIActivity.getkiwicontent_layout(), CoreConstant.TAG_SUBSCRIBER);
        Launch.settle(3000);
        screen = hub.getSupportFragmentManager().findFragmentById(CoreKIWIActivity.getkiwicontent_layout()).getView();
        type(R.id.username_et, email);
    }

    private void type(int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    private void tap(int view) {
        // Cleared before every tap, so a dialog found afterwards comes from this tap; the
        // assertNull checks on getLatestAlertDialog depend on it.
        ShadowAlertDialog.reset();
        screen.findViewById(view).performClick();
        Launch.settle(3000);
    }

    /**
     * Logs in under its own device id, kiwi-kiosk-check, apart from the app's device. The kiosk's
     * answer counts as acceptance when it contains the quoted string "1".
     */
    private boolean kioskAccepts(String email, String password) throws Exception {
        return kiosk("Articles.ashx?StoreKey=kiwidemo&Call=login&device=kiwi-kiosk-check&Email=" + email + "&Pass=" + password)
                .contains("\"1\"");
    }

    private void changePassword(String current, String password, String repeated) {
        type(R.id.current_password_et, current);
        type(R.id.new_password_et, password);
        type(R.id.repeat_new_password_et, repeated);
        tap(R.id.change_tv);
    }

    @Test
    public void aLoggedInUserChangesThePasswordAtTheKiosk() throws Exception {
        open("wissel@kiwi.example");
        type(R.id.password_et, "oud-wachtwoord");
        tap(R.id.login_tv);
        assertEquals("wissel@kiwi.example", KiwiHub.text(screen, R.id.loggedin_username_et));

        // The repeat differs from the new password, which gives the wrong-password alert.
        changePassword("oud-wachtwoord", "nieuw-1", "nieuw-2");
        assertEquals(hub.getString(R.string.wrong_password_message), alert());
        changePassword("oud-wachtwoord", "nieuw-1", "nieuw-1");
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no failure shown
        assertTrue(kioskAccepts("wissel@kiwi.example", "nieuw-1"));
        // the screen sends the current password the user types: the old one is refused, the new one is taken
        changePassword("oud-wachtwoord", "nieuw-3", "nieuw-3");
        assertEquals(hub.getString(R.string.change_password_fail_message), alert());
        assertTrue(kioskAccepts("wissel@kiwi.example", "nieuw-1"));
        changePassword("nieuw-1", "nieuw-3", "nieuw-3");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(kioskAccepts("wissel@kiwi.example", "nieuw-3"));
    }

    @Test
    public void forgottenPasswordsAreResetByTheKioskForKnownAddressesOnly() throws Exception {
        open("vergeten@kiwi.example");
        // Empties the username that open filled, so the tap meets the please-enter-email alert.
        type(R.id.username_et, "");
        tap(R.id.forgot_password_tv);
        assertEquals(hub.getString(R.string.please_enter_email), alert());
        type(R.id.username_et, "onbekend@kiwi.example");
        tap(R.id.forgot_password_tv);
        // An address the kiosk does not know gets a dialog titled Forget Password, not the
        // enter-email alert.
        assertEquals("Forget Password", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        type(R.id.username_et, "vergeten@kiwi.example");
        tap(R.id.forgot_password_tv);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(kioskAccepts("vergeten@kiwi.example", "oud-wachtwoord"));
    }
}
