/*
 * Claims vouchers for paid edition 102 in a build with login and the claim menu. From the
 * edition's hint, a code the kiosk knows opens the positive dialog naming the edition. A reopened
 * edition then hides the hint and offers Download. The account menu's claim screen also takes the
 * code, finishes, and leaves the kiosk price for this device at 0. An empty or unknown code gets
 * the voucher alert, and a code already claimed by this device leaves no hint for a second device
 * id.
 */
package com.jaldatix.storyboardKIWI.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static com.jaldatix.storyboardKIWI.KiwiHub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Voucher_Dailog_fragmentTest {

    // a build with the account menu's claim item
    @Rule
    public final TestRule build = KiwiHub.build("loginShow", "showAllServicesAndSetting", "showClaimAccountMenu");

    private CoreKIWIActivity hub;

    @Before
    public void start() {
        // Each test starts its own hub under kiwi-voucher-device, the device the kiosk calls below
        // name.
        hub = KiwiHub.start("kiwi-voucher-device");
    }

    /** Opens the paid edition 102 (the second of kiwidemo's list) the way the edition lists open it. */
    private View edition102() {
        MagazineDetailFragmentKIWI detail = new MagazineDetailFragmentKIWI(true, 1, 0);
        CoreKIWIActivity.fragmentManager.beginTransaction().add(CoreKIWIActivity.getkiwicontent_layout(), detail, "MDetail")
                .addToBackStack("MDetail").commit();
        // Waits on the title rather than the button, because the button label depends on the
        // voucher state. The settle afterwards lets the hint and the button reach their final
        // state.
        Launch.until(10000, () -> detail.getView() != null && "Kiwi Magazine 2: Zomer".equals(text(detail.getView(), R.id.title_tv)));
        Launch.settle(5000);
        return detail.getView();
    }

    private Fragment claim(String code) {
        Fragment dialog = hub.getSupportFragmentManager().findFragmentByTag("login_dialog");
        ((EditText) dialog.getView().findViewById(R.id.loginINPUT)).setText(code);
        // Cleared so that an alert read after the click belongs to this claim and not to an
        // earlier one.
        ShadowAlertDialog.reset();
        dialog.getView().findViewById(R.id.login_button).performClick();
        Launch.settle(3000);
        // Looked up again after settling, because a successful claim leaves a different fragment
        // under the same tag; the caller checks its type.
        return hub.getSupportFragmentManager().findFragmentByTag("login_dialog");
    }

    @Test
    public void theEditionsVoucherIsClaimedOnceAndMakesItFreeOnThisDevice() {
        View hint = edition102().findViewById(R.id.textView16);
        assertTrue(hint.isShown());
        hint.performClick();
        Launch.settle(2000);

        Fragment positive = claim("ZOMER-2024");
        assertTrue(positive instanceof Voucher_Positive_Dailog_fragment);
        assertTrue(text(positive.getView(), R.id.description).contains("Kiwi Magazine 2: Zomer"));

        // Opened a second time, so the hint and the button are read from a new fragment made after
        // the claim.
        View again = edition102();
        assertFalse(again.findViewById(R.id.textView16).isShown());
        assertEquals(hub.getString(R.string.download), text(again, R.id.btn_download));
    }

    @Test
    public void theAccountMenuClaimsAVoucherToo() throws Exception {
        KiwiHub.more(hub, R.id.ll_login);
        Activity menu = Launch.open(shadowOf(hub).getNextStartedActivity());
        menu.findViewById(R.id.ll_claim_menu).performClick();
        Launch.settle(2000);
        // The claim screen is a second activity started by the account menu, and its claim
        // fragment sits in settingsContainer.
        FragmentActivity screen = (FragmentActivity) Launch.open(shadowOf(menu).getNextStartedActivity());
        View claim = screen.getSupportFragmentManager().findFragmentById(R.id.settingsContainer).getView();
        ((EditText) claim.findViewById(R.id.loginINPUT)).setText("ZOMER-2024");
        claim.findViewById(R.id.login_button).performClick();
        Launch.settle(3000);

        assertTrue(screen.isFinishing());
        assertEquals("0", kiosk("Articles.ashx?StoreKey=kiwidemo&Call=price&device=kiwi-voucher-device&ID=102"));
    }

    @Test
    public void anEmptyWrongOrElsewhereClaimedCodeIsRefused() throws Exception {
        edition102().findViewById(R.id.textView16).performClick();
        Launch.settle(2000);
        claim("");
        assertEquals(hub.getString(R.string.voucher_alert_dialog_sub_title), KiwiHub.alert());
        claim("WINTER-2024");
        assertEquals(hub.getString(R.string.voucher_alert_dialog_sub_title), KiwiHub.alert());

        // a code serves one device: once this device holds it, another sees no hint and is refused
        kiosk("Coupons.ashx?storekey=kiwidemo&method=claim&device=kiwi-voucher-device&couponcode=ZOMER-2024");
        Settings.Secure.putString(hub.getContentResolver(), Settings.Secure.ANDROID_ID, "kiwi-second-voucher-device");
        assertFalse(edition102().findViewById(R.id.textView16).isShown());
    }
}
