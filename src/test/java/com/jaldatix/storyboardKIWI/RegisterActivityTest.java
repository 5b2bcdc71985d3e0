/*
 * Robolectric test for the web pages KIWI's login dialogs open in RegisterActivity: creating an
 * account and resetting a password while logged out, and changing the password from the account
 * dialog once logged in. Each link is tapped, the started intent is checked for its
 * RegisterActivity target and loadWebUrl extra, and the activity is then opened through
 * Launch.open so that the address its WebView loaded can be compared. The and_uid query value is 0
 * before the login and 1 after it.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.KIWI.R;

import host.Launch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    // a build that logs in with email and password
    @Rule
    public final TestRule build = KiwiHub.build("loginShow");

    private CoreKIWIActivity hub;

    /**
     * Runs before each test, so every test works on a hub from its own KiwiHub.start call.
     */
    @Before
    public void start() {
        hub = KiwiHub.start("kiwi-register-device");
    }

    /** Follows the RegisterActivity a tap started and returns the address its web page loads. */
    private String pageOpenedBy(Activity from, String loadWebUrl) {
        // getNextStartedActivity takes the next started intent from the shadow's list, so each
        // call here consumes the intent the preceding tap started.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(loadWebUrl, started.getStringExtra("loadWebUrl"));
        // The intent is opened as an activity and the last address its web_view loaded is
        // returned, so the check covers the URL the page really loads and not only the extra.
        return shadowOf((WebView) Launch.open(started).findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * Opens the ll_login row of More again and returns whatever fragment then has the tag
     * "login_dialog".
     */
    private Fragment loginDialog() {
        KiwiHub.more(hub, R.id.ll_login);
        return hub.getSupportFragmentManager().findFragmentByTag("login_dialog");
    }

    @Test
    public void theLoginLinksOpenTheRegisterAndPasswordPagesForTheUser() {
        loginDialog().getView().findViewById(R.id.login_create_account).performClick();
        // Logged out, the register and forgotten-password pages carry and_uid=0.
        assertEquals(CoreConstant.ArticlesAPI_RegisterURL + "?and_uid=0", pageOpenedBy(hub, "register"));
        loginDialog().getView().findViewById(R.id.login_forgot_password).performClick();
        assertEquals(CoreConstant.ArticlesAPI_ForgotPassURL + "?and_uid=0", pageOpenedBy(hub, "forget_password"));

        // logged in, "My account" opens the change-password page for the user's kiosk ID
        Fragment login = loginDialog();
        ((EditText) login.getView().findViewById(R.id.login_email)).setText("lezer@kiwi.example");
        ((EditText) login.getView().findViewById(R.id.login_password)).setText("kiwi-lezer-1");
        login.getView().findViewById(R.id.login_button).performClick();
        // The login dialog's view going null marks it closed after the login request.
        assertTrue(Launch.until(10000, () -> login.getView() == null));
        KiwiHub.more(hub, R.id.ll_login);
        // Logged in, the same More row shows "login_full_dialog"; the wait checks that it shows
        // the user's email before its link is used.
        Fragment account = hub.getSupportFragmentManager().findFragmentByTag("login_full_dialog");
        assertTrue(Launch.until(10000, () -> Launch.visibleText(account.getView()).contains("lezer@kiwi.example")));
        account.getView().findViewById(R.id.login_change_pass).performClick();
        // The change-password page is built on API_BASE_KIOSK with the store key, and and_uid=1
        // for the logged-in user.
        assertEquals(CoreConstant.API_BASE_KIOSK + "UserAccount.aspx?StoreKey=kiwidemo&step=change&and_uid=1",
                pageOpenedBy(hub, "change_pass"));
    }
}
