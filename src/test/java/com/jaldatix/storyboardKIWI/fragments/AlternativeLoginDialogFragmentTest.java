/*
 * Checks the web login. With ShowAlternativeLogin on, the Login item shows a dialog whose WebView
 * loads the kiosk's login page for this device. Login and logout only take effect when that page's
 * script calls the "loginInterface" bridge. Because the WebView loads nothing here, pageRuns
 * fetches the page from the kiosk itself, checks that the HTML holds the expected bridge call and
 * then makes that call. After each step the test compares the app's stored login state with the
 * kiosk's isloggedin answer for the same device.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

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
public class AlternativeLoginDialogFragmentTest {

    // a build that logs in on the kiosk's own web page
    @Rule
    public final TestRule build = KiwiHub.build("loginShow", "ShowAlternativeLogin");

    /**
     * One device name links the hub start, the login page's address and the isloggedin queries.
     */
    private static final String DEVICE = "kiwi-weblogin-device";
    private CoreKIWIActivity hub;

    @Before
    public void start() {
        hub = KiwiHub.start(DEVICE);
    }

    /**
     * What the page the dialog's web view loads does: a WebView here loads nothing, so the test fetches the page (with
     * the form's fields) and, when the page's script calls the app's bridge, makes that call on it.
     */
    private void pageRuns(WebView page, String formFields, String message) throws Exception {
        // Strips the kiosk.api base so kiosk() gets a relative path, then appends the form fields.
        // The HTML serves as the assertion message.
        String html = kiosk(shadowOf(page).getLastLoadedUrl().substring(System.getProperty("kiosk.api").length()) + formFields);
        assertTrue(html, html.contains("loginInterface.postMessage(\"" + message + "\", true)"));
        ((AlternativeLoginDialogFragment.AlternateLoginInterface) shadowOf(page).getJavascriptInterface("loginInterface"))
                .postMessage(message, true);
        // The settle lets the bridge call's work finish before the caller checks the login state.
        Launch.settle(2000);
    }

    @Test
    public void theKioskLoginPageLogsInThroughTheJavascriptBridge() throws Exception {
        KiwiHub.more(hub, R.id.ll_login);
        Fragment dialog = hub.getSupportFragmentManager().findFragmentByTag("alternate_login_dialog");
        WebView page = dialog.getView().findViewById(R.id.wv_alternative_login);
        // The page address carries this test's device name.
        assertEquals(System.getProperty("kiosk.api") + "Authcb/kiwidemo/login/?device=" + DEVICE, shadowOf(page).getLastLoadedUrl());

        pageRuns(page, "&Email=lezer@kiwi.example&Pass=kiwi-lezer-1", "login");
        assertTrue(SharedPreferenceManager.loggedIn(hub));
        assertEquals(hub.getString(R.string.my_account), KiwiHub.text(hub, R.id.login_text));
        // The kiosk answers "1" in quotes while the device is logged in.
        assertTrue(kiosk("Articles.ashx?StoreKey=kiwidemo&Call=isloggedin&device=" + DEVICE).contains("\"1\""));

        // logged in, the account's logout opens the kiosk's logout page
        KiwiHub.more(hub, R.id.ll_login);
        hub.getSupportFragmentManager().findFragmentByTag("login_full_dialog").getView().findViewById(R.id.logout).performClick();
        Launch.settle(2000);
        // The logout page reuses the same tag and dialog as the login page.
        Fragment logout = hub.getSupportFragmentManager().findFragmentByTag("alternate_login_dialog");
        // Logout sends no form fields.
        pageRuns(logout.getView().findViewById(R.id.wv_alternative_login), "", "logout");
        assertFalse(SharedPreferenceManager.loggedIn(hub));
        assertFalse(kiosk("Articles.ashx?StoreKey=kiwidemo&Call=isloggedin&device=" + DEVICE).contains("\"1\""));
    }
}
