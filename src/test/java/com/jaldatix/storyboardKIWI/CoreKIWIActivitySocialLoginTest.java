package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.KIWI.R;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;

import host.Launch;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreKIWIActivitySocialLoginTest {

    // a build with email and social logins
    @Rule
    public final TestRule build = KiwiHub.build("loginShow", "SocialLogin");

    private CoreKIWIActivity hub;

    @Before
    public void start() {
        hub = KiwiHub.start("kiwi-social-device");
    }

    private void tapInLoginDialog(int button) {
        KiwiHub.more(hub, R.id.ll_login);
        ((Login_Dailog_fragment) hub.getSupportFragmentManager().findFragmentByTag("login_dialog")).getView().findViewById(button).performClick();
        Launch.settle(3000);
    }

    @Test
    public void aGoogleAccountLogsInAtTheKioskWithItsUid() throws Exception {
        tapInLoginDialog(R.id.login_google);
        Intent signIn = shadowOf(hub).getNextStartedActivity();
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());

        // Google's sign-in screen can't be had here: its answer, an account, is handed back as Android hands it back
        GoogleSignInAccount account = GoogleSignInAccount.zab("g-4711", null, "sam@kiwi.example", "Sam Sociaal", "Sam",
                "Sociaal", null, 4102444800L, "g-4711", new HashSet<>());
        shadowOf(hub).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        Launch.settle(5000);

        assertEquals(hub.getString(R.string.my_account), KiwiHub.text(hub, R.id.login_text));
        String user = KiwiHub.kiosk("Articles.ashx?StoreKey=kiwidemo&Call=getloggedin&device=kiwi-social-device");
        assertTrue(user, user.contains("sam@kiwi.example"));
    }

    @Test
    public void facebookAndMicrosoftHandOverToTheirSdks() {
        tapInLoginDialog(R.id.login_facebook);
        assertEquals(FacebookActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // MSAL refuses the app's placeholder registration (R.raw.cofig: its redirect URI doesn't match the app's
        // signature) before it opens anything; the app prints the error and stays logged out
        tapInLoginDialog(R.id.login_microsoft);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertEquals(hub.getString(R.string.login), KiwiHub.text(hub, R.id.login_text));
    }
}
