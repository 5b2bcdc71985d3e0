/*
 * Exercises the contact form of ContactUsActivity, checking both its field validation and a
 * successful submission. open calls Launch.launcher() and builds a fresh activity before each
 * test. fillAndSend writes all three fields and taps submit, so each call replaces whatever the
 * previous call typed.
 */
package com.jaldatix.storyboardKIWI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.KIWI.R;

import host.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsActivityTest {

    private ContactUsActivity activity;

    @Before
    public void open() {
        Launch.launcher();
        activity = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
    }

    private void fillAndSend(String email, String message) {
        ((EditText) activity.findViewById(R.id.et_contactus_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_contactus_name)).setText("Lezer");
        ((EditText) activity.findViewById(R.id.et_contactus_msg)).setText(message);
        activity.findViewById(R.id.btn_submit_contact_us).performClick();
    }

    @Test
    public void aMalformedEmailOrAnEmptyMessageIsRefusedBeforeSending() throws Exception {
        fillAndSend("lezer-at-kiwi", "Waar is mijn editie?");
        EditText email = activity.findViewById(R.id.et_contactus_email);
        // getError may be null; String.valueOf turns that into the text null, so the comparison
        // fails rather than throwing.
        assertEquals(activity.getString(R.string.error_please_enter_email), String.valueOf(email.getError()));

        // A message of only spaces counts as empty and is refused even though the address is well
        // formed.
        fillAndSend("lezer@kiwi.example", "  ");
        EditText message = activity.findViewById(R.id.et_contactus_msg);
        assertEquals(activity.getString(R.string.error_please_enter_message), String.valueOf(message.getError()));
    }

    @Test
    public void aGoodFormIsStoredByTheKioskAndTheScreenCloses() throws Exception {
        fillAndSend("lezer@kiwi.example", "Waar is mijn editie?");

        assertTrue(Launch.until(10000, activity::isFinishing));
        assertEquals(activity.getString(R.string.form_submit_successfully), ShadowToast.getTextOfLatestToast());
        // the kiosk answers the stored message's number, -1 when it refused to store it
        String answer = ShadowLog.getLogsForTag("mytag").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("onResponse: Result:")).findFirst().orElse("");
        // The number after the prefix must be positive. If no log line matched, answer is empty
        // and parseInt throws, failing the test; otherwise the raw answer is the failure message.
        assertTrue(answer, Integer.parseInt(answer.substring("onResponse: Result:".length())) > 0);
    }
}
