/*
 * Drives the app from its splash screen through the first edition's details and its Subscribe
 * button to the account screen. It then types two member codes there and checks the answer to
 * each. CoreConstant.LoginScreen_Showsection_membercode is static, process-wide state: it is set
 * before the test so the member-code section shows, and cleared after it so later tests do not see
 * it. The device id written into the secure settings is the same id the last assertion passes to
 * the kiosk's subscription query, so the two must stay equal.
 */
package com.jaldatix.storyboard3.fragments;

import static com.jaldatix.storyboardKIWI.KiwiHub.kiosk;
import static com.jaldatix.storyboardKIWI.KiwiHub.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmstoryboard3.R;
import com.example.nmstoryboard3.SplashActivity;
import com.jaldatix.storyboard3.StoryBoard3Application;

import host.Launch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** storyboard3's account screen, which an edition's Subscribe opens, in a build that shows its member-code section. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StoryBoard3Application.class)
public class SubscribeFragmentTest {

    /**
     * Assigned once the Subscribe button has opened the account screen; send reads views from it,
     * so send works only after that assignment.
     */
    private Activity account;

    @Before
    public void membersLogInWithACode() {
        CoreConstant.LoginScreen_Showsection_membercode = true;
    }

    @After
    public void reset() {
        CoreConstant.LoginScreen_Showsection_membercode = false;
    }

    private void send(String code) {
        ((TextView) account.findViewById(R.id.member_code_et)).setText(code);
        account.findViewById(R.id.continue_tv).performClick();
        Launch.settle(3000);
    }

    @Test
    public void aMemberCodeIsCheckedAtTheKiosk() throws Exception {
        Activity store = Launch.follow(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // the member's device, which KIWI's member-code test gives the code too: the kiosk gives a code to one device
        Settings.Secure.putString(store.getContentResolver(), Settings.Secure.ANDROID_ID, "kiwi-member-device");
        GridView rows = store.findViewById(R.id.magazine_gv);
        assertTrue(Launch.until(10000, () -> rows.getChildCount() > 0));
        rows.getChildAt(0).findViewById(R.id.details_btn).performClick();
        Activity detail = Launch.open(shadowOf(store).getNextStartedActivity());
        detail.findViewById(R.id.subscribe_btn).performClick();
        Launch.settle(2000);
        account = Launch.open(shadowOf(detail).getNextStartedActivity());
        View login = account.findViewById(R.id.login_tv);
        assertTrue(Launch.shown(login));
        assertEquals(account.getString(R.string.login), text(login, R.id.login_tv));

        send("KIWILID-0000");
        // The first code is refused, so the label keeps its default member_code text; a later
        // change to code_accepted can then only come from the second code.
        assertEquals("Code is not accepted...", ShadowToast.getTextOfLatestToast());
        assertEquals(account.getString(R.string.member_code), text(account, R.id.member_code_tv));

        send("KIWILID-7788");
        assertEquals(account.getString(R.string.code_accepted), text(account, R.id.member_code_tv));
        // The accepted code must also be recorded by the kiosk: querying the subscription endpoint
        // with the device id set above must return text naming the monthly subscription.
        assertTrue(kiosk("2.0/Device/Subscription.ashx?Device=kiwi-member-device").contains("Kiwi Magazine maand"));
    }
}
