package com.jaldatix.storyboardKIWI.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.alert;
import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static com.jaldatix.storyboardKIWI.KiwiHub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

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
public class MemberCode_Dailog_fragmentTest {

    // a build whose members log in with a code
    @Rule
    public final TestRule build = KiwiHub.build("memberloginShow");

    private CoreKIWIActivity hub;

    @Before
    public void start() {
        hub = KiwiHub.start("kiwi-member-device");
    }

    /** The hub's "More" panel and its member-code item; returns the dialog it shows. */
    private DialogFragment open() {
        KiwiHub.more(hub, R.id.ll_memberlogin);
        return (DialogFragment) hub.getSupportFragmentManager().findFragmentByTag("login_member_dialog");
    }

    /** The code entered in the dialog and sent; returns the dialog's view. */
    private View enter(DialogFragment shown, String code) {
        View dialog = shown.getView();
        ((EditText) dialog.findViewById(R.id.code)).setText(code);
        dialog.findViewById(R.id.login_button).performClick();
        host.Launch.settle(3000);
        return dialog;
    }

    @Test
    public void theKiosksMemberCodeGivesTheDeviceItsSubscription() throws Exception {
        // made again by the system from its class and arguments (after a rotation), the dialog still tells the
        // screens that wait for the login, as the hub holds them
        DialogFragment shown = open();
        DialogFragment restored = Launch.remade(hub, shown);
        shown.dismiss();
        restored.show(hub.getSupportFragmentManager(), "login_member_dialog");
        hub.getSupportFragmentManager().executePendingTransactions();
        boolean[] told = new boolean[1];
        hub.setOnLoginSuccessListnerForHome(() -> told[0] = true);
        View dialog = enter(restored, "KIWILID-7788");
        assertTrue(told[0]);

        assertEquals(hub.getString(R.string.membercode_active), text(dialog, R.id.membercode_sugg));
        assertTrue(SharedPreferenceManager.getMemberCodeLoginStatus(hub));
        // the device now holds the code's subscription: the paid edition of its store costs it nothing
        assertEquals("0", kiosk("Articles.ashx?StoreKey=kiwidemo&Call=price&device=kiwi-member-device&ID=102"));
        String held = kiosk("2.0/Device/Subscription.ashx?Device=kiwi-member-device");
        assertTrue(held, held.contains("Kiwi Magazine maand"));
    }

    @Test
    public void anUnknownCodeIsRefused() throws Exception {
        enter(open(), "KIWILID-0000");
        assertEquals(hub.getString(R.string.error_membercode), alert());
        assertFalse(SharedPreferenceManager.getMemberCodeLoginStatus(hub));
    }
}
